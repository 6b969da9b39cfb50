/*
 * Immutable snapshot of playback and media details copied field by field from a builder, with the
 * duration derived from its start and end timestamps.
 */
package unnamed;

public final class PlaybackSnapshot {
    public final int code;
    public final long durationMs;
    public final boolean enabled;
    public final byte level;
    public final int index;
    public final int position;
    public final String title;
    public final String subtitle;
    public final String author;
    public final String description;
    public final int rating;
    public final String genre;
    public final String language;
    public final String artwork;
    public final long timestampMs;

    public PlaybackSnapshot(PlaybackSnapshotBuilder builder) {
        this.code = builder.code;
        // Duration is end minus start, e.g. start 1000 and end 4500 give 3500; an end before the
        // start gives a negative value.
        this.durationMs = builder.endTimestampMs - builder.timestampMs;
        this.enabled = builder.enabled;
        this.level = builder.level;
        this.index = builder.index;
        this.position = builder.position;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.author = builder.author;
        this.description = builder.description;
        this.rating = builder.rating;
        this.genre = builder.genre;
        this.language = builder.language;
        this.artwork = builder.artwork;
        this.timestampMs = builder.timestampMs;
    }
}
