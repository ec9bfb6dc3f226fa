/*
 * Employer is code 0, insurance company 1 and insured person 2; the unknown kind comes after them.
 */
package io.gallero.dcscanner.model;

/**
 * Whom a disability certificate copy is for; native codes 0 to 2, then unknown.
 */
public enum DisabilityCertificateIntention {
    CertificateIntentionEmployer,
    CertificateIntentionInsuranceCompany,
    CertificateIntentionInsuredPerson,
    CertificateIntentionUnknown
}
