package com.melleria.sdk.plug;

import android.app.Instrumentation;
import android.database.Cursor;

import androidx.test.platform.app.InstrumentationRegistry;

import com.melleria.base.core.MelleriaDatabase;
import com.melleria.host.AppHost;
import com.melleria.host.AppTestBase;

import org.junit.Test;

import sdkserver.ReportEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * While the ShuShu endpoint is down a game event is kept in tb_shushu; a flush that fails keeps
 * it; once the endpoint answers, the next flush (the game going to the background) sends it in a
 * batch and the row is deleted.
 */
public class ShushuOfflineTest extends AppTestBase {

    @Test
    public void eventsAreKeptWhileShushuIsDownAndSentWhenItAnswers() throws Exception {
        ReportEndpoints.shushuDown = true;
        unity("ReportShushuEvent track {\"k\":\"offline\"}");
        assertEquals(1, storedRows(1));

        int calls = AppHost.server.received.size();
        background();
        assertTrue("the stored events were tried in a batch", AppHost.server.received.subList(calls, AppHost.server.received.size())
                .stream().anyMatch(c -> c.path.equals("/sync_data") && c.form().containsKey("data_list")));
        assertEquals("a failed batch stays stored", 1, storedRows(1));

        ReportEndpoints.shushuDown = false;
        int requests = ReportEndpoints.shushuRequests.size();
        background();
        assertNotNull(Received.shushu("m71-game", "track", e -> "offline".equals(Received.properties(e).get("k"))));
        assertTrue(ReportEndpoints.shushuRequests.subList(requests, ReportEndpoints.shushuRequests.size()).contains("data_list"));
        assertEquals(0, storedRows(0));
    }

    /** The game goes to the background and comes back. */
    private static void background() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(AppHost.main);
        AppHost.settle();
        instrumentation.callActivityOnResume(AppHost.main);
        AppHost.settle();
    }

    /** The stored rows of the event, once they number what is expected or after 10 s. */
    private static int storedRows(int expected) {
        long end = System.currentTimeMillis() + 10000;
        int count;
        do {
            AppHost.settle();
            try (Cursor cursor = MelleriaDatabase.getInstance().selectSync(
                    "SELECT count(*) FROM tb_shushu WHERE isGameReport = 1 AND eventValue LIKE ?", new String[]{"%\"k\":\"offline\"%"})) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } while (count != expected && System.currentTimeMillis() < end);
        return count;
    }
}
