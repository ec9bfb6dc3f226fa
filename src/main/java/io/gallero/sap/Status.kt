package io.gallero.sap

import android.util.SparseArray

/**
 * Success codes are 0 and 1, and failure codes run from 0x0A to 0x0E (10 to 14).
 */
enum class Status(val code: Int) {
    /** Indicating valid license status. */
    StatusOkay(0x00000000),
    /** Indicating a license status for App ID and OS combination with valid trial period. */
    StatusTrial(0x00000001),
    /** Indicating not set license key. */
    StatusFailureNotSet(0x0000000A),
    /** Indicating invalid license key. */
    StatusFailureCorrupted(0x0000000B),
    /** Indicating invalid device OS for the used license. */
    StatusFailureWrongOS(0x0000000C),
    /** Indicating wrong licensed App ID. */
    StatusFailureAppIDMismatch(0x0000000D),
    /** Indicating license key is expired and not valid. */
    StatusFailureExpired(0x0000000E);

    companion object {
        private val code2Type = SparseArray<Status>()

        init {
            for (type in values())
                code2Type.put(type.code, type)
        }

        @JvmStatic
        fun getByCode(code: Int): Status {
            return code2Type.get(code) ?: throw IllegalStateException("No Status for code: " + code)
        }
    }
}
