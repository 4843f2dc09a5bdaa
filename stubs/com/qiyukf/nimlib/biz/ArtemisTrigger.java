// Stand-in for the NIM SDK's ArtemisTrigger (launches a network diagnosis task), which cannot be
// had: it logs each task and keeps it, where the example and tests read it.
package com.qiyukf.nimlib.biz;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ArtemisTrigger {

    private static final List<Map<String, Object>> TASKS = new CopyOnWriteArrayList<>();

    public static void trigger(Map<String, Object> task) {
        Log.i("ArtemisTrigger", "diagnosis task " + task);
        TASKS.add(task);
    }

    public static List<Map<String, Object>> getTasks() {
        return TASKS;
    }
}
