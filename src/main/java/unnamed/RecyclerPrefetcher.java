/*
 * Prefetches RecyclerView items between frames. addPrefetchPosition stores the scroll delta in a
 * view's registry, and on the first call of a frame records frameTimeNs and posts this runnable to
 * the view. run sets a deadline from the latest drawing time of the visible views, then flushTasks
 * gathers the registry positions of every visible view into reusable PrefetchTask objects. It
 * sorts them with priorityComparator and fetches each one, going one level into nested
 * RecyclerViews. frameTimeNs is reset after each run, so the next frame posts again.
 */
package unnamed;

import android.os.Trace;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Prefetches items of the registered RecyclerViews in the idle time between frames.
 */
public final class RecyclerPrefetcher implements Runnable {

    public static final ThreadLocal<RecyclerPrefetcher> threadLocal = new ThreadLocal<>();
    public static final TaskComparator priorityComparator = new TaskComparator((byte) 5);

    /**
     * Views whose registries are read on every run; views not visible in their window are skipped.
     */
    public ArrayList<RecyclerView> recyclerViews;
    /**
     * Zero means no run is pending for the current frame; it is set in addPrefetchPosition and
     * cleared in run.
     */
    public long frameTimeNs;
    public long frameIntervalNs;
    /**
     * Reused across frames, so it only grows to the largest task count seen.
     */
    public ArrayList<PrefetchTask> prefetchTasks;

    public static ItemHolder prefetchPositionWithDeadline(RecyclerView view,
                                                          int position,
                                                          long deadlineNs) {

        // A position that is already attached as a child needs no prefetch
        final int childCount = view.q.getChildCount();

        // Returns null early when an attached child already holds a valid holder for the position.
        for (int i = 0; i < childCount; i++) {
            ItemHolder existing = RecyclerView.I(view.q.getChildAt(i));
            if (existing.position == position && !existing.isInvalid()) {
                return null;
            }
        }

        final RecyclerPool recycler = view.n;
        ItemHolder holder = null;

        try {
            view.Q();
            // view.Q() and view.R(false) bracket the fetch, and the finally block makes sure R
            // runs even if the fetch throws.
            holder = recycler.tryGetViewHolderForPositionByDeadline(
                    position, deadlineNs);

            // Hand the prefetched holder back so it can be reused
            if (holder != null) {
                // A fetched holder goes straight back to the recycler: unbound or invalid ones
                // through recycleViewHolder, bound ones through their itemView. The return value
                // only tells the caller what was produced.
                if (!holder.isBound() || holder.isInvalid()) {
                    recycler.recycleViewHolder(holder, false);
                } else {
                    recycler.recycleView(holder.itemView);
                }
            }
        } finally {
            view.R(false);
        }

        return holder;
    }

    public final void addPrefetchPosition(RecyclerView view, int dx, int dy) {

        // Only the first call with frameTimeNs at zero posts this runnable; later calls in the
        // same frame just update the delta.
        if (view.E && this.frameTimeNs == 0) {
            // first prefetch range for this frame; record the frame time
            this.frameTimeNs = view.getNanoTime();
            view.post(this);
        }

        PrefetchRegistry prefetchRegistry = view.r0;

        // The latest scroll delta replaces the previous one; flushTasks uses it as the view's
        // velocity.
        prefetchRegistry.dx = dx;
        prefetchRegistry.dy = dy;
    }

