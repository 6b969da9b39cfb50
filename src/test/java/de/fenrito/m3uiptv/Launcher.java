package de.fenrito.m3uiptv;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.gms.cast.framework.CastContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.JavascriptBridge;

/**
 * The start command (README, "Start"): opens MainActivity (-Dtv=true: on a TV) and makes the page's
 * calls from the file -Dcalls names, one a line; "quoted words" are one argument. The system's part:
 * "pick FILE" answers the app's file picker, "cast DEVICE" and "uncast" start and end a cast session as
 * the route chooser would, "key KEYCODE_X" presses a key, "back" Back, "wait MS".
 * Prints each script the app runs in the page and the player's state after each line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        MainActivity activity = Host.start(Boolean.getBoolean("tv"), null);
        System.out.println("> start\nload " + shadowOf(activity.webView).getLastLoadedUrl());
        report(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            List<String> words = new ArrayList<>();
            Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(activity, words);
            } catch (Exception e) {
                System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
            }
            report(activity);
        }
        Host.stop();
    }

    static void step(MainActivity activity, List<String> words) throws Exception {
        String name = words.get(0);
        if (name.equals("pick")) {
            System.out.println("picked for request " + Host.pick(activity, new File(words.get(1))));
        } else if (name.equals("cast")) {
            CastContext.getSharedInstance(activity).getSessionManager().startSession(words.get(1));
        } else if (name.equals("uncast")) {
            CastContext.getSharedInstance(activity).getSessionManager().endSession();
        } else if (name.equals("key")) {
            int code = KeyEvent.keyCodeFromString(words.get(1));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (name.equals("back")) {
            activity.onBackPressed();
        } else if (name.equals("wait")) {
            for (long end = System.currentTimeMillis() + Long.parseLong(words.get(1)); System.currentTimeMillis() < end; ) {
                Host.idle();
            }
        } else {
            Object result = call(activity.trackSelection, words);
            if (result != null) {
                System.out.println("returns " + result);
            }
        }
    }

    /** A page call runs on its own thread, as the WebView's bridge thread calls the app. */
    static Object call(JavascriptBridge bridge, List<String> words) throws Exception {
        for (Method method : JavascriptBridge.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words.get(0)) || types.length != words.size() - 1
                    || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words.get(i + 1);
                args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            Object[] result = new Object[2];
            Thread thread = new Thread(() -> {
                try {
                    result[0] = method.invoke(bridge, args);
                } catch (Exception e) {
                    result[1] = e;
                }
            }, "JavaBridge");
            thread.start();
            thread.join();
            if (result[1] != null) {
                throw (Exception) result[1];
            }
            return result[0];
        }
        throw new IllegalArgumentException("no page call " + words.get(0) + " with " + (words.size() - 1) + " arguments");
    }

    static void report(MainActivity activity) {
        for (int i = 0; i < 30; i++) {
            Host.idle();
        }
        synchronized (RecordingWebView.calls) {
            for (String script : RecordingWebView.calls) {
                System.out.println("page " + script);
            }
            RecordingWebView.calls.clear();
        }
        System.out.println(Host.state(activity));
    }
}
