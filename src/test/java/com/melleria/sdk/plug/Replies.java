package com.melleria.sdk.plug;

import com.melleria.sdk.framework.base.GsonUtils;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

/** The JSON of the last message sent to Unity. */
final class Replies {
    private Replies() {
    }

    static Map<?, ?> last() {
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return GsonUtils.fromJson(message.substring(message.indexOf('(') + 1, message.length() - 1), Map.class);
    }
}
