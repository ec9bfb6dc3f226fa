/*
 * Since parcels store the ordinal, a box's native code equals its position here: DCBoxAccident,
 * last, is code 9, and inserting a constant shifts every later code.
 */
package io.gallero.dcscanner.model;

/**
 * Which box of a disability certificate; native codes 0 to 9 in this order (parcels keep the
 * ordinal).
 */
public enum DCInfoBoxSubtype {
    DCBoxUnknown,
    DCBoxPatientInfo,
    DCBoxWorkAccident,
    DCBoxAssignedToAccidentInsuranceDoctor,
    DCBoxInitialCertificate,
    DCBoxRenewedCertificate,
    DCBoxInsuredPayCase,
    DCBoxFinalCertificate,
    DCBoxRequiresCare,
    DCBoxAccident
}
