/*
 * Runnable that reports a load event to the owner's collector. The first element of the pair is an
 * Integer and the second a PeriodId. Type 0 reports a load and every other type reports a load
 * end. All inputs are captured at construction, so the report runs wherever the task is executed.
 */
package unnamed;

import android.util.Pair;

public final class PairDispatchTask implements Runnable {

    public final LoadData listener;

    public final LoadInfo request;

    public final Pair pair;

    public final LoadEventHost host;

    /**
     * 0 selects reportLoad; every other value selects reportLoadEnd.
     */
    public final byte type;

    public PairDispatchTask(LoadEventHost host, Pair pair, LoadInfo info, LoadData data, byte id) {
        this.type = id;
        this.host = host;
        this.pair = pair;
        this.request = info;
        this.listener = data;
    }

    public final void run() {
        int i = this.type;
        LoadData data = this.listener;
        LoadInfo info = this.request;
        Pair pair = this.pair;
        LoadEventHost host = this.host;
        switch (i) {
            case 0:
                ((LoadEventCollector) host.owner.collector).reportLoad((Integer) pair.first, (PeriodId) pair.second, info, data);
                return;
            default:
                ((LoadEventCollector) host.owner.collector).reportLoadEnd((Integer) pair.first, (PeriodId) pair.second, info, data);
                return;
        }
    }
}
