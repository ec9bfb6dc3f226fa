/*
 * Pairs a license status with an optional expiry date; only okay and trial statuses count as
 * valid.
 */
package io.gallero.sap

import java.util.Date

class SdkLicenseInfo(val status: Status, val expirationDate: Date?) {
    val isValid
        get() = status == Status.StatusOkay || status == Status.StatusTrial
}
