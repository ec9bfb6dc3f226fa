/*
 * Because the ordinal doubles as the native code, DateRecordDocumentDate is code 3 and
 * DateRecordChildNeedsCareUntil code 6; new kinds belong before DateRecordUndefined.
 */
package io.gallero.dcscanner.model;

/**
 * Kinds of dates on a disability certificate. DateRecord parcels the ordinal and reads it back
 * as a native code, so the order is that of the codes 0 to 6, then the undefined kind.
 */
public enum DateRecordType {
    DateRecordIncapableOfWorkSince,
    DateRecordIncapableOfWorkUntil,
    DateRecordDiagnosedOn,
    DateRecordDocumentDate,
    DateRecordBirthDate,
    DateRecordChildNeedsCareFrom,
    DateRecordChildNeedsCareUntil,
    DateRecordUndefined
}
