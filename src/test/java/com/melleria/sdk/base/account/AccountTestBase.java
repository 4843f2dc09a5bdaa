package com.melleria.sdk.base.account;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;
import com.melleria.sdk.global.SdkConfigManager;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Map;

import sdkserver.AccountEndpoints;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the server's accounts, the game's callbacks, rows found by icon. */
public abstract class AccountTestBase extends AppTestBase {

    /**
     * The privacy policy agreed at this start, as the first-start policy dialog leaves it: the login's
     * policy step then reports the agreement instead of asking (the policy part is not in this build).
     */
    protected static void policyAgreed() {
        SdkConfigManager.getInstance().setThisTimeShowSeaPolicy(true);
    }

    protected static AccountEndpoints accounts() {
        return AccountEndpoints.of(AppHost.server);
    }

    /** The JSON of the last message sent to that Unity method, as a map; null if none. */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> last(String method) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String line = UnityPlayer.messages.get(i);
            String prefix = "MelleRiaSdk." + method + "(";
            if (line.startsWith(prefix)) {
                return new Gson().fromJson(line.substring(prefix.length(), line.length() - 1), Map.class);
            }
        }
        return null;
    }

    protected static long count(String method) {
        return UnityPlayer.messages.stream().filter(m -> m.startsWith("MelleRiaSdk." + method + "(")).count();
    }

    protected static long requests(String path) {
        return AppHost.server.received.stream().filter(c -> c.path.endsWith(path)).count();
    }

    /** Taps the row of the front window whose icon is that drawable. */
    protected static void tapRowWithIcon(String drawable) {
        int id = AppHost.main.getResources().getIdentifier(drawable, "drawable", AppHost.main.getPackageName());
        View row = findIcon(AppHost.frontWindow(), id);
        if (row == null) {
            throw new AssertionError("no row with icon " + drawable);
        }
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.settle();
    }

    /** Lets that much time pass on the main looper (a countdown). */
    protected static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        AppHost.settle();
    }

    private static View findIcon(View view, int id) {
        if (view instanceof ImageView && view.isShown()) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null && shadowOf(drawable).getCreatedFromResId() == id) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIcon(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
