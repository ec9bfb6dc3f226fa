// Stand-in for the cheque scanner engine. Nothing calls any of its members, so it has none.
package net.syvodor.snap.chequescanner;

import javax.inject.Inject;

public class ChequeScanner {

    @Inject
    public ChequeScanner() {
    }
}
