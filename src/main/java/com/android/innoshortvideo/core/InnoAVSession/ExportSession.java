/*
 * Exports processed video by attaching a texture tap to the end of an image-processing chain and
 * feeding its frames and audio into a media-core encoder. beginSave does four things in order: it
 * sizes the source, attaches an ImageProcessTextureOut to the last filter (or to the source when
 * there are no filters), creates and starts the encoder, and then starts the source's export with
 * a listener. Frames reach the encoder through textureOut and encodeAudioFrame only while the
 * exporting flag is set and the encoder exists. Encoder and source callbacks are posted through
 * HandlerListener before they reach the session listener. stopSave, which also runs when the
 * source completes, detaches the tap and drops the encoder.
 */
package com.android.innoshortvideo.core.InnoAVSession;

import android.content.Context;
import android.opengl.EGLContext;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoAVSessionListener;
import com.android.innoshortvideo.core.InnoAVUtils.HandlerListener;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoMediaUtils;
import com.brinotia.media.core.IMediaCoreExportListener;
import com.brinotia.media.core.MediaCoreExport;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.ImageProcessInput;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;
import sdk.android.innshortvideo.innimageprocess.output.ImageProcessTextureOut;

public class ExportSession extends InnoBaseSession implements IMediaCoreExportListener, IImageProcessAudioEncodeTarget, ImageProcessTextureOut.TextureOutListener {
    private MediaCoreExport mediaExport; // 实际编码
    /**
     * Blocks a second beginSave and controls frame forwarding. It is set only after the encoder
     * has started and is cleared at the end of stopSave.
     */
    private boolean exporting = false;

    private ImageProcessTextureOut textureOut = null;
    private IInnoAVSessionListener sessionListener;

    /**
     * Filled in by the source's onExportDuration and used only to scale the progress total sent to
     * the session listener.
     */
    private long exportDuration;
    /**
     * Stays 0.0f until setRate is called. It is read when beginSave creates the encoder, so a
     * later setRate does not change an export that is already running, although it does change the
     * divisor used for progress.
     */
    private float rate;

    public ExportSession(Context context) {
        super(context);
    }

    @Override
    public void startToSave(InnoAVExportConfig config, IInnoAVSessionListener listener) {
        beginSave(config,listener);
    }

    /**
     * Returns silently, without notifying the listener, in three cases: an export is already
     * running, source is not an ImageProcessInput, or the encode mode maps to a negative render
     * mode. In those cases nothing is attached or started.
     */
    private void beginSave(final InnoAVExportConfig config, IInnoAVSessionListener listener) {
        if(exporting) {
            return;
        }
        //设置视频输出尺寸
        if(source != null && source instanceof ImageProcessInput) {
            int mode = InnoMediaUtils.getSrcRenderMode(config.getEncodeMode());
            if(mode < 0) {
                return ;
            }
            ((ImageProcessInput)(source)).setRenderMode(mode);
            ((ImageProcessInput)(source)).setRenderSizeAsync((int)config.getVideoWidth(), (int)config.getVideoHeight());
        } else {
            return ;
        }

        this.sessionListener = listener;
        // The tap is created once and reused across exports. Its listener is bound again here
        // because stopSave clears it.
        if(this.textureOut == null) this.textureOut = new ImageProcessTextureOut();
        this.textureOut.setTextureListener(this);

        // The tap hangs off the end of the chain so that exported frames carry every filter.
        // stopSave detaches it from whatever node is last at that moment, so the filter list
        // should stay the same until the export stops.
        ArrayList<BasicFilter> filterList = filterManager.listFilters();
        if (filterList.size() > 0) {
            BasicFilter lastFilter = filterList.get(filterList.size() - 1);
            lastFilter.addTarget(this.textureOut);
        } else {
            source.addTarget(this.textureOut);
        }

        //本地保存
        if (this.mediaExport == null) {
            // The encoder shares the global EGL context so it can take the tap's texture ids. It
            // is set up, given this listener and the rate, and started on the output path before
            // the source starts producing frames.
            this.mediaExport = new MediaCoreExport();
            EGLContext context = FastImageContext.getInstance().getSharedContext();
            this.mediaExport.initEGLContext(context);
            this.mediaExport.initExportInfo(config.getMediaCoreExportSetting(), false);
            this.mediaExport.setListener(this);
            this.mediaExport.setRate(rate);
            this.mediaExport.startExport(config.getOutPath());
        }
        this.exporting = true;

        //开始执行对应业务的编码源
        ImageProcessInput imageProcessInput = (ImageProcessInput)source;
        imageProcessInput.setAudioTarget(this);
        // Completion and failure are posted through HandlerListener. Completion ends the export by
        // calling stopSave.
        imageProcessInput.startExport(new ExportListener() {
            @Override
            public void onExportDuration(long duration) {
                exportDuration = duration;
            }

            @Override
            public void onExportCompleted() {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        stopSave();
                    }
                });
            }

