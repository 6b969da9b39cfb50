/*
 * Reacts to status events for one tagged entry of an adapter host. When an event is ready and the
 * host has an adapter, the tag is marked ready in the host's map, and the adapter's name,
 * description and version are reported. A settings flag decides whether this work runs while
 * holding this listener's lock.
 */
package unnamed;

public final class FlagListener implements StatusListener {

    public final String tag;

    public final AdapterHost owner;

    public FlagListener(AdapterHost owner, String tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onFlagChanged(StatusEvent event) {
        AdFlag flag = AdFlags2.syncStatusUpdates;
        AdSettings settings = AdSettings.instance;
        // The flag value is read fresh on every event, so changing the setting takes effect on the
        // next event.
        boolean synced = (Boolean) settings.flags.get(flag);
        if (synced) {
            // With the flag on, concurrent events for this listener are handled one at a time.
            synchronized(this) {
                if (event.ready) {
                    AdapterHost owner = this.owner;
                    if (owner.adapter != null) {
                        owner.readyStates.put(this.tag, true);
                        AdapterInfo adapter = owner.adapter;
                        // The adapter is read again after the map update; if it is null at that
                        // point, nothing is reported.
                        if (adapter == null) {
                            return;
                        }
                        owner.report(adapter.getName(), owner.adapter.getDescription(), owner.adapter.getVersion(), true);
                    }
                }

            }
        } else if (event.ready) {
            AdapterHost owner = this.owner;
            if (owner.adapter != null) {
                owner.readyStates.put(this.tag, true);
                AdapterInfo adapter = owner.adapter;
                if (adapter != null) {
                    owner.report(adapter.getName(), adapter.getDescription(), adapter.getVersion(), true);
                }
            }
        }
    }
}
