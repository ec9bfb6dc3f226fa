/*
 * Wraps the pay form found in a frame, a validity flag and the outline points; the fields are
 * final, but the list is held by reference as passed.
 */
package io.gallero.payformscanner.model;

import android.graphics.PointF;

import java.util.List;

/**
 * Result of the quick check whether a frame shows a pay form, before the fields are read.
 */
public class PayFormPreVerificationResult {
    public final Form form;

    public PayFormPreVerificationResult(Form form) {
        this.form = form;
    }

    /**
     * The form found: whether it is one that can be recognized, and its outline in the frame.
     */
    public static class Form {
        public final boolean isValid;
        public final List<PointF> polygon;

        public Form(boolean isValid, List<PointF> polygon) {
            this.isValid = isValid;
            this.polygon = polygon;
        }
    }
}
