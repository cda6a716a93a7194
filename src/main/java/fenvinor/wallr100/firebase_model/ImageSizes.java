/*
 * Holds one image's size figures for the same five variants, as boxed Long values so an absent
 * entry is null rather than zero. No units are fixed here.
 */
package fenvinor.wallr100.firebase_model;

public class ImageSizes {

  private Long largeSize;
  private Long mediumSize;
  private Long rawSize;
  private Long thumbSize;
  private Long thumbSmallSize;

  /**
   * Returns null when never set, so auto-unboxing the result into a long throws
   * NullPointerException.
   */
  public Long getLargeSize() {
    return largeSize;
  }

  public Long getMediumSize() {
    return mediumSize;
  }

  public Long getRawSize() {
    return rawSize;
  }

  public Long getThumbSize() {
    return thumbSize;
  }

  public Long getThumbSmallSize() {
    return thumbSmallSize;
  }

  public void setLargeSize(Long largeSize) {
    this.largeSize = largeSize;
  }

  public void setMediumSize(Long mediumSize) {
    this.mediumSize = mediumSize;
  }

  public void setRawSize(Long rawSize) {
    this.rawSize = rawSize;
  }

  public void setThumbSize(Long thumbSize) {
    this.thumbSize = thumbSize;
  }

  public void setThumbSmallSize(Long thumbSmallSize) {
    this.thumbSmallSize = thumbSmallSize;
  }
}
