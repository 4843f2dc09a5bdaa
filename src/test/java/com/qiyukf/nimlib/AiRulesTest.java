/*
 * Covers two rules of the AI layer: the LRU set that remembers recent request ids, and how
 * AIStreamChunkNotifyHandler reorders stream chunks and drops duplicates before they reach
 * listeners registered on AiNotificationCenter.
 */
package com.qiyukf.nimlib;

import com.qiyukf.example.ImLibraryExample;
import com.qiyukf.nimlib.ai.AiNotificationCenter;
import com.qiyukf.nimlib.biz.aiagent.AIStreamChunkNotifyHandler;
import com.qiyukf.nimlib.biz.response.aiagent.AIStreamChunkPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.util.LruCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AiRulesTest {

    @Test
    public void lruKeepsRecentRequestIds() {
        LruCache<String> ids = new LruCache<>(2);
        ids.add("a");
        ids.add("b");
        // Looking up "a" marks it most recent, so adding "c" at capacity 2 evicts "b" rather than
        // "a".
        assertTrue(ids.contains("a"));
        ids.add("c");
        assertTrue(ids.contains("a"));
        assertFalse(ids.contains("b"));
        assertTrue(ids.contains("c"));
    }

    /**
     * Builds a chunk packet for request "order-1" of account "ai-helper"; tag 4 is the chunk JSON,
     * whose timestamp is set equal to its index.
     */
    private static AIStreamChunkPacket chunk(int index, String msg) {
        PacketProperties p = new PacketProperties();
        p.put(1, "ai-helper");
        p.put(2, "order-1");
        p.put(3, 4);
        p.put(4, "{\"msg\":\"" + msg + "\",\"type\":0,\"index\":" + index + ",\"timestamp\":" + index + "}");
        return new AIStreamChunkPacket(p);
    }

    @Test
    public void chunksAreOrderedAndDeduplicated() throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        AiNotificationCenter.addListener(ImLibraryExample.listenTo(lines));
        AIStreamChunkNotifyHandler handler = new AIStreamChunkNotifyHandler();
        // Chunk 1 arrives before chunk 0 and is delivered alone; once chunk 0 arrives, the
        // notified text is the chunks joined in index order.
        handler.process(chunk(1, "world"));
        handler.process(chunk(0, "hello "));
        handler.process(chunk(1, "WORLD"));
        assertEquals("stream chunk order-1 #1: \"world\"", lines.poll(5, TimeUnit.SECONDS));
        assertEquals("stream chunk order-1 #0: \"hello world\"", lines.poll(5, TimeUnit.SECONDS));
        // The repeated index 1 ("WORLD") yields no third notification within the wait.
        assertNull(lines.poll(300, TimeUnit.MILLISECONDS));
    }
}
