package io.gallero.chequescanner.model;

/**
 * Result of one cheque recognition. No member is read yet.
 */
public class Result {
}
