package Utils;

/**
 * A picture as ExploreAdapter shows it: its colour and its links, read from JSON of the form
 * {"color": "#rrggbb", "urls": {"small": "..."}}.
 */
public class pictures {
    private String color;
    private Urls urls;

    public String getColor() {
        return color;
    }

    public Urls getUrls() {
        return urls;
    }

    public static class Urls {
        private String small;

        public String getSmall() {
            return small;
        }
    }
}
