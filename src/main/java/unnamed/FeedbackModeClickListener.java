/*
 * Dialog click handler that turns the integer held in a shared AtomicInteger into a haptic
 * feedback mode on the owner, then saves the owner's settings. The three ints given at
 * construction decide the mapping and are compared in order.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public final class FeedbackModeClickListener implements DialogInterface.OnClickListener {

    public final SettingsOwner owner;
    public final int unchangedValue;
    public final AtomicInteger counter;
    public final int shakeValue;
    public final int flickValue;

    public FeedbackModeClickListener(final SettingsOwner owner,
                                     final AtomicInteger counter,
                                     final int unchangedValue,
                                     final int shakeValue,
                                     final int flickValue) {
        this.owner = owner;
        this.counter = counter;
        this.unchangedValue = unchangedValue;
        this.shakeValue = shakeValue;
        this.flickValue = flickValue;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int ignored) {
        final HapticFeedback feedback = owner.haptic;
        final AtomicInteger counter = this.counter;
        // When the counter still equals unchangedValue the mode is left alone, yet save still
        // runs. Any value other than shakeValue or flickValue selects NONE.
        if (counter.get() != unchangedValue) {
            if (counter.get() == shakeValue) {
                feedback.setFeedback(FeedbackMode.SHAKE, true);
            } else if (counter.get() == flickValue) {
                feedback.setFeedback(FeedbackMode.FLICK, true);
            } else {
                feedback.setFeedback(FeedbackMode.NONE, true);
            }
        }
        owner.save();
    }
}
