/*
 * Defers a call that hands a long and a boolean to an EventTarget's onEvent, reaching the target
 * either directly or through an EventSource's target field.
 */
package unnamed;

public final class DeferredCall implements Runnable {
  public final byte delegate;
  public final boolean firstArg;
  public final long secondArg;
  public final Object thirdArg;

  /**
   * The parameter order differs from the field order; the same three values always reach onEvent
   * as (secondArg, firstArg).
   */
  public DeferredCall(final Object thirdArg, final boolean firstArg, final long secondArg,
      final byte delegate) {
    this.delegate = delegate;
    this.thirdArg = thirdArg;
    this.firstArg = firstArg;
    this.secondArg = secondArg;
  }

  @Override
  public final void run() {
    // The selector decides which kind of object thirdArg holds.
    switch (this.delegate) {
      // Selector 0 unwraps an EventSource; any other value casts thirdArg straight to EventTarget.
      case 0:
        ((EventSource) this.thirdArg).target.onEvent(this.secondArg, this.firstArg);
        return;
      default:
        ((EventTarget) this.thirdArg).onEvent(this.secondArg, this.firstArg);
    }
  }
}
