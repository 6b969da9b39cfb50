package de.fenrito.m3uiptv;

import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The page's side of the WebView: records every script the app runs and every key it hands on. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        calls.add(script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    protected boolean dispatchKeyEvent(KeyEvent event) {
        calls.add("key " + event.getKeyCode());
        return true;
    }
}
