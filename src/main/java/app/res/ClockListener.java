/*
 * Listener with no-op default frame callbacks; implementors override what they need.
 */
package app.res;

public interface ClockListener extends Listener {
    default void onFrame(FrameData frameData) {
    }

    default void onFrameTime(long j) {
    }
}
