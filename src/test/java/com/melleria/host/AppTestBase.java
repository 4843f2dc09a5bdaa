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

    @Before
    public void launch() throws Exception {
        AppHost.launch();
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
