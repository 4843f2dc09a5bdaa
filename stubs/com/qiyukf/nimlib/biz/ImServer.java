// Stand-in for the NIM IM server, which cannot be reached: it runs in process behind BizManager
// and answers the AI requests from what they carry. It keeps the AI user list it is given, answers
// a model call with a reply built from the call's content and context, streams that reply word by
// word as chunk notifies when asked to, stops a running stream on request, and ends each call with
// a chat notify. Its clock is local time plus a skew that can be set.
package com.qiyukf.nimlib.biz;

import com.qiyukf.nimlib.biz.request.OutgoingPacket;
import com.qiyukf.nimlib.biz.request.ai.AiModelCallPacket;
import com.qiyukf.nimlib.biz.request.ai.AiStreamStopPacket;
import com.qiyukf.nimlib.biz.request.ai.AiUserListPacket;
import com.qiyukf.nimlib.biz.response.IncomingPacket;
import com.qiyukf.nimlib.biz.response.ai.AiUserListResponse;
import com.qiyukf.nimlib.biz.response.aiagent.AIAgentChatPacket;
import com.qiyukf.nimlib.biz.response.aiagent.AIStreamChunkPacket;
import com.qiyukf.nimlib.push.packet.property.PacketProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ImServer {

    private static final long CHUNK_INTERVAL_MILLIS = 40;

    private final Consumer<IncomingPacket> link;
    private final List<PacketProperties> aiUsers = new CopyOnWriteArrayList<>();
    private final Map<String, AtomicBoolean> streams = new ConcurrentHashMap<>();
    private final ScheduledExecutorService streamer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ImServer-Stream");
        t.setDaemon(true);
        return t;
    });
    private volatile long clockSkewMillis;

    ImServer(Consumer<IncomingPacket> link) {
        this.link = link;
    }

    /** Adds an AI user with the profile tags the user list carries (1, 3, 11, 12, 15, 16). */
    public void addAIUser(String accountId, String name, int modelType, String modelConfigJson) {
        PacketProperties user = new PacketProperties();
        user.put(1, accountId);
        user.put(3, name);
        user.put(11, modelType);
        user.put(12, modelConfigJson);
        user.put(15, currentTimeMillis());
        user.put(16, currentTimeMillis());
        aiUsers.add(user);
    }

    public void setClockSkew(long clockSkewMillis) {
        this.clockSkewMillis = clockSkewMillis;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + clockSkewMillis;
    }

    void receive(OutgoingPacket request) {
        PacketProperties p = request.getProperties();
        int serialId = request.getSerialId();
        if (request instanceof AiUserListPacket) {
            link.accept(new AiUserListResponse(serialId, 200, new ArrayList<>(aiUsers)));
        } else if (request instanceof AiModelCallPacket) {
            modelCall(serialId, p);
        } else if (request instanceof AiStreamStopPacket) {
            AtomicBoolean stop = streams.get(p.getString(2));
            if (stop != null) {
                stop.set(true);
            }
            link.accept(new IncomingPacket(serialId, stop != null ? 200 : 404, null));
        } else {
            link.accept(new IncomingPacket(serialId, 404, null));
        }
    }

    private void modelCall(int serialId, PacketProperties p) {
        String accountId = p.getString(1);
        String requestId = p.getString(3);
        PacketProperties user = null;
        for (PacketProperties u : aiUsers) {
            if (u.getString(1).equals(accountId)) {
                user = u;
            }
        }
        if (user == null) {
            link.accept(new IncomingPacket(serialId, 404, null));
            return;
        }
        String reply;
        try {
            String msg = new JSONObject(p.getString(4)).optString("msg");
            int context = p.has(2) ? new JSONArray(p.getString(2)).length() : 0;
            reply = user.getString(3) + " heard \"" + msg + "\" after " + context + " earlier messages";
        } catch (Exception e) {
            link.accept(new IncomingPacket(serialId, 400, null));
            return;
        }
        link.accept(new IncomingPacket(serialId, 200, null));
        if (p.getInteger(9) == 1) {
            AtomicBoolean stop = new AtomicBoolean();
            streams.put(requestId, stop);
            streamChunk(accountId, requestId, reply.split("(?<= )"), 0, stop);
        } else {
            link.accept(chat(accountId, requestId, reply, 0, false));
        }
    }

    /** Sends chunk index after an interval, unless a stop came first; the last chunk or the stop ends the call. */
    private void streamChunk(String accountId, String requestId, String[] words, int index, AtomicBoolean stop) {
        streamer.schedule(() -> {
            if (stop.get()) {
                streams.remove(requestId);
                // 2: stopped, with the text sent so far
                link.accept(chat(accountId, requestId, String.join("", Arrays.copyOf(words, index)), 2, true));
                return;
            }
            boolean last = index == words.length - 1;
            PacketProperties chunk = new PacketProperties();
            chunk.put(1, accountId);
            chunk.put(2, requestId);
            chunk.put(3, 4);
            chunk.put(4, new JSONObject(Map.of("msg", words[index], "type", 0, "index", index, "timestamp", currentTimeMillis())).toString());
            chunk.put(5, last ? 1 : 0);
            link.accept(new AIStreamChunkPacket(chunk));
            if (last) {
                streams.remove(requestId);
                // 4: generated
                link.accept(chat(accountId, requestId, String.join("", words), 4, true));
            } else {
                streamChunk(accountId, requestId, words, index + 1, stop);
            }
        }, CHUNK_INTERVAL_MILLIS, TimeUnit.MILLISECONDS);
    }

    private IncomingPacket chat(String accountId, String requestId, String reply, int streamStatus, boolean stream) {
        PacketProperties chat = new PacketProperties();
        chat.put(1, 200);
        chat.put(2, accountId);
        chat.put(3, requestId);
        chat.put(4, new JSONObject(Map.of("msg", reply, "type", 0)).toString());
        chat.put(6, currentTimeMillis());
        chat.put(7, streamStatus);
        chat.put(8, stream ? 1 : 0);
        return new AIAgentChatPacket(chat);
    }
}