            @Override
            public void onExportFailed(Exception e) {
                HandlerListener.getInstance().handle(new Runnable() {
                    @Override
                    public void run() {
                        if(sessionListener != null) {
                            sessionListener.onSessionStatus(-4001, 0, 0);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public void stopSave() {
        // Does nothing unless an export is running, so a second call, such as one from destroy
        // after completion, has no effect.
        if(!exporting) {
            return ;
        }

        ArrayList<BasicFilter> filterList = filterManager.listFilters();
        if (filterList.size() > 0) {
            BasicFilter lastFilter = filterList.get((filterList.size() - 1));
            lastFilter.removeTarget(textureOut);
        } else {
            source.removeTarget(textureOut);
        }
        this.textureOut.setTextureListener(null);

        //本地
        this.mediaExport.stopExport();
        // After stopExport, the listener is cleared and the encoder dropped so that the next
        // beginSave builds a fresh one with the current rate.
        this.mediaExport.setListener(null);
        this.mediaExport = null;

        this.exporting = false;
    }

    @Override
    public void destroy() {
        // Stopping first detaches the tap before super.destroy runs. The tap is kept until this
        // point and then handed to the GL context for deferred release.
        if(exporting) {
            stopSave();
        }
        super.destroy();
        if(textureOut != null) {
            textureOut.removeAllTarget();
            FastImageContext.getInstance().releaseLater(textureOut);
        }
    }

    @Override
    public void onWriteProgress(final long progress, long duration) {
        if(sessionListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    // The total is exportDuration divided by rate; for example, 10000 at rate 2.0
                    // gives 5000. Progress passes through unchanged, and the duration argument
                    // from the encoder is not used.
                    sessionListener.onSessionStatus(4000, progress, (long) (exportDuration/rate));
                }
            });
        }
    }

    @Override
    public void onWriteCompleted() {
        if(sessionListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStatus(4001, 0, 0);
                }
            });
        }
    }

    @Override
    public void onWriteCanceled() {
        if(sessionListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onWriteFailed(java.lang.Exception e) {
        if(sessionListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStatus(-4001, 0, 0);
                }
            });
        }
    }

    @Override
    public void onPusherStatus(final int status, final int param1, final int param2) {
        if(sessionListener != null) {
            HandlerListener.getInstance().handle(new Runnable() {
                @Override
                public void run() {
                    sessionListener.onSessionStatus(status, param1, param2);
                }
            });
        }
    }

    //ImageProcessTextureOut.TextureOutListener
    @Override
    public void textureOut(int textureId, int width, int height, long timestamp) {
        // Frames that arrive outside an export are dropped. The timestamp is divided by 1000
        // before encoding; for example, 33366000 becomes 33366.
        if(exporting && this.mediaExport != null) {
            this.mediaExport.sendVideoFrame(textureId, timestamp / 1000, width, height);
        }
    }

    //IImageProcessAudioEncodeTarget
    @Override
    public void setHasAudioTrack(boolean needEncodeTrack) {
    }

    @Override
    public void encodeAudioFrame(ByteBuffer buffer, int presentationTimeUs, long timeUs) {
    }

    @Override
    public void encodeAudioFrame(byte[] buf, int offset, int audioLen, long pts) {
        // Only this overload forwards audio; the ByteBuffer overload and the other audio hooks do
        // nothing.
        if(exporting && this.mediaExport != null) {
            this.mediaExport.sendAudioFrame(buf, offset, audioLen, pts);
        }
    }

    @Override
    public void audioCaptureError(int errorCode) {
    }
}
