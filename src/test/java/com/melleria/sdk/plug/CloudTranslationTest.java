/*
 * Sends translation requests through the Unity Start call and reads the reply from the named
 * callback. The server answers by prefixing the target language, as in "[ko] Good luck" for "Good
 * luck".
 */
package com.melleria.sdk.plug;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A text translated by the server, and the code's refusals of an empty and of a too long text. */
public class CloudTranslationTest extends AppTestBase {

    @Test
    public void theServerTranslatesTheText() throws Exception {
        unity("Start CloudTranslation {\"content\":\"Good luck\",\"targetLanguage\":\"ko\",\"userId\":\"42\"} cb");
        Map<?, ?> reply = Replies.last();
        assertEquals("1", reply.get("status"));
        assertEquals("[ko] Good luck", ((Map<?, ?>) reply.get("data")).get("translation"));

        unity("Start CloudTranslation {\"content\":\"\",\"targetLanguage\":\"ko\",\"userId\":\"42\"} cb");
        assertEquals("2", Replies.last().get("status"));
        assertEquals("fail[-102]", Replies.last().get("message"));

        // A 2001-character text gets status 40002, not the status 2 and "fail[-102]" that an empty
        // text gets.
        unity("Start CloudTranslation {\"content\":\"" + "a".repeat(2001) + "\",\"targetLanguage\":\"ko\",\"userId\":\"42\"} cb");
        assertEquals("40002", Replies.last().get("status"));
    }
}
