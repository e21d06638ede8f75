/*
 * Base for session extensions that keeps an image-process source, a preview view and a filter
 * manager, and binds the preview to the end of the filter chain. setDataPreview and setLutFilter
 * rebind through changePipeline, and destroy detaches and queues release of the source and each
 * listed filter. Nothing here assigns source or filterManager, so they stay null until a subclass
 * sets these protected fields.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

import android.content.Context;

import com.android.innoshortvideo.core.InnoAVFilter.InnoLookupFilter;
import com.android.innoshortvideo.core.InnoAVSession.InnoFilterManager;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import java.util.ArrayList;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.gl.FastImageContext;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

public abstract class AbstractBaseSessionExt implements IInnoBaseSessionExt {
    public static final String TAG = "InnoBaseSessionExt";

    public static String getVersion() {
        return "1.0";
    }

    protected InputFrame source = null;
    protected InnoMediaVideoView previewView = null;
    protected InnoFilterManager filterManager = null;
    private Context context;
    private InnoLookupFilter lookupFilter;

    public AbstractBaseSessionExt(final Context context) {
        this.context = context;
    }

    @Override
    public InnoFilterManager getFilterManager() {
        return filterManager;
    }

    /**
     * The old view is unbound and loses its callback before the new one is stored. With no source
     * or filter manager yet, the view is only stored and gets bound by a later changePipeline.
     */
    public void setDataPreview(final InnoMediaVideoView view) {
        if (previewView != null) {
            previewView.bindToImageProcessSource(null);
            previewView.setInnoViewCallback(null);
        }
        previewView = view;

    if (source == null || filterManager == null) {
            return;
        }

        changePipeline();
    }

    /**
     * With filters [A, B] the preview draws from B; with none it draws straight from source. A
     * null previewView leaves nothing bound.
     */
    public void changePipeline() {
        ArrayList<BasicFilter> filters = filterManager.listFilters();
        if (filters.size() > 0) {
            BasicFilter lastFilter = filters.get(filters.size() -1);
            if (previewView != null) {
                previewView.bindToImageProcessSource(lastFilter);
            }
        } else {
            if (previewView != null) {
                previewView.bindToImageProcessSource(source);
            }
        }
    }

    /**
     * Each node gets removeAllTarget before releaseLater, so no node still feeds one that is
     * queued for release; the preview is unbound last.
     */
    public void destroy() {
        if (source != null) {
            source.removeAllTarget();
            FastImageContext.getInstance().releaseLater(source);
        }

        ArrayList<BasicFilter> filters = filterManager.listFilters();
        for (BasicFilter filter : filters) {
            filter.removeAllTarget();
            FastImageContext.getInstance().releaseLater(filter);
        }
        if (previewView != null) {
            previewView.bindToImageProcessSource(null);
        }
    }


    public void setDataSource(InputFrame source) {

    }

    public void startPreview() {

    }
    
    public void stopPreview() {

    }

    /**
     * A null path takes the lookup filter out of the chain, queues its release and clears the
     * field. The first non-null path creates the filter, adds it to the manager and rebinds
     * through changePipeline. Later paths only swap the lookup on the existing filter, which is
     * already in the chain.
     */
    public void setLutFilter(String path) {
        if (path == null) {
            filterManager.removeFilter(lookupFilter);
            FastImageContext.getInstance().releaseLater(lookupFilter);
            lookupFilter = null;
        } else {
            if (lookupFilter == null) {
                lookupFilter = new InnoLookupFilter(context);
                lookupFilter.setLookup(path);
                filterManager.addFilter(lookupFilter);
                changePipeline();
            } else {
                lookupFilter.setLookup(path);
            }
        }
    }
    public void setLogLevel(final InnoMediaTypeDef.InnoLogLevel level) {

    }

    public void setLogPath(final String logPath, final String logName) {

    }

    public void setLogToLogcat(final boolean toTerminal) {

    }
}
