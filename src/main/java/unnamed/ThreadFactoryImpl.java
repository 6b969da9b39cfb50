package unnamed;

import java.util.concurrent.ThreadFactory;

/** Names the start-up thread and runs it in the background priority. */
public final class ThreadFactoryImpl implements ThreadFactory {
    public final byte kind;

    public ThreadFactoryImpl(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "m3u-startup-" + kind);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
