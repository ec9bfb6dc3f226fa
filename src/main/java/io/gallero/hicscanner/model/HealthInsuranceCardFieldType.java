/*
 * Position gives the native code, so SURNAME is 0 and CARD_EXPIRATION_DATE is 7; keep this order.
 */
package io.gallero.hicscanner.model;

/**
 * Fields read from a health insurance card; native codes 0 to 7 in this order.
 */
public enum HealthInsuranceCardFieldType {
    SURNAME,
    GIVEN_NAME,
    DATE_OF_BIRTH,
    PERSONAL_IDENTIFICATION_NUMBER,
    INSTITUTION_NUMBER,
    INSTITUTION_NAME,
    CARD_NUMBER,
    CARD_EXPIRATION_DATE
}
