package com.melleria.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.melleria.overseas.activity.SdkFirstActivity;
import com.mtl.check.utils.EnvUtils;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device starts it and plays Unity's part: Unity calls by line, a finger
 * (tap) and eyes (show). Used by the runner and by the tests.
 */
public class AppHost {
    public static SdkServer server;
    public static Activity main;
    /** Intents the app started for something outside it, in order. */
    public static final List<Intent> started = new ArrayList<>();

    /** Starts the SDK server stand-in and writes the settings that point the config's domains at it. */
    public static SdkServer startServer() throws Exception {
        server = SdkServer.start();
        try (InputStream in = AppHost.class.getResourceAsStream("/host/env.json")) {
            String settings = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${server}", server.url());
            File file = File.createTempFile("env", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
            System.setProperty(EnvUtils.ENV_FILE_PROPERTY, file.getPath());
        }
        return server;
    }

    /** Opens the launcher activity; the SDK's own code then starts the main activity, which is brought up here. */
    public static Activity launch() throws Exception {
        ActivityController<SdkFirstActivity> first = Robolectric.buildActivity(SdkFirstActivity.class).setup();
        settle();
        if (first.get().isFinishing()) {
            first.pause().stop().destroy();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException("the SDK started no main activity");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        main = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return main;
    }

    /** Runs the main looper against the wall clock until the app's work has been quiet for a while. */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        int seen = UnityPlayer.messages.size();
        while (quiet < 12 && System.currentTimeMillis() < end) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && seen == UnityPlayer.messages.size();
            seen = UnityPlayer.messages.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One line of input: a Unity call on the main activity or a static one, tap NAME or show. */
    public static Object run(String line) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        List<String> words = split(line);
        if (words.isEmpty()) {
            return null;
        }
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        Object result;
        if (name.equals("tap")) {
            tap(args.get(0), args.size() > 1 ? Integer.parseInt(args.get(1)) : 1);
            result = null;
        } else if (name.equals("show")) {
            result = String.join("\n", show());
        } else if (name.contains(".")) {
            int dot = name.lastIndexOf('.');
            result = invoke(Class.forName(name.substring(0, dot)), null, name.substring(dot + 1), args);
        } else {
            result = invoke(main.getClass(), main, name, args);
        }
        settle();
        openStarted();
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        return result;
    }

    /**
     * Brings up each activity of the app that was started, as the system would; an intent for anything
     * outside the app is printed. The system's draw-over-apps settings screen is answered by the user
     * allowing it.
     */
    private static void openStarted() throws Exception {
        List<Intent> intents = new ArrayList<>();
        Intent latest;
        while ((latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(0, latest);
        }
        for (Intent next : intents) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, next).setup();
                System.out.println("opened " + type.getSimpleName());
                settle();
                openStarted();
            } else {
                System.out.println("started " + next.toUri(0));
                started.add(next);
                if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    ShadowSettings.setCanDrawOverlays(true);
                }
            }
        }
    }


    /** Taps the view with that id name (or, for a view without one, that class name) in the front window. */
    public static void tap(String idName) throws Exception {
        tap(idName, 1);
    }

    /**
     * Taps the nth shown view (from 1) with that id name (or, for a view without one, that class name)
     * in the front window, as a finger on it: a view that takes no clicks passes the touch to its nearest
     * clickable parent, such as a list row, and a disabled one takes the touch and does nothing. A view
     * that handles touches itself (a floating ball) gets the touch, a press and a release.
     */
    public static void tap(String idName, int nth) throws Exception {
        List<View> found = new ArrayList<>();
        findAll(frontWindow(), idName, found);
        if (found.size() < nth) {
            throw new IllegalArgumentException("no view " + idName + " " + nth + " in the front window");
        }
        View view = found.get(nth - 1);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            return;
        }
        if (view.isClickable() && !handlesTouches(view)) {
            view.performClick();
        } else {
            long now = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            float y = view.getHeight() / 2f;
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
            view.dispatchTouchEvent(down);
            view.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
    }

    /** Whether the view has a touch listener of its own. */
    private static boolean handlesTouches(View view) throws Exception {
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(view);
        if (listeners != null) {
            Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        }
        return false;
    }

    /** The front window's visible texts, each as "id: text". */
    public static List<String> show() {
        List<String> lines = new ArrayList<>();
        collect(frontWindow(), lines);
        return lines;
    }

    /**
     * The shown window in front, as the window manager stacks them: system windows (overlays) above the
     * app's; the app's windows by activity, the latest brought up on top; within one activity its windows
     * by type (dialogs, panels and windows the app adds above the activity's own), the latest added among
     * equals.
     */
    public static View frontWindow() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View front = null;
        long[] frontKey = null;
        for (int i = 0; i < windows.size(); i++) {
            View window = windows.get(i);
            if (!window.isShown()) {
                continue;
            }
            int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
            long group = type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ? Long.MAX_VALUE : activityRank(windows, window, i);
            long[] key = {group, type, i};
            if (front == null || java.util.Arrays.compare(key, frontKey) >= 0) {
                front = window;
                frontKey = key;
            }
        }
        if (front == null) {
            throw new IllegalStateException("no window is shown");
        }
        return front;
    }

    /** When the activity a window belongs to was brought up: the place of that activity's own window. */
    private static long activityRank(List<View> windows, View window, int index) {
        Object token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
        for (View other : windows) {
            if (token != null && token == other.getWindowToken() && other != window) {
                // a panel (popup) is attached to the window it pops up from
                return activityRank(windows, other, windows.indexOf(other));
            }
        }
        for (int i = 0; i < windows.size(); i++) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
            if (token != null && params.token == token && params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return i;
            }
        }
        return index;
    }

    private static void findAll(View view, String idName, List<View> found) {
        boolean named = view.getId() != View.NO_ID ? idName.equals(idName(view)) : idName.equals(view.getClass().getSimpleName());
        if (named && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findAll(group.getChildAt(i), idName, found);
            }
        }
    }

    private static void collect(View view, List<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(idName(view) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    private static String idName(View view) {
        // ids of the app's resources are 0x7f......; others were made in code and have no name
        if ((view.getId() & 0xff000000) != 0x7f000000) {
            return view.getId() == View.NO_ID ? "-" : String.valueOf(view.getId());
        }
        return view.getResources().getResourceEntryName(view.getId());
    }

    private static Object invoke(Class<?> type, Object target, String name, List<String> args) throws Exception {
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            boolean varargs = method.isVarArgs();
            if (!method.getName().equals(name) || (varargs ? args.size() < params.length - 1 : args.size() != params.length)) {
                continue;
            }
            Object[] values = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (varargs && i == params.length - 1) {
                    values[i] = args.subList(i, args.size()).toArray(new Object[0]);
                } else {
                    values[i] = convert(args.get(i), params[i]);
                }
            }
            return method.invoke(target, values);
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
    }

    private static Object convert(String value, Class<?> type) {
        if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == double.class) {
            return Double.parseDouble(value);
        }
        return value;
    }

    /** Words split on spaces; a JSON object or array stays one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) == ' ') {
                i++;
            }
            if (i >= line.length()) {
                break;
            }
            int start = i;
            int depth = 0;
            boolean quoted = false;
            while (i < line.length() && (depth > 0 || quoted || line.charAt(i) != ' ')) {
                char c = line.charAt(i);
                if (c == '"' && (i == 0 || line.charAt(i - 1) != '\\')) {
                    quoted = !quoted;
                } else if (!quoted && (c == '{' || c == '[')) {
                    depth++;
                } else if (!quoted && (c == '}' || c == ']')) {
                    depth--;
                }
                i++;
            }
            words.add(line.substring(start, i));
        }
        return words;
    }
}
