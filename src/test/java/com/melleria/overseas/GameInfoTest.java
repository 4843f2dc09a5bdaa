/*
 * Checks the game-information calls from Unity: InitSDK's callback, property lookups by key with
 * an empty string for an unknown key, and sync and async func routing with how each path reports a
 * missing func.
 */
package com.melleria.overseas;

import com.melleria.host.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GameInfoTest extends AppTestBase {

    @Test
    public void unityReadsGameInfoThroughTheFuncRouter() throws Exception {
        unity("InitSDK x");
        assertEquals("MelleRiaSdk.InitCallBack(1)", lastMessage());

        assertEquals("1001", unity("GetProperties game"));
        assertEquals("310001", unity("GetProperties channelType"));
        assertEquals("googleplay", unity("GetProperties media"));
        assertEquals("", unity("GetProperties other"));

        assertEquals("Sea Heroes", unity("ExecuteSDKFuncSync getGameName"));
        // a sync func called the async way reaches GameInfoFunc and fails on its arguments
        unity("ExecuteSDKFuncAsync cb getScreenOrientation");
        assertEquals("MelleRiaSdk.cb(wrong number of arguments)", lastMessage());
        // An unknown func gives null on the sync path, while the async path below reports it to
        // the named callback as a message.
        assertNull(unity("ExecuteSDKFuncSync nosuch"));
        unity("ExecuteSDKFuncAsync cb nosuch");
        assertEquals("MelleRiaSdk.cb(no found method: nosuch)", lastMessage());
    }
}
