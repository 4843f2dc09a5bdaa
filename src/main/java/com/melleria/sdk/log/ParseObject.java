/*
 * Turns any object into log text. The parser list gets the first say, searched from the newest
 * entry back; arrays without a matching parser are expanded element by element, and anything else
 * uses toString. The list is copy-on-write, so parsers can be added or removed while parse runs on
 * other threads.
 */
package com.melleria.sdk.log;

import android.util.Log;

import com.melleria.sdk.log.parse.Parser;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 对象转字符串：先找能处理该类型的解析器（后添加的优先），数组逐项展开，其余用 toString
 */
public final class ParseObject {

    private static final List<Parser> PARSERS = new CopyOnWriteArrayList<>();

    private static final Parser<Throwable> THROWABLE_PARSER = new Parser<Throwable>() {
        @Override
        public Class<Throwable> getParseType() {
            return Throwable.class;
        }

        @Override
        public String parseToString(Throwable throwable) {
            return Log.getStackTraceString(throwable);
        }
    };

    /**
     * Adds the built-in Throwable parser once; parsers added before init stay.
     */
    static void init() {
        if (!PARSERS.contains(THROWABLE_PARSER)) {
            // Index 0 puts it last in the search order, so any parser added later, even one for
            // Throwable, is checked first.
            PARSERS.add(0, THROWABLE_PARSER);
        }
    }

    public static void addObjectParser(Parser parser) {
        PARSERS.add(parser);
    }

    public static void removeObjectParser(Parser parser) {
        PARSERS.remove(parser);
    }

    public static void removeObjectParser(Class<? extends Parser> parserClass) {
        for (Parser parser : PARSERS) {
            // Exact class match only, so subclasses of parserClass stay; removing inside the loop
            // works because the copy-on-write iterator walks the old array.
            if (parser.getClass() == parserClass) {
                PARSERS.remove(parser);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static String parse(Object object) {
        if (object == null) {
            return "null";
        }
        Parser[] parsers = PARSERS.toArray(new Parser[0]);
        // Walking backwards gives the latest added parser priority, e.g. a custom IOException
        // parser added after init wins over the Throwable one.
        for (int i = parsers.length - 1; i >= 0; i--) {
            Parser parser = parsers[i];
            if (parser.getParseType().isInstance(object)) {
                return parser.parseToString(object);
            }
        }
        if (object.getClass().isArray()) {
            // Wrapping in a one-element Object[] lets deepToString handle primitive arrays too:
            // int[]{1, 2} gives "[[1, 2]]", and the substring strips the outer brackets to "[1,
            // 2]".
            String text = Arrays.deepToString(new Object[]{object});
            return text.substring(1, text.length() - 1);
        }
        return object.toString();
    }
}
