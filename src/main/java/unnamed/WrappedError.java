/*
 * An unchecked Error that carries a cause, with or without a message.
 */
package unnamed;

public final class WrappedError extends Error {
  public WrappedError(final String s, final Throwable cause) {
    super(s, cause);
  }

  public WrappedError(final Throwable cause) {
    super(cause);
  }
}
