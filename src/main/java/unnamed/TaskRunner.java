package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/** Hands a finished background task's callback to the UI thread and ends the executor. */
public final class TaskRunner {
    public final ExecutorService executor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TaskRunner(ExecutorService executor) {
        this.executor = executor;
    }

    public final void deliver(Runnable callback) {
        mainHandler.post(callback);
        executor.shutdown();
    }
}
