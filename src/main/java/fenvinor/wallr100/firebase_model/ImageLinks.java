/*
 * Holds one image's link strings for five variants, from thumbSmall up to raw. Each field is set
 * and read independently, with no checks, and stays null until its setter runs.
 */
package fenvinor.wallr100.firebase_model;

public class ImageLinks {

  private String large;
  private String medium;
  private String raw;
  private String thumb;
  /**
   * Matches the thumbSmall entries in ImageResolution and ImageSizes by name.
   */
  private String thumbSmall;

  public String getLarge() {
    return large;
  }

  public String getMedium() {
    return medium;
  }

  public String getRaw() {
    return raw;
  }

  public String getThumb() {
    return thumb;
  }

  public String getThumbSmall() {
    return thumbSmall;
  }

  public void setLarge(String large) {
    this.large = large;
  }

  public void setMedium(String medium) {
    this.medium = medium;
  }

  public void setRaw(String raw) {
    this.raw = raw;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public void setThumbSmall(String thumbSmall) {
    this.thumbSmall = thumbSmall;
  }
}
