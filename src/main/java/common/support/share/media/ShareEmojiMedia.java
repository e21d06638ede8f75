package common.support.share.media;

import java.io.File;

/**
 * Emoji (animated image) file to share.
 */
public class ShareEmojiMedia {
    public File imageFile;
}
