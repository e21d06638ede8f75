/*
 * Fetches pages of one album's items and casts or withdraws a vote on the album through network
 * callbacks, forwarding each outcome to the view it was built with. A destroy flag set by
 * onDestroy makes the view-facing callbacks return early, so onDestroy should be called when the
 * view goes away. A failed first page, or one with no data, shows the empty state. A later page
 * with no images signals the end of data.
 */
package com.qualavel.duoduo.square.zhuanji.presenter;

import com.fennetec.modle.response.UnionEmotionMoreResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.topic.module.TopicPraiseResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class ZhuanJiPresenter implements ZhuanJiContract.Presenter {
    private ZhuanJiContract.View mView;
    /**
     * Set by onDestroy and never cleared; callbacks check it before calling the view.
     */
    private boolean mIsDestroy;

    public ZhuanJiPresenter(ZhuanJiContract.View view) {
        this.mView = view;
    }

    @Override
    public void requestZhuanJi(final long albumId, final int pageNum) {
        CQRequestTool.unionEmotionMore(BaseApp.getContext(), UnionEmotionMoreResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // Pages are requested 20 items at a time, and pageNum is sent as given; the
                // callbacks treat 1 as the first page.
                httpParams.put("page", pageNum);
                httpParams.put("size", 20);
                httpParams.put("albumId", albumId);
                httpParams.put("source", 1);
                return httpParams;
            }

            @Override
            public void onSuccess(Object o) {
                if (mIsDestroy) {
                    return;
                }
                UnionEmotionMoreResponse response = (UnionEmotionMoreResponse) o;
                if (response.data != null) {
                    // On page 1 the data is shown even if its image list is empty, so the view
                    // always gets the first result as it came.
                    if (pageNum == 1) {
                        mView.showZhuanJi(response.data);
                    } else {
                        // For page 2 and up, a null or empty image list means there is nothing
                        // more to load; for example, page 3 returning 0 images calls noMoreData.
                        if (response.data.imageList != null && response.data.imageList.size() > 0) {
                            mView.showZhuanJi(response.data);
                        } else {
                            mView.noMoreData();
                        }
                    }
                } else if (pageNum == 1) {
                    mView.emptyZhuanJi();
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (mIsDestroy) {
                    return;
                }
                // Only a failed first page switches to the empty state; failures on later pages
                // are dropped without notice.
                if (pageNum == 1) {
                    mView.emptyZhuanJi();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mIsDestroy = true;
    }

    @Override
    public void requestVoteUp(final long albumId, final boolean isLoveTask) {
        // True casts the vote and false withdraws it. Both send the album id with the same object
        // type and pass the flag back, so the view knows which way the vote went.
        if (isLoveTask) {
            CQRequestTool.voteDo(BaseApp.getContext(), TopicPraiseResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap map) {
                    map.put("objId", albumId);
                    map.put("objTypeEnum", "ALBUM");
                    return map;
                }

                @Override
                public void onSuccess(Object data) {
                    TopicPraiseResponse response = (TopicPraiseResponse) data;
                    if (response != null && response.data != null) {
                        // The null check runs before the destroy check, so a null response is
                        // ignored whether or not the view is gone.
                        if (mIsDestroy) {
                            return;
                        }
                        mView.refreshVoteUp(isLoveTask,response.data);
                    }
                }

                @Override
                public void onFail(int code, String msg, Object o) {
                    // Failures show the server message as a toast on the app context, even after
                    // onDestroy, because no view is used.
                    ToastUtils.showToast(BaseApp.getContext(), msg);
                }
            });
        } else {
            CQRequestTool.voteUnDo(BaseApp.getContext(), TopicPraiseResponse.class, new NetUtils.OnPostNetDataListener() {

                @Override
                public HashMap<String, Object> onParams(HashMap map) {
                    map.put("objId", albumId);
                    map.put("objTypeEnum", "ALBUM");
                    return map;
                }

                @Override
                public void onSuccess(Object data) {
                    TopicPraiseResponse response = (TopicPraiseResponse) data;
                    if (response != null && response.data != null) {
                        if (mIsDestroy) {
                            return;
                        }
                        mView.refreshVoteUp(isLoveTask,response.data);
                    }
                }

                @Override
                public void onFail(int code, String msg, Object o) {
                    ToastUtils.showToast(BaseApp.getContext(), msg);
                }
            });
        }
    }
}
