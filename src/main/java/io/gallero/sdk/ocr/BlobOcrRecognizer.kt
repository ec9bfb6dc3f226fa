/*
 * Runs text recognition over stored pages or plain image files, optionally building a PDF as well.
 * Each of the four recognize methods follows the same order: it checks that every requested
 * language is installed, maps its inputs to pages through pageFactory, and passes them to
 * textRecognition, either without a PDF or with a fresh Document. A finally block then erases the
 * built pages through pageStoreStrategy, whether recognition returns or throws. The installed
 * languages and the data path come straight from blobManager.
 */
package io.gallero.sdk.ocr

import android.net.Uri
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.process.PDFPageSize
import java.io.File
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.entity.Document
import net.syvodor.snap.entity.Language
import net.syvodor.snap.entity.OcrStatus
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.PageStoreStrategy
import net.syvodor.snap.process.OcrResult
import net.syvodor.snap.process.TextRecognition

class BlobOcrRecognizer @Inject constructor(
        private val textRecognition: TextRecognition,
        private val pageFactory: PageFactory,
        private val blobManager: BlobManager,
        private val pageFileStorage: PageFileStorage,
        private val pageStoreStrategy: PageStoreStrategy
) : OpticalCharacterRecognizer {

    @Throws(IOException::class)
    override fun getInstalledLanguages(): Set<Language> = blobManager.allLanguagesWithAvailableOcrBlobs

    @Throws(IOException::class)
    override fun getLanguageDataPath(): File = blobManager.ocrBlobsDirectory

    @Throws(IOException::class)
    override fun recognizeTextFromPages(
            pages: List<Page>,
            languages: Set<Language>
    ): OcrResult {
        // The check runs before any page is built, so a missing language throws while there is
        // still nothing to erase.
        ensureLanguagesInstalled(languages)
        // Each stored page is rebuilt from its DOCUMENT image file under the same pageId and keeps
        // the filter it was stored with.
        val mappedPages = pages.map { page ->
            pageFactory.buildPage(
                    page.pageId,
                    File(
                            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path
                    )
            ).apply {
                imageFilterType = page.filter
            }
        }
        // The finally block removes the mapped pages on both success and failure, so repeated
        // calls do not pile up page entries.
        try {
            return textRecognition
                    .withoutPDF(mappedPages, languages)
                    .recognize()
        } finally {
            erasePages(mappedPages)
        }
    }

    @Throws(IOException::class)
    override fun recognizeTextFromUris(
            imageFileUris: List<Uri>,
            languages: Set<Language>
    ): OcrResult {
        ensureLanguagesInstalled(languages)
        // The pages built from URIs get no caller-supplied id, and erasePages later uses whatever
        // id each built page holds.
        val mappedPages = imageFileUris.map {
            pageFactory.buildPage(
                    File(it.path)
            )
        }
        try {
            return textRecognition
                    .withoutPDF(mappedPages, languages)
                    .recognize()
        } finally {
            erasePages(mappedPages)
        }
    }

    @Throws(IOException::class)
    override fun recognizeTextWithPdfFromPages(
            pages: List<Page>,
            pageSize: PDFPageSize,
            languages: Set<Language>
    ): OcrResult {
        ensureLanguagesInstalled(languages)
        // Unlike the text-only path, each page also carries its crop polygon and the requested PDF
        // page size.
        val mappedPages = pages.map { page ->
            pageFactory.buildPage(
                    page.pageId,
                    File(
                            pageFileStorage.getImageURI(page.pageId, PageFileStorage.PageFileType.DOCUMENT).path
                    )
            ).apply {
                imageFilterType = page.filter
                polygon = page.polygon
                // The `this.` qualifier is needed because the parameter pageSize would otherwise
                // shadow the page's property inside apply.
                this.pageSize = pageSize
            }
        }

        try {
            return textRecognition
                    .withPDF(
                            createDocument(),
                            mappedPages,
                            languages
                    )
                    .recognize()
        } finally {
            erasePages(mappedPages)
        }

    }

    @Throws(IOException::class)
    override fun recognizeTextWithPdfFromUris(
            imageFileUris: List<Uri>,
            pageSize: PDFPageSize,
            languages: Set<Language>
    ): OcrResult {
        ensureLanguagesInstalled(languages)
        val mappedPages = imageFileUris.map {
            pageFactory
                    .buildPage(File(it.path))
                    .apply {
                        this.pageSize = pageSize
                    }
        }

        try {
            return textRecognition
                    .withPDF(
                            createDocument(),
                            mappedPages,
                            languages
                    )
                    .recognize()
        } finally {
            erasePages(mappedPages)
        }
    }

    private fun ensureLanguagesInstalled(languages: Set<Language>) {
        // This is a set difference against getInstalledLanguages(), which may throw IOException.
        // For example, requesting {A, B} with only {A} installed leaves {B}. An empty request
        // always passes.
        val notInstalled = languages - installedLanguages
        if (notInstalled.isNotEmpty()) {
            // The message starts with the set's toString, for example "[B] Provided set…".
            throw LanguageNotInstalledException("$notInstalled Provided set of languages was not presented on device")
        }
    }

    private fun erasePages(pages: List<net.syvodor.snap.entity.Page>) {
        pages.forEach { page -> pageStoreStrategy.erasePage(page.id) }
    }

    private fun createDocument(): Document {
        return Document().apply {
            // The random id is reused as the file name, giving "<uuid>.pdf", and recognition
            // starts with the status PENDING.
            id = UUID.randomUUID().toString()
            name = "$id.pdf"
            ocrStatus = OcrStatus.PENDING
        }
    }

}
