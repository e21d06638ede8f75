/*
 * Applies a lookup image to frames, but only inside a millisecond time window. setLookup decodes
 * the image from an absolute file path or from app assets and passes the bitmap to LookupFilter
 * through changeLookupBitmap. drawFrame checks timeout() first and, outside the window, forwards
 * the input texture to every target instead of filtering it. destroy recycles the decoded bitmap
 * after the base cleanup.
 */
package com.android.innoshortvideo.core.InnoAVFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import sdk.android.innshortvideo.innimageprocess.filter.lookup.LookupFilter;
import sdk.android.innshortvideo.innimageprocess.output.GLTextureInputRenderer;

public class InnoLookupFilter extends LookupFilter implements IFilterProperty {

    private long mStartTimeMs = 0;
    private long mEndTimeMs = Long.MAX_VALUE;
    /**
     * Held weakly so the filter does not keep the Context alive; once it is collected, setLookup
     * returns -1.
     */
    private WeakReference<Context> mContext;

    private String mLooupPath;
    private Bitmap mBitmap;

    public InnoLookupFilter(Context context) {
        mContext = new WeakReference<>(context);
    }

    public String getLookupPath() {
        return mLooupPath;
    }

    @Override
    public long getStartTime() {
        return mStartTimeMs;
    }

    @Override
    public long getEndTime() {
        return mEndTimeMs;
    }

    /**
     * Returns 0 on success, -1 for a collected context or a null or empty path, -2 for a missing
     * absolute file, -3 if decoding the file throws, and -4 on asset I/O failure. The path is
     * stored before any check, so getLookupPath reports it even after a failure. A leading "/"
     * selects the file system; anything else is opened as an asset name.
     */
    public int setLookup(String imagePath) {
        mLooupPath = imagePath;
        Context context = mContext.get();
        if (context == null) {
            return -1;
        }

        if (imagePath == null || imagePath.isEmpty()) {
            return -1;
        } else if (imagePath.startsWith("/")) {
            File file = new File(mLooupPath);
            if (!file.exists()) {
                return -2;
            }
            try {
                mBitmap = BitmapFactory.decodeFile(mLooupPath);
                changeLookupBitmap(mBitmap);
            } catch (Exception e) {
                return -3;
            }
        } else {

            try {
                InputStream istr = context.getAssets().open(mLooupPath);
                mBitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                changeLookupBitmap(mBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                return -4;
            }
        }

        return 0;
    }

    @Override
    public void drawFrame() {

        if (timeout()) {
            // outside the active time range the input texture is passed through unchanged
            boolean dirty = this.dirty;
            // The targets are iterated under listLock; dirty is read once so every target gets the
            // same value.
            synchronized (listLock) {
                for (GLTextureInputRenderer renderer : targets) {
                    renderer.newTextureReady(this.texture_in, this, dirty, mCurTimestampus);
                }

            }

            return;
        }

        super.drawFrame();
    }

    @Override
    public void setStartTime(long mStartTime) {
        this.mStartTimeMs = mStartTime;
    }

    @Override
    public void setEndTime(long mEndTime) {
        this.mEndTimeMs = mEndTime;
    }

    @Override
    public boolean timeout() {
        // Same rule as InnoEngineFilter.timeout(): a negative bound means always active, otherwise
        // the window is [start, end) in milliseconds.
        if (mStartTimeMs < 0 || mEndTimeMs < 0) {
            return false;
        } else {
            return (super.mCurTimestampus / 1000) < mStartTimeMs
                    || (super.mCurTimestampus / 1000) >= mEndTimeMs;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after super.destroy(); the isRecycled check avoids recycling twice and the field is
        // nulled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
