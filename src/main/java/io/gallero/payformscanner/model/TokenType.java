/*
 * SENDER_IBAN, ordinal 8, survives a parcel round trip only through the fallback for codes outside
 * 0 to 7.
 */
package io.gallero.payformscanner.model;

/**
 * Kinds of fields on a pay form. RecognizedField parcels the ordinal and reads codes 0 to 7 back
 * in this order; any other code gives SENDER_IBAN.
 */
public enum TokenType {
    RECEIVER,
    IBAN,
    BIC,
    AMOUNT,
    REFERENCE_NUMBER,
    POLYGON,
    REFERENCE_NUMBER2,
    SENDER,
    SENDER_IBAN
}
