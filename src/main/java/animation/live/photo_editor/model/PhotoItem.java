/*
 * Wraps one file path; equality is identity, so list lookups need the stored instance.
 */
package animation.live.photo_editor.model;

/**
 * One photo on disk, shown as a thumbnail.
 */
public class PhotoItem {
  private String path;

  public PhotoItem(String path) {
    this.path = path;
  }

  public String getPath() {
    return path;
  }
}
