/*
 * Connects the emotion view to two sources: EmotionApi for the recommended list, paged locally,
 * and WordEmotionApi for keyword search, paged on the server. Each load method builds an IFeedback
 * that maps the API code (0 failure, 2 error, 1 data, 4 last page) and the list onto showEmpty or
 * showEmotion with flags specific to that method. One counter, mPageNum, serves both flows.
 * getEmotions, pullDownEmotions, getWordEmotions and cleanData reset it to 1, while the up-pull
 * methods and pullDownWordEmotion advance it before requesting. Impressions and clicks are counted
 * through CountUtil.
 */
package com.fennetec.presenter.keyboard;

import com.fennetec.KeyBoardContext;
import com.fennetec.modle.IFeedback;
import com.fennetec.modle.api.EmotionApi;
import com.fennetec.modle.api.WordEmotionApi;
import com.fennetec.modle.bean.EmotionBean;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;

public class EmotionPresenter implements EmotionContract.Presenter {

    EmotionContract.View mView;
    EmotionApi mApiService;
    /**
     * Page last requested; starts at 1 and is shared by the recommended and keyword flows.
     */
    private int mPageNum = 1;

    public EmotionPresenter(EmotionContract.View rootView, EmotionApi apiService) {
        this.mView = rootView;
        this.mApiService = apiService;
    }

    @Override
    public void getEmotions(boolean isAll) {
        if (isAll) {
            mView.showEmotion(null, true, false, false, 3);
            return;
        }
        IFeedback feedback = new IFeedback<List<EmotionBean>>() {
            @Override
            public void feedback(int responseCode, List<EmotionBean> data) {
                // Codes 0 and 2 go to showEmpty unchanged. Code 1 with an empty list is shown as
                // code 0 with the last two flags set.
                if (responseCode == 0 || responseCode == 2) {
                    mView.showEmpty(false, responseCode, false, false);
                } else if (data == null || data.size() == 0) {
                    mView.showEmpty(false, 0, true, true);
                } else {
                    mView.showEmotion(data, false, false, true, 0);
                    HashMap<String, String> params = new HashMap<>();
                    StringBuffer candidateNoItem = new StringBuffer();
                    StringBuffer imgIdsItem = new StringBuffer();
                    // report at most the first five shown emotions
                    for (int i = 0; i < 5 && i < data.size(); i++) {
                        candidateNoItem.append(i).append(",");
                        imgIdsItem.append(data.get(i).getImgId()).append(",");
                    }
                    String result1 = candidateNoItem.toString();
                    // data is non-empty, so at least one index was appended. Example: 7 items give
                    // candidateNo "0,1,2,3,4" and the first five image ids.
                    params.put("candidateNo", result1.substring(0, result1.length() - 1));
                    String result2 = imgIdsItem.toString();
                    params.put("imgId", result2.substring(0, result2.length() - 1));
                    CountUtil.doShow(BaseApp.getContext(), 53, 445, params);
                }
            }
        };
        // Reset before the request so the next upDownEmotions asks EmotionApi for page 2.
        mPageNum = 1;
        mApiService.getEmotions(isAll, feedback);
        // The click event is counted on every non-all call, before and regardless of the response.
        CountUtil.doClick(BaseApp.getContext(), 53, 444);
    }

