package com.melleria.sdk.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * 组装日志：在调用线程上过滤优先级、格式化内容、添加扩展信息，再交给分发器。
 * The dispatcher gets the display lines as message and the bare message text as args[0], which
 * exporters such as DataReportExporter read as the payload.
 */
public class LogAssembler {

    private Setting setting;
    private ILogDispatcher dispatcher;
    private ILogExtender extender;

    public void init(Setting setting, ILogDispatcher dispatcher, ILogExtender extender) {
        this.setting = setting;
        this.dispatcher = dispatcher;
        this.extender = extender;
    }

    public void log(int priority, String tag, Throwable tr, String msg, Object... args) {
        try {
            if (priority < setting.getLogPriority()) {
                return;
            }
            // Formatted only when args are given, so a bare message may hold '%'.
            String message = (args == null || args.length == 0) ? msg : String.format(msg, args);
            List<String> content = new ArrayList<>();
            // Extenders run here, on the caller's thread, so the stack extender sees MLog's frames.
            if (!setting.isSimpleMode()) {
                extender.onExtend(content, Thread.currentThread());
            }
            addLines(content, message);
            if (tr != null) {
                addLines(content, Log.getStackTraceString(tr));
            }
            dispatcher.log(priority, tag == null ? setting.getLocalTag() : tag,
                    content.toArray(new String[0]), new String[]{message}, System.currentTimeMillis());
        } finally {
            setting.resetLocal();
        }
    }

    public void object(int priority, String tag, Object object) {
        log(priority, tag, null, ParseObject.parse(object));
    }

    public void json(String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            text = trimmed.startsWith("[") ? new JSONArray(trimmed).toString(4) : new JSONObject(trimmed).toString(4);
        } catch (Exception e) {
            // not valid json: logged as it is
        }
        log(MLog.DEBUG, null, null, text);
    }

    public void xml(String xml) {
        String text = xml;
        try {
            StringWriter writer = new StringWriter();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(writer));
            text = writer.toString();
        } catch (Exception e) {
            // not valid xml: logged as it is
        }
        log(MLog.DEBUG, null, null, text);
    }

    private static void addLines(List<String> content, String text) {
        for (String line : String.valueOf(text).split("\n")) {
            content.add(line);
        }
    }
}
