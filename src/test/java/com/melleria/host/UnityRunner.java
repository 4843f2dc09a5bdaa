/*
 * Runs the app under Robolectric through JUnit and plays Unity from standard input, handing each
 * trimmed, non-empty line to AppHost.run as one call. main runs the nested Session class: its
 * @BeforeClass starts the server, then its single test launches the app and reads lines until end
 * of input. Each line is echoed, and its result or exception is printed rather than asserted.
 */
package com.melleria.host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: the app in Robolectric (application, SdkFirstActivity, then the main activity), and
 * Unity played from standard input, one call a line. End of input ends the run.
 */
public class UnityRunner {
    public static void main(String[] args) {
        // JUnitCore is used so that the RobolectricTestRunner on Session builds the Android
        // environment. A failed run exits with code 1.
        Result result = new JUnitCore().run(Session.class);
        result.getFailures().forEach(failure -> System.out.println("FAILED " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @BeforeClass
        public static void startServer() throws Exception {
            System.out.println("SDK server stand-in at " + AppHost.startServer().url());
        }

        @Test
        public void play() throws Exception {
            // A null from launch means the main activity did not come up, and the hint names the
            // input lines that get past the first screen.
            if (AppHost.launch() == null) {
                System.out.println("the start waits for the player: show, tap NAME");
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    Object result = AppHost.run(line.trim());
                    if (result != null) {
                        System.out.println("-> " + result);
                    }
                } catch (Exception e) {
                    // The cause is printed when there is one, so the underlying exception shows
                    // rather than its wrapper. The loop goes on, so one bad line does not end the
                    // session.
                    System.out.println("!! " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }
}
