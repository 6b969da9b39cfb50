/*
 * Immutable value pairing a time in microseconds with a position count, with ZERO as the shared
 * starting value; equality compares both fields exactly.
 */
package unnamed;

public final class PlaybackPosition {
  public static final PlaybackPosition ZERO = new PlaybackPosition(0, 0);
  public final long timeUs;
  public final long position;

  public PlaybackPosition(long timeUs, long position) {
    this.timeUs = timeUs;
    this.position = position;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || PlaybackPosition.class != o.getClass()) {
      return false;
    }
    PlaybackPosition that = (PlaybackPosition) o;
    return timeUs == that.timeUs && position == that.position;
  }

  @Override
  public int hashCode() {
    // Each long is cut to its low 32 bits before mixing, e.g. timeUs 2 and position 3 give 2 * 31
    // + 3 = 65.
    return (((int) timeUs) * 31) + ((int) position);
  }

  @Override
  public String toString() {
    return "[timeUs=" + timeUs + ", position=" + position + "]";
  }
}
