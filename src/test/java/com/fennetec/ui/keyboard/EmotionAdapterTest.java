package com.fennetec.ui.keyboard;

import static org.junit.Assert.assertEquals;

import com.fennetec.modle.bean.EmotionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's emotion grid adapter: a refresh in mode 0 updates the shown list in place.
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
