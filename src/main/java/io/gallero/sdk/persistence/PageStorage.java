package io.gallero.sdk.persistence;

import io.gallero.sdk.process.ImageFilterType;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for storing page related image resources in a filesystem.
 */
public interface PageStorage {
    /**
     * Retrieves a list of current stored pages.
     *
     * @return a list of all page IDs.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    List<String> getStoredPages() throws IOException;

    /**
     * Retrieves the filesystem directory for the given page ID.
     *
     * @param pageId the ID of the page
     * @return the filesystem directory.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getPageDir(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the master directory of the configured page storage.
     *
     * @return master directory.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getPagesDirectory() throws IOException;

    /**
     * Retrieves the file of the requested image.
     *
     * @param pageId the ID of the page
     * @return the image representing the master image of the scanned page.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getOriginalImage(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the file of the attached preview image.
     *
     * @param pageId the ID of the page
     * @return the scaled image representing the master image.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getOriginalImagePreview(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the file of the requested image. The document image contains filter related operations.
     *
     * @param pageId the ID of the page
     * @return the image representing the master image of the scanned page.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getDocumentImage(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the file of the attached preview image.
     * The document image contains filter related operations.
     *
     * @param pageId the ID of the page
     * @return the scaled image representing the master image.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getDocumentImagePreview(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the file of the requested image. The unfiltered version does not contain any filter related operations.
     *
     * @param pageId the ID of the page
     * @return the image representing the master image of the scanned page.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getUnfilteredDocumentImage(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the file of the attached preview image.
     * The unfiltered version does not contain any filter related operations.
     *
     * @param pageId the ID of the page
     * @return the scaled image representing the master image.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getUnfilteredDocumentImagePreview(@NotNull String pageId) throws IOException;

    /**
     * Retrieves the file of the attached preview image for the given image filter.
     *
     * @param pageId     the ID of the page
     * @param filterType the filter type requested for the preview
     * @return the scaled image representing the document image with applied filter.
     * @throws IOException if an error occurred related to filesystem.
     */
    @NotNull
    File getFilteredImagePreview(@NotNull String pageId, @NotNull ImageFilterType filterType) throws IOException;

    /**
     * Base names for the image kinds kept for a page. Each one has a full-size and a preview
     * variant, except the filtered preview. None of the names includes a file extension. If these
     * names are used to locate files already stored, renaming a value leaves earlier files
     * unreachable under the new name.
     */
    enum ImageType {
        ORIGINAL_IMAGE("original_image"),
        ORIGINAL_IMAGE_PREVIEW("original_image_preview"),
        DOCUMENT_IMAGE("document_image"),
        DOCUMENT_IMAGE_PREVIEW("document_image_preview"),
        UNFILTERED_DOCUMENT_IMAGE("unfiltered_document_image"),
        UNFILTERED_DOCUMENT_IMAGE_PREVIEW("unfiltered_document_image_preview"),
        /**
         * This is the only name that ends in an underscore. It reads as a prefix to be completed,
         * e.g. with a filter type, since getFilteredImagePreview takes an ImageFilterType and so
         * can keep one preview per filter.
         */
        FILTERED_PREVIEW("filtered_preview_");

        @NotNull
        private final String fileName;


        ImageType(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Returns the bare name with no extension. Callers add the extension themselves, and for
         * FILTERED_PREVIEW a suffix as well.
         */
        @NotNull
        public final String getFileName() {
            return fileName;
        }
    }
}
