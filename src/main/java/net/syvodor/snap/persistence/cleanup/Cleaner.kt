/*
 * Deletes the on-disk directories of the given pages through PageStorage's directory layout. Pages
 * without a directory are skipped.
 */
package net.syvodor.snap.persistence.cleanup

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorage
import java.io.IOException
import javax.inject.Inject
import org.apache.commons.io.FileUtils

/**
 * Removes the stored files of pages.
 */
class Cleaner @Inject constructor(private val pageStorage: PageStorage) {

    /**
     * Deletes each page's directory with all its images.
     */
    @Throws(IOException::class)
    fun cleanUpPagesData(vararg pages: Page) {
        for (page in pages) {
            val pageDir = pageStorage.getPageDir(page.pageId)
            // An IOException from a deletion ends the loop, so pages later in the list are left
            // untouched. An empty argument list does nothing.
            if (pageDir.exists()) FileUtils.deleteDirectory(pageDir)
        }
    }
}
