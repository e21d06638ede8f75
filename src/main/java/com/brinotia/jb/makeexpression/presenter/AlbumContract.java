/*
 * Pairs a presenter that asks for hot templates with a view that receives them as a list.
 */
package com.brinotia.jb.makeexpression.presenter;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public interface AlbumContract {

    interface Presenter {
        void requestHot();
    }

    interface View {
        void showHot(List<EmotionBean> hot);
    }

}
