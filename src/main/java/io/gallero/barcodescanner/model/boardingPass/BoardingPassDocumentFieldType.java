/*
 * Lists the boarding pass leg fields; since parcels carry names, renaming a constant breaks
 * reading parcels written before the rename, while reordering is harmless.
 */
package io.gallero.barcodescanner.model.boardingPass;

/**
 * Kinds of boarding pass leg fields. Constants travel in parcels by name.
 */
public enum BoardingPassDocumentFieldType {
    OPERATING_CARRIER_PNR_CODE,
    FROM_CITY_AIRPORT_CODE,
    TO_CITY_AIRPORT_CODE,
    OPERATING_CARRIER_DESIGNATOR,
    FLIGHT_NUMBER,
    DATE_OF_FLIGHT,
    COMPARTMENT_CODE,
    SEAT_NUMBER,
    CHECK_IN_SEQUENCE_NUMBER,
    PASSENGER_STATUS,
    UNKNOWN
}
