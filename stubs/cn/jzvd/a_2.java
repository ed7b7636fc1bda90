/*
 * Stand-in for the JiaoZi video player (cn.jzvd; served only on AndroidX, which cannot sit beside
 * the support library): a_2 is the data source (JZDataSource) that a player is set up with.
 */
package cn.jzvd;

public class a_2 {
    private final String url;
    private final String title;
    /** Looping: play the video again when it ends. */
    public boolean e;

    public a_2(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /** Whether this source holds the given URL. */
    public boolean a(Object url) {
        return this.url != null && this.url.equals(url);
    }

    /** The URL to play. */
    public Object a() {
        return url;
    }
}
