/*
 * Exercises the link layer against a LocalWebSocketServer and local state. It covers an echoed
 * frame, closing a connection or channel before its handshake finishes, and the WebSocket link
 * cache restored from preferences and advanced on each failure. It also covers the packet
 * compressor's length header and the IPv4 versus IPv6 latency race. setUp initialises the context
 * with app key "link-key", which ends the preference key the cache test seeds.
 */
package com.qiyukf.nimlib;

import com.qiyukf.example.ImLibraryExample;
import com.qiyukf.example.LocalWebSocketServer;
import com.qiyukf.nimlib.biz.BizPreferences;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.websocket.ConnectCallback;
import com.qiyukf.nimlib.net.websocket.WebSocketBootstrap;
import com.qiyukf.nimlib.net.websocket.WebSocketConnection;
import com.qiyukf.nimlib.push.cache.WebSocketLinkCache;
import com.qiyukf.nimlib.push.net.MultiLinkResults;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.push.net.lbs.LbsManager;
import com.qiyukf.nimlib.push.packet.compress.CompressionException;
import com.qiyukf.nimlib.push.packet.compress.PacketCompressor;
import com.qiyukf.nimlib.push.packet.compress.PacketData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Before
    public void setUp() {
        NimContext.init(RuntimeEnvironment.getApplication(), "link-key", "tester");
    }

    @Test
    public void webSocketFrameRoundTrip() throws Exception {
        try (LocalWebSocketServer server = new LocalWebSocketServer()) {
            // The helper returns the connection state and the first reply; the server prefixes
            // "echo:" to what it received.
            String[] roundTrip = ImLibraryExample.roundTrip(server.getPort(), "ping");
            assertEquals("open", roundTrip[0]);
            assertEquals("echo:ping", roundTrip[1]);
        }
    }

    @Test
    public void closeBeforeTheHandshakeStillClosesTheLink() throws Exception {
        try (LocalWebSocketServer server = new LocalWebSocketServer()) {
            CompletableFuture<Integer> closing = new CompletableFuture<>();
            WebSocketConnection connection = new WebSocketConnection(null, new WebSocketListener() {
                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    closing.complete(code);
                }
            });
            connection.openClient(5000);
            connection.connect(InetSocketAddress.createUnresolved("127.0.0.1", server.getPort()));
            // close runs right after connect, while the handshake is still in flight; 1005 is the
            // code for a close frame with no status, matching the server's empty close reply.
            connection.close();
            // the server answers the client's close frame, sent once the handshake is done
            assertEquals(Integer.valueOf(1005), closing.get(10, TimeUnit.SECONDS));

            // a channel closed during its handshake is not reported open when the handshake ends
            CompletableFuture<String> connected = new CompletableFuture<>();
            WebSocketBootstrap bootstrap = new WebSocketBootstrap().setTimeout(5000);
            ChannelFuture connect = bootstrap.connect(new LbsAddress("127.0.0.1", server.getPort()), new ConnectCallback() {
                @Override
                public void onConnected() {
                    connected.complete("open");
                }

                @Override
                public void onFailed(Throwable cause) {
                    connected.complete("failed " + cause);
                }
            });
            // Closed as soon as connect returns, before the handshake can finish.
            connect.channel().close();
            // Three seconds gives the handshake time to end; onFailed must stay silent too, since
            // either callback would complete the future.
            Thread.sleep(3000);
            assertFalse(connected.isDone());
            assertFalse(connect.channel().isOpen());
            bootstrap.shutdown();
        }
    }

    @Test
    public void linkCacheRestoresAndMovesOn() {
        // Seeds the saved LBS response under the key ending in the app key; commit writes it
        // synchronously so the cache sees it.
        BizPreferences.getPreferences().edit().putString("WEBSOCKET_CachedLbsResponse_link-key",
                "{\"common\":{\"websocket\":[\"127.0.0.11:80\",\"[::2]:81\"]}}").commit();
        WebSocketLinkCache cache = WebSocketLinkCache.getInstance();
        // A 500 response gives no usable links, so the cache falls back to the saved response.
        LbsManager.getInstance().onLbsResponse(500, "ignored");
        LbsAddress first = cache.getCurrentLink();
        assertEquals("127.0.0.11:80", first.toString());
        // Each reported failure moves to the next saved link in order; after both fail there is no
        // current link.
        cache.onConnectFailed(first);
        LbsAddress second = cache.getCurrentLink();
        assertEquals("[::2]:81", second.toString());
        cache.onConnectFailed(second);
        assertNull(cache.getCurrentLink());
        // A successful response replaces the list and is written back to preferences, as the last
        // assert checks.
        LbsManager.getInstance().onLbsResponse(200, "{\"common\":{\"websocket\":[\"127.0.0.13:82\"]}}");
        assertEquals("127.0.0.13:82", cache.getCurrentLink().toString());
        assertTrue(BizPreferences.getPreferences().getString("WEBSOCKET_CachedLbsResponse_link-key", "").contains("127.0.0.13:82"));
    }

    @Test
    public void compressorRoundTrip() throws Exception {
        byte[] text = "abcabcabcabcabcabcabcabc".getBytes(StandardCharsets.UTF_8);
        ByteBuffer compressed = PacketCompressor.compress(ByteBuffer.wrap(text));
        // The compressed buffer starts with the original length as a little-endian int, 24 here;
        // duplicate reads it without moving the buffer's position.
        assertEquals(text.length, compressed.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt());
        ByteBuffer back = PacketCompressor.uncompress(new PacketData(compressed));
        assertEquals("abcabcabcabcabcabcabcabc", StandardCharsets.UTF_8.decode(back).toString());
        try {
            // All four bytes are 0xFF, so the header reads -1 in either byte order and must be
            // rejected.
            PacketCompressor.uncompress(new PacketData(ByteBuffer.allocate(4).putInt(0, -1)));
            throw new AssertionError("negative length accepted");
        } catch (CompressionException expected) {
            // rejected before allocating
        }
    }

    @Test
    public void multiLinkRace() {
        LbsAddress address = new LbsAddress("127.0.0.1:1");
        // reset clears results left by earlier tests in the same JVM.
        MultiLinkResults.reset();
        // With only an IPv4 latency recorded, IPv6 does not win.
        MultiLinkResults.setIpv4Latency(20L, address);
        assertFalse(MultiLinkResults.isIpv6Win());
        // 15 ms beats IPv4's 20 ms, so IPv6 wins; the later 25 ms replaces it and IPv6 loses
        // again.
        MultiLinkResults.setIpv6Latency(15L, address);
        assertTrue(MultiLinkResults.isIpv6Win());
        MultiLinkResults.setIpv6Latency(25L, address);
        assertFalse(MultiLinkResults.isIpv6Win());
    }
}
