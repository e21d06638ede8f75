/*
 * Adapts a QkmPlayerView to the TrdPlayerView contract. init builds and configures the inner
 * player, attaches it full size, and registers listeners that forward its error, prepare,
 * render-start and completion events to the registered TrdPlayerViewEventListener, each with an
 * empty Bundle. The overridden playback methods forward to the inner player and guard against it
 * being null after recycle. setVideoPath must come before startPlayback, and stopPlayback saves
 * the position that the next startPlayback resumes from. evaluateCommand exposes extra player
 * operations such as audio focus, mute and play data through string keys.
 */
package com.qualavel.jm.ad.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elvenor.advlib.trdparty.components.TrdPlayerView;
import com.qukan.media.player.QkmPlayData;
import com.qukan.media.player.QkmPlayerView;
import com.qukan.media.player.utils.IQkmPlayer;

public class AdVideoView extends TrdPlayerView {

    /**
     * String keys accepted by evaluateCommand; each one selects a single inner-player operation.
     */
    public static final String QKM_GET_IS_AUTO_AUDIO_FOCUS = "QKM_GET_IS_AUTO_AUDIO_FOCUS";
    public static final String QKM_SET_AUTO_AUDIO_FOCUS = "QKM_SET_AUTO_AUDIO_FOCUS";
    public static final String QKM_REQUEST_AUDIO_FOCUS = "QKM_REQUEST_AUDIO_FOCUS";
    public static final String QKM_RELEASE_AUDIO_FOCUS = "QKM_RELEASE_AUDIO_FOCUS";
    public static final String QKM_MUTE = "QKM_MUTE";
    public static final String QKM_UNMUTE = "QKM_UNMUTE";
    public static final String QkmSetVerion = "QkmSetVerion";
    public static final String QKM_GET_PLAY_DATA = "QKM_GET_PLAY_DATA";
    public static final String QKM_GET_SDK_REPORT = "QKM_GET_SDK_REPORT";

    public static String TAG = "AdVideoView";
    LinearLayout mLlBottomContainer;
    SeekBar mSeekBar;
    QkmPlayerView qkmPlayerView;
    private boolean mIsTracking;
    private String mPath;
    private int mVideoDuration;
    TrdPlayerViewEventListener trdPlayerViewEventListener;
    /**
     * Saved by stopPlayback and passed to QkmPreload by the next startPlayback, so playback
     * resumes from there; it starts at 0.
     */
    private long mCurrentLocation = 0;

    public AdVideoView(Context context) {
        super(context);
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context) {
        initVideoView(context);
    }

