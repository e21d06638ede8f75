/*
 * Declares two search-match calls with identical parameters. Each takes a Context and a
 * SearchMatchRequest and reports its outcome through an IGetResultListener.
 */
package com.brinotia.jb.makeexpression.presenter;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;

import common.support.net.IGetResultListener;

public interface ISearchPresenter {
    void searchMatch(Context context, SearchMatchRequest searchMatchRequest,
                     IGetResultListener listener);

    void searchMatchV2(Context context, SearchMatchRequest searchMatchRequest,
                       IGetResultListener listener);

}
