/*
 * One field read from a cheque: its kind decoded from an integer code, its text, and a confidence
 * that stays mutable while type and value are final.
 */
package io.gallero.chequescanner.model;

public class ChequeField {
    public final ChequeFieldType type;

    public final String value;
    public double confidence;

    public ChequeField(int type, String value, double confidence) {
        this.type = chequeFieldTypeFromInt(type);
        this.value = value;
        this.confidence = confidence;
    }

    /**
     * Codes 1 to 3 map to named kinds; 0, negatives and anything above 3 become Undefined.
     * Example: code 4 gives Undefined.
     */
    private ChequeFieldType chequeFieldTypeFromInt(int code) {
        switch (code) {
            case 1:
                return ChequeFieldType.AccountNumber;
            case 2:
                return ChequeFieldType.RoutingNumber;
            case 3:
                return ChequeFieldType.ChequeNumber;
            default:
                return ChequeFieldType.Undefined;
        }
    }
}
