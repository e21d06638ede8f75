/*
 * A progress counter for a multi-image upload, shown as "current/total张". setLoadingViewInit must
 * run first, because it shows the loading view and fixes the total. setLoadingViewStatus then only
 * rewrites the current number.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class UploadProgressLoadingView extends LinearLayout {

    private View mUploadLoading;
    private TextView mLoadingTxt, mLoadTotalTxt;

    public UploadProgressLoadingView(Context context) {
        super(context);
        init(context);
    }
    public UploadProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public UploadProgressLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_upload_progress_loading, this, true);
        mUploadLoading = findViewById(R.id.upload_loading);
        mLoadingTxt = (TextView) findViewById(R.id.upload_txt);
        mLoadTotalTxt = (TextView) findViewById(R.id.upload_txt_total);
    }

    /**
     * Starts the counter at 1 rather than 0, so a batch of 3 reads "1" then "/3张" from the start.
     */
    public void setLoadingViewInit(int total){
        if(mLoadingTxt != null){
            mLoadingTxt.setText("1");
            mLoadTotalTxt.setText("/" + total + "张");
            mUploadLoading.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows schedule exactly as given, so callers pass the 1-based index of the image being
     * uploaded; for example, the second of three is 2.
     */
    public void setLoadingViewStatus(int schedule){
        if(mLoadingTxt != null){
            mLoadingTxt.setText(String.valueOf(schedule));
        }
    }

}
