/*
 * SUCCESS is code 0; the two failure kinds separate detection from validation.
 */
package io.gallero.hicscanner.model;

/**
 * Outcome of a health insurance card recognition; native codes 0, 1, 2 in this order.
 */
public enum HealthInsuranceCardDetectionStatus {
    SUCCESS,
    FAILED_DETECTION,
    FAILED_VALIDATION
}
