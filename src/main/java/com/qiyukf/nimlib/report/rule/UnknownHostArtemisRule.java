/*
 * Exception rule for TCP or HTTP events whose first extension reports an unknown-host failure
 * while the network was connected. It starts a DIG probe for the failing host name and attaches
 * the probe's task id to that extension. filter handles event objects and filterFromMap handles
 * their map form, with the same checks in the same order. The constructor reads the on/off switch
 * and the cooldown from an A/B test experiment, and both paths share one cooldown through
 * lastProbeTimeMillis. Both methods return false unless the first extension is missing, so the
 * rule works through its side effect.
 */
package com.qiyukf.nimlib.report.rule;

import android.text.TextUtils;

import com.qiyukf.nimlib.abtest.AbTestConfig2;
import com.qiyukf.nimlib.biz.ArtemisTrigger;
import com.qiyukf.nimlib.log.Logger;
import com.qiyukf.nimlib.util.JsonArrayUtils;
import com.qiyukf.nimlib.util.StringUtils;
import com.qiyukf.nimlib.report.constant.DetectTaskType;
import com.qiyukf.nimlib.report.constant.ReportActionType;
import com.qiyukf.nimlib.report.extension.ReportEventExtension;
import com.qiyukf.nimlib.report.model.ReportEvent;
import com.qiyukf.nimlib.report.rule.api.ExceptionEventRule;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Android角色 收到UnknownHost异常时，触发 Artemis Dig探测
 *
 */
public final class UnknownHostArtemisRule implements ExceptionEventRule {

    /**
     * Cooldown between probes, in seconds; the default is 24 * 3600 = 86,400, one day.
     */
    private int cooldownSeconds = 24 * 3600;
    private boolean triggerEnabled = false;
    /**
     * Wall-clock time of the last started probe; 0 means none yet, so the first difference equals
     * the current time.
     */
    private final AtomicLong lastProbeTimeMillis = new AtomicLong(0L);

    /**
     * Without an experiment id the defaults stay: disabled, with 86,400 seconds. With the switch
     * on, an interval under 3600 is replaced by 86,400, so a configured 600 becomes 86,400 while
     * 7200 is kept; with the switch off, the configured value is kept as is.
     */
    public UnknownHostArtemisRule() {
        String experimentId = AbTestConfig2.getInstance().getExperimentId();
        if (experimentId != null) {
            triggerEnabled = AbTestConfig2.getInstance().getBoolean(
              "unknown_host_exception_trigger_artemis_android", experimentId, "open"
            );
            cooldownSeconds = AbTestConfig2.getInstance().getInt(
              "unknown_host_exception_trigger_artemis_android", experimentId, "interval"
            );
            if (triggerEnabled && cooldownSeconds < 3600) {
                Logger.warn(
                  "ExceptionEventRuleUnknownHostTriggerArtemis",
                  "artemis open, but unknown host exp config is invalid, use default config"
                );
                cooldownSeconds = 24 * 3600;
            }
        }
        Logger.log(
          "ExceptionEventRuleUnknownHostTriggerArtemis, setRuleConfig open: " + triggerEnabled
            + ", interval: " + cooldownSeconds
        );
    }

    @Override
    public boolean filter(ReportEvent event) {
        if (!triggerEnabled) {
            return false;
        }

        // Only TCP and HTTP actions go further; the action is compared with the string form of
        // each type's numeric value.
        if (
          !Objects.equals(event.getAction(), String.valueOf(ReportActionType.kTCP.getValue()))
            && !Objects.equals(event.getAction(), String.valueOf(ReportActionType.kHTTP.getValue()))
        ) {
            return false;
        }

        List<ReportEventExtension> extensions = event.getExtension();
        // An event with no first extension returns true, the only true result in this method.
        if (extensions == null || extensions.isEmpty() || extensions.get(0) == null) {
            return true;
        }

        ReportEventExtension extension = extensions.get(0);

        // A null or false network flag stops here; only a definite true goes on.
        if (!Boolean.TRUE.equals(extension.getNetConnect())) {
            return false;
        }

        if (TextUtils.isEmpty(extension.getTarget())) {
            return false;
        }

        Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an ANDROID exception event, check unknown host");

        if (!isUnknownHostException(extension.getDescription())) {
            return false;
        }

        Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an ANDROID unknown host exception event");

        // isCoolingDown both checks the window and claims it, so it comes after the cheaper
        // checks; from here on, an empty host still leaves the window claimed until the cooldown
        // passes.
        if (isCoolingDown()) {
            return false;
        }

        Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "trigger artemis by ANDROID unknown host event");

