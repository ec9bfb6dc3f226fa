/*
 * Creates OCR pages by copying the source image into the page's own directory from
 * PageStoreStrategy, then returning a Page with default settings. The copy happens first, so a
 * failed copy throws and no Page is made. With the random-id variant, every call gets its own
 * directory.
 */
package net.syvodor.snap.persistence;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.inject.Inject;

import net.syvodor.snap.entity.Page;

import org.apache.commons.io.FileUtils;

/**
 * Makes OCR pages: each gets a copy of its image in PageStoreStrategy, so erasing the page later
 * leaves the source image alone.
 */
public class PageFactory {
  private final PageStoreStrategy pageStoreStrategy;

  @Inject
  public PageFactory(PageStoreStrategy pageStoreStrategy) {
    this.pageStoreStrategy = pageStoreStrategy;
  }

  /**
   * A page with the given id and a copy of the image.
   *
   * @throws IOException if the image cannot be read or copied
   */
  public Page buildPage(String id, File image) throws IOException {
    // Commons IO creates the missing parent directories. An existing image for the same id is
    // overwritten, so reusing an id replaces that page's image.
    FileUtils.copyFile(image, pageStoreStrategy.getImageFile(id));
    return new Page(id);
  }

  /** Same as {@link #buildPage(String, File)} with a new random id. */
  public Page buildPage(File image) throws IOException {
    // A random UUID makes a clash with an existing page directory practically impossible.
    return buildPage(UUID.randomUUID().toString(), image);
  }
}
