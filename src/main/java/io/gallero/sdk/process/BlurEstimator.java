/*
 * Built by the injector through its empty constructor, needing no other bindings.
 */
package io.gallero.sdk.process;

import javax.inject.Inject;

/**
 * Estimates how blurred an image is. No member is called yet.
 */
public class BlurEstimator {

    @Inject
    public BlurEstimator() {
    }
}
