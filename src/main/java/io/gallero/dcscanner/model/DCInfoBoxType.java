/*
 * Position equals native code: DCRectPatientInfoBox is 0 and DCRectCheckbox is 1, so reordering
 * swaps them.
 */
package io.gallero.dcscanner.model;

/**
 * Kinds of boxes on a disability certificate; native codes 0 and 1 in this order (parcels keep
 * the ordinal).
 */
public enum DCInfoBoxType {
    DCRectPatientInfoBox,
    DCRectCheckbox
}
