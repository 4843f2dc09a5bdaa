/*
 * Static logging facade: each level-named overload forwards to log or object with a fixed
 * priority, passing null for a missing tag or throwable. Every call then goes to the single nested
 * MlogImpl instance. Before init has been given a Context, log, object, json and xml return
 * without output. The setting, exporter and extender calls need init first, because their targets
 * are still null. init builds the setting, assembler, dispatcher and extender managers once and
 * registers the logcat and file exporters and the thread-info and stack-trace extenders; calling
 * it again only stores the new context.
 */
package com.melleria.sdk.log;

import android.content.Context;

import com.melleria.sdk.log.export.FileExporter;
import com.melleria.sdk.log.export.LogcatExporter;
import com.melleria.sdk.log.extend.StackTraceExtender;
import com.melleria.sdk.log.extend.ThreadInfoExtender;
import com.melleria.sdk.log.parse.Parser;

import java.io.File;

public final class MLog {
    public static final String DEFAULT_TAG = "Mlog";
    // The minimum value is FULL.(全部)
    public static final int FULL = 1;
    // VERBOSE (详细的) 、DEBUG(除错、调试) 、INFO(信息) 、WARN(警告) 、ERROR(错误) 、ASSERT(断言)
    public static final int VERBOSE = 2;
    /**
     * VERBOSE through ASSERT use the same numbers as android.util.Log, 2 to 7, and lie strictly
     * between FULL and NONE.
     */
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;
    // The maximum value is NONE.
    public static final int NONE = 8;

    public static void v(String msg) {
        log(VERBOSE, null, null, msg);
    }

    public static void v(String tag, String msg) {
        log(VERBOSE, tag, null, msg);
    }

    public static void d(String msg) {
        log(DEBUG, null, null, msg);
    }

    public static void d(String tag, String msg) {
        log(DEBUG, tag, null, msg);
    }

    public static void d(Object object) {
        object(DEBUG, null, object);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(DEBUG, tag, tr, msg);
    }

    public static void d(String msg, Throwable tr) {
        log(DEBUG, null, tr, msg);
    }

    public static void d(Throwable tr) {
        // A throwable-only call logs an empty message rather than null, so the assembler always
        // receives a non-null String here.
        log(DEBUG, null, tr, "");
    }

    public static void i(String msg) {
        log(INFO, null, null, msg);
    }

    public static void i(String tag, String msg) {
        log(INFO, tag, null, msg);
    }

    public static void i(Object object) {
        object(INFO, null, object);
    }

    public static void w(String msg) {
        log(WARN, null, null, msg);
    }

    public static void w(String tag, String msg) {
        log(WARN, tag, null, msg);
    }

