/*
 * Carries either a frame-handling value or an error, never both.
 */
package io.gallero.sdk.camera

sealed class FrameHandlerResult<out T, out E> {
    class Success<out T>(val value: T) : FrameHandlerResult<T, Nothing>()
    class Failure<out E>(val error: E) : FrameHandlerResult<Nothing, E>()
}
