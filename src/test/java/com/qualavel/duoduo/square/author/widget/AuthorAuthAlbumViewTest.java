package com.qualavel.duoduo.square.author.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The author page's albums, made as a layout's inflater makes it. */
@RunWith(RobolectricTestRunner.class)
public class AuthorAuthAlbumViewTest {

    @Test
    public void anotherAuthorsAlbumsShowWithoutTheManagerButton() throws Exception {
        AuthorAuthAlbumView view = (AuthorAuthAlbumView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(AuthorAuthAlbumView.class.getName(), null, Robolectric.buildAttributeSet().build());
        view.setData(null);
        RecyclerView list = view.findViewById(R.id.id_topic_rv);
        assertEquals(View.VISIBLE, view.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        view.setData(Collections.singletonList(new AuthAlbumBaseBean()));
        assertEquals(View.GONE, view.findViewById(R.id.auth_album_manager_btn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
