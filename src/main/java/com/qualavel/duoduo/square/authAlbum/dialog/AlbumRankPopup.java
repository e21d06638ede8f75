/*
 * A popup with three sort entries. Each tap reports a fixed type code (0, 1 or 2) to the listener,
 * if one is set, and then closes the popup. Without a listener, a tap only closes it.
 */
package com.qualavel.duoduo.square.authAlbum.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.qualavel.duoduo.square.R;

import common.support.base.BasePopupWindow;

public class AlbumRankPopup extends BasePopupWindow {
    private IAlbumRankClickListener rankClickListener;

    public AlbumRankPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.view_alubum_rank, null);
        setContentView(view);
        view.findViewById(R.id.id_default_sort_tv).setOnClickListener(this::onDefaultSortClick);
        view.findViewById(R.id.id_new_sort_tv).setOnClickListener(this::onNewSortClick);
        view.findViewById(R.id.id_pop_sort_tv).setOnClickListener(this::onPopSortClick);
    }

    private void onDefaultSortClick(View view) {
        if (rankClickListener != null) {
            // Type codes follow the entry ids: id_default_sort_tv sends 0, id_new_sort_tv sends 1
            // and id_pop_sort_tv sends 2; each sends "" as the text.
            rankClickListener.onRankSelected(0, "");
        }
        dismiss();
    }

    private void onNewSortClick(View view) {
        if (rankClickListener != null) {
            rankClickListener.onRankSelected(1, "");
        }
        dismiss();
    }

    private void onPopSortClick(View view) {
        if (rankClickListener != null) {
            rankClickListener.onRankSelected(2, "");
        }
        dismiss();
    }

    public final void setRankClickListener(IAlbumRankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    public interface IAlbumRankClickListener {
        /**
         * The type is one of 0, 1 or 2 from the three entries; the text argument is supplied by
         * each click handler.
         */
        void onRankSelected(int type, String txt);
    }
}
