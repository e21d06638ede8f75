package com.brinotia.jb.makeexpression.ui.anim;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.jb.makeexpression.ui.anim.holder.AnimateViewHolder;
import com.brinotia.jb.makeexpression.ui.anim.internal.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项出现时从 0 放大到 1，移除时缩小到 0；移动和内容变化用默认动画。
 * A holder that implements AnimateViewHolder runs its own add and remove animation instead.
 */
public class ScaleInAnimator extends DefaultItemAnimator {

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        ViewHelper.clear(holder.itemView);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateAddImpl(holder);
        } else {
            holder.itemView.setScaleX(0);
            holder.itemView.setScaleY(0);
        }
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        ViewHelper.clear(holder.itemView);
        if (holder instanceof AnimateViewHolder) {
            ((AnimateViewHolder) holder).preAnimateRemoveImpl(holder);
        }
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemoves) {
            animate(holder, false);
        }
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            animate(holder, true);
        }
        pendingRemoves.clear();
        pendingAdds.clear();
        super.runPendingAnimations();
    }

    private void animate(final RecyclerView.ViewHolder holder, final boolean add) {
        running.add(holder);
        ViewPropertyAnimatorListener listener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                if (add) {
                    dispatchAddStarting(holder);
                } else {
                    dispatchRemoveStarting(holder);
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                ViewCompat.animate(view).setListener(null);
                ViewHelper.clear(view);
                running.remove(holder);
                if (add) {
                    dispatchAddFinished(holder);
                } else {
                    dispatchRemoveFinished(holder);
                }
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }

            @Override
            public void onAnimationCancel(View view) {
                ViewHelper.clear(view);
            }
        };
        if (holder instanceof AnimateViewHolder) {
            if (add) {
                ((AnimateViewHolder) holder).animateAddImpl(holder, listener);
            } else {
                ((AnimateViewHolder) holder).animateRemoveImpl(holder, listener);
            }
            return;
        }
        float scale = add ? 1 : 0;
        ViewCompat.animate(holder.itemView).scaleX(scale).scaleY(scale)
                .setDuration(add ? getAddDuration() : getRemoveDuration()).setListener(listener).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        ViewCompat.animate(item.itemView).cancel();
        if (pendingAdds.remove(item)) {
            ViewHelper.clear(item.itemView);
            dispatchAddFinished(item);
        }
        if (pendingRemoves.remove(item)) {
            ViewHelper.clear(item.itemView);
            dispatchRemoveFinished(item);
        }
        super.endAnimation(item);
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !running.isEmpty() || super.isRunning();
    }
}
