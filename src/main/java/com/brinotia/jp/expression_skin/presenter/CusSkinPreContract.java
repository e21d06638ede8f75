/*
 * Pairs a presenter that fetches example skins with a view that receives the list or a failure.
 */
package com.brinotia.jp.expression_skin.presenter;

import com.brinotia.jp.expression_skin.modle.CusSkinPreModule;

import java.util.List;

public interface CusSkinPreContract {
    interface View{
        void loadExamplesSkin(List<CusSkinPreModule> list);
        void loadFailed();
    }

    interface Presenter{
        void getExamplesSkin();
    }
}
