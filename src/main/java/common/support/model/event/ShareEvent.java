/*
 * Abstract base with platform, path and package name; subclasses add the media object.
 */
package common.support.model.event;

import com.jk.lgxs.PlatformType;

public abstract class ShareEvent {

    /**
     * 分享平台
     */
    public PlatformType shareMedia;

    public String path, packageName;
}
