package com.qualavel.duoduo.square.author.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.qualavel.duoduo.square.R;

import common.support.model.skin.CusSkinModule;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The author page's skin list, made as a layout's inflater makes it. */
@RunWith(RobolectricTestRunner.class)
public class AuthorSkinViewTest {

    @Test
    public void ownEmptyListShowsTheEmptyLayoutAndSkinsShowTheGrid() throws Exception {
        AuthorSkinView view = (AuthorSkinView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(AuthorSkinView.class.getName(), null, Robolectric.buildAttributeSet().build());
        view.setMySelf(true);
        view.setData(null);
        RecyclerView grid = view.findViewById(R.id.id_skin_rv);
        assertEquals(View.VISIBLE, view.findViewById(R.id.skinEmptyLayout).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        view.setData(Collections.singletonList(new CusSkinModule()));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
