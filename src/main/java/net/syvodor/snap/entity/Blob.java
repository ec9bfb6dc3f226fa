/*
 * An immutable pair of paths with value equality, so blobs can serve as set or map keys. Equal
 * blobs always hash alike, because the hash is built from both paths.
 */
package net.syvodor.snap.entity;

import org.jetbrains.annotations.NotNull;

/**
 * A data file the SDK needs: where it lives on the device and where it is copied from (an asset
 * path). Two blobs are equal when both paths are.
 */
public class Blob {
  private final String localPath;
  private final String remotePath;

  public Blob(@NotNull String localPath, @NotNull String remotePath) {
    this.localPath = localPath;
    this.remotePath = remotePath;
  }

  @NotNull
  public String getLocalPath() {
    return localPath;
  }

  @NotNull
  public String getRemotePath() {
    return remotePath;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Blob)) {
      return false;
    }
    Blob blob = (Blob) o;
    // Both paths are non-null by contract, so equals is called on them directly. Because of the
    // instanceof check, a subclass instance with the same paths also counts as equal.
    return localPath.equals(blob.localPath) && remotePath.equals(blob.remotePath);
  }

  @Override
  public int hashCode() {
    // Combines the two hashes as 31·local + remote, so swapping the two paths usually changes the
    // hash.
    return 31 * localPath.hashCode() + remotePath.hashCode();
  }

  @Override
  public String toString() {
    return "Blob{localPath='" + localPath + "', remotePath='" + remotePath + "'}";
  }
}
