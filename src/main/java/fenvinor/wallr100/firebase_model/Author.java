package fenvinor.wallr100.firebase_model;

public class Author {

  private String name;
  private String profileImageUrl;

  /**
   * Uppercases the first letter of each space-separated word and leaves the rest unchanged, so
   * "red fox" becomes "Red Fox". Inner repeated spaces are kept.
   */
  private String toTitleCase(String source){
    StringBuffer stringBuffer = new StringBuffer();
    String[] words = source.split(" ");
    for(String s : words){
      char[] charArray = s.trim().toCharArray();
      // empty tokens come from repeated spaces or an empty name
      if (charArray.length > 0) {
        charArray[0]=Character.toUpperCase(charArray[0]);
      }
      stringBuffer.append(new String(charArray)).append(" ");
    }
    return stringBuffer.toString().trim();
  }

  public String getName() {
    return name;
  }

  public String getProfileImageUrl() {
    return profileImageUrl;
  }

  public void setName(String name) {
    // Stores the converted form, so getName returns the title-cased value.
    this.name = toTitleCase(name);
  }

  public void setProfileImageUrl(String profileImageUrl) {
    this.profileImageUrl = profileImageUrl;
  }
}
