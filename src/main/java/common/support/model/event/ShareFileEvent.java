/*
 * Pairs a share platform with a File, and does not extend ShareEvent.
 */
package common.support.model.event;

import com.jk.lgxs.PlatformType;

import java.io.File;

public class ShareFileEvent {

    /**
     * 分享平台
     */
    public PlatformType shareMedia;

    /**
     * 分享内容
     */
    public File file;
}
