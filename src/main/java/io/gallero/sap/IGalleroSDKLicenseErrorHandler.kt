/*
 * Implementations receive the failed status together with the feature it was checked for.
 */
package io.gallero.sap

/**
 * Told on the main thread when a licence check fails.
 */
interface IGalleroSDKLicenseErrorHandler {
    fun handleLicenceStatusError(status: Status, feature: SdkFeature)
}
