package fenvinor.wallr100.data;

/** One row of the collection: where the image came from, its type and its file. */
public class WallpaperItem {

    private String source;
    private String type;
    private String path;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