    /**
     * Runs from init, which must run before playback, because every other method treats a null
     * qkmPlayerView as a no-op.
     */
    private void initVideoView(Context context) {
        // Called on the QkmPlayerView class before any instance is created.
        QkmPlayerView.QkmNeedReport(false);
        qkmPlayerView = new QkmPlayerView(context);
        // The chained setters disable media codec, fill the parent, turn off looping and set
        // volume 50, with QkmInitPlayer last in the chain.
        qkmPlayerView.QkmEnableMediaCodec(false)
                .QkmSetAspectRatio(IQkmPlayer.AspectRatio.AR_ASPECT_FILL_PARENT)
                .QkmSetLoop(false)
                .QkmSetLogLevel(88)
                .QkmSetVolume(50)
                .QkmInitPlayer("cpc");
        // The error code is passed on as its decimal string, so -1004 becomes "-1004".
        qkmPlayerView.setOnErrorListener(new IQkmPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode) {
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onErrorPlayback(AdVideoView.this, String.valueOf(errorCode), new Bundle());
                }
            }
        });

        qkmPlayerView.setOnRenderClickListener(new IQkmPlayer.OnRenderClickListener() {
            @Override
            public void onRenderClick() {
            }
        });

        qkmPlayerView.setOnInfoListener(new IQkmPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what) {
            }

            @Override
            public void onPrepared() {
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStop(AdVideoView.this, new Bundle());
                }
                // The long duration is cast to int for the seek bar maximum, so a value beyond int
                // range is truncated.
                mVideoDuration = (int) qkmPlayerView.QkmGetDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(mVideoDuration);
                }
            }

            @Override
            public void onRenderStart() {
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onMediaRenderingStart(AdVideoView.this, new Bundle());
                }
                // Duration is read again at render start, so the seek bar maximum reflects the
                // player's value at that point too.
                mVideoDuration = (int) qkmPlayerView.QkmGetDuration();
                if (mSeekBar != null) {
                    mSeekBar.setMax(mVideoDuration);
                    setBackgroundProgress();
                }
            }

            @Override
            public void onBufferingStart(int position) {
            }

            @Override
            public void onBufferingEnd(int position) {
            }

            @Override
            public void onSeekStart(int position) {
                // Together with onSeekLoadComplete, this brackets a seek with cancelProgressDis
                // and then setBackgroundProgress.
                cancelProgressDis();
            }

            @Override
            public void onSeekLoadComplete(int position) {
                setBackgroundProgress();
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (mSeekBar != null) {
                    mSeekBar.setSecondaryProgress(percent);
                }
            }

            @Override
            public void onCompletion(boolean completed, int extra) {
                if (trdPlayerViewEventListener != null) {
                    trdPlayerViewEventListener.onCompletePlayback(AdVideoView.this, new Bundle());
                }
                cancelProgressDis();
                // The bar is set to its maximum on completion whether or not completed is true.
                if (mSeekBar != null) {
                    mSeekBar.setProgress(mSeekBar.getMax());
                }
            }

            @Override
            public void onVideoSizeChanged(int height, int width, int extra1, int extra2) {
            }

            @Override
            public void onReportPlayData(QkmPlayData playData) {
            }

            @Override
            public void onReplay(boolean replay) {
            }
        });
        // The inner player fills this view, and setFocusable(false) keeps it from taking focus.
        addView(qkmPlayerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qkmPlayerView.setFocusable(false);
    }

    @Override
    public void startPlayback() {
        // With no player or an empty path nothing is loaded, yet onStartsPlayback below still
        // fires.
        if (qkmPlayerView != null) {
            if (!TextUtils.isEmpty(mPath)) {
                // Preloads from the saved position, for example 12000 after a stop at that point,
                // then starts.
                qkmPlayerView.QkmPreload(mPath, 200, mCurrentLocation);
                qkmPlayerView.QkmStart();
            }
        }
        if (trdPlayerViewEventListener != null) {
            trdPlayerViewEventListener.onStartsPlayback(this, new Bundle());// 回调开始播放
        }
    }

    @Override
    public void stopPlayback() {
        // The position is read before QkmReset so the next startPlayback can resume from it. Any
        // Throwable is caught and printed, so a failure before the listener call skips
        // onStopPlayback instead of propagating.
        try {
            if (qkmPlayerView != null) {
                mCurrentLocation = qkmPlayerView.QkmGetCurrentPos();
                qkmPlayerView.QkmReset();
            }
            if (trdPlayerViewEventListener != null) {
                trdPlayerViewEventListener.onStopPlayback(this, new Bundle());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void setVolume(int volume) {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmSetVolume(volume);
        }
    }

    @Override
    public void seekTo(long mVideoSeek) {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmSeekTo(mVideoSeek);
        }
    }

    @Override
    public void recycle() {
        // After destroy the field is nulled, so later calls fall back to their defaults (false, 0
        // or null) until init runs again.
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmDestroy();
            qkmPlayerView = null;
        }
    }

    @Override
    public void setVideoPath(String path) {
        // Only stores the path; it is used at the next startPlayback.
        this.mPath = path;
    }

    @Override
    public void setTrdPlayerViewEventListener(TrdPlayerViewEventListener trdPlayerViewEventListener) {
        // A null argument is ignored, so this method cannot clear a listener that is already set.
        if (trdPlayerViewEventListener == null) {
            return;
        }
        this.trdPlayerViewEventListener = trdPlayerViewEventListener;
    }


    @Override
    public void pause() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmPause();
        }
    }

    @Override
    public void resume() {
        if (qkmPlayerView != null) {
            qkmPlayerView.QkmResume();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false once the player has been recycled.
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmIsPlaying();
        }
        return false;
    }

    @Override
    public long getDuration() {
        // Reports 0 once the player has been recycled.
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmGetDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (qkmPlayerView != null) {
            return qkmPlayerView.QkmGetCurrentPos();
        }
        return 0;
    }

    @Override
    public boolean toggleProgressController(boolean enable) {
        // Returns true even when there is no bottom container to show or hide.
        if (mLlBottomContainer != null) {
            if (enable) {
                mLlBottomContainer.setVisibility(VISIBLE);
            } else {
                mLlBottomContainer.setVisibility(GONE);
            }
        }
        return true;
    }

    @Override
    public Object evaluateCommand(String command, Object... objects) {
        // Only the three get commands return a value; every other command, an unknown key, or a
        // missing player yields null.
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        if (QKM_SET_AUTO_AUDIO_FOCUS.equals(command)) {
            // The flag must be a non-null Boolean in objects[0]; anything else is ignored
            // silently.
            if (qkmPlayerView != null && objects != null && objects.length > 0 && objects[0] != null && (objects[0] instanceof Boolean)) {
                qkmPlayerView.QkmSetAutoAudioFocus((Boolean) objects[0]);
            }
        } else if (QKM_GET_IS_AUTO_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {
                return qkmPlayerView.QkmGetIsAutoAudioFocus();
            }
        } else if (QKM_REQUEST_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmRequestAudioFocus();
            }
        } else if (QKM_RELEASE_AUDIO_FOCUS.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmReleaseAudioFocus();
            }
        } else if (QKM_MUTE.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmMute();
            }
        } else if (QKM_UNMUTE.equals(command)) {
            if (qkmPlayerView != null) {
                qkmPlayerView.QkmUnMute();
            }
        } else if (QkmSetVerion.equals(command)) {
            // The argument must be an Integer in objects[0]; anything else is ignored silently.
            if (qkmPlayerView != null && objects != null && objects.length > 0 && objects[0] != null && (objects[0] instanceof Integer)) {
                qkmPlayerView.QkmSetVerion((Integer) objects[0]);
            }
        } else if (QKM_GET_PLAY_DATA.equals(command)) {
            if (qkmPlayerView != null) {
                return qkmPlayerView.getPlayDat();
            }
        } else if (QKM_GET_SDK_REPORT.equals(command)) {
            if (qkmPlayerView != null) {
                return qkmPlayerView.QkmGetSdkReport();
            }
        }
        return null;
    }

    private void setBackgroundProgress() {
        // Without a seek bar, nothing is done.
        if (mSeekBar == null) {
            return;
        }
        cancelProgressDis();
    }

    private void cancelProgressDis() {
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        // Drawing-cache teardown also calls cancelProgressDis.
        cancelProgressDis();
    }

}
