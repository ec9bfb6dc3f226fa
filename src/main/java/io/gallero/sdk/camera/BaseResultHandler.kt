package io.gallero.sdk.camera

/**
 * The return value tells the frame handler whether this result was consumed.
 */
interface BaseResultHandler<D, E> {
    /**
     * @param result result of the frame handling
     *
     * @return true if result handled, false otherwise
     */
    fun handle(result: FrameHandlerResult<D, E>): Boolean
}
