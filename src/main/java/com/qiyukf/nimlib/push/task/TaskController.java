/*
 * Runs scheduled tasks one at a time on a single background thread. A task is dropped if it is
 * older than the configured maximum delay or if the network type changed since it was created.
 * Otherwise the cached WebSocket link address is probed. Whatever result the probe delivers is
 * passed to onConnectFailed for that address and reported as a WebSocket probe event with code -4,
 * combining the login event map and the probe log.
 */
package com.qiyukf.nimlib.push.task;

import android.os.SystemClock;
import android.util.Log;

import com.qiyukf.nimlib.NimContext;
import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.push.cache.WebSocketLinkCache;
import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.report.ReportManager;
import com.qiyukf.nimlib.report.constant.LbsTcpEventType;
import com.qiyukf.nimlib.report.constant.ReportStage;
import com.qiyukf.nimlib.util.NetworkUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class TaskController {

    /**
     * One thread means probes run in order, and probe blocks until its latch is released or times
     * out. A slow probe therefore delays later tasks, which the age check may then skip.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final void scheduleTask(ScheduledTask scheduledTask) {
        executor.submit(() -> {
            try {
                final long now = SystemClock.elapsedRealtime();
                final long delay = AbTestConfig.getWebSocketTaskMaxDelay();
                // With a max delay of 5000 ms, a task created at 10000 and run at 15001 is skipped
                // (15001 - 10000 > 5000), while at exactly 15000 it still runs.
                if (now - scheduledTask.getScheduledTime() > delay) {
                    Logger.e("WebSocketTaskController", String.format(
                            "Skipping %s due to excessive delay: %s - %s > %s", 
                            scheduledTask, now, scheduledTask.getScheduledTime(), delay));
                    return;
                }

                // The network type is compared with the one captured when the task was built, so a
                // switch such as Wi-Fi to mobile between scheduling and execution cancels the
                // probe.
                final int networkType = NetworkUtils.getNetworkType(NimContext.getContext());
                if (networkType != scheduledTask.getNetworkType()) {
                    Logger.e("WebSocketTaskController", String.format(
                            "Skipping %s due to network type changed: %s -> %s", 
                            scheduledTask, scheduledTask.getNetworkType(), networkType));
                    return;
                }

                // 探测缓存的连接地址
                LbsAddress linkAddress = WebSocketLinkCache.getInstance().getCurrentLink();
                // Without a cached link there is nothing to probe, and nothing is reported.
                if (linkAddress == null) {
                    Log.i("WebSocketScheduledTask", "skip weblink probe as no linkAddress");
                    return;
                }

                Log.i("WebSocketScheduledTask", String.format("%s executed %s at %s",
                        scheduledTask, linkAddress, SystemClock.elapsedRealtime()));
                ReportManager.markStage(linkAddress, ReportStage.LINK);

                new WebSocketClient().probe(linkAddress, new WebSocketClient.ProbeCallback() {

                    @Override
                    public final void onResult(String result) {
                        Logger.d("WebSocketScheduledTask", String.format("onResult %s %s %s %s",
                                linkAddress, -4, false, result));
                        WebSocketLinkCache.getInstance().onConnectFailed(linkAddress);

                        final Map<String, Object> eventMap = scheduledTask.loginEventModel.toMap();
                        String jsonContent;
                        // If building the JSON fails, a plain-text line with the same data is
                        // reported instead, so the event is still sent.
                        try {
                            JSONObject json = new JSONObject();
                            json.put("tcp", new JSONObject(eventMap));
                            json.put("websocket", result);
                            jsonContent = json.toString();
                        } catch (Throwable t) {
                            jsonContent = String.format("onResult: %s %s", result, eventMap);
                        }
                        ReportManager.reportEvent(linkAddress, LbsTcpEventType.kWebSocketProbe, -4, jsonContent, false);
                    }
                });
            } catch (Throwable e) {
                // The Future returned by submit is discarded, so without this catch an exception
                // would be kept unseen inside it.
                Logger.d("WebSocketTaskController", "Exception in scheduleTask", e);
            }
        });
    }

    public final void shutdown() {
        try {
            // Tasks already submitted still run, but later scheduleTask calls are rejected by the
            // executor.
            executor.shutdown();
        } catch (Throwable e) {
            Logger.d("WebSocketTaskController", "Exception in shutdown", e);
        }
    }
}
