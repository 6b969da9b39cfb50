/*
 * Hosts many receiver behaviors in one BroadcastReceiver class, chosen by a type byte fixed at
 * construction. onReceive switches on that byte, casts the stored target to the matching class and
 * forwards the broadcast to it. Some branches hand the work to an executor, some act only on
 * certain intent actions, and two ignore the sticky broadcast replayed at registration. The
 * target's runtime class must match its type byte, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class DispatchingReceiver extends BroadcastReceiver {
    /**
     * Object notified on receive; the class it must have depends on type.
     */
    public final Object target;
    /**
     * Selects the onReceive branch: 0 to 15 have explicit cases, and any other value falls to the
     * default branch, which treats target as an UnlockState.
     */
    public final byte type;

    public DispatchingReceiver(Object target, byte id) {
        this.type = id;
        this.target = target;
    }


    /**
     * Fixes type at 10, so this receiver only reacts to the audio-becoming-noisy action; the
     * monitor argument is not stored.
     */
    public DispatchingReceiver(NoisyAudioMonitor monitor, NoisyAudioListener listener) {
        this.type = 10;
        this.target = listener;
    }

    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                ReceiverWorker worker = (ReceiverWorker) this.target;
                // The work is posted to the worker's executor, so it runs there instead of on the
                // thread that delivered the broadcast.
                worker.executor.execute(new WorkerTask(worker, (byte) 2));
                return;
            case 1:
                ((BroadcastCallback) this.target).onBroadcast();
                return;
            case 2:
                AudioRouteWatcher watcher = (AudioRouteWatcher) this.target;
                // isInitialStickyBroadcast is true for the sticky value replayed at registration;
                // skipping it means capabilities are recomputed only on later broadcasts.
                if (!isInitialStickyBroadcast()) {
                    List routes = watcher.getRoutes();
                    // New capabilities are derived from the intent together with the watcher's
                    // current attributes, routed device and route list.
                    watcher.setCapabilities(CapabilityReader.read(context, intent, (AudioAttributeSet) watcher.attributes, (AudioDeviceInfo) watcher.routedDevice, routes));
                    return;
                }
                return;
            case 3:
                // A null intent is dropped before it reaches the handler.
                if (intent != null) {
                    ((IntentHandler) this.target).handleIntent(intent);
                    return;
                }
                return;
            case 4:
                // Only SCREEN_OFF dismisses the dialog; every other action is ignored.
                if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    ScreenOffDialog dialog = (ScreenOffDialog) this.target;
                    dialog.dismiss();
                    return;
                }
                return;
            case 5:
                MediaButtonHost host = (MediaButtonHost) this.target;
                // Objects.equals tolerates a null action, which simply fails the match.
                if (Objects.equals(intent.getAction(), "android.intent.action.MEDIA_BUTTON")) {
                    KeyEvent event = MediaButtonIntents.getKeyEvent(intent);
                    // An intent without a key event is ignored.
                    if (event != null) {
                        // The key event is handed to the session's controller, which dispatches it
                        // as a media button event.
                        SessionImpl session = (SessionImpl) host.media.sessionImpl;
                        ControllerHolder holder = (ControllerHolder) session.callbackHolder;
                        holder.controller.dispatchMediaButtonEvent(event);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                ((ExecutorHolder) this.target).executor.execute(new ContextTask(this, context, (byte) 6));
                return;
            case 7:
                ((ReceiveListener) this.target).onReceived();
                return;
            case 8:
                ((BroadcastObserver) this.target).onBroadcastReceived();
                return;
            case 9:
                ((ReceiverStateTarget) this.target).update(3);
                return;
            case 10:
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    ((NoisyAudioListener) this.target).post(new PlayerCommand((byte) 3));
                    return;
                }
                return;
            case 11:
                ReceiverRegistry registry = (ReceiverRegistry) this.target;
                // Holding the registry lock keeps other threads that synchronize on the registry
                // from changing the receivers map during the scan and the callbacks.
                synchronized (registry) {
                    // Matches are collected first and called afterwards, so a receiver that
                    // changes the map inside its callback does not disturb the iteration over the
                    // entries.
                    ArrayList matching = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) registry.receivers.entrySet()) {
                        // A receiver matches when its filter lists this action. For example, with
                        // two receivers registered for SCREEN_ON and one for SCREEN_OFF, a
                        // SCREEN_ON intent reaches only the first two.
                        if (((IntentFilter) entry.getValue()).hasAction(intent.getAction())) {
                            matching.add((BroadcastReceiver) entry.getKey());
                        }
                    }
                    int size = matching.size();
                    for (int i = 0; i < size; i++) {
                        ((BroadcastReceiver) matching.get(i)).onReceive(context, intent);
                    }
                }
                return;
            case 12:
                ScreenStateListener screenListener = (ScreenStateListener) this.target;
                String action = intent.getAction();
                // A null action calls neither screen callback.
                if (action != null) {
                    if (action.equals("android.intent.action.SCREEN_ON")) {
                        screenListener.onScreenOn();
                        return;
                    } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                        screenListener.onScreenOff();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 13:
                ((ReceiveObserver) this.target).handleBroadcast();
                return;
            case 14:
                ((TaskExecutorHolder) this.target).executor.execute(new DispatchTask(this, context, (byte) 3));
                return;
            case 15:
                // Same skip of the replayed sticky broadcast as case 2, but using the compat
                // reader and the compat route list.
                if (!isInitialStickyBroadcast()) {
                    AudioRouteWatcher routeWatcher = (AudioRouteWatcher) this.target;
                    routeWatcher.setCapabilitiesCompat(CapabilityReaderCompat.read(context, intent, (AudioAttributeSetCompat) routeWatcher.attributes, (AudioDeviceInfo) routeWatcher.routedDevice, routeWatcher.getRoutesCompat()));
                    return;
                }
                return;
            default:
                // USER_PRESENT sets the flag, SCREEN_OFF clears it, and any other action leaves it
                // unchanged.
                UnlockState state = (UnlockState) this.target;
                if (Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT")) {
                    state.userPresent = true;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    state.userPresent = false;
                }
                return;
        }
    }
}
