package com.qualavel.client.pinyin.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.VectorEnabledTintResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.app.SkinCompatViewInflater;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatValueSupportable;

/**
 * Inflater factory that builds views through SkinCompatViewInflater. It tracks skinnable views by
 * weak reference, so applySkin can re-theme them without keeping them alive.
 */
public class SkinCompatDelegate2 implements LayoutInflater.Factory2 {

    private final Context mContext;

    private SkinCompatViewInflater mSkinCompatViewInflater;

    private List<WeakReference<SkinCompatSupportable>> mSkinHelpers = new ArrayList<>();

    private SkinCompatDelegate2(Context context) {
        mContext = context;
    }


    /**
     * With no parent, shouldInheritContext returns false, so the context is never inherited on
     * this path.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // Any creation failure leaves view null. Returning null lets LayoutInflater create the
        // view itself, and that view is not tracked.
        try {
            view = createView(parent, name, context, attrs);
        } catch (Exception e) {
        }
        if (view == null) {
            return null;
        }
        if (view instanceof SkinCompatSupportable) {
            // A view whose value() is false is returned but never tracked, so applySkin skips it.
            if (view instanceof SkinCompatValueSupportable) {
                SkinCompatValueSupportable supportable = (SkinCompatValueSupportable) view;
                if (!supportable.value()) {
                    return view;
                }
                mSkinHelpers.add(new WeakReference<SkinCompatSupportable>(supportable));
            } else {
                mSkinHelpers.add(new WeakReference<>((SkinCompatSupportable) view));
            }
        }
        return view;
    }

    public View createView(View parent, final String name, Context context,
                           AttributeSet attrs) {
        // Context inheritance and android:theme reading apply only before API 21.
        final boolean isPre21 = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        if (mSkinCompatViewInflater == null) {
            mSkinCompatViewInflater = new SkinCompatViewInflater();
        }
        final boolean inheritContext =
                isPre21
                        && shouldInheritContext((ViewParent) parent);
        return mSkinCompatViewInflater.createView(parent, name, context, attrs, inheritContext,
                isPre21,   /* Only read android:theme pre-L (L+ handles this anyway) */
                true, /* Read app:theme as a fallback at all times */
                VectorEnabledTintResources.shouldBeUsed()
        );
    }

    private boolean shouldInheritContext(ViewParent parent) {
        if (parent == null) {
            // The initial parent is null so just return false
            return false;
        }
        // Only an Activity has a decor view to stop the walk against, so other contexts never
        // inherit.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        final View windowDecor = ((Activity) mContext).getWindow().getDecorView();
        while (true) {
            if (parent == null) {
                // We've hit a view which has a null parent before being terminated from
                // the loop. This is (most probably) because it's the root view in an inflation
                // call, therefore we should inherit. This works as the inflated layout is only
                // added to the hierarchy at the end of the inflate() call.
                return true;
            } else if (parent == windowDecor || !(parent instanceof View)
                    || ViewCompat.isAttachedToWindow((View) parent)) {
                // We have either hit the window's decor view, a parent which isn't a View
                // (i.e. ViewRootImpl), or an attached view, so we know that the original parent
                // is currently added to the view hierarchy. This means that it has not be
                // inflated in the current inflate() call and we should not inherit the context.
                return false;
            }
            parent = parent.getParent();
        }
    }

    public static SkinCompatDelegate2 create(Context context){
        return new SkinCompatDelegate2(context);
    }

    public void applySkin() {
        if (mSkinHelpers == null || mSkinHelpers.isEmpty()) {
            return;
        }

        // Removing through the iterator drops collected views during the pass without a
        // ConcurrentModificationException.
        Iterator<WeakReference<SkinCompatSupportable>> ite = mSkinHelpers.iterator();
        while (ite.hasNext()) {
            WeakReference<SkinCompatSupportable> ref = ite.next();
            if (ref == null || ref.get() == null) {
                ite.remove();
                continue;
            }
            ref.get().applySkin();
        }
    }

    /**
     * After this, views inflated earlier are no longer re-skinned.
     */
    public void reset(){
        if(mSkinHelpers != null){
            mSkinHelpers.clear();
        }
    }

}
