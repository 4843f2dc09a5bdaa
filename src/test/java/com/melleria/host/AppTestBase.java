package com.melleria.host;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of a job as the program runs it: the SDK server stand-in, the app started through
 * SdkFirstActivity, then Unity's calls. Each test class runs in a JVM of its own (see the pom).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer();
    }

    /** Starts the app; the first start's policy dialog is agreed to as a player would, unless a test answers it. */
    @Before
    public void launch() throws Exception {
        if (AppHost.launch() == null && agreesToPolicy()) {
            unity("tap lt_iv_privacy_check_icon");
            unity("tap lt_btn_confirm");
        }
    }

    /** Whether launch() agrees to the first start's policy dialog; a test that answers it itself says no. */
    protected boolean agreesToPolicy() {
        return true;
    }

    /** One Unity call, as the runner takes it; the app is settled afterwards. */
    protected static Object unity(String line) throws Exception {
        return AppHost.run(line);
    }

    /** The last message sent to Unity. */
    protected static String lastMessage() {
        return UnityPlayer.messages.isEmpty() ? null : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }
}
