/*
 * Fans an event out to every registered handler entry, pairing it with the entry's listener in a
 * DispatchTask. The copy-on-write list lets entries be added or removed while a dispatch iterates
 * over a stable snapshot.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackDispatcher {
    public final CopyOnWriteArrayList handlers;
    public final EventDispatchConfig config;

    public CallbackDispatcher(CopyOnWriteArrayList copyOnWriteArrayList, EventDispatchConfig config) {
        this.handlers = copyOnWriteArrayList;
        this.config = config;
    }

    public void dispatchEvent(EventPayload event) {
        for (HandlerEntry entry : (CopyOnWriteArrayList<HandlerEntry>) this.handlers) {
            Handler handler = entry.handler;
            DispatchTask task = new DispatchTask(event, entry.listener, (byte) 20);
            String tag1 = Tag.NAME;
            Looper looper = handler.getLooper();
            // Entries whose looper thread has died are skipped, since a task posted there would
            // not run.
            if (!looper.getThread().isAlive()) {
                continue;
            }
            // Run directly when already on the handler's thread, otherwise post to it.
            if (looper == Looper.myLooper()) {
                task.run();
                continue;
            }
            handler.post(task);
        }
    }
}
