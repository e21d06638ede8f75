/* Stand-in for the Qukan media player engine (com.qukan.media.player), a native video engine that no registry serves. It is not rebuilt: it plays nothing, and a start reports a playback error. */
package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

public interface IQkmPlayer {

    final class AspectRatio {
        public static final int AR_ASPECT_FILL_PARENT = 1;
    }

    interface OnErrorListener {
        void onError(int errorCode);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }

    interface OnInfoListener {
        void onInfo(int what);

        void onPrepared();

        void onRenderStart();

        void onBufferingStart(int position);

        void onBufferingEnd(int position);

        void onSeekStart(int position);

        void onSeekLoadComplete(int position);

        void onBufferingUpdate(int percent);

        void onCompletion(boolean completed, int extra);

        void onVideoSizeChanged(int height, int width, int extra1, int extra2);

        void onReportPlayData(QkmPlayData playData);

        void onReplay(boolean replay);
    }
}
