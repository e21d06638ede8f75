package common.support.share.media;

/**
 * Web page to share: link, title, description and the drawable used as thumbnail.
 */
public class ShareWebMedia {
    public String url;
    public String title;
    public String description;
    public int thumbResId;
}
