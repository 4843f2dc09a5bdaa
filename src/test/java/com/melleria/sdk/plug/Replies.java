package com.melleria.sdk.plug;

import com.google.gson.Gson;
import com.melleria.sdk.framework.base.GsonUtils;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The JSON replies sent to Unity. */
final class Replies {
    private Replies() {
    }

    /** The JSON of the last message sent to Unity. */
    static Map<?, ?> last() {
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return GsonUtils.fromJson(message.substring(message.indexOf('(') + 1, message.length() - 1), Map.class);
    }

    /** The replies sent to a Unity callback, in order. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> to(String callback) {
        List<Map<String, Object>> replies = new ArrayList<>();
        String prefix = "MelleRiaSdk." + callback + "(";
        for (String message : UnityPlayer.messages) {
            if (message.startsWith(prefix)) {
                replies.add(new Gson().fromJson(message.substring(prefix.length(), message.length() - 1), Map.class));
            }
        }
        return replies;
    }

    @SuppressWarnings("unchecked")
    static Object data(Map<String, Object> reply, String key) {
        return ((Map<String, Object>) reply.get("data")).get(key);
    }
}
