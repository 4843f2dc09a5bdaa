// Stand-in for the NIM SDK's BizManager (the request dispatcher of the IM link, with its time
// sync), which cannot be had. Requests go, on one link thread, to ImServer, an in-process
// stand-in of the IM server; its responses go through the response handler to the waiting
// request, its notifies to their notify handlers. The time sync reads the server's clock.
package com.qiyukf.nimlib.biz;

import com.qiyukf.nimlib.biz.aiagent.AIAgentChatNotifyHandler;
import com.qiyukf.nimlib.biz.aiagent.AIStreamChunkNotifyHandler;
import com.qiyukf.nimlib.biz.aiagent.BasicNotifyHandler;
import com.qiyukf.nimlib.biz.callback.PacketCallback;
import com.qiyukf.nimlib.biz.handler.NotifyHandler;
import com.qiyukf.nimlib.biz.handler.PacketHandler;
import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.biz.response.aiagent.AIAgentChatPacket;
import com.qiyukf.nimlib.biz.response.aiagent.AIStreamChunkPacket;
import com.qiyukf.nimlib.clock.ClockManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BizManager {

    private static final BizManager INSTANCE = new BizManager();

    private final ExecutorService link = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NIM-Link");
        t.setDaemon(true);
        return t;
    });
    private final ImServer server = new ImServer(this::receive);
    private final ClockManager timeSync = new ClockManager();
    private final String traceId = UUID.randomUUID().toString();
    private final PacketHandler responseHandler = new BasicNotifyHandler();
    private final Map<Class<?>, NotifyHandler> notifyHandlers = new HashMap<>();

    private BizManager() {
        notifyHandlers.put(AIAgentChatPacket.class, new AIAgentChatNotifyHandler());
        notifyHandlers.put(AIStreamChunkPacket.class, new AIStreamChunkNotifyHandler());
    }

    public static BizManager getInstance() {
        return INSTANCE;
    }

    public ImServer getServer() {
        return server;
    }

    public void submit(OutgoingPacket request) {
        submit(new PacketCallback(request));
    }

    public void submit(PacketCallback callback) {
        PacketHandler.await(callback);
        link.execute(() -> server.receive(callback.getRequest()));
    }

    private void receive(IncomingPacket packet) {
        link.execute(() -> {
            NotifyHandler handler = notifyHandlers.get(packet.getClass());
            if (handler != null) {
                handler.process(packet);
            } else {
                responseHandler.process(packet);
            }
        });
    }

    /** Synced on each read, the server being in process. */
    public ClockManager getTimeSync() {
        timeSync.sync(server::currentTimeMillis);
        return timeSync;
    }

    /** Id of this link session. */
    public String getTraceId() {
        return traceId;
    }
}
