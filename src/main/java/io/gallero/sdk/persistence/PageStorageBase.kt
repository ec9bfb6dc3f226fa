/*
 * Builds file paths for pages from one page id: each page gets its own subdirectory inside the
 * directory returned by getPagesDirectory, and each image kind is a fixed file name within it.
 * Every getter joins that directory, the page id and a name from getFileName. No file is created
 * or checked here; only paths are built, except getStoredPages, which reads the directory listing.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType

import java.io.File
import java.io.IOException

import org.apache.commons.io.FileUtils

/**
 * Common functionality for all [PageStorage] implementations.
 */
abstract class PageStorageBase(private val pageStorageSettings: PageStorageSettings) : PageStorage {

    private fun getFileName(imageTypeName: String): String {
        // The settings decide whether the format extension is appended, so a base name "doc" with
        // extension ".png" becomes "doc.png", or stays "doc" when the flag is off.
        return if (pageStorageSettings.addImageFileFormatExtension) imageTypeName + pageStorageSettings.imageFormat.formatExtension else imageTypeName
    }

    @Throws(IOException::class)
    private fun getPagesDir(): File {
        return getPagesDirectory()
    }

    override fun getDocumentImage(pageId: String): File {
        return FileUtils.getFile(getPagesDir(), pageId, getFileName(PageStorage.ImageType.DOCUMENT_IMAGE.fileName))
    }

    override fun getDocumentImagePreview(pageId: String): File {
        return FileUtils.getFile(getPagesDir(), pageId, getFileName(PageStorage.ImageType.DOCUMENT_IMAGE_PREVIEW.fileName))
    }

    override fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File {
        // The filter name is appended before the extension, giving each filter type its own
        // preview file.
        return FileUtils.getFile(
            getPagesDir(), pageId,
            getFileName(PageStorage.ImageType.FILTERED_PREVIEW.fileName + filterType.filterName)
        )
    }

    override fun getOriginalImage(pageId: String): File {
        return FileUtils.getFile(getPagesDir(), pageId, getFileName(PageStorage.ImageType.ORIGINAL_IMAGE.fileName))
    }

    override fun getOriginalImagePreview(pageId: String): File {
        return FileUtils.getFile(getPagesDir(), pageId, getFileName(PageStorage.ImageType.ORIGINAL_IMAGE_PREVIEW.fileName))
    }

    override fun getPageDir(pageId: String): File {
        // This is the parent of every per-page file built above.
        return FileUtils.getFile(getPagesDir(), pageId)
    }

    override fun getStoredPages(): List<String> {
        // Names every entry in the pages directory, including any non-page files.
        return getPagesDir().list().asList()
    }

    override fun getUnfilteredDocumentImage(pageId: String): File {
        return FileUtils.getFile(getPagesDir(), pageId, getFileName(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE.fileName))
    }

    override fun getUnfilteredDocumentImagePreview(pageId: String): File {
        return FileUtils.getFile(getPagesDir(), pageId, getFileName(PageStorage.ImageType.UNFILTERED_DOCUMENT_IMAGE_PREVIEW.fileName))
    }

}
