/*
 * Keeps the set of planted exporters and fans every log call out to each of them. Adding, removing
 * and clearing change the list under a lock on it and then publish a fresh array snapshot in a
 * volatile field. log and exporterCount read only that snapshot, so they take no lock and see
 * either the old set or the new one, never a half-changed list. asExporter wraps the whole
 * controller as one exporter.
 */
package com.melleria.sdk.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * log controller: dispatches each log to every planted exporter
 */
public interface ILogController extends ILogDispatcher, IExporterManager {

    class LogManagerImpl implements ILogController {

        private final List<Exporter> mExporters = new ArrayList<Exporter>();
        /**
         * Shared empty array that clearExporters reuses, so clearing allocates nothing.
         */
        private final Exporter[] EXPORTER_ARRAY_EMPTY = new Exporter[0];
        /**
         * Copy-on-write snapshot, as in LogExtenderControllerImpl: log reads it without locking.
         */
        private volatile Exporter[] forestAsArray = EXPORTER_ARRAY_EMPTY;
        private Exporter mAsExporter;

        /**
         * Each exporter queues the log on its own log thread, so a slow exporter holds up no
         * other.
         */
        @Override
        public void log(int priority, String tag, String[] message, String[] args, long time) {
            Exporter[] exporters = forestAsArray;
            // The loop keeps the snapshot it read, so an exporter added or removed meanwhile does
            // not change this pass.
            for (Exporter exporter : exporters) {
                exporter.prepareStringLog(priority, tag, message, args, time);
            }
        }

        @Override
        public void addExporter(Exporter exporter) {
            // Rejected up front so the snapshot never holds null, which the log loop would
            // dereference.
            if (exporter == null) {
                throw new NullPointerException("exporter == null");
            }
            synchronized (mExporters) {
                // Duplicates are kept: adding one exporter twice makes log call it twice.
                mExporters.add(exporter);
                forestAsArray = mExporters.toArray(new Exporter[mExporters.size()]);
            }
        }

        @Override
        public void addExporters(Exporter... exporters) {
            for (Exporter exporter : exporters) {
                addExporter(exporter);
            }
        }

        @Override
        public void removeExporter(Exporter exporter) {
            synchronized (mExporters) {
                // remove drops only the first equal entry, so one duplicate stays; if nothing
                // matched, the snapshot is not rebuilt.
                if (!mExporters.remove(exporter)) {
                    return;
                }
                forestAsArray = mExporters.toArray(new Exporter[mExporters.size()]);
            }
        }

        @Override
        public void clearExporters() {
            synchronized (mExporters) {
                mExporters.clear();
                forestAsArray = EXPORTER_ARRAY_EMPTY;
            }
        }

        @Override
        public List<Exporter> forest() {
            synchronized (mExporters) {
                // The copy is taken under the lock, so callers get a stable read-only list that
                // later changes do not touch.
                return Collections.unmodifiableList(new ArrayList<Exporter>(mExporters));
            }
        }

        /**
         * One exporter, built on first use, that passes what it gets on to all planted exporters.
         */
        @Override
        public synchronized Exporter asExporter() {
            // The method is synchronized, so concurrent first calls still build only one wrapper.
            if (mAsExporter == null) {
                mAsExporter = new Exporter() {
                    @Override
                    public void log(int priority, String tag, String[] message, String[] args, long time) {
                        LogManagerImpl.this.log(priority, tag, message, args, time);
                    }
                };
            }
            return mAsExporter;
        }

        @Override
        public int exporterCount() {
            // Reads the snapshot, so it needs no lock.
            return forestAsArray.length;
        }
    }
}
