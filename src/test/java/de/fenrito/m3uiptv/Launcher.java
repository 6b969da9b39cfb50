/*
 * Replays a script of page calls and system events against the app inside Robolectric, printing a
 * transcript, and runs as a single JUnit test. run starts the app through Host, splits each script
 * line into words, passes them to step, prints any exception so the script goes on, then calls
 * report. report drains the loopers and prints only what changed since the previous line. Static
 * fields carry state from line to line: the current activity (boot replaces it), the receiver
 * screen, how many toasts and dialogs have already been printed, the popup seen last, and whether
 * Home left the app. A first word that is not a system command is called as a JavascriptBridge
 * method through call.
 */
package de.fenrito.m3uiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.JavascriptBridge;

/**
 * The start command (README, "Start"): opens MainActivity (-Dtv=true: on a TV) and makes the page's
 * calls from the file -Dcalls names, one a line; "quoted words" are one argument. The system's part:
 * "pick FILE" answers the app's file picker, "cast DEVICE" and "uncast" start and end a cast session as
 * the route chooser would, "key KEYCODE_X" presses a key, "back" Back, "home" Home, "open" goes back to
 * the app, "tap ID" touches the view with that id name, "wait MS" lets time pass, "boot" starts the
 * device, "receive URL TYPE TITLE" hands a stream to the receiver screen.
 * Prints each script the app runs in the page, what the user sees and the players' state after each line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWebView.class, DeviceAudioTrack.class})
public class Launcher {
    // Every step and report use this activity; boot swaps in the newly opened one.
    static MainActivity activity;
    // Null until the first receive; afterwards report prints its player, and run ends its
    // lifecycle.
    static ActivityController<ReceiverActivity> receiver;
    // Toasts printed so far; report prints only when the count grows, and then only the latest
    // toast's text.
    static int toasts;
    // Index of the first shown dialog not yet printed.
    static int dialogs;
    // Together with popupShowing, this lets report print a popup once, when it starts showing or
    // when a different popup shows.
    static PopupWindow popup;
    static boolean popupShowing;
    // True from home until open, which refuses to act while it is false.
    static boolean left;

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean is true only when the system property tv is "true".
        activity = Host.start(Boolean.getBoolean("tv"), null);
        System.out.println("> start\nload " + shadowOf(activity.webView).getLastLoadedUrl());
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            List<String> words = new ArrayList<>();
            // A quoted run becomes group 1 without its quotes (it may be empty), and any other run
            // of non-space characters becomes group 2; for example, loadVideo "a b" x gives
            // loadVideo, a b and x.
            Matcher matcher = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
            }
            // Blank lines and lines whose first word starts with # are skipped without output.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(words);
            } catch (Exception e) {
                // A bridge method's exception arrives wrapped in InvocationTargetException, so its
                // cause is the one printed.
                System.out.println("error " + (e.getCause() != null ? e.getCause() : e));
            }
            // report runs after a failed line too, so work started before the failure still shows.
            report();
        }
        if (receiver != null) {
            // The receiver screen goes through pause, stop and destroy before the service ends.
            receiver.pause().stop().destroy();
        }
        Host.stop();
    }

    // A missing argument word throws IndexOutOfBoundsException, which run prints as the line's
    // error.
    static void step(List<String> words) throws Exception {
        String name = words.get(0);
        Application app = RuntimeEnvironment.getApplication();
        if (name.equals("pick")) {
            System.out.println("picked for request " + Host.pick(activity, new File(words.get(1))));
        } else if (name.equals("cast")) {
            CastContext.getSharedInstance(activity).getSessionManager().startSession(words.get(1));
        } else if (name.equals("uncast")) {
            CastContext.getSharedInstance(activity).getSessionManager().endSession();
        } else if (name.equals("key")) {
            // keyCodeFromString takes names such as KEYCODE_DPAD_UP or a number, and gives
            // KEYCODE_UNKNOWN for anything else.
            int code = KeyEvent.keyCodeFromString(words.get(1));
            // Down and then up, as one key press arrives.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        } else if (name.equals("back")) {
            activity.onBackPressed();
        } else if (name.equals("home")) {
            // the system tells the activity the user is leaving, then pauses it; one that went into
            // picture-in-picture stays visible and is not stopped
            Host.controller.userLeaving().pause();
            // left is set either way, so open knows to bring the app back.
            if (!activity.isInPictureInPictureMode()) {
                Host.controller.stop();
            }
            left = true;
        } else if (name.equals("open")) {
            if (!left) {
                System.out.println("the app is open already");
                return;
            }
            left = false;
            // A picture-in-picture activity was never stopped, so only the shadow's flag is
            // cleared before resume; otherwise restart takes the stopped activity back to started.
            if (activity.isInPictureInPictureMode()) {
                ReflectionHelpers.setField(shadowOf(activity), "isInPictureInPictureMode", false);
            } else {
                Host.controller.restart();
            }
            Host.controller.resume();
        } else if (name.equals("tap")) {
            // getIdentifier gives 0 for an unknown name, and findViewById(0) gives null, so a
            // wrong name is reported as not on the screen.
            View view = activity.findViewById(activity.getResources().getIdentifier(words.get(1), "id", activity.getPackageName()));
            if (view == null || !view.isShown()) {
                System.out.println("nothing to tap: " + words.get(1) + (view == null ? " is not on the screen" : " is not shown"));
            } else {
                // performClick runs the click listener directly, without touch events.
                view.performClick();
            }
        } else if (name.equals("wait")) {
            // the Android clock moves on in steps; the player's threads run between them
            for (long rest = Long.parseLong(words.get(1)); rest > 0; rest -= 10) {
                // For wait 25 the clock moves by 10, 10 and then 5 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, rest)));
                Thread.sleep(2);
            }
        } else if (name.equals("boot")) {
            // The broadcast reaches the app's registered receivers when idle runs them.
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            Host.idle();
            // peek leaves the intent queued, so report still prints it as started.
            Intent started = shadowOf(app).peekNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                // The old activity is destroyed before the new one opens, so only one MainActivity
                // is live.
                Host.controller.pause().stop().destroy();
                activity = Host.open(new Intent(started)); // a copy: the report shows the intent as sent
            } else if (started == null) {
                // When a different screen was started, nothing is printed here; report prints it.
                System.out.println("the app started nothing");
            }
        } else if (name.equals("receive")) {
            // receive needs three words after the command: URL, type and title, which become the
            // intent extras.
            Intent intent = new Intent(app, ReceiverActivity.class)
                    .putExtra("url", words.get(1)).putExtra("type", words.get(2)).putExtra("title", words.get(3));
            // The listener prints player errors as they happen, before report.
            receiver = Robolectric.buildActivity(ReceiverActivity.class, intent).setup();
            receiver.get().player.addListener(new Player.Listener() {
                @Override
                public void onPlayerError(PlaybackException error) {
                    System.out.println("receiver screen error " + error.getErrorCodeName());
                }
            });
        } else {
            // Void bridge methods return null, so only calls that return a value print a result.
            Object result = call(activity.jsInterface, words);
            if (result != null) {
                System.out.println("returns " + result);
            }
        }
    }

    /** A page call runs on its own thread with a looper, as the WebView's bridge thread calls the app. */
    static Object call(JavascriptBridge bridge, List<String> words) throws Exception {
        // The first public method with the word's name, the word count minus one parameters and
        // @JavascriptInterface is called; others are skipped.
        for (Method method : JavascriptBridge.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(words.get(0)) || types.length != words.size() - 1
                    || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words.get(i + 1);
                // Only int and boolean parameters are converted; a non-number for int throws
                // NumberFormatException, Boolean.valueOf gives false for anything but "true" in
                // any case, and every other parameter gets the word as it is.
                args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            // The lambda cannot assign locals, so slot 0 carries the return value and slot 1 the
            // exception out of the thread.
            Object[] result = new Object[2];
            Thread thread = new Thread(() -> {
                // Prepares a looper on this thread, so code there that needs one, such as a
                // Handler built without arguments, can be constructed.
                Looper.prepare();
                try {
                    result[0] = method.invoke(bridge, args);
                } catch (Exception e) {
                    result[1] = e;
                }
            }, "JavaBridge");
            thread.start();
            // join makes the call finish before step returns; work it posted to the main looper
            // runs later, in report.
            thread.join();
            if (result[1] != null) {
                // This is the InvocationTargetException from invoke, which run unwraps when it
                // prints.
                throw (Exception) result[1];
            }
            return result[0];
        }
        // Also thrown when the only match by name and count lacks @JavascriptInterface.
        throw new IllegalArgumentException("no page call " + words.get(0) + " with " + (words.size() - 1) + " arguments");
    }

    /** What the page was told, what the user sees (toasts, started screens, dialogs), the receiver and the players. */
    static void report() {
        // Thirty rounds of idle, at least 300 ms of real time, so asynchronous work from the line
        // can land; the Android clock does not move.
        for (int i = 0; i < 30; i++) {
            Host.idle();
        }
        // The lock is held across printing and clearing, so each recorded script is printed once.
        synchronized (RecordingWebView.calls) {
            for (String script : RecordingWebView.calls) {
                System.out.println("page " + script);
            }
            RecordingWebView.calls.clear();
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity consumes each intent, so every started screen is printed once:
        // its action, or if there is none, its short class name, plus data and extras when
        // present.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("started " + (started.getAction() != null ? started.getAction() : started.getComponent().getShortClassName())
                    + (started.getData() != null ? " " + started.getData() : "") + (started.getExtras() != null ? " " + started.getExtras() : ""));
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            System.out.println("dialog " + shown.get(dialogs).getClass().getSimpleName());
        }
        PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        boolean showing = latest != null && latest.isShowing();
        // A popup that is still showing from an earlier report is not printed again; for a list,
        // the adapter's item count is added.
        if (showing && (!popupShowing || latest != popup)) {
            View content = latest.getContentView();
            System.out.println("popup list shown" + (content instanceof RecyclerView
                    ? ": " + ((RecyclerView) content).getAdapter().getItemCount() + " items" : ""));
        }
        popup = latest;
        popupShowing = showing;
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession();
        // The receiver device is printed only when the session is connected and media is loaded on
        // it.
        if (session != null && session.isConnected() && session.getRemoteMediaClient().getMediaInfo() != null) {
            RemoteMediaClient client = session.getRemoteMediaClient();
            MediaInfo info = client.getMediaInfo();
            System.out.println("receiver device: " + info.getContentUrl() + " " + info.getContentType() + " \""
                    + (info.getMetadata() != null ? info.getMetadata().getString(MediaMetadata.KEY_TITLE) : "") + "\" customData="
                    + info.getCustomData() + " position=" + client.getApproximateStreamPosition() + "ms playing=" + client.isPlaying());
        }
        if (receiver != null) {
            System.out.println(Host.state("receiver screen", receiver.get().player));
        }
        List<String> screen = new ArrayList<>();
        // Only the panels and modes actually shown are listed, and the line is left out when none
        // are.
        if (activity.playerControlView != null && activity.playerControlView.isFullyVisible()) {
            screen.add("player controls");
        }
        if (activity.findViewById(R.id.cl_brightness).isShown()) {
            screen.add("brightness panel " + ((SeekBar) activity.findViewById(R.id.sb_brightness)).getProgress() + "%");
        }
        if (activity.findViewById(R.id.cl_volume).isShown()) {
            SeekBar volume = activity.findViewById(R.id.sb_volume);
            screen.add("volume panel " + volume.getProgress() + "/" + volume.getMax());
        }
        if (activity.isInPictureInPictureMode()) {
            screen.add("picture-in-picture");
        }
        if (!screen.isEmpty()) {
            System.out.println("screen: " + String.join(", ", screen));
        }
        // The local player's state is always the last line of each report.
        System.out.println(Host.state(activity));
    }
}
