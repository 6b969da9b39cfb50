package unnamed;

/**
 * A channel the page asked to play: built by JavascriptBridge.loadVideo, read by
 * PlayerActivity.loadChannel.
 */
public final class Channel {
    public String url;
    public String title;
    public String logo;
    public String subtitle;
    public String displayTitle;
    public String displayLogo;
    public String artist;
}
