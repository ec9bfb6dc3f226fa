/*
 * The cheque field kinds, with Undefined catching every code outside the three known ones.
 */
package io.gallero.chequescanner.model;

/**
 * Fields of a cheque; native codes 1 to 3, anything else is Undefined.
 */
public enum ChequeFieldType {
    AccountNumber,
    RoutingNumber,
    ChequeNumber,
    Undefined
}
