package unnamed;

/** Ties the player screen to its activity. */
public final class PlayerBridge {
    public final PlayerActivity activity;

    public PlayerBridge(PlayerActivity activity) {
        this.activity = activity;
    }
}
