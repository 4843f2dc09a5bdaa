package com.melleria.host;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.melleria.overseas.activity.SdkFirstActivity;
import com.mtl.check.utils.EnvUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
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
import java.util.Arrays;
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
    /** Intents for other apps the app started (share sheet, browser, settings, permission question), oldest first. */
    public static final List<Intent> outside = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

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

    /**
     * Opens the launcher activity; the SDK's own code then starts the main activity, which is brought
     * up here. Returns null while a window of the start (the policy dialog) waits for the player.
     */
    public static Activity launch() throws Exception {
        // the device's output, as a phone has: its built-in speaker
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        shadowOf(audio).addOutputDevice(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(), false);
        main = null;
        open.add(Robolectric.buildActivity(SdkFirstActivity.class).setup());
        settle();
        bringUp();
        return main;
    }

    /**
     * Does what the system does after the app's work: brings up the app's activities it started
     * (the first Unity one is the main activity), tells of the outside ones (share sheet, browser,
     * settings, the permission question) and ends the finished ones.
     */
    private static void bringUp() {
        List<Intent> intents = new ArrayList<>();
        for (Intent latest; (latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(0, latest);
        }
        for (Intent next : intents) {
            Class<?> type = null;
            try {
                type = Class.forName(next.getComponent().getClassName());
            } catch (Exception notOurs) {
                outside.add(next);
                String[] asked = next.getStringArrayExtra(PERMISSION_NAMES);
                System.out.println(asked != null ? "the system asks for " + Arrays.toString(asked) + " (allow, deny)"
                        : "intent " + next + (next.getExtras() == null ? "" : " " + next.getExtras()));
                // the draw-over-apps settings screen: the user allows it
                if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    ShadowSettings.setCanDrawOverlays(true);
                }
                continue;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
            open.add(controller);
            System.out.println("started: " + type.getName());
            if (main == null && controller.get() instanceof UnityPlayerActivity) {
                main = controller.get();
            }
            settle();
            bringUp();
        }
        // the main activity's end is the process's (the SDK exits then), left to the run's end
        for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
            if (controller.get().isFinishing() && !(controller.get() instanceof UnityPlayerActivity)) {
                open.remove(controller);
                controller.pause().stop().destroy();
                System.out.println("closed: " + controller.get().getClass().getName());
                settle();
            }
        }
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

    /**
     * One line of input: a Unity call on the main activity or a static one; tap NAME or show (the
     * front window); allow or deny (the system's permission question); js NAME ARGS (the shown web
     * page calls its jsObject bridge).
     */
    public static Object run(String line) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        List<String> words = split(line.replace("${server}", server.url()));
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
        } else if (name.equals("allow") || name.equals("deny")) {
            answerPermissions(name.equals("allow"));
            result = null;
        } else if (name.equals("js")) {
            Object bridge = shadowOf(find(frontWindow(), WebView.class)).getJavascriptInterface("jsObject");
            result = invoke(bridge.getClass(), bridge, args.get(0), args.subList(1, args.size()));
        } else if (main == null) {
            throw new IllegalStateException("the game has not started yet: answer the front window (show, tap NAME)");
        } else if (name.contains(".")) {
            int dot = name.lastIndexOf('.');
            result = invoke(Class.forName(name.substring(0, dot)), null, name.substring(dot + 1), args);
        } else {
            result = invoke(main.getClass(), main, name, args);
        }
        settle();
        bringUp();
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        return result;
    }

    /** Clicks the view with that id name in the front window. */
    public static void tap(String idName) throws Exception {
        tap(idName, 1);
    }

    /**
     * Clicks the nth shown view (from 1) with that id name in the front window, as a finger on it:
     * a view that takes no clicks passes the touch to its nearest clickable parent, such as a list row,
     * and a disabled one takes the touch and does nothing.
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
            // a view that handles touches itself (a floating ball) gets a press and a release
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
     * The shown window on top, as the window manager stacks them: the windows of a later activity
     * over those of an earlier one, then the highest layer, then the latest added among equals.
     */
    public static View frontWindow() {
        View front = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown() && (front == null || rank(window) >= rank(front))) {
                front = window;
            }
        }
        if (front == null) {
            throw new IllegalStateException("no window is shown");
        }
        return front;
    }

    /** The place of the window's activity among the open ones (windows of none go on top), then its layer. */
    private static long rank(View window) {
        IBinder token = ((WindowManager.LayoutParams) window.getLayoutParams()).token;
        int owner = 0;
        while (owner < open.size() && (token == null || token != open.get(owner).get().getWindow().getAttributes().token)) {
            owner++;
        }
        return owner * 100_000L + layer(window);
    }

    /** Answers the latest permission request of the open activities as the player would, through the system's reply. */
    private static void answerPermissions(boolean allow) {
        for (int i = open.size() - 1; i >= 0; i--) {
            Activity activity = open.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                String[] names = request.requestedPermissions;
                int[] results = new int[names.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                for (String permission : names) {
                    if (allow) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                    } else {
                        // denied once: the app may still ask again
                        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
                    }
                }
                Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
                shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                        Activity.RESULT_OK, answer);
                return;
            }
        }
        throw new IllegalStateException("no permission was requested");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int layer(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).type;
    }

    private static void findAll(View view, String idName, List<View> found) {
        // a view without an id is found by its class name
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
        } else if (view instanceof WebView) {
            lines.add(idName(view) + ": page " + ((WebView) view).getUrl());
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
        } else if (type == Activity.class && value.equals("activity")) {
            return main;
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