    public final void flushTasks(long deadlineNs) {
        final ArrayList<PrefetchTask> tasks = this.prefetchTasks;
        ArrayList<RecyclerView> recyclerViews = this.recyclerViews;

        int totalTaskCount = 0;
        final int recyclerViewCount = recyclerViews.size();

        for (int i = 0; i < recyclerViewCount; i++) {
            RecyclerView view = recyclerViews.get(i);
            if (view.getWindowVisibility() != View.VISIBLE) {
                continue;
            }

            PrefetchRegistry prefetchRegistry = view.r0;
            // This first pass only counts positions, so the task list can be sized once.
            prefetchRegistry.collectPositions(view, false);
            totalTaskCount += prefetchRegistry.count;
        }

        // Build the task list, reusing task objects from earlier frames
        tasks.ensureCapacity(totalTaskCount);
        int totalTaskIndex = 0;

        for (int i = 0; i < recyclerViewCount; i++) {
            RecyclerView view = recyclerViews.get(i);
            if (view.getWindowVisibility() != View.VISIBLE) {
                continue;
            }

            PrefetchRegistry prefetchRegistry = view.r0;
            // Velocity is the sum of absolute deltas, e.g. dx -30 and dy 10 give 40.
            final int viewVelocity = Math.abs(prefetchRegistry.dx)
                    + Math.abs(prefetchRegistry.dy);

            // positions holds pairs of item position and pixel distance, so count pairs take count
            // * 2 slots.
            for (int slot = 0; slot < prefetchRegistry.count * 2; slot += 2) {
                PrefetchTask task;
                if (totalTaskIndex >= tasks.size()) {
                    task = new PrefetchTask();
                    tasks.add(task);
                } else {
                    task = tasks.get(totalTaskIndex);
                }

                final int distanceToItem = prefetchRegistry.positions[slot + 1];

                // An item no farther than the velocity is immediate, e.g. a distance of 25 with
                // velocity 40; immediate tasks later get an unlimited deadline.
                task.immediate = distanceToItem <= viewVelocity;
                task.viewVelocity = viewVelocity;
                task.pixelDistance = distanceToItem;
                task.view = view;
                task.position = prefetchRegistry.positions[slot];

                totalTaskIndex++;
            }
        }

        // Sort the tasks by priority
        Collections.sort(tasks, priorityComparator);

        for (int i = 0; i < tasks.size(); i++) {
            PrefetchTask task = tasks.get(i);
            // Stops at the first task without a view. Every task handled here is reset to that
            // empty state at the end of the loop, so reused slots not filled this frame carry no
            // view.
            if (task.view == null) {
                break;
            }

            final long taskDeadlineNs = task.immediate ? Long.MAX_VALUE : deadlineNs;
            ItemHolder holder = prefetchPositionWithDeadline(task.view, task.position,
                    taskDeadlineNs);

            // Nested prefetch runs only for a bound, valid holder whose owner still returns a
            // RecyclerView.
            if (holder != null
                    && holder.owner != null
                    && holder.isBound()
                    && !holder.isInvalid()) {

                RecyclerView view = (RecyclerView) holder.owner.get();
                if (view != null) {
                    if (view.O && view.q.getChildCount() != 0) {
                        // the data set changed, so drop the stale views before prefetching

                        final RecyclerPool recycler = view.n;
                        final RecyclerItemAnimator itemAnimator = view.a0;

                        if (itemAnimator != null) {
                            itemAnimator.endAnimations();
                        }

                        final RecyclerLayoutManager layoutManager = view.y;

                        if (layoutManager != null) {
                            layoutManager.removeAndRecycleViews(recycler);
                            view.y.removeAndRecycleScrapInt(recycler);
                        }

                        ((ArrayList) recycler.cache).clear();
                        recycler.clearScrap();
                    }

                    final PrefetchRegistry prefetchRegistry = view.r0;
                    // Passing true collects the nested view's positions for a nested prefetch
                    // rather than a scroll-based one.
                    prefetchRegistry.collectPositions(view, true);

                    if (prefetchRegistry.count != 0) {
                        try {
                            Trace.beginSection("RV Nested Prefetch");
                            final RecyclerState state = view.s0;
                            final RecyclerAdapter adapter = view.x;

                            // The nested view's state is reset to these values before its items
                            // are fetched.
                            state.step = 1;
                            state.itemCount = adapter.getItemCount();
                            state.preLayout = false;
                            state.trackChanges = false;
                            state.measuring = false;

                            for (int j = 0; j < prefetchRegistry.count * 2; j += 2) {
                                // Nested items always use the frame deadline, even when the outer
                                // task was immediate.
                                prefetchPositionWithDeadline(view, prefetchRegistry.positions[j],
                                        deadlineNs);
                            }
                        } finally {
                            Trace.endSection();
                        }
                    }
                }
            }

            // Clearing the task drops its view reference and leaves the reused object empty for
            // the next frame.
            task.immediate = false;
            task.viewVelocity = 0;
            task.pixelDistance = 0;
            task.view = null;
            task.position = 0;
        }
    }

    @Override
    public final void run() {
        try {
            Trace.beginSection("RV Prefetch");
            final ArrayList<RecyclerView> recyclerViews = this.recyclerViews;

            if (recyclerViews.isEmpty()) {
                return;
            }

            final int recyclerViewCount = recyclerViews.size();
            long nextFrameNs = 0;

            for (int i = 0; i < recyclerViewCount; i++) {
                View view = recyclerViews.get(i);
                // Takes the latest drawing time among visible views; if none are visible the run
                // ends with no prefetch.
                if (view.getWindowVisibility() == View.VISIBLE) {
                    nextFrameNs = Math.max(view.getDrawingTime(), nextFrameNs);
                }
            }

            if (nextFrameNs == 0) {
                return;
            }

            // Drawing time is in milliseconds and is converted before adding the interval. For
            // example, 1,000 ms with an interval of 16,666,667 ns gives a deadline of
            // 1,016,666,667 ns.
            final long deadlineNs = TimeUnit.MILLISECONDS.toNanos(nextFrameNs)
                    + this.frameIntervalNs;

            flushTasks(deadlineNs);
        } finally {
            // Cleared even on an early return or an exception, so the next addPrefetchPosition can
            // post again.
            this.frameTimeNs = 0;
            Trace.endSection();
        }
    }
}
