package io.gallero.hicscanner

/**
 * Defines validation mode for the barcode used on the Healthinsurance card's 'Rückseite (Stammdaten)' site.
 */
enum class HealthInsuranceCardValidationType(val code: Int) {
    /** No barcode validation is used for this site. */
    ValidationNone(0),

    /** QR-codes and any other type of barcode is accepted when scanned on this site. */
    ValidationAutoAny(1),

    /** QR-codes and any other type of barcode is accepted when scanned on this site,
     * but it will try prefer those you can recognize and process. At the moment these are
     * German eGK QR-codes (Generation 1 & 2) and Austrian e-card QR-codes. */
    ValidationAutoSupported(2),

    /** Only german eGK QR-codes (Generation 1 & 2) are accepted. */
    ValidationGerman(3),

    /** Only Austrian e-card QR-codes are accepted. */
    ValidationAustrian(4)
}
