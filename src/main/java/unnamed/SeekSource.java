/*
 * Seek contract: time-based seek lookup, duration, and live flag defaulting false.
 */
package unnamed;

public interface SeekSource {
	boolean isSeekable();

	SeekPointResult getSeekPoint(long timeUs);

	long getDurationUs();

	default boolean isLive() {
		return false;
	}
}
