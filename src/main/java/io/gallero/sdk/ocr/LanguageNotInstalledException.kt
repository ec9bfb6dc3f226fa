/*
 * Signals requested OCR languages that have no installed data; it is unchecked, being an
 * IllegalArgumentException.
 */
package io.gallero.sdk.ocr

class LanguageNotInstalledException(msg: String) : IllegalArgumentException(msg)
