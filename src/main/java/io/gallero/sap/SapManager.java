package io.gallero.sap;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;

public class SapManager {

    /**
     * Default handler wraps no listener until setLicenceErrorHandler replaces it.
     */
    @NonNull private SDKLicenseErrorHandler handler = new SDKLicenseErrorHandler(null);

    /**
     * The key is only installed when companyName is non-empty, but the failure handler is
     * registered with native code either way.
     */
    public void install(Context activity, String companyName) {
        if (!TextUtils.isEmpty(companyName)) {
            // Native code gets a NUL-terminated ASCII byte array. Characters outside ASCII are
            // encoded as the charset's replacement byte.
            String tmp = companyName + "\0";
            byte[] bcomp = tmp.getBytes(Charset.forName(StandardCharsets.US_ASCII.name()));
            install(activity, bcomp);
        }
        setLicenseFailureHandler(handler);
    }

    /**
     * Only checks if the license is active without any errors. No license features will be checked.
     *
     * @return true if the license is active and not corrupted.
     */
    public boolean isLicenseActive() {
        return active();
    }

    /**
     * Queries the status of the license.
     *
     * @return true if the license features are enabled, false otherwise.
     */
    public boolean checkLicenseStatusSilently(@NonNull SdkFeature sdkFeature) {
        final SdkLicenseInfo licenseStatus = getLicenseStatus();
        return isFeatureActive(sdkFeature, licenseStatus);
    }

    /**
     * An invalid license disables every feature. NoSdkFeature is granted whenever the license is
     * valid, without asking native code.
     */
    private boolean isFeatureActive(@NonNull SdkFeature sdkFeature, final SdkLicenseInfo licenseStatus) {
        if (licenseStatus.isValid()) {
            if (sdkFeature == SdkFeature.NoSdkFeature) {
                return true;
            }
            return enabled(sdkFeature.getCode());
        } else {
            return false;
        }
    }

    /**
     * Queries the status of the license
     *
     * @return true if the license features are enabled, false otherwise.
     */
    public Boolean checkLicenseStatus(@NonNull SdkFeature sdkFeature) {
        final SdkLicenseInfo licenseStatus = getLicenseStatus();
        final boolean result = isFeatureActive(sdkFeature, licenseStatus);
        // The handler receives the numeric status code and the feature code.
        if (!result) handleLicenceStatusError(licenseStatus.getStatus(), sdkFeature);
        return result;
    }

    private void handleLicenceStatusError(Status status, SdkFeature sdkFeature) {
        handler.handle(status.getCode(), sdkFeature.getCode());
    }

    /**
     * Replaces the handler used by checkLicenseStatus and registers the same one with native code.
     */
    public void setLicenceErrorHandler(IGalleroSDKLicenseErrorHandler licenceErrorHandler) {
        handler = new SDKLicenseErrorHandler(licenceErrorHandler);
        setLicenseFailureHandler(handler);
    }

    /**
     * Returns the current license status.
     */
    @NonNull public SdkLicenseInfo getLicenseStatus() {
        int status = getStatusOfLicense();
        long expiration = getLicenseExpiration();
        final Status statusObj = Status.getByCode(status);
        Date expirationDate = null;
        // Expiration comes in seconds and Date takes milliseconds, so 86400 becomes 86,400,000.
        // The date stays null for other statuses or when expiration is 0.
        if ((statusObj == Status.StatusOkay || statusObj == Status.StatusTrial) && expiration != 0) {
            expirationDate = new Date(expiration * 1000);
        }
        return new SdkLicenseInfo(statusObj, expirationDate);
    }

    private native void install(Object context, byte[] license);

    private native int getStatusOfLicense();

    private native long getLicenseExpiration();

    private native boolean active();

    private native boolean enabled(int featureCode);

    private native void setLicenseFailureHandler(SDKLicenseErrorHandler errorHandler);
}
