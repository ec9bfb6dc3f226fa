/*
 * Maps a page id to its storage directory and image file, and deletes that directory. The layout
 * is <filesDir>/ocr_pages/<id>/original, so each page id owns exactly one directory.
 */
package net.syvodor.snap.persistence;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

/**
 * Where the OCR pages are kept: one directory per page id under "ocr_pages" in the app's files
 * directory, apart from the pages of PageFileStorage.
 */
public class PageStoreStrategy {
  private static final String PAGES_DIRECTORY = "ocr_pages";
  private static final String IMAGE_FILE = "original";

  private final Context context;

  @Inject
  public PageStoreStrategy(Context context) {
    this.context = context;
  }

  private File getPageDirectory(String pageId) {
    return new File(new File(context.getFilesDir(), PAGES_DIRECTORY), pageId);
  }

  /** The image of the page with this id. */
  public File getImageFile(String pageId) {
    // The image is always called "original" and sits inside the page's own directory.
    return new File(getPageDirectory(pageId), IMAGE_FILE);
  }

  /** Deletes the page's directory with everything in it; a missing page is no error. */
  public void erasePage(String pageId) {
    // deleteQuietly throws nothing, so a failed or partial delete goes unreported.
    FileUtils.deleteQuietly(getPageDirectory(pageId));
  }
}
