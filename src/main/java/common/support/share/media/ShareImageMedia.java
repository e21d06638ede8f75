package common.support.share.media;

import java.io.File;

/**
 * Image file to share.
 */
public class ShareImageMedia {
    public File imageFile;
}
