package com.qualavel.duoduo.square.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.modle.bean.AlbumBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The old square's feed list: its header, a row for each album loaded, then the footer. */
@RunWith(RobolectricTestRunner.class)
public class NearbyExpressionFeedsAdapterTest {

    @Test
    public void loadedAlbumsAreLaidOutBetweenHeaderAndFooter() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        NearbyExpressionFeedsAdapter adapter = new NearbyExpressionFeedsAdapter();
        View header = new View(host);
        adapter.headerView = header;
        list.setAdapter(adapter);
        adapter.setState(NearbyExpressionFeedsAdapter.STATE_LOADED);
        List<AlbumBean> albums = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AlbumBean album = new AlbumBean();
            album.fixAspectRatio = album.new FixAspectRatio();
            album.fixAspectRatio.widthRatio = 3;
            album.fixAspectRatio.heightRatio = 4;
            albums.add(album);
        }
        adapter.setAlbums(albums);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(4, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        assertEquals(NearbyExpressionFeedsAdapter.VIEW_TYPE_ITEM, list.getChildViewHolder(list.getChildAt(1)).getItemViewType());
        assertEquals(NearbyExpressionFeedsAdapter.VIEW_TYPE_FOOTER, list.getChildViewHolder(list.getChildAt(3)).getItemViewType());
    }
}
