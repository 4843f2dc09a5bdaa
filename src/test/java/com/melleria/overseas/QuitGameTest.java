/*
 * Checks that the Unity QuitGame call leaves the main activity finishing right after the call.
 */
package com.melleria.overseas;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class QuitGameTest extends AppTestBase {

    @Test
    public void quitGameEndsTheActivity() throws Exception {
        unity("QuitGame");
        assertTrue(AppHost.main.isFinishing());
    }
}
