/*
 * Drives NIMAIService end to end against the in-process server. setUp registers the AI user
 * "ai-helper" and wraps AIServiceImpl in the BaseService proxy. It also routes every listener
 * event as a text line into a queue. Each call's returned result only says whether the request was
 * accepted; the model's answer and stream chunks arrive later as lines, which next picks out by
 * request id. The tests cover a plain call, a streamed call and a stopped stream, plus 414 results
 * for a reused request id and empty inputs.
 */
package com.qiyukf.nimlib;

import com.qiyukf.example.ImLibraryExample;
import com.qiyukf.nimlib.biz.BizManager;
import com.qiyukf.nimlib.biz.ai.AIServiceImpl;
import com.qiyukf.nimlib.invocation.BaseService;
import com.qiyukf.nimlib.sdk.ai.NIMAIService;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelStreamCallStopParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.qiyukf.example.ImLibraryExample.await;
import static com.qiyukf.example.ImLibraryExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AiServiceTest {

    /**
     * Shared by every listener callback; lines for other request ids are discarded as next scans
     * past them.
     */
    private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private NIMAIService ai;

    @Before
    public void setUp() {
        NimContext.init(RuntimeEnvironment.getApplication(), "test-key", "tester");
        BizManager.getInstance().getServer().addAIUser("ai-helper", "Helper", 1, "{\"model\":\"m\"}");
        ai = BaseService.proxy(NIMAIService.class, new AIServiceImpl());
        ai.addAIListener(ImLibraryExample.listenTo(lines));
    }

    /**
     * Waits up to 5 seconds for each line and returns null once the queue stays empty that long.
     */
    private String next(String requestId) throws InterruptedException {
        for (String line = lines.poll(5, TimeUnit.SECONDS); line != null; line = lines.poll(5, TimeUnit.SECONDS)) {
            // Matching the id followed by a space or colon keeps "t-1" from matching a line about
            // "t-10".
            if (line.contains(" " + requestId + " ") || line.contains(" " + requestId + ":")) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void userListAndModelCall() throws Exception {
        assertTrue(await(ai.getAIUserList()).contains("accountId='ai-helper'"));
        // "success null" only means the call was accepted; the model's reply follows on the
        // listener.
        assertEquals("success null", await(ai.proxyAIModelCall(call("t-1", "Hi there", false))));
        // The reply counts 2 earlier messages because the call helper attaches a user turn and an
        // assistant turn.
        assertEquals("model call result t-1: code 200, stream false, status NIM_AI_MODEL_STREAM_CALL_STATUS_NONE,"
                + " text \"Helper heard \"Hi there\" after 2 earlier messages\"", next("t-1"));
        // Reusing request id t-1 is refused with 414, as is an empty message.
        assertEquals("failed 414", await(ai.proxyAIModelCall(call("t-1", "Again", false))));
        assertEquals("failed 414", await(ai.proxyAIModelCall(call("t-2", "", false))));
    }

    @Test
    public void streamChunksThenResult() throws Exception {
        assertEquals("success null", await(ai.proxyAIModelCall(call("t-3", "Go", true))));
        // Chunk texts accumulate: each chunk line carries everything generated so far, e.g.
        // "Helper " then "Helper heard ".
        assertEquals("stream chunk t-3 #0: \"Helper \"", next("t-3"));
        assertEquals("stream chunk t-3 #1: \"Helper heard \"", next("t-3"));
        String line = next("t-3");
        // Skips further chunk lines until the final result line arrives.
        while (line.startsWith("stream")) {
            line = next("t-3");
        }
        assertTrue(line, line.contains("status NIM_AI_MODEL_STREAM_CALL_STATUS_GENERATED, text \"Helper heard \"Go\" after 2 earlier messages\""));
    }

    @Test
    public void stopStream() throws Exception {
        assertEquals("success null", await(ai.proxyAIModelCall(call("t-4", "A long story please", true))));
        assertEquals("stream chunk t-4 #0: \"Helper \"", next("t-4"));
        // Stopping after the first chunk makes the final result report STOPPED instead of
        // GENERATED.
        assertEquals("success null", await(ai.stopAIModelStreamCall(new NIMAIModelStreamCallStopParams("ai-helper", "t-4"))));
        String line = next("t-4");
        while (line.startsWith("stream")) {
            line = next("t-4");
        }
        assertTrue(line, line.contains("status NIM_AI_MODEL_STREAM_CALL_STATUS_STOPPED"));
        // An empty request id is refused with 414.
        assertEquals("failed 414", await(ai.stopAIModelStreamCall(new NIMAIModelStreamCallStopParams("ai-helper", ""))));
    }
}
