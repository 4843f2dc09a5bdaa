/*
 * Exercises the embedded IM library in one pass and prints each result for a person to read, with
 * no assertions. main runs the single run() method through JUnit so that Robolectric supplies the
 * Android application. run() initialises NimContext first, then goes through the AI service
 * against the in-process IM server, the AI and session JSON conversions, a WebSocket round trip
 * and the link caches against a local server that is closed once link() returns, and finally the
 * reports. await turns a call's callback into a string by blocking on a future, and listenTo turns
 * listener events into lines on a queue that the AI part polls.
 */
package com.qiyukf.example;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.abtest.AbTestConfig2;
import com.qiyukf.nimlib.ai.AiProtocolTransfer;
import com.qiyukf.nimlib.biz.ArtemisTrigger;
import com.qiyukf.nimlib.biz.BizManager;
import com.qiyukf.nimlib.biz.BizPreferences;
import com.qiyukf.nimlib.biz.ImServer;
import com.qiyukf.nimlib.biz.ai.AIServiceImpl;
import com.qiyukf.nimlib.invocation.BaseService;
import com.qiyukf.nimlib.net.socket.channel.ChannelContext;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.channel.ChannelHandler;
import com.qiyukf.nimlib.net.websocket.ConnectCallback;
import com.qiyukf.nimlib.net.websocket.WebSocketBootstrap;
import com.qiyukf.nimlib.push.cache.WebSocketLinkCache;
import com.qiyukf.nimlib.push.net.MultiLinkResults;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.push.net.lbs.LbsManager;
import com.qiyukf.nimlib.push.packet.compress.PacketCompressor;
import com.qiyukf.nimlib.push.packet.compress.PacketData;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;
import com.qiyukf.nimlib.push.task.TaskScheduler;
import com.qiyukf.nimlib.quic.QuicClient;
import com.qiyukf.nimlib.report.ReportManager;
import com.qiyukf.nimlib.report.constant.ReportActionType;
import com.qiyukf.nimlib.report.extension.LoginEventExtension;
import com.qiyukf.nimlib.report.extension.ReportEventExtension;
import com.qiyukf.nimlib.report.model.LoginEventModel;
import com.qiyukf.nimlib.report.model.ReportEvent;
import com.qiyukf.nimlib.report.rule.AutoLoginNetConnectRule;
import com.qiyukf.nimlib.report.rule.UnknownHostArtemisRule;
import com.qiyukf.nimlib.report.time.ServerTimeUtils;
import com.qiyukf.nimlib.sdk.InvocationFuture;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.ai.NIMAIListener;
import com.qiyukf.nimlib.sdk.ai.NIMAIService;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelRoleType;
import com.qiyukf.nimlib.sdk.ai.enums.NIMAIModelType;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallContent;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelCallMessage;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelConfigParams;
import com.qiyukf.nimlib.sdk.ai.params.NIMAIModelStreamCallStopParams;
import com.qiyukf.nimlib.sdk.ai.params.NIMProxyAIModelCallParams;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.qiyukf.nimlib.sdk.ai.result.NIMAIModelStreamCallResult;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.session.SessionAckInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the jobs of the embedded IM library (com.qiyukf) once and prints what comes back: the AI
 * service against the in-process IM server stand-in, the AI JSON, the WebSocket link against a
 * local TLS WebSocket server, the link caches, and the reports. main() starts the Android host
 * (Robolectric) through JUnit and runs run() in it.
 */
@RunWith(RobolectricTestRunner.class)
public final class ImLibraryExample {

    /**
     * Passed to NimContext.init, and also the suffix of the preference key under which link()
     * stores the LBS answer.
     */
    public static final String APP_KEY = "example-app-key";

