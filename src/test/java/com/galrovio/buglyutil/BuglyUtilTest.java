package com.galrovio.buglyutil;

import com.melleria.host.AppTestBase;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class BuglyUtilTest extends AppTestBase {

    @Test
    public void initThenReportsAndUserTagsReachBugly() throws Exception {
        // The words after the method name map in order to its parameters: "activity" becomes the
        // main activity, and words for numeric or boolean parameters are parsed to those types.
        unity("com.galrovio.buglyutil.BuglyUtil.initBugly activity 4f1e0c2a01 google 1.2.0 u100 5000 true");
        assertEquals("4f1e0c2a01", CrashReport.appId);
        assertEquals("google 1.2.0 5000", CrashReport.strategy.appChannel + " " + CrashReport.strategy.appVersion
                + " " + CrashReport.strategy.appReportDelay);
        assertEquals("u100", CrashReport.userId);
        // one init a process: the manifest form is ignored now
        unity("com.galrovio.buglyutil.BuglyUtil.initBugly activity");
        assertEquals("4f1e0c2a01", CrashReport.appId);

        unity("com.galrovio.buglyutil.BuglyUtil.setUserID u200");
        unity("com.galrovio.buglyutil.BuglyUtil.putUserData activity level 12");
        unity("com.galrovio.buglyutil.BuglyUtil.postException 4 LuaError boom stack {\"scene\":\"battle\"}");
        unity("com.galrovio.buglyutil.BuglyUtil.postException 4 LuaError boom2 stack");
        assertEquals("u200", CrashReport.userId);
        assertEquals("12", CrashReport.userData.get("level"));
        assertEquals(Arrays.asList("4 LuaError: boom", "4 LuaError: boom2"), CrashReport.reports);
        Map<String, String> extra = new HashMap<>();
        extra.put("scene", "battle");
        // The report sent without the JSON argument still records an extra map, an empty one, so
        // both lists have one entry per report.
        assertEquals(Arrays.asList(extra, new HashMap<>()), CrashReport.reportExtras);
    }
}
