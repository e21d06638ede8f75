/*
 * Shows a hot-word card inside the input method: a title, a description, and a horizontal list of
 * skin, phrase-pack and topic entries built from a HotIpBean. setData turns the bean into
 * SearchTypeBean rows for SearchTypeAdapter. The adapter's click callbacks lead back here. Skins
 * go through permission and already-in-use checks, a download if needed, and then
 * SkinCompatManager.loadSkin. Phrase packs are registered with the server and their row is marked
 * used, and topics open a separate activity. Skin file names follow one pattern,
 * uniqKey_skinVersion.skin, which the in-use check, the file-existence check and the loader all
 * share.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.Progress;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.search.category.adapter.SearchTypeAdapter;
import com.qualavel.client.pinyin.search.category.bean.HotIpBean;
import com.qualavel.client.pinyin.search.category.bean.SearchTypeBean;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.SpeedTextView;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

public class HotWordHomePageView extends LinearLayout {

    private TextView mTitleTv;
    private TextView mDescTv;
    private RecyclerView mRecyclerView;
    private SearchTypeAdapter mAdapter;
    /**
     * Set only when the view is inflated with the input method service as its context. Otherwise
     * it stays null, and judgeContext then blocks phrase-pack requests.
     */
    private PinyinIME mContext;
    public HotWordHomePageView(Context context) {
        this(context, null);
    }

    public HotWordHomePageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordHomePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof PinyinIME) {
            mContext = ((PinyinIME) context);
        }
        // Inflates with attach set to true, so the views found below are children of this layout.
        // Every constructor chains to the three-argument one, so init always runs once per
        // instance.
        LayoutInflater.from(context).inflate(R.layout.view_hot_word_home_page, HotWordHomePageView.this, true);
        mTitleTv = findViewById(R.id.id_buzzword_tv);
        mDescTv = findViewById(R.id.id_description_tv);
        mRecyclerView = findViewById(R.id.id_result_data_rv);
        mAdapter = new SearchTypeAdapter();
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect, View view, RecyclerView parent,
                    RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 4dp left gap before every item except the first, so there is no leading
                // margin. For example, positions 1 and 2 get 4dp and position 0 gets none.
                int pos = mRecyclerView.getChildLayoutPosition(view);
                if (pos > 0) {
                    outRect.left = DisplayUtil.dip2px(4);
                }
            }
        });
        mAdapter.setOnStartClickListener(new SearchTypeAdapter.IStartClickListener() {
            @Override
            public void onClickSkin(CusSkinModule skinModule, SpeedTextView speedTextView) {
                loadCustom(skinModule, speedTextView);
                HashMap<String, String> params = new HashMap<>();
                params.put("content", skinModule.id+"");
                CountUtil.doClick(110, 3180, params);
            }

            @Override
            public void onClickBombs(int position, HotIpBean.HotIpBombs hotIpBombs) {
                addBombs2Keyboard(hotIpBombs, position);
                HashMap<String, String> params = new HashMap<>();
                params.put("content", hotIpBombs.id+"");
                CountUtil.doClick(110, 3182, params);
            }

            @Override
            public void onClickTopic(int position) {
                gotoTopic(getContext(), position);
                HashMap<String, String> params = new HashMap<>();
                params.put("content", String.valueOf(position));
                CountUtil.doClick(110, 3181, params);
            }
        });
    }

    public void setData(HotIpBean hotIpBean) {
        // Guards against a layout without the title view. Past this point, hotIpBean is assumed to
        // be non-null.
        if (mTitleTv == null) {
            return;
        }
        if (!TextUtils.isEmpty(hotIpBean.buzzword)) {
            mTitleTv.setText(hotIpBean.buzzword);
            mTitleTv.setVisibility(VISIBLE);
        } else {
            mTitleTv.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(hotIpBean.description)) {
            mDescTv.setText(hotIpBean.description);
            mDescTv.setVisibility(VISIBLE);
        } else {
            mDescTv.setVisibility(GONE);
        }
        // Rows are ordered with skins first, one row per skin, then at most one phrase pack and at
        // most one topic, each taken from index 0 of its list. For example, 2 skins, 3 packs and
        // no topics yield 3 rows.
        List<SearchTypeBean> data = new ArrayList<>();
        if (hotIpBean.skins != null && hotIpBean.skins.size() > 0) {
            for (CusSkinModule cusSkinModule : hotIpBean.skins) {
                SearchTypeBean searchTypeBean = new SearchTypeBean();
                searchTypeBean.title = "皮肤";
                searchTypeBean.desc = cusSkinModule.name;
                searchTypeBean.coverUrl = cusSkinModule.recommendPreviewUrl;
                searchTypeBean.btnDesc = "启用";
                searchTypeBean.object = cusSkinModule;
                searchTypeBean.type = SearchTypeBean.TYPE.TYPE_SKIN;
                data.add(searchTypeBean);
            }
        }
        if (hotIpBean.langBombs != null && hotIpBean.langBombs.size() > 0) {
            HotIpBean.HotIpBombs hotIpBombs = hotIpBean.langBombs.get(0);
            // Unlike the skin and topic rows, the phrase-pack row leaves btnDesc unset.
            SearchTypeBean searchTypeBean = new SearchTypeBean();
            searchTypeBean.title = "语弹";
            searchTypeBean.coverUrl = hotIpBombs.coverUrl;
            searchTypeBean.desc = hotIpBombs.name;
            searchTypeBean.object = hotIpBombs;
            searchTypeBean.type = SearchTypeBean.TYPE.TYPE_BOMBS;
            data.add(searchTypeBean);
        }
        if (hotIpBean.topics != null && hotIpBean.topics.size() > 0) {
            HotIpBean.HotIpTopic hotIpTopic = hotIpBean.topics.get(0);
            SearchTypeBean searchTypeBean = new SearchTypeBean();
            searchTypeBean.title = "话题";
            searchTypeBean.coverUrl = hotIpTopic.coverUrl;
            searchTypeBean.desc = hotIpTopic.name;
            searchTypeBean.btnDesc = "查看";
            searchTypeBean.object = hotIpTopic;
            searchTypeBean.type = SearchTypeBean.TYPE.TYPE_TOPIC;
            data.add(searchTypeBean);
        }

        // All rows are handed to the adapter in one call. A bean with no skins, packs or topics
        // still passes an empty list.
        mAdapter.addData(data);
    }

    /**
     * Asks the server to use the phrase pack with this id, and does nothing while the keyboard is
     * not showing. On success it sets used to 1 and refreshes that row by position; on failure it
     * toasts the server's message.
     */
    private void addBombs2Keyboard(HotIpBean.HotIpBombs ipBombs, int position) {
        if (judgeContext()) {
            return;
        }
        CQRequestTool.usePhrasePackage(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                map.put("id", ipBombs.id);
                return map;
            }

            @Override
            public void onSuccess(Object data) {
                // Checked again because the response can arrive after the keyboard has been
                // hidden, when the adapter should not be touched.
                if (judgeContext()) {
                    return;
                }
                ipBombs.used = 1;
                mAdapter.notifyOneDataSetChanged(position, ipBombs);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                ToastUtils.showSafeToast(BaseApp.getContext(), msg);
            }
        });
    }


    /**
     * Resolves the topic activity by class name at run time and starts it with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a non-activity
     * context. Any exception, including a class that cannot be loaded, is swallowed, so the click
     * then does nothing.
     */
    private void gotoTopic(Context context, long topicId) {
        try {
            Class<?> activityClass = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("topicId", topicId);
            intent.putExtra("intent_topic_from", 6);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception ignored) {
        }
    }

    /**
     * Stops early in four cases: the module is null, there is no context, the storage-permission
     * helper returns true, or the skin is already in use. The in-use check compares the built file
     * name with the current skin name; for example, uniqKey "abc" with version 3 gives
     * "abc_3.skin", and a match shows an already-in-use toast.
     */
    private void loadCustom(CusSkinModule cusSkinModule, SpeedTextView speedTextView) {
        if (cusSkinModule == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if (PermissionTipHelper.handleStoragePermission(getContext(), HotWordHomePageView.this)) {
            return;
        }
        if ((cusSkinModule.uniqKey + "_" + cusSkinModule.skinVersion + ".skin").equals(SkinPreference.getInstance().getSkinName())) {
            ToastUtils.showCustomToast(getContext(), "已经在使用了");
            return;
        }
        handleRecomSkin(cusSkinModule, speedTextView);
    }

    /**
     * 点击推荐皮肤
     */
    private void handleRecomSkin(CusSkinModule mSkinBean, SpeedTextView speedTextView) {
        // With no download URL, the skin is applied directly by name. Otherwise it is fetched
        // first, and any exception raised while starting the download is swallowed.
        if (TextUtils.isEmpty(mSkinBean.materialDownloadUrl)) {
            settingKeyboard(mSkinBean);
            return;
        }
        try {
            downloadMySkin(getContext(), mSkinBean, speedTextView);
        } catch (Exception ignored) {
        }
    }

    /**
     * If the skin file already exists, it is applied without downloading. Otherwise it is
     * downloaded into the skin directory while the SpeedTextView shows progress, and applied on
     * success. onStart, onError and remove do nothing, so a failed download leaves the current
     * skin and shows no message.
     */
    private void downloadMySkin(Context mContext, CusSkinModule mSkinBean, SpeedTextView speedTextView) {
        if (isMySkinExist(mContext, mSkinBean)) {
            settingKeyboard(mSkinBean);
            return;
        }
        String skinFileDir = SkinFileUtils.getSkinDir(mContext);

        SkinDownLoader.getInstance().downloadSkin(mContext, skinFileDir, mSkinBean, new SkinDownLoader.SKinDownLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                settingKeyboard(mSkinBean);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onProgress(Progress progress) {
                setProgressText(progress, speedTextView);
            }

            @Override
            public void remove() {

            }
        });
    }

    protected void settingKeyboard(final CusSkinModule customSkinBean) {
        // Builds the file name with the same pattern, but an id of -1 yields an empty name. The
        // priority is then Integer.MAX_VALUE for a named skin and -1 for the empty one.
        String skinName = customSkinBean.id != -1 ? (customSkinBean.uniqKey + "_" + customSkinBean.skinVersion + ".skin") : "";
        // Skin-phrase monitoring is paused before an idol-mode skin loads while skin phrases are
        // open. onFailed turns monitoring back on if skin phrases are still open.
        if (InputFunManager.ins().isOpenSkinPhrase() && customSkinBean.isIdolMode()) {
            InputFunManager.ins().setSkinPhraseMonitor(false);
        }
        int priority = !TextUtils.isEmpty(skinName) ? Integer.MAX_VALUE : -1;
        String finalSkinName = skinName;
        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
            // Records whether this load turned skin phrases on, so that onFailed undoes only what
            // onStart did.
            private boolean openedSkinPhrase;

            @Override
            public void onStart() {

                // Any running idol data is cleared before the new skin applies. For idol-mode
                // skins, skin phrases are opened if they were closed, and the guide is flagged to
                // show.
                if (InputFunManager.ins().isIdolStart()) {
                    InputFunManager.ins().clearIdoeData();
                }
                if (!InputFunManager.ins().isOpenSkinPhrase() && customSkinBean.isIdolMode()) {
                    InputFunManager.ins().openSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(true);
                    openedSkinPhrase = true;
                }
            }

            @Override
            public void onSuccess() {
                SkinPreference.getInstance().setLastSkinName(finalSkinName).commitEditor();
                // Idol-mode skins hand their idol id, corpus id and predicted word to
                // InputFunManager along with the skin name; other skins only restart idol time
                // monitoring.
                if (customSkinBean.isIdolMode()) {
                    InputFunManager.ins().setSkinName(finalSkinName, customSkinBean.idolId, customSkinBean.corpusId, customSkinBean.predictWord, true);
                } else {
                    InputFunManager.ins().monitorIdoTime();
                }

                SkinPreference.getInstance().setLastSkinName(finalSkinName).commitEditor();
                // Marks this skin's key as checked, then calls settingSuccess, which reports the
                // skin to the server and opens the skin-open screen.
                SkinHelper.setKeyCheckedSkinId(customSkinBean.uniqKey);
                settingSuccess(customSkinBean);
            }

            @Override
            public void onFailed(String errMsg) {
                ToastUtils.showSafeToast(getContext(), errMsg);
                if (openedSkinPhrase) {
                    openedSkinPhrase = false;
                    InputFunManager.ins().closeSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(false);
                }
                if (InputFunManager.ins().isOpenSkinPhrase()) {
                    InputFunManager.ins().setSkinPhraseMonitor(true);
                }
            }
        }, priority, 10);
    }

    private void settingSuccess(CusSkinModule customSkinBean) {
        try {
            // The save request is sent before the activity lookup. A failure to load or start the
            // activity is printed and swallowed, and the request still goes out.
            setOnlineSuccess(customSkinBean);
            Class<?> activityClass = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity");
            Intent intent = new Intent(getContext(), activityClass);
            intent.putExtra("skin_from", -1);
            intent.putExtra("skin_type", customSkinBean.type);
            intent.putExtra("skinId", customSkinBean.id);
            intent.putExtra("dynamic", customSkinBean.dynamic);
            intent.putExtra("method", 4);
            intent.putExtra("key_skin_detail", customSkinBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOnlineSuccess(CusSkinModule customSkinBean) {
        // A one-element list holding the skin id is sent as idList. Both the success and failure
        // results are ignored.
        List idList = new ArrayList<>();
        idList.add(customSkinBean.id);
        CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                map.put("idList", idList);
                return map;
            }

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(int code, String msg, Object data) {

            }
        });
    }

    /**
     * Returns true only when the built path is non-empty and a file exists there. A null bean or
     * an empty skin directory gives false.
     */
    public boolean isMySkinExist(Context context, SkinBean skinBean) {
        String skinDestFileDir = getSkinDestFileDir(context, skinBean);
        if (TextUtils.isEmpty(skinDestFileDir)) {
            return false;
        }
        File file = new File(skinDestFileDir);
        return file.exists();
    }

    /**
     * Returns an empty string for a null bean or an empty skin directory. Otherwise it returns the
     * directory, a separator and uniqKey_skinVersion.skin.
     */
    private String getSkinDestFileDir(Context context, SkinBean skinBean) {
        if (skinBean == null) {
            return "";
        }
        String fileDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(fileDir)) {
            return "";
        }
        String fileName = skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
        return fileDir + File.separator + fileName;
    }

    private void setProgressText(Progress mProgress, SpeedTextView mProgressText) {
        if (mProgressText != null) {
            // Scales the download fraction to a whole percent, and the int cast truncates. For
            // example, 0.456 becomes 45.
            mProgressText.setProcess((int) (mProgress.fraction * 100));
        }
    }

    /**
     * True means do not proceed: either there is no input method context, or its input view is not
     * currently shown.
     */
    private boolean judgeContext() {
        return (mContext == null) || (!mContext.isInputViewShown());
    }
}
