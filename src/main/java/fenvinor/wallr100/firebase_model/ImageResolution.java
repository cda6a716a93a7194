/*
 * Holds one image's resolution text for the same five variants as ImageLinks, each field named
 * with a Res suffix. Values are kept as strings exactly as set, so nothing here parses or
 * validates them.
 */
package fenvinor.wallr100.firebase_model;

public class ImageResolution {

  /**
   * Null until set by a mapper or a caller.
   */
  private String largeRes;
  private String mediumRes;
  private String rawRes;
  private String thumbRes;
  private String thumbSmallRes;

  public String getLargeRes() {
    return largeRes;
  }

  public String getMediumRes() {
    return mediumRes;
  }

  public String getRawRes() {
    return rawRes;
  }

  public String getThumbRes() {
    return thumbRes;
  }

  public String getThumbSmallRes() {
    return thumbSmallRes;
  }

  /**
   * Setters store the value unchanged, and getters return that same reference.
   */
  public void setLargeRes(String largeRes) {
    this.largeRes = largeRes;
  }

  public void setMediumRes(String mediumRes) {
    this.mediumRes = mediumRes;
  }

  public void setRawRes(String rawRes) {
    this.rawRes = rawRes;
  }

  public void setThumbRes(String thumbRes) {
    this.thumbRes = thumbRes;
  }

  public void setThumbSmallRes(String thumbSmallRes) {
    this.thumbSmallRes = thumbSmallRes;
  }
}
