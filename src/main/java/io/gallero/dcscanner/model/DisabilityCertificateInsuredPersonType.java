/*
 * Adult is code 0 and Child code 1; the unknown kind follows the two real codes.
 */
package io.gallero.dcscanner.model;

/**
 * Who is insured on a disability certificate; native codes 0 and 1, then unknown.
 */
public enum DisabilityCertificateInsuredPersonType {
    CertificateInsuredPersonTypeAdult,
    CertificateInsuredPersonTypeChild,
    CertificateInsuredPersonTypeUnknown
}
