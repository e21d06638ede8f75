package com.qualavel.duoduo.square.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The user's template row: the add cell, then each template that the screen hands in. */
@RunWith(RobolectricTestRunner.class)
public class MyExpressionTemplateAdapterTest {

    @Test
    public void templatesHandedInShowAfterTheAddCell() {
        Activity host = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        MyExpressionTemplateAdapter adapter = new MyExpressionTemplateAdapter();
        list.setAdapter(adapter);
        EmotionBean first = new EmotionBean();
        first.setUrl(host.getFilesDir() + "/t1.png");
        EmotionBean second = new EmotionBean();
        second.setUrl(host.getFilesDir() + "/t2.png");
        adapter.setEmotions(Arrays.asList(first, second));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(3, list.getChildCount());
        assertNotNull(list.getChildAt(1).findViewById(R.id.image_view));
        assertNotNull(list.getChildAt(2).findViewById(R.id.image_view));
    }
}