    @Override
    public void postEmotion(EmotionBean data, int ranking) {
        // The server click count is sent only when keyword emotions are not open. The candidateNo
        // is 1-based, so ranking 0 is reported as "1", followed by a 448 event of type "2".
        if(!KeyBoardContext.getInstance().isWordEmotionOpen()){
            mApiService.postEmotionClick(data.getImgId(),null);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("candidateNo", (ranking + 1) + "");
        params.put("imgId", data.getImgId());
        CountUtil.doClick(BaseApp.getContext(), 53, 446, params);
        handleBI(448,"2");
    }

    @Override
    public void pullDownEmotions() {
        IFeedback feedback = new IFeedback<List<EmotionBean>>() {
            @Override
            public void feedback(int responseCode, List<EmotionBean> data) {
                if (responseCode == 0 || responseCode == 2) {
                    mView.showEmpty(true, responseCode, true, false);
                } else {
                    if (data == null || data.size() == 0) {
                        mView.showEmpty(true, 2, true, true);
                    } else {
                        mView.showEmotion(data, true, true, true, 0);
                    }
                }
            }
        };
        mPageNum = 1;
        mApiService.getEmotions(true, feedback);
    }

    @Override
    public void upDownEmotions() {
        IFeedback feedback = new IFeedback<List<EmotionBean>>() {
            @Override
            public void feedback(int responseCode, List<EmotionBean> data) {
                if (responseCode == 0 || responseCode == 2) {
                    mView.showEmpty(true, responseCode, false, false);
                } else {
                    if (data == null || data.size() == 0) {
                        mView.showEmpty(true, 2, false, true);
                    } else {
                        if (responseCode == 4) {
                            mView.showEmotion(data, true, false, false, 4);
                        } else {
                            mView.showEmotion(data, true, false, false, 2);
                        }
                    }
                }
            }
        };
        mPageNum = mPageNum + 1;
        mApiService.getEmotionMore(mPageNum, feedback);
    }

    @Override
    public void getWordEmotions(String word, boolean isAll) {
        IFeedback feedback = new IFeedback<List<EmotionBean>>() {
            @Override
            public void feedback(int responseCode, List<EmotionBean> data) {
                if (responseCode == 0 || responseCode == 2) {
                    mView.showEmpty(isAll, responseCode, false, false);
                } else {
                    if (isAll) {
                        if (data == null || data.size() == 0) {
                            mView.showEmpty(isAll, 2, true, true);
                        } else {
                            mView.showEmotion(data, true, true, false, 1);
                        }
                    } else {
                        if (data == null || data.size() == 0) {
                            mView.showEmpty(isAll, 0, false, true);
                        } else {
                            mView.showEmotion(data, false, true, true, 0);
                            HashMap<String, String> params = new HashMap<>();
                            StringBuffer candidateNoItem = new StringBuffer();
                            StringBuffer imgIdsItem = new StringBuffer();
                            // report at most the first four shown emotions
                            for (int i = 0; i < 4 && i < data.size(); i++) {
                                candidateNoItem.append(i).append(",");
                                imgIdsItem.append(data.get(i).getImgId()).append(",");
                            }
                            String result1 = candidateNoItem.toString();
                            params.put("candidateNo", result1.substring(0, result1.length() - 1));
                            String result2 = imgIdsItem.toString();
                            params.put("imgId", result2.substring(0, result2.length() - 1));
                            CountUtil.doShow(BaseApp.getContext(), 53, 445, params);
                        }
                    }
                }
            }
        };
        mPageNum = 1;
        WordEmotionApi.getWordEmotions(word, mPageNum, feedback);
    }

    @Override
    public void pullDownWordEmotion(String word) {
        IFeedback feedback = new IFeedback<List<EmotionBean>>() {
            @Override
            public void feedback(int responseCode, List<EmotionBean> data) {
                if (responseCode == 0 || responseCode == 2) {
                    mView.showEmpty(true, responseCode, true, true);
                } else {
                    if (data == null || data.size() == 0) {
                        mView.showEmpty(true, 2, true, true);
                    } else {
                        mView.showEmotion(data, true, true, false, 1);
                    }
                }
            }
        };
        mPageNum = mPageNum + 1;
        WordEmotionApi.getWordEmotions(word, mPageNum, feedback);
    }

    @Override
    public void upDownWordEmotion(String word) {
        IFeedback feedback = new IFeedback<List<EmotionBean>>() {
            @Override
            public void feedback(int responseCode, List<EmotionBean> data) {
                if (responseCode == 0 || responseCode == 2) {
                    mView.showEmpty(true, responseCode, false, false);
                } else {
                    if (data == null || data.size() == 0) {
                        mView.showEmpty(true, 2, false, true);
                    } else {
                        if (responseCode == 4) {
                            mView.showEmotion(data, true, false, false, 4);
                        } else {
                            mView.showEmotion(data, true, false, false, 2);
                        }
                    }
                }
            }
        };
        mPageNum = mPageNum + 1;
        WordEmotionApi.getWordEmotions(word, mPageNum, feedback);
    }

    @Override
    public void expandEmotion() {
    }

    @Override
    public void recordUsedEmotion(String s, String s1) {
    }

    @Override
    public void cleanData() {
        mPageNum = 1;
    }

    @Override
    public void handleBI(int eventCode, String... params) {
        HashMap<String, String> bi = new HashMap<>();
        switch (eventCode) {
            case 447:
                bi.put("type", params[0]);
                CountUtil.doClick(BaseApp.getContext(), 53, 447, bi);
                break;
            case 448:
                bi.put("type", params[0]);
                CountUtil.doClick(BaseApp.getContext(), 53, 448, bi);
                break;
        }
    }
}
