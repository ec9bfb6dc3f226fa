/*
 * The catcher first reads the threshold from the listener, then calls onSignificantMove when the
 * change exceeds it.
 */
package net.syvodor.snap.camera.sensor;

/**
 * Told by SignificantMoveCatcher when the device moves more than its threshold.
 */
public interface SignificantMoveListener {
    /** The smoothed acceleration change (m/s²) above which a move counts. */
    float getSignificantMoveThreshold();

    void onSignificantMove();
}
