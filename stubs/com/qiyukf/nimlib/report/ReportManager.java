// Stand-in for the NIM SDK's ReportManager (uploads link reports to NIM's statistics backend),
// which cannot be had: it logs each stage mark and report and keeps the reports, where the
// example and tests read them.
package com.qiyukf.nimlib.report;

import android.util.Log;

import com.qiyukf.nimlib.push.net.lbs.LbsAddress;
import com.qiyukf.nimlib.report.constant.LbsTcpEventType;
import com.qiyukf.nimlib.report.constant.ReportStage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportManager {

    private static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    public static void markStage(LbsAddress address, ReportStage stage) {
        Log.i("ReportManager", "stage " + stage + " " + address);
    }

    public static void reportEvent(LbsAddress address, LbsTcpEventType type, int code, String json, boolean immediate) {
        Log.i("ReportManager", type + " " + address + " " + code + " " + json);
        REPORTS.add(type + " " + address + " " + code + " " + json);
    }

    public static List<String> getReports() {
        return REPORTS;
    }
}