    public static void w(Throwable tr, String msg) {
        log(WARN, null, tr, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(WARN, tag, tr, msg);
    }

    public static void w(Throwable tr) {
        log(WARN, null, tr, "");
    }

    public static void e(String msg) {
        log(ERROR, null, null, msg);
    }

    public static void e(String tag, String msg){
        log(ERROR, tag, null, msg);
    }

    public static void e(Object object) {
        object(ERROR, null, object);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(ERROR, tag, tr, msg);
    }

    public static void e(String msg, Throwable tr) {
        log(ERROR, null, tr, msg);
    }

    public static void e(Throwable tr) {
        log(ERROR, null, tr, "");
    }

    public static void asser(String msg) {
        log(ASSERT, null, null, msg);
    }

    public static void asser(String msg, Throwable tr) {
        log(ASSERT, null, tr, msg);
    }

    /**
     * The static overloads never pass format args, so args arrive only through direct calls to log
     * or through the MlogImpl methods.
     */
    public static void log(int level, String tag, Throwable tr, String msg, Object... args) {
        MlogImpl.MLOG.log(level, tag, tr, msg, args);
    }

    /**
     * Objects take a separate path from string messages; the assembler turns them into text, using
     * ParseObject's registered parsers among the helpers this facade sets up.
     */
    public static void object(int level, String tag, Object object) {
        MlogImpl.MLOG.object(level, tag, object);
    }

    public static void json(String json) {
        MlogImpl.MLOG.json(json);
    }

    public static void xml(String xml) {
        MlogImpl.MLOG.xml(xml);
    }

    /**
     * Stores the tag in the shared Setting and returns the MlogImpl so calls can chain, e.g.
     * MLog.t("Net").d("x"); it throws a NullPointerException before init because setting is still
     * null.
     */
    public static MlogImpl t(String tag) {
        return MlogImpl.MLOG.t(tag);
    }

    public static MlogImpl m(int methodCount) {
        return MlogImpl.MLOG.m(methodCount);
    }

    public static MlogImpl o(int methodOffset) {
        return MlogImpl.MLOG.o(methodOffset);
    }

    public static MlogImpl s(boolean showStackTrace) {
        return MlogImpl.MLOG.s(showStackTrace);
    }

    public static MlogImpl th(boolean showThreadInfo) {
        return MlogImpl.MLOG.th(showThreadInfo);
    }

    /**
     * Returns the same Setting object that getSetting returns afterwards, so callers can keep
     * configuring it.
     */
    public static Setting init(Context mContext) {
        return MlogImpl.MLOG.init(mContext);
    }


    /**
     * exporterManager is assigned only inside init, so adding, removing or clearing exporters must
     * come after init.
     */
    public static void addExporter(Exporter exporter) {
        MlogImpl.MLOG.exporterManager.addExporter(exporter);
    }

    public static void removeExporter(Exporter exporter) {
        MlogImpl.MLOG.exporterManager.removeExporter(exporter);
    }

    public static void clearExporters() {
        MlogImpl.MLOG.exporterManager.clearExporters();
    }

    /**
     * Like the exporter calls, these go through logExtenderManager, which is null until init has
     * run.
     */
    public static void addExtender(Extender extender) {
        MlogImpl.MLOG.logExtenderManager.addExtender(extender);
    }

    public static void removeExtender(Extender extender) {
        MlogImpl.MLOG.logExtenderManager.removeExtender(extender);
    }

    public static void clearExtenders(){
        MlogImpl.MLOG.logExtenderManager.clearExtenders();
    }

    /**
     * Returns null until the first init, because init is what creates the Setting.
     */
    public static Setting getSetting() {
        return MlogImpl.MLOG.setting;
    }

    /**
     * Parsers are registered in ParseObject's static state and do not go through MlogImpl, so they
     * do not depend on mInit.
     */
    public static void addObjectParser(Parser objectParser) {
        ParseObject.addObjectParser(objectParser);
    }

    public static void removeObjectParser(Parser objectParser) {
        ParseObject.removeObjectParser(objectParser);
    }

    public static void removeObjectParser(Class<? extends Parser> objectParser) {
        ParseObject.removeObjectParser(objectParser);
    }

    /**
     * Takes effect only when called before the first init, since the FileExporter is built once
     * with the path held at that moment.
     */
    public static void setSaveFilePath(String filePath){
        MlogImpl.MLOG.setSaveFilePath(filePath);
    }

    public static class MlogImpl {
        /**
         * Eagerly created and the constructor is private, so this is the only instance and all
         * facade state lives here.
         */
        static final MlogImpl MLOG = new MlogImpl();

        private String filePath;
        /**
         * Gates every output path; it becomes true only at the end of init, after the pipeline is
         * fully wired.
         */
        private boolean mInit = false;
        private Context mContext;
        private LogAssembler logAssembler;
        private ILogExtenderManager logExtenderManager;
        /**
         * logExtender and logExtenderManager point to one controller object, as do logDispatcher
         * and exporterManager, so changes made through the manager side are seen by the other
         * side.
         */
        private ILogExtender logExtender;
        private ILogDispatcher logDispatcher;
        IExporterManager exporterManager;
        Setting setting;

        private MlogImpl() {
        }

        public void v(String msg, Object... args) {
            log(VERBOSE, null, null, msg, args);
        }

        public void d(String msg, Object... args) {
            log(DEBUG, null, null, msg, args);
        }

        public void d(Object object) {
            object(DEBUG, null, object);
        }

        public void i(String msg, Object... args) {
            log(INFO, null, null, msg, args);
        }

        public void i(Object object) {
            object(INFO, null, object);
        }

        public void w(String msg, Object... args) {
            log(WARN, null, null, msg, args);
        }

        public void w(Throwable tr, String msg, Object... args) {
            log(WARN, null, tr, msg, args);
        }

        /**
         * Passes an empty message, matching the facade's throwable-only overloads.
         */
        public void w(Throwable tr) {
            log(WARN, null, tr, "");
        }

        public void e(String msg, Object... args) {
            log(ERROR, null, null, msg, args);
        }

        public void e(Throwable tr, String msg, Object... args) {
            log(ERROR, null, tr, msg, args);
        }

        public void e(Throwable tr) {
            log(ERROR, null, tr, "");
        }

        /**
         * wtf is the instance-side name for the ASSERT priority, which the facade exposes as
         * asser.
         */
        public void wtf(String msg, Object... args) {
            log(ASSERT, null, null, msg, args);
        }

        public void wtf(Throwable tr, String msg, Object... args) {
            log(ASSERT, null, tr, msg, args);
        }

        public void log(int priority, String tag, Throwable tr, String msg, Object... args) {
            // Calls made before init are dropped silently instead of throwing, because
            // logAssembler is still null at that point.
            if (!mInit) {
                return;
            }
            logAssembler.log(priority, tag, tr, msg, args);
        }

        public void object(int priority, String tag, Object object) {
            if (!mInit) {
                return;
            }
            logAssembler.object(priority, tag, object);
        }

        public void json(String json) {
            if (!mInit) {
                return;
            }
            logAssembler.json(json);
        }

        public void xml(String xml) {
            if (!mInit) {
                return;
            }
            logAssembler.xml(xml);
        }

        /**
         * Unlike the output methods, these setters have no mInit check and act on setting
         * directly.
         */
        public MlogImpl t(String tag) {
            setting.t(tag);
            return this;
        }

        public MlogImpl m(int methodCount) {
            setting.m(methodCount);
            return this;
        }

        public MlogImpl o(int methodOffset) {
            setting.o(methodOffset);
            return this;
        }

        public MlogImpl s(boolean showStackTrace) {
            setting.s(showStackTrace);
            return this;
        }

        public MlogImpl th(boolean showThreadInfo) {
            setting.th(showThreadInfo);
            return this;
        }

        public MlogImpl setSaveFilePath(String filePath){
            this.filePath = filePath;
            return this;
        }


        /**
         * Package-private, so the only entry point is MLog.init.
         */
        Setting init(Context mContext) {
            this.mContext = mContext;
            // A null or empty path falls back to a MLOG entry under the context's files directory,
            // joined with File.separator.
            if((null == filePath) || ("".equals(filePath))){
                filePath = this.mContext.getFilesDir().getAbsolutePath()+File.separator+"MLOG";
            }
            // Builds the pipeline only on the first call, so a repeated init neither replaces the
            // Setting returned earlier nor registers duplicate exporters and extenders.
            if (setting == null) {
                setting = new Setting();

                logAssembler = LogFactory.createDefaultLogAssembler();
                ILogController logController = LogFactory.createLogManager();
                logDispatcher = logController;
                exporterManager = logController;
                // Both exporters share this setting object with the extenders and the assembler,
                // so t, m, o, s and th affect them all at once.
                exporterManager.addExporter(new LogcatExporter(setting));
                exporterManager.addExporter(new FileExporter(filePath,86400000L));


                ILogExtenderController extenderController = LogFactory.createLogExtenderManager();
                logExtenderManager = extenderController;
                logExtender = extenderController;
                logExtenderManager.addExtender(new ThreadInfoExtender(setting));
                logExtenderManager.addExtender(new StackTraceExtender(setting));

                // The assembler is wired last, after every exporter and extender is registered, so
                // its first message already sees the full set.
                logAssembler.init(setting, logDispatcher, logExtender);
                ParseObject.init();
            }
            // Set after the wiring so that no log call can reach a half-built assembler; it also
            // runs on repeated calls, which leaves it true.
            mInit = true;
            return setting;
        }


    }
}
