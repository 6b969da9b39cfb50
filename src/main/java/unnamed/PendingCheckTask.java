/*
 * Runs a controller's command only after checking that the controller is still connected and
 * allowed to send it. If a request object is present it is checked with isCommandAllowed;
 * otherwise the numeric code is checked with isCommandCodeAllowed. A denied command gets result -4
 * sent back with its request id instead of running the handler, and a missing or disconnected
 * controller gets no reply at all.
 */
package unnamed;

import android.os.IBinder;

public final class PendingCheckTask implements Runnable {

    /**
     * Stored as a char, so only the low 16 bits of the constructor's int survive; for example,
     * 65537 becomes 1.
     */
    public final char code;

    public final CommandHandler handler;

    public final int requestId;

    public final CommandRequest request;

    public final ControllerCallback callback;

    public final IBinder binder;

    public final SessionStub host;

    public PendingCheckTask(SessionStub host, IBinder binder, CommandRequest request, ControllerCallback callback, int requestId, int code, CommandHandler handler) {
        this.host = host;
        this.binder = binder;
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
        this.code = (char) code;
        this.handler = handler;
    }

    public final void run() {
        ControllerRegistry registry = this.host.manager;
        ConnectedController controller = registry.findController(this.binder);
        // The controller is looked up by binder only when the task runs, so one that is gone or
        // disconnected by then is skipped silently.
        if (controller == null || !registry.isConnected(controller)) {
            return;
        }
        CommandRequest command = this.request;
        ControllerCallback callback = this.callback;
        int sequence = this.requestId;
        // A non-null request takes precedence; the code is checked only when request is null.
        if (command != null) {
            if (!registry.isCommandAllowed(controller, command)) {
                SessionStub.sendResult(callback, controller, sequence, new CommandResult(-4));
                return;
            }
        } else if (!registry.isCommandCodeAllowed(controller, this.code)) {
            SessionStub.sendResult(callback, controller, sequence, new CommandResult(-4));
            return;
        }

        this.handler.handle(callback, controller, sequence);
    }
}
