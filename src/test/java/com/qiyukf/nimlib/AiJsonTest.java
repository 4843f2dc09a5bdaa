/*
 * Checks the AI JSON and packet mappings: AiProtocolTransfer turning call parameters into JSON and
 * an AI user property packet into an AIUser, and SessionAckInfo converting between fields, packet
 * tags and JSON in both directions.
 */
package com.qiyukf.nimlib;

import com.qiyukf.example.ImLibraryExample;
import com.qiyukf.nimlib.ai.AiProtocolTransfer;
import com.qiyukf.nimlib.ai.model.AIUser;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelConfigParams;
import com.qiyukf.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.session.SessionAckInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AiJsonTest {

    @Test
    public void aiProtocolTransfer() {
        NIMProxyAIModelCallParams params = ImLibraryExample.call("j-1", "Hi", false);
        // Content serializes as its message text with type 0.
        assertEquals("{\"msg\":\"Hi\",\"type\":0}", AiProtocolTransfer.contentToJson(params.getContent()));
        // The call built by the helper carries two earlier messages, a user turn and an assistant
        // turn, kept in order with their roles.
        assertEquals("[{\"role\":\"user\",\"msg\":\"Hi\",\"type\":0},{\"role\":\"assistant\",\"msg\":\"Hello!\",\"type\":0}]",
                AiProtocolTransfer.messagesToJson(params.getMessages()));
        NIMAIModelConfigParams config = new NIMAIModelConfigParams();
        config.setMaxTokens(64);
        // Only set config fields are written; unset ones are left out rather than emitted as null.
        assertEquals("{\"maxTokens\":64}", AiProtocolTransfer.configParamsToJson(config));

        // Tags 1, 3, 12 and 16 map to account, name, model config JSON and update time, as the
        // asserts below check.
        PacketProperties p = new PacketProperties();
        p.put(1, "ai-writer");
        p.put(3, "Writer");
        p.put(12, "{\"model\":\"gpt\",\"prompt_keys\":[\"topic\"]}");
        p.put(16, 42L);
        AIUser user = AiProtocolTransfer.fromProperty(p);
        assertEquals("ai-writer", user.getAccount());
        assertEquals("Writer", user.getName());
        assertEquals(42L, user.getUpdateTimestamp());
        // prompt_keys in the JSON becomes promptKeys; a missing prompt reads as an empty string
        // while unset numeric fields stay null.
        assertEquals("NIMAIModelConfig{model='gpt', prompt='', promptKeys=[topic], maxTokens=null, topP=null, temperature=null}",
                user.getModelConfig().toString());
    }

    @Test
    public void sessionAckInfo() throws Exception {
        SessionAckInfo ack = new SessionAckInfo();
        ack.setType(SessionTypeEnum.Team);
        ack.setTarget("team-42");
        ack.setTimestamp(7L);
        PacketProperties packet = ack.toPacket();
        // Team is written as type 1, and target and timestamp go to tags 2 and 3.
        assertEquals(1, packet.getInteger(1));
        assertEquals("team-42", packet.getString(2));
        assertEquals(7L, packet.getLong(3));
        assertEquals("{\"type\":1,\"target\":\"team-42\",\"timestamp\":7}", ack.toJson().toString());
        assertEquals(ack.toJson().toString(), SessionAckInfo.fromJson(ack.toJson()).toJson().toString());
        // An unknown type value makes fromJson return null instead of an object.
        assertNull(SessionAckInfo.fromJson(ack.toJson().put("type", 5)));
    }
}
