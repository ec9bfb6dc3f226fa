package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.net.Uri

import io.gallero.sdk.process.ImageFilterType

import java.io.File
import java.io.IOException

import javax.inject.Inject

/**
 * Represents the storage of page files, that can be used
 * to access page images (and/or to modify them).
 */
class PageFileStorage @Inject constructor(
    private val pageStorageProcessor: PageStorageProcessor,
    private val pageStorage: PageStorage
) {

    /**
     * Adds a new page to the storage
     * @param image raw image data of the page
     * @return the newly created page Id
     */
    fun add(image: ByteArray): String {
        // Passing the configuration explicitly is what selects the internal overload. Kotlin
        // prefers a candidate that needs no default arguments, so add(image) here would resolve
        // back to this same function.
        return add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId
    }

    /**
     * Adds a new page to the storage
     * @param image raw image data of the page
     * @return the newly created page.
     */
    internal fun add(
        image: ByteArray,
        configuration: PageStorageProcessor.Configuration = PageStorageProcessor.Configuration.DEFAULT()
    ): Page {
        // Returns the whole Page. The public overload exposes only its pageId.
        return pageStorageProcessor.createPage(image, configuration)
    }

    /**
     * Generates the preview of the provided filtered image, and stores it inside
     * the folder of page with provided id.
     * @param filteredImage raw image data of the filtered page
     * @return a bitmap of the new filtered image preview.
     */
    fun generateAndSetFilteredPreviewForId(filteredImage: ByteArray, existingPageId: String, filter: ImageFilterType): Bitmap {
        // Each filter type has its own preview file in the page folder, so previews of different
        // filters never overwrite each other.
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(previewFile, filteredImage)
    }

    /**
     * Returns the URI to the filtered image preview.
     * <p>
     * There is a different filtered image preview for each filter type.
     */
    fun getFilteredPreviewImageURI(pageId: String, filter: ImageFilterType): Uri {
        val previewImage = pageStorage.getFilteredImagePreview(pageId, filter)
        return Uri.fromFile(previewImage)
    }

    /**
     * Returns the image of the page by given pageId and type.
     * @param type of the required page image.
     */
    fun getImageURI(pageId: String, type: PageFileType): Uri {
        return when (type) {
            PageFileType.ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImage(pageId))

            PageFileType.DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImage(pageId))

            PageFileType.UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImage(pageId))
        }
    }

    /**
     * Returns the preview image of the page by given pageId and type.
     * There is a different preview image for each pageFileType.
     * @param type of the required preview image.
     */
    fun getPreviewImageURI(pageId: String, type: PageFileType): Uri {
        return when (type) {
            PageFileType.ORIGINAL -> Uri.fromFile(pageStorage.getOriginalImagePreview(pageId))

            PageFileType.DOCUMENT -> Uri.fromFile(pageStorage.getDocumentImagePreview(pageId))

            PageFileType.UNFILTERED_DOCUMENT -> Uri.fromFile(pageStorage.getUnfilteredDocumentImagePreview(pageId))
        }
    }

    /**
     * The list of all stored page ids.
     * @return the list of all stored page ids.
     */
    @Throws(IOException::class)
    fun getStoredPages(): List<String> {
        return pageStorage.getStoredPages()
    }

    /**
     * Removes the page with provided pageId from the storage
     */
    fun remove(pageId: String): Boolean {
        // Kotlin's deleteRecursively returns false if any entry could not be deleted, and some
        // files may already be gone by then. A page that does not exist counts as removed and
        // yields true.
        return pageStorage.getPageDir(pageId).deleteRecursively()
    }

    /**
     * Removes all stored page sessions from the storage.
     */
    fun removeAll(): Boolean {
        // This deletes the pages directory itself as well as every page inside it.
        return pageStorage.getPagesDirectory().deleteRecursively()
    }

    /**
     * Removes all stored page sessions from the storage, except for those specified by their ids.
     * @param pageIds page session ids to be kept
     */
    fun removeAllExcept(pageIds: List<String>) {
        val pageDirsToRemove = arrayListOf<File>()
        // Page directories are named by their page id, so ids are matched against directory names
        // exactly. Any other entry in the pages directory that is not listed is deleted too.
        for (pageDir in pageStorage.getPagesDirectory().listFiles()) {
            if (!pageIds.contains(pageDir.name))
                pageDirsToRemove.add(pageDir)
        }
        for (pageDir in pageDirsToRemove) {
            // Failures are not reported; a directory that cannot be fully deleted is left partly
            // in place.
            pageDir.deleteRecursively()
        }
    }

    /**
     * Removes all filtered preview images for provided `pageId`
     */
    fun removeFilteredPreviewImages(pageId: String) {
        // All filter types are checked because the page may hold one preview per filter. Files
        // that do not exist are skipped, and a failed delete is not reported.
        for (type in ImageFilterType.values()) {
            val file = pageStorage.getFilteredImagePreview(pageId, type)
            if (file.exists())
                file.delete()
        }
    }

    /**
     * Sets or updates the filtered preview for the existing page with provided `pageId`.
     */
    fun setFilteredPreviewForId(filteredPreview: ByteArray, existingPageId: String, filter: ImageFilterType) {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        // Unlike generateAndSetFilteredPreviewForId, the given data is written as the preview
        // through saveBitmapTo. No preview is generated and nothing is returned.
        pageStorageProcessor.saveBitmapTo(previewFile, filteredPreview)
    }

    /**
     * Replaces the image of the given type and generates its preview for the provided pageId.
     */
    fun setImageForId(image: ByteArray, existingPageId: String, type: PageFileType) {
        // The image file and its preview are resolved from the same type, so they always form a
        // matching pair.
        val imageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)

            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)

            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)

            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)

            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        // The preview is created from the input data, not read back from the saved file. It is
        // written after the image.
        pageStorageProcessor.saveBitmapTo(imageFile, image)
        pageStorageProcessor.createPreviewTo(previewImageFile, image)
    }


    /**
     * Adds a new page to the storage
     * @param image bitmap of the page
     * @return the newly created page Id
     */
    fun add(image: Bitmap): String {
        return add(image, PageStorageProcessor.Configuration.DEFAULT()).pageId
    }

    /**
     * Adds a new page to the storage
     * @param image bitmap of the page
     * @return the newly created page.
     */
    internal fun add(
        image: Bitmap,
        configuration: PageStorageProcessor.Configuration = PageStorageProcessor.Configuration.DEFAULT()
    ): Page {
        return pageStorageProcessor.createPage(image, configuration)
    }

    /**
     * Generates the preview of the provided filtered image, and stores it inside
     * the folder of page with provided id.
     * @param filteredImage bitmap of the filtered page
     * @return a bitmap of the new filtered image preview.
     */
    fun generateAndSetFilteredPreviewForId(filteredImage: Bitmap, existingPageId: String, filter: ImageFilterType): Bitmap {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        return pageStorageProcessor.createPreviewTo(previewFile, filteredImage)
    }

    /**
     * Sets or updates the filtered preview for the existing page with provided `pageId`.
     */
    fun setFilteredPreviewForId(filteredPreview: Bitmap, existingPageId: String, filter: ImageFilterType) {
        val previewFile = pageStorage.getFilteredImagePreview(existingPageId, filter)
        // Same as the ByteArray overload, but the input is a Bitmap.
        pageStorageProcessor.saveBitmapTo(previewFile, filteredPreview)
    }

    /**
     * Replaces the image of the given type and generates its preview for the provided pageId.
     */
    fun setImageForId(image: Bitmap, existingPageId: String, type: PageFileType) {
        val imageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImage(existingPageId)

            PageFileType.DOCUMENT -> pageStorage.getDocumentImage(existingPageId)

            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImage(existingPageId)
        }
        val previewImageFile = when (type) {
            PageFileType.ORIGINAL -> pageStorage.getOriginalImagePreview(existingPageId)

            PageFileType.DOCUMENT -> pageStorage.getDocumentImagePreview(existingPageId)

            PageFileType.UNFILTERED_DOCUMENT -> pageStorage.getUnfilteredDocumentImagePreview(existingPageId)
        }
        // As in the ByteArray overload, the image is saved first and the preview is built from the
        // same input.
        pageStorageProcessor.saveBitmapTo(imageFile, image)
        pageStorageProcessor.createPreviewTo(previewImageFile, image)
    }

    /** Which file of the page to access. */
    enum class PageFileType {
        /**
         * original file of the page.
         */
        ORIGINAL,

        /**
         * document image of the page.
         */
        DOCUMENT,

        /**
         * unfiltered document image of the page.
         */
        UNFILTERED_DOCUMENT
    }
}