    public static void main(String[] args) {
        // Request.method limits JUnit to run(), and the class's RunWith annotation makes it
        // execute under Robolectric. The exit code is 0 only when it passed.
        Result result = new JUnitCore().run(Request.method(ImLibraryExample.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        NimContext.init(RuntimeEnvironment.getApplication(), APP_KEY, "example-user");
        aiService();
        aiJson();
        try (LocalWebSocketServer server = new LocalWebSocketServer()) {
            link(server.getPort());
        }
        reports();
    }

    /** The answer of a call: "success <result>", "failed <code>" or "exception <e>". */
    public static <T> String await(InvocationFuture<T> future) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        // Whichever callback fires first decides the answer; complete ignores any later call on an
        // already completed future.
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T param) {
                answer.complete("success " + param);
            }

            @Override
            public void onFailed(int code) {
                answer.complete("failed " + code);
            }

            @Override
            public void onException(Throwable exception) {
                answer.complete("exception " + exception);
            }
        });
        // Waits at most 5 s. If no callback fires, get throws TimeoutException and the calling
        // part fails instead of hanging.
        return answer.get(5, TimeUnit.SECONDS);
    }

    /** Listener that turns each result into one line. */
    public static NIMAIListener listenTo(BlockingQueue<String> lines) {
        return new NIMAIListener() {
            @Override
            public void onProxyAIModelCall(NIMAIModelCallResult r) {
                // A full result line starts with "model", which is what printUntilResult uses to
                // stop reading.
                lines.add("model call result " + r.getRequestId() + ": code " + r.getCode() + ", stream " + r.isAIStream()
                        + ", status " + r.getAIStreamStatus() + ", text \"" + r.getContent().getMsg() + "\"");
            }

            @Override
            public void onProxyAIModelStreamCall(NIMAIModelStreamCallResult r) {
                // Each chunk line shows the index taken from the content's last chunk.
                lines.add("stream chunk " + r.getRequestId() + " #" + r.getContent().getLastChunk().getIndex()
                        + ": \"" + r.getContent().getMsg() + "\"");
            }
        };
    }

    /**
     * Builds a call to the ai-helper account with a fixed two-message history and a name prompt
     * variable. The request id is what listener lines and the stream stop refer to, and an empty
     * text is the no-content case.
     */
    public static NIMProxyAIModelCallParams call(String requestId, String text, boolean stream) {
        NIMAIModelCallContent content = new NIMAIModelCallContent();
        content.setMsg(text);
        return new NIMProxyAIModelCallParams.Builder().accountId("ai-helper").requestId(requestId).content(content)
                .messages(Arrays.asList(new NIMAIModelCallMessage(NIMAIModelRoleType.NIM_AI_MODEL_ROLE_TYPE_USER, "Hi", 0),
                        new NIMAIModelCallMessage(NIMAIModelRoleType.NIM_AI_MODEL_ROLE_TYPE_ASSISTANT, "Hello!", 0)))
                .promptVariables("{\"name\":\"Ann\"}").aiStream(stream).build();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    private static void aiService() throws Exception {
        print("== AI service (IM server stand-in in process)");
        // Registers ai-helper on the in-process server before any call. Its config lists name
        // among its prompt keys, matching the promptVariables that call() sets.
        BizManager.getInstance().getServer().addAIUser("ai-helper", "Helper", NIMAIModelType.NIM_AI_MODEL_TYPE_QWEN.getValue(),
                "{\"model\":\"qwen-plus\",\"prompt\":\"Be brief\",\"maxTokens\":256,\"prompt_keys\":[\"name\"]}");
        // BaseService.proxy puts the implementation behind the service interface, whose calls
        // return the InvocationFutures that await reads.
        NIMAIService ai = BaseService.proxy(NIMAIService.class, new AIServiceImpl());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        ai.addAIListener(listenTo(lines));

        print("getAIUserList -> " + await(ai.getAIUserList()));
        print("proxyAIModelCall req-1 -> " + await(ai.proxyAIModelCall(call("req-1", "What is LBS?", false))));
        // A non-stream call also reports through the listener, so one line is taken off the queue.
        print("  listener: " + lines.poll(5, TimeUnit.SECONDS));
        // Reuses request id req-1 to print how a repeated id is answered.
        print("proxyAIModelCall req-1 again -> " + await(ai.proxyAIModelCall(call("req-1", "And again?", false))));
        print("proxyAIModelCall without content -> " + await(ai.proxyAIModelCall(call("req-x", "", false))));

        print("proxyAIModelCall req-2 (stream) -> " + await(ai.proxyAIModelCall(call("req-2", "Tell me about links", true))));
        printUntilResult(lines);
        print("proxyAIModelCall req-3 (stream) -> " + await(ai.proxyAIModelCall(call("req-3", "Tell me a long story", true))));
        // Takes two listener lines and then asks to stop req-3. printUntilResult then prints
        // whatever lines remain, up to the final result.
        print("  listener: " + lines.poll(5, TimeUnit.SECONDS));
        print("  listener: " + lines.poll(5, TimeUnit.SECONDS));
        print("stopAIModelStreamCall req-3 -> " + await(ai.stopAIModelStreamCall(new NIMAIModelStreamCallStopParams("ai-helper", "req-3"))));
        printUntilResult(lines);
    }

    private static void printUntilResult(BlockingQueue<String> lines) throws InterruptedException {
        // Prints lines until one starts with "model", or until 5 s pass with nothing. After a
        // result line the update step yields null without polling again, which ends the loop.
        for (String line = lines.poll(5, TimeUnit.SECONDS); line != null; line = line.startsWith("model") ? null : lines.poll(5, TimeUnit.SECONDS)) {
            print("  listener: " + line);
        }
    }

    private static void aiJson() {
        print("== AI JSON");
        NIMProxyAIModelCallParams params = call("req-json", "What is LBS?", false);
        NIMAIModelConfigParams config = new NIMAIModelConfigParams();
        config.setPrompt("Answer in one line");
        config.setMaxTokens(64);
        config.setTemperature(0.2);
        print("contentToJson: " + AiProtocolTransfer.contentToJson(params.getContent()));
        print("messagesToJson: " + AiProtocolTransfer.messagesToJson(params.getMessages()));
        print("configParamsToJson: " + AiProtocolTransfer.configParamsToJson(config));
        // Fills a PacketProperties by numeric tag and prints what fromProperty makes of it.
        PacketProperties user = new PacketProperties();
        user.put(1, "ai-writer");
        user.put(3, "Writer");
        user.put(11, NIMAIModelType.NIM_AI_MODEL_TYPE_AZURE.getValue());
        user.put(12, "{\"model\":\"gpt\",\"temperature\":0.7,\"prompt_keys\":[\"topic\"]}");
        user.put(16, 1700000000000L);
        print("fromProperty: " + AiProtocolTransfer.fromProperty(user));

        SessionAckInfo ack = new SessionAckInfo();
        ack.setType(SessionTypeEnum.Team);
        ack.setTarget("team-42");
        ack.setTimestamp(1700000000123L);
        print("SessionAckInfo toPacket: " + ack.toPacket() + ", toJson: " + ack.toJson());
        // Printed next to toJson above so that the two can be compared after a parse and rewrite.
        print("SessionAckInfo fromJson(toJson).toJson: " + SessionAckInfo.fromJson(ack.toJson()).toJson());
    }

    private static void link(int port) throws Exception {
        print("== Link (WebSocket server on 127.0.0.1:" + port + ")");
        String[] roundTrip = roundTrip(port, "hello over the link");
        print("WebSocketBootstrap.connect -> " + roundTrip[0] + ", wrote \"hello over the link\", received \"" + roundTrip[1] + "\"");

        // the LBS answer a previous run stored
        String stored = "{\"common\":{\"websocket\":[\"127.0.0.1:" + port + "\",\"127.0.0.12:443\"]}}";
        // commit writes synchronously, so the link cache can read the stored answer right away.
        BizPreferences.getPreferences().edit().putString("WEBSOCKET_CachedLbsResponse_" + APP_KEY, stored).commit();
        WebSocketLinkCache cache = WebSocketLinkCache.getInstance();
        // The first current link comes from the stored answer. Each onConnectFailed reports the
        // link in use, and the next getCurrentLink shows what the cache moved to.
        LbsAddress first = cache.getCurrentLink();
        print("WebSocketLinkCache restored, current link: " + first);
        cache.onConnectFailed(first);
        LbsAddress second = cache.getCurrentLink();
        print("after a failure of " + first + ": " + second);
        cache.onConnectFailed(second);
        print("after a failure of " + second + ": " + cache.getCurrentLink());
        // Feeds an LBS answer with status 200 that lists only the local server, to show how a
        // fresh answer changes the current link.
        LbsManager.getInstance().onLbsResponse(200, "{\"common\":{\"websocket\":[\"127.0.0.1:" + port + "\"]}}");
        print("after a new LBS answer: " + cache.getCurrentLink());

        LoginEventModel login = new LoginEventModel();
        login.setAction("auto_login");
        new TaskScheduler().schedule(login);
        // Polls every 100 ms, for up to 10 s, until the scheduled login task has produced a
        // report.
        for (int i = 0; i < 100 && ReportManager.getReports().isEmpty(); i++) {
            Thread.sleep(100);
        }
        print("WebSocket probe report: " + ReportManager.getReports());

        byte[] text = "hello hello hello hello hello hello hello hello".getBytes(StandardCharsets.UTF_8);
        ByteBuffer compressed = PacketCompressor.compress(ByteBuffer.wrap(text));
        // duplicate gives the decoder its own position, so compressed.remaining() below still
        // gives the compressed size.
        ByteBuffer back = PacketCompressor.uncompress(new PacketData(compressed.duplicate()));
        print("PacketCompressor: " + text.length + " bytes -> " + compressed.remaining() + " -> \""
                + StandardCharsets.UTF_8.decode(back) + "\"");

        // Times a plain TCP connect to the server on IPv4 and IPv6 loopback; a failed connect
        // gives null.
        Long v4 = connectMillis("127.0.0.1", port);
        Long v6 = connectMillis("::1", port);
        // The two latencies go to MultiLinkResults, whose isIpv6Win then reports the outcome of
        // the race.
        MultiLinkResults.setIpv4Latency(v4, new LbsAddress("127.0.0.1", port));
        MultiLinkResults.setIpv6Latency(v6, new LbsAddress("::1", port));
        print("MultiLinkResults race: IPv4 " + v4 + " ms, IPv6 " + v6 + " ms -> isIpv6Win " + MultiLinkResults.isIpv6Win());

        // Connects to a QUIC address with an empty byte array and prints whatever connect returns,
        // together with whether its native library was loaded.
        print("QuicClient: library loaded " + QuicClient.isLibraryLoaded() + ", connect -> " + new QuicClient().connect("quic://127.0.0.1", new byte[0]));
    }

    /** Connects a WebSocketBootstrap to 127.0.0.1:port, writes text once active: {connect outcome, frame received}. */
    public static String[] roundTrip(int port, String text) throws Exception {
        // opened is completed from the connect callback and frame from the handler, so the two
        // outcomes are kept apart. Either a read or an exception completes frame, whichever comes
        // first.
        CompletableFuture<String> opened = new CompletableFuture<>();
        CompletableFuture<String> frame = new CompletableFuture<>();
        WebSocketBootstrap bootstrap = new WebSocketBootstrap().setTimeout(5000).setHandler(new ChannelHandler() {
            @Override
            public void channelActive(ChannelContext ctx) {
                // Writes as soon as the channel is active; the first frame read back becomes the
                // second result.
                ctx.write(ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8)));
            }

            @Override
            public void channelRead(ChannelContext ctx, Object message) {
                frame.complete(StandardCharsets.UTF_8.decode((ByteBuffer) message).toString());
            }

            @Override
            public void channelInactive(ChannelContext ctx) {
            }

            @Override
            public void exceptionCaught(ChannelContext ctx, Throwable cause) {
                frame.complete("error " + cause);
            }
        });
        ChannelFuture connect = bootstrap.connect(new LbsAddress("127.0.0.1", port), new ConnectCallback() {
            @Override
            public void onConnected() {
                opened.complete("open");
            }

            @Override
            public void onFailed(Throwable cause) {
                opened.complete("failed " + cause);
            }
        });
        // Waits up to 10 s for the connect outcome, then up to 10 s for a frame. If neither a
        // frame nor an error arrives, the second get throws TimeoutException.
        String[] result = {opened.get(10, TimeUnit.SECONDS), frame.get(10, TimeUnit.SECONDS)};
        // Closes the channel and shuts the bootstrap down once both results are in.
        connect.channel().close();
        bootstrap.shutdown();
        return result;
    }

    /** TCP connect time in ms, null when refused. */
    private static Long connectMillis(String host, int port) {
        // nanoTime measures the interval without jumps in the wall clock, and the 1000 ms connect
        // timeout bounds each try.
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 1000);
            return (System.nanoTime() - start) / 1_000_000;
        } catch (Exception e) {
            // Any failure, whether a refusal or a timeout, gives null.
            return null;
        }
    }

    private static void reports() {
        print("== Reports");
        // An auto-login event with the network connected and one successful extension; the rule is
        // asked to filter both the model and its map form.
        LoginEventModel login = new LoginEventModel();
        login.setAction("auto_login");
        login.setNetConnect(true);
        LoginEventExtension online = LoginEventExtension.create(200, "0", "login ok", "tcp", true);
        online.setIpPort("127.0.0.1:8443");
        login.setExtension(Collections.singletonList(online));
        Map<String, Object> map = login.toMap();
        print("LoginEventModel.toMap: " + map);
        AutoLoginNetConnectRule autoLogin = new AutoLoginNetConnectRule();
        print("AutoLoginNetConnectRule online: filter " + autoLogin.filter(login) + ", filterFromMap " + autoLogin.filterFromMap(map));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clears the active network on the Robolectric shadow so the rule sees the device offline,
        // and swaps in a failed login extension. The saved network info is put back right
        // afterwards so that later parts are not affected.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.setExtension(Collections.singletonList(LoginEventExtension.create(408, "408", "login timeout", "tcp", false)));
        print("AutoLoginNetConnectRule offline: filter " + autoLogin.filter(login) + ", filterFromMap " + autoLogin.filterFromMap(login.toMap()));
        shadowOf(cm).setActiveNetworkInfo(network);

        // Turns on the experiment that the unknown-host rule reads, with open set and an interval
        // of 3600. Two events in a row then show whether the second one still adds a diagnosis
        // task.
        AbTestConfig2.getInstance().setExperiment("exp-1", "unknown_host_exception_trigger_artemis_android", Map.of("open", true, "interval", 3600));
        UnknownHostArtemisRule unknownHost = new UnknownHostArtemisRule();
        for (int i = 1; i <= 2; i++) {
            ReportEvent event = unknownHostEvent("im.example.invalid:8080");
            print("UnknownHostArtemisRule event " + i + ": filter " + unknownHost.filter(event) + ", extension "
                    + event.getExtension().get(0).toMap() + ", diagnosis tasks " + ArtemisTrigger.getTasks().size());
        }
        print("diagnosis tasks: " + ArtemisTrigger.getTasks());

        ImServer server = BizManager.getInstance().getServer();
        // Gives the in-process server a clock skew of 90_000 ms. The printed offset and the
        // server-minus-local difference show what ServerTimeUtils derived from it.
        server.setClockSkew(90_000);
        print("ServerTimeUtils: ready " + ServerTimeUtils.isServerTimeReady() + ", offset " + ServerTimeUtils.getServerTimeOffset()
                + " ms, server minus local " + (ServerTimeUtils.getServerTimeMillis() - System.currentTimeMillis()) + " ms");
    }

    /**
     * Builds a TCP report event whose one extension names the target and describes an
     * UnknownHostException for its host part, with the current network info attached. For example,
     * "im.example.invalid:8080" gives the host "im.example.invalid".
     */
    public static ReportEvent unknownHostEvent(String target) {
        ReportEventExtension extension = new ReportEventExtension();
        extension.setTarget(target);
        extension.setDescription("java.net.UnknownHostException: Unable to resolve host \"" + target.split(":")[0] + "\"");
        extension.attachCurrentNetworkInfo();
        ReportEvent event = new ReportEvent();
        event.setAction(String.valueOf(ReportActionType.kTCP.getValue()));
        event.setExtension(Collections.singletonList(extension));
        return event;
    }
}
