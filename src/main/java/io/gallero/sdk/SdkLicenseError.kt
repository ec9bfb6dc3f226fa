package io.gallero.sdk

/**
 * The error of a frame handler's result when the licence does not grant its feature.
 */
class SdkLicenseError
