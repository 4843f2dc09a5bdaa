/*
 * Opens the store page through the Unity bridge and checks the view intent aimed at the store app
 * for this package. It then runs the in-app review flow by name through the async function call
 * and expects a success reply.
 */
package com.melleria.sdk.plug;

import android.content.Intent;

import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class StoreReviewTest extends AppTestBase {

    @Test
    public void theStorePageOpensAndTheInAppReviewFlowCompletes() throws Exception {
        unity("ShowStoreReview review");
        List<Map<String, Object>> replies = Replies.to("review");
        assertEquals("1", replies.get(0).get("status"));
        // Searches all recorded outside intents for the first view intent, since other intents may
        // come before it.
        Intent store = AppHost.outside.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
        assertEquals("market://details?id=" + AppHost.main.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        unity("ExecuteSDKFuncAsync flow StorePlugin launchReviewFlow");
        assertEquals("1", Replies.to("flow").get(0).get("status"));
        assertEquals("success", Replies.to("flow").get(0).get("message"));
    }
}
