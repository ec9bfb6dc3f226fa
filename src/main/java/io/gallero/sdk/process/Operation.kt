package io.gallero.sdk.process

/**
 * One step of [ImageProcessor.process].
 */
abstract class Operation

/**
 * Applies the filter to the whole image.
 */
class FilterOperation(val filterType: ImageFilterType) : Operation()

/**
 * Rotates the image clockwise by the given degrees.
 */
class RotateOperation(val degrees: Int) : Operation()
