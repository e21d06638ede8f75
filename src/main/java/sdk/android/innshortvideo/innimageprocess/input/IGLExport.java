package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;

/**
 * Exports the clip list at the given width and height, reporting to the listener.
 */
public interface IGLExport {
    /**
     * 导出视频
     * @param mediaClipExts 输入视频列表
     * @param width 导出视频宽
     * @param height 导出视频高
     * @param listener 监听
     * @return 导出结果
     */
    int start(List<MediaClipExt> mediaClipExts, int width, int height, ExportListener listener);

}
