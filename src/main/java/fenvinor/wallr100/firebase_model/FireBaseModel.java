/*
 * Plain data holder for one image record, with a public no-argument constructor and a getter and
 * setter pair for each field, the shape that bean-style mappers fill from stored data. It groups
 * an Author with three parallel per-variant objects for links, resolutions and sizes, plus color,
 * referral and timestamp.
 */
package fenvinor.wallr100.firebase_model;

public class FireBaseModel {

  private Author authorData;
  private String color;
  private ImageLinks imageLinks;
  private ImageResolution imageResolutions;
  private ImageSizes imageSizes;
  private String referral;
  /**
   * Boxed Long, so a missing timestamp reads as null rather than zero.
   */
  private Long timeStamp;

  /**
   * Fields stay null until set; nothing here supplies defaults.
   */
  public FireBaseModel() {
  }

  public Author getAuthorData() {
    return authorData;
  }

  public String getColor() {
    return color;
  }

  public ImageLinks getImageLinks() {
    return imageLinks;
  }

  public ImageResolution getImageResolutions() {
    return imageResolutions;
  }

  public ImageSizes getImageSizes() {
    return imageSizes;
  }

  public String getReferral() {
    return referral;
  }

  public Long getTimeStamp() {
    return timeStamp;
  }

  public void setAuthorData(Author authorData) {
    this.authorData = authorData;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public void setImageLinks(ImageLinks imageLinks) {
    this.imageLinks = imageLinks;
  }

  public void setImageResolutions(ImageResolution imageResolutions) {
    this.imageResolutions = imageResolutions;
  }

  public void setImageSizes(ImageSizes imageSizes) {
    this.imageSizes = imageSizes;
  }

  public void setReferral(String referral) {
    this.referral = referral;
  }

  public void setTimeStamp(Long timeStamp) {
    this.timeStamp = timeStamp;
  }
}
