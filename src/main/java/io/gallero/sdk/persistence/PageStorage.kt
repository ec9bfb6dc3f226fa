package io.gallero.sdk.persistence

import io.gallero.sdk.process.ImageFilterType
import java.io.File
import java.io.IOException

/**
 *
 * General contract to define a page storage implementation.
 */
interface PageStorage {

  /** Type of the internal stored images of a page. **/
  enum class ImageType constructor(val fileName: String) {
    /** Original image file.**/
    ORIGINAL_IMAGE("original_image"),

    /** Original image preview file. **/
    ORIGINAL_IMAGE_PREVIEW("original_image_preview"),

    /** Document image file. **/
    DOCUMENT_IMAGE("document_image"),

    /** Document image preview file. **/
    DOCUMENT_IMAGE_PREVIEW("document_image_preview"),

    /** Unfiltered Document image file. **/
    UNFILTERED_DOCUMENT_IMAGE("unfiltered_document_image"),

    /** Unfiltered Document image preview file. **/
    UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_image_preview"),

    /**
     * Filtered page preview file prefix.
     */
    FILTERED_PREVIEW("filtered_preview_")
  }
  /** Returns the `<pagesDirectory>/<pageId>` on the file system. **/
  @Throws(IOException::class)
  fun getPageDir(pageId: String): File

  /** Returns the directory on the file system which contains all page directories. **/
  @Throws(IOException::class)
  fun getPagesDirectory() : File

  /** Returns the original image for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getOriginalImage(pageId: String): File

  /** Returns the document image for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getDocumentImage(pageId: String): File

  /** Returns the unfiltered document image for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getUnfilteredDocumentImage(pageId: String): File

  /** Returns the original image preview for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getOriginalImagePreview(pageId: String): File

  /** Returns the document image preview for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getDocumentImagePreview(pageId: String): File

  /** Returns the unfiltered document image preview for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getUnfilteredDocumentImagePreview(pageId: String): File

  /** Returns the filtered preview (of filterType) for a page id stored on the file system if any. **/
  @Throws(IOException::class)
  fun getFilteredImagePreview(pageId: String, filterType: ImageFilterType): File

  /** Returns a list of page ids which represent pages already stored in internal storage. **/
  @Throws(IOException::class)
  fun getStoredPages(): List<String>
}
