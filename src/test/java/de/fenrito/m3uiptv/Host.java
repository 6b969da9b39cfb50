/*
 * Acts as the system around MainActivity in Robolectric. start can switch the device to TV mode,
 * reports picture-in-picture as available, creates PlaybackService and registers its binder for
 * both bind intents, then calls open to build the activity. The service and activity controllers
 * sit in static fields, so open, stop, Launcher's lifecycle steps and the tests all share them;
 * MainActivityTest calls stop after every test. idle runs the main looper and gives other threads
 * a moment. pick answers the pending picker in the form its request code expects, and state prints
 * a player as one line.
 */
package de.fenrito.m3uiptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

/** What the system does around MainActivity: binds the service, starts the activity, answers pickers. */
final class Host {
    /**
     * Set by start and cleared by stop, so a second stop does nothing.
     */
    static ServiceController<PlaybackService> service;
    /**
     * The controller from the latest open; Launcher drives home, open and boot through it, and so
     * does the boot test.
     */
    static ActivityController<MainActivity> controller;

    private Host() {
    }

    /**
     * tv must be applied before the activity is built, because the activity reads the UI mode when
     * it chooses its page (index-tv.html instead of index.html); a null intent lets Robolectric
     * make the default one.
     */
    static MainActivity start(boolean tv, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (tv) {
            shadowOf(app.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // Only onCreate runs; the service is never bound through its lifecycle, and its binder is
        // taken straight from onBind below.
        service = Robolectric.buildService(PlaybackService.class).create();
        ComponentName name = new ComponentName(app, PlaybackService.class);
        // the activity's own binding, and the media controller's binding to the session
        for (Intent bind : new Intent[] {new Intent(app, PlaybackService.class),
                new Intent("androidx.media3.session.MediaSessionService").setComponent(name)}) {
            // Robolectric hands this binder back whenever the app binds with an intent equal to
            // bind, and reports name as the connected component.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.get().onBind(bind));
        }
        return open(intent);
    }

    /** Opens MainActivity with the intent, as the system starts it, and waits for its page. */
    static MainActivity open(Intent intent) {
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // the start-up task runs on its own thread, then builds the WebView on the UI thread
        for (int i = 0; i < 500 && activity.webView == null; i++) {
            idle();
        }
        // At most 500 rounds of idle, each sleeping about 10 ms, so about 5 s in all; the activity
        // is returned even if its WebView never appeared.
        return activity;
    }

    /** Ends the service, and with it the media session, whose id is unique in the process. */
    static void stop() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    static void idle() {
        // Runs every task that is due now without moving the clock; the sleep lets background
        // threads post work that the next idle will run.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Answers the file picker (request 9, 10 or 11) the app started for a result with the file, as a picker would. */
    static int pick(Activity activity, File file) throws IOException {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Requests with other codes are consumed and skipped; if none is left, the loop ends with
        // null.
        while (request != null && (request.requestCode < 9 || request.requestCode > 11)) {
            request = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (request == null) {
            throw new IllegalStateException("the app opened no picker");
        }
        Intent result = new Intent();
        // Request 11 expects a file path extra, which is what FileExplorerActivity returns;
        // requests 9 and 10 expect a content Uri the app can open and query.
        if (request.requestCode == 11) {
            result.putExtra("selectedFilePath", file.getAbsolutePath());
        } else {
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A"
                    + Uri.encode(file.getName()));
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
            // Any column the app reads returns the file name, and the first row always exists, so
            // a name lookup on the Uri gets "list.m3u" for that file.
            shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
                @Override
                public boolean moveToFirst() {
                    return true;
                }

                @Override
                public String getString(int column) {
                    return file.getName();
                }

                @Override
                public void close() {
                }
            });
            result.setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Delivered as the result for the original request intent; idle then runs whatever work
        // the app posts in response.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        idle();
        return request.requestCode;
    }

    static String state(MainActivity activity) {
        // The line is labelled "cast player" only while the active player is the cast player.
        return state(activity.player != null && activity.player == activity.castPlayer ? "cast player" : "player", activity.player);
    }

    static String state(String name, Player player) {
        if (player == null) {
            return name + ": none";
        }
        MediaItem item = player.getCurrentMediaItem();
        // Indexed by Player.STATE_IDLE through STATE_ENDED, which are 1 to 4; index 0 is unused.
        String[] states = {"", "IDLE", "BUFFERING", "READY", "ENDED"};
        // The item prints "-" when there is no item or it has no local configuration; the error
        // code name is appended only when the player holds an error.
        return name + ": " + states[player.getPlaybackState()] + " playWhenReady=" + player.getPlayWhenReady()
                + " position=" + player.getCurrentPosition() + "ms item="
                + (item == null || item.localConfiguration == null ? "-" : item.localConfiguration.uri)
                + (player.getPlayerError() == null ? "" : " error=" + player.getPlayerError().getErrorCodeName());
    }
}
