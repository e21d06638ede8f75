package com.fennetec.ui.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.fennetec.modle.bean.EmotionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's emotion grid adapter: a refresh in mode 0 updates the shown list in place, and
 * placeholders take no taps.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionAdapterTest {

    @Test
    public void aLongerListRefreshedInPlaceIsShownOnceInItsOrder() {
        EmotionAdapter adapter = new EmotionAdapter(RuntimeEnvironment.getApplication(), 4);
        adapter.refreshData(emotions("a", "b"), false, 0);
        adapter.refreshData(emotions("c", "b", "d"), false, 0);
        List<String> ids = new ArrayList<>();
        for (EmotionBean bean : adapter.getmDatas()) {
            ids.add(bean.getImgId());
        }
        assertEquals("[c, b, d]", ids.toString());
    }

    @Test
    public void aPlaceholderBoundWhereAnEmotionWasDoesNothingWhenTapped() {
        EmotionAdapter adapter = new EmotionAdapter(RuntimeEnvironment.getApplication(), 4);
        List<EmotionBean> tapped = new ArrayList<>();
        adapter.setOnEmotionListener(new EmotionWidget.OnEmotionListener() {
            @Override
            public void onItemClickListener(EmotionBean emotionBean, int position, String area, int type) {
                tapped.add(emotionBean);
            }

            @Override
            public void onCloseListener() {
            }

            @Override
            public void onExpandListener() {
            }
        });
        adapter.refreshData(emotions("a"), true);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.mockData();
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertTrue(tapped.isEmpty());
    }

    private static List<EmotionBean> emotions(String... ids) {
        List<EmotionBean> list = new ArrayList<>();
        for (String id : ids) {
            EmotionBean bean = new EmotionBean();
            bean.setImgId(id);
            list.add(bean);
        }
        return list;
    }
}