        String host = extractHost(extension.getTarget(), event.getAction());
        if (StringUtils.isEmpty(host)) {
            Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "empty host");
            return false;
        }

        // A null or empty task id, which comes from an empty host or a failed trigger, leaves the
        // extension unchanged.
        String taskId = triggerArtemisDig(host);
        if (!TextUtils.isEmpty(taskId)) {
          extension.setDetectTaskId(taskId);
        }
        // Even after a probe has started, the event is not matched.
        return false;
    }

    @Override
    public boolean filterFromMap(Map<String, Object> eventInMap) {
        try {
            if (!triggerEnabled) {
                return false;
            }

            if (
              !Objects.equals(eventInMap.get("action"), String.valueOf(ReportActionType.kTCP.getValue()))
                && !Objects.equals(eventInMap.get("action"), String.valueOf(ReportActionType.kHTTP.getValue()))
            ) {
                return false;
            }

            Object extensions = eventInMap.get("extension");
            // In the map form, a missing or non-array extension value returns true, and so does a
            // missing first object.
            if (!(extensions instanceof JSONArray)) {
                return true;
            }

            JSONObject jsonObject  = JsonArrayUtils.getJsonObject(((JSONArray) extensions), 0);
            if (jsonObject == null) {
                return true;
            }

            // net_connect must be the Boolean true itself; a string "true" does not pass.
            if (!Boolean.TRUE.equals(jsonObject.opt("net_connect"))) {
                return false;
            }

            Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an HAV exception event, check unknown host");

            // optString returns an empty string for a missing key, and isUnknownHostException
            // rejects it.
            if (!isUnknownHostException(jsonObject.optString("description"))) {
              return false;
            }

            Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "comes an HAV unknown host exception event");

            if (isCoolingDown()) {
              return false;
            }

            Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "trigger artemis by HAV unknown host event");

            String host = extractHost(
              jsonObject.optString("target"), String.valueOf(eventInMap.get("action"))
            );
            if (StringUtils.isEmpty(host)) {
                Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "empty host");
                return false;
            }

            String taskId = triggerArtemisDig(host);
            if (!TextUtils.isEmpty(taskId)) {
              jsonObject.put("detect_task_id", taskId);
            }
        } catch (Throwable e) {
          // Any failure while reading or writing the map is logged, and the method returns false.
          Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "filterFromMap error: " + e.getMessage(), e);
        }
        return false;
    }

    private static String extractHost(String target, String action) {
        try {
            if (Objects.equals(action, String.valueOf(ReportActionType.kTCP.getValue()))) {
                target = "http://" + target;
            } else if (!Objects.equals(action, String.valueOf(ReportActionType.kHTTP.getValue()))) {
                Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "extractHost unexpected action:" + action);
                return null;
            }

            String host = new URL(target).getHost();
            // The brackets around an IPv6 host, as in "[::1]", are removed only for the pattern
            // checks below.
            String pureHost = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;

            Pattern ipv4Pat = Pattern.compile(
              "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"
            );
            Pattern ipv6Pat = Pattern.compile("^([0-9a-fA-F]{0,4}:){2,7}[0-9a-fA-F]{0,4}$");
            Pattern ipv6mixedPat = Pattern.compile(
              "^([0-9a-fA-F]{0,4}:){2,6}((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"
            );

            if (
              ipv4Pat.matcher(pureHost).matches()
                || ipv6Pat.matcher(pureHost).matches()
                || ipv6mixedPat.matcher(pureHost).matches()
            ) {
                return null;
            }
            return host;
        } catch (Exception e) {
            Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "extractHost filter get host failed", e);
        }
        return null;
    }

    /**
     * True when the description names java.net.UnknownHostException, or contains the exact
     * UnresolvedAddressException text with all three network and foreground flags true; a null or
     * empty description gives false.
     */
    private static boolean isUnknownHostException(String description) {
        return !TextUtils.isEmpty(description)
          && ( description.contains("java.net.UnknownHostException")
          || description.contains(
            "java.nio.channels.UnresolvedAddressException isNetAvailable: true isNetworkConnected: true"
              + " isAppForeground: true"
          )
        );
    }

    /**
     * Holding the lock across read, compare and set means two threads cannot both get through in
     * the same window. Multiplying by 1000L does the arithmetic in long. Example: a cooldown of
     * 86,400 s is 86,400,000 ms, so a probe at time T blocks others until T + 86,400,000, and each
     * pass stores the new time.
     */
    private boolean isCoolingDown() {
        synchronized (lastProbeTimeMillis) {
            long currentTime = System.currentTimeMillis();
            long lastProbeTime = lastProbeTimeMillis.get();
            long diff = currentTime - lastProbeTime;

            if (diff < cooldownSeconds * 1000L) {
                Logger.info(
                  "ExceptionEventRuleUnknownHostTriggerArtemis",
                  "probe is cooling down, left: " + (cooldownSeconds * 1000L - diff) + "ms"
                );
                return true;
            }

            lastProbeTimeMillis.set(currentTime);
            Logger.info("ExceptionEventRuleUnknownHostTriggerArtemis", "probe is not cooling down");
            return false;
        }
    }

    /**
     * Builds the probe request from a new DIG_ task id, the DIG task type and the host name, and
     * passes it to ArtemisTrigger. Returns the task id, or null when the host is empty or the
     * trigger throws.
     */
    private static String triggerArtemisDig(String host) {
        final String taskId = "DIG_" + StringUtils.generateId();
        try {
            if (TextUtils.isEmpty(host)) {
              Logger.error("ExceptionEventRuleUnknownHostTriggerArtemis", "host is illegal, host: " + host);
              return null;
            }

            Map<String, Object> artemisMap = new HashMap<>();
            artemisMap.put("task_id", taskId);
            artemisMap.put("task_type", DetectTaskType.DIG.getValue());
            artemisMap.put("hostname", host);

            ArtemisTrigger.trigger(artemisMap);

            Logger.info(
              "ExceptionEventRuleUnknownHostTriggerArtemis",
              "doTriggerArtemis<DIG> task_id: " + taskId + ", hostname: " + host
            );
            return taskId;
        } catch (Throwable e) {
          Logger.warn("ExceptionEventRuleUnknownHostTriggerArtemis", "filter error: " + e.getMessage(), e);
        }
        return null;
    }
}
