/*
 * Shows a centered pop-up that offers a keyboard skin with phrase mode, and applies that skin when
 * the start button is pressed. show(IDolDetailMode) stores the detail model, shows the window and
 * fills either the data layout or the no-data layout. The start button then takes one of three
 * paths: it reuses the current skin, loads a skin file already in the skin directory, or downloads
 * the file on a pool thread through OkDownload and loads it afterwards. Loading goes through
 * SkinCompatManager; on success it records the skin name, informs InputFunManager and the server,
 * and closes the dialog. The flags mIsCancel and mIsLoadSuccess carry state from dismiss() and
 * from the load callback across these paths.
 */
package com.qualavel.client.pinyin.skin.acti;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.ui.SearchEmptySkinActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.qualavel.client.pinyin.fun.FunBiHelper;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.popwindow.tour.helper.RobotMessageHelper;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.BaseResponse;
import common.support.model.response.IDolDetailMode;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/**
 * Each constructor runs init(), which builds the view tree. The views therefore exist before
 * show(IDolDetailMode) fills them.
 */
public class SkinPhraseActiDialog extends BaseDialog {

    static final String TAG = "SkinPhraseActiDialog";

    private PowerfulImageView imageView;
    private View closeView;
    private TextView mSkinPhraseView;

    /**
     * intData() shows either mDataLayout or mNoDataLayout. During a download, mStartProgress takes
     * the place of mStartView, mStartProgressBg is the bar and mStartTxtView shows the percent
     * text.
     */
    private View mDataLayout;
    private View mNoDataLayout;
    private View mNoDataView;
    private View mStartProgress;
    private ProgressBar mStartProgressBg;
    private TextView mStartView;
    private TextView mStartTxtView;

    /**
     * Set by show(IDolDetailMode). show(), the click handlers and dismiss() all read it, and the
     * start path and the success path use only the first entry of skinLangBombList.
     */
    private IDolDetailMode mIDolDetailMode;

    /**
     * Builds a dialog attached to the window of the given view. The caller still has to pass the
     * data through show(IDolDetailMode).
     */
    public static SkinPhraseActiDialog newInstance(Context context, View view) {
        return new Builder(context).create(view);
    }

    public SkinPhraseActiDialog(Context context) {
        this(context, R.style.ExpressionPopDialog);
        init();
    }

    public SkinPhraseActiDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SkinPhraseActiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Inflates the layout, looks up the views, sets the asset font on the percent text and wires
     * the close, start and no-data buttons. The handlers read mIDolDetailMode only when clicked,
     * so the model must be set before a click, not before init().
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_skin_phrase_pop, null);
        setContentView(view);
        mDataLayout = view.findViewById(R.id.skin_phrase_data_layout);
        mNoDataLayout = view.findViewById(R.id.skin_phrase_no_data_layout);
        mSkinPhraseView = view.findViewById(R.id.skin_phrase_name);
        imageView = view.findViewById(R.id.image_view);
        closeView = view.findViewById(R.id.close_view);
        mStartView = view.findViewById(R.id.start_btn);
        mStartTxtView = view.findViewById(R.id.start_btn_txt);
        mStartProgress = view.findViewById(R.id.start_progress);
        mStartProgressBg = view.findViewById(R.id.start_progress_bg);
        // The font comes from skin_phrase.ttf in the app assets and is applied only to the percent
        // text.
        Typeface typeface = Typeface.createFromAsset(mDataLayout.getResources().getAssets(), "skin_phrase.ttf");
        mStartTxtView.setTypeface(typeface);
        mNoDataView = view.findViewById(R.id.skin_phrase_no_data_btn);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the close with the corpus before dismissing. If a skin was loaded,
                // dismiss() then does the success follow-up.
                FunBiHelper.skinPhraseClose(mIDolDetailMode.corpus);
                dismiss();
            }
        });
        mStartView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // Only the first skinLangBombList entry is used. intData() makes the start button
                // visible only after checking that this list is non-empty.
                final CusSkinModule skinModule = mIDolDetailMode.skinLangBombList.get(0).skinInfoVO;
                // Skin file names follow the pattern uniqKey_skinVersion.skin; for example,
                // uniqKey abc with skinVersion 3 gives abc_3.skin. loadSkin, getSkinDestFileDir
                // and downSkin build the same pattern, so all four places must change together.
                String newSkinName = skinModule.uniqKey + "_" + skinModule.skinVersion + ".skin";
                String currentSkinName = SkinPreference.getInstance().getSkinName();
                // If the chosen skin is already active, nothing is loaded. Phrase mode opens
                // directly for the first corpus, a toast says the skin is already in use, and the
                // dialog closes.
                if (newSkinName.equals(currentSkinName)) {
                    isCurrentSkinPhraseMode();
                    ToastWindow.getToastView(getContext()).setText("已经在使用了").show();
                    dismiss();
                    return;
                }
                FunBiHelper.skinPhraseClick(mIDolDetailMode.corpus);
                // A file already in the skin directory is loaded without downloading.
                if (isMySkinExist(skinModule)) {
                    loadSkin(skinModule);
                    return;
                }
                // Otherwise the skin is downloaded first, and the callbacks swap the start button
                // for the progress view and back.
                downSkin(skinModule, new DownLoadListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        if (progress != null) {
                            // The fraction is rounded to a whole percent and the text before the
                            // dot is kept. For example, 0.4567 becomes 45.67, rounds to 46, is
                            // scaled back to a float such as 46.0, and shows as 46.
                            String temp = String.valueOf(Math.round(progress.fraction * 100.0f) / 100.0f * 100.0f);
                            String[] tempArray = temp.split("\\.");
                            if (tempArray.length > 1) {
                                temp = tempArray[0];
                            }
                            // The bar value truncates instead of rounding, so a fraction of 0.4567
                            // sets the bar to 45 while the text reads 46%.
                            int pro = (int) (progress.fraction * 100.0f);
                            // Posting to the bar's message queue runs setProgress on the thread
                            // that owns the view.
                            mStartProgressBg.post(new Runnable() {
                                @Override
                                public void run() {
                                    mStartProgressBg.setProgress(pro);
                                }
                            });
                            mStartTxtView.setText(temp + "%");
                        }
                    }

                    @Override
                    public void onFinish(String skinName) {
                        mStartProgress.setVisibility(View.GONE);

                        // Every dismiss() sets mIsCancel. A download that finishes after the
                        // dialog is gone therefore only hides the progress view and loads no skin.
                        if (mIsCancel)
                            return;

                        loadSkin(skinModule);
                    }

                    @Override
                    public void onStart() {
                        mStartProgress.setVisibility(View.VISIBLE);
                        mStartView.setVisibility(View.GONE);
                        mStartTxtView.setText("0%");
                    }

                    @Override
                    public void onError() {
                        // Bringing the start button back lets the user press it again after the
                        // failure toast.
                        mStartProgress.setVisibility(View.GONE);
                        mStartView.setVisibility(View.VISIBLE);
                        ToastUtils.showCustomToast(getContext(), "爱豆应援键盘模式启用失败");
                    }
                });
            }
        });
        mNoDataView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity. A throwable from opening the search screen or from clearing the typed
                // text is caught, and the dialog closes either way.
                try {
                    Intent intent = new Intent(getContext(), SearchEmptySkinActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    InputFunManager.ins().deleteInputText();
                } catch (Throwable throwable) {

                }
                dismiss();
            }
        });

        setCanceledOnTouchOutside(true);
    }

    /**
     * Chooses between the two layouts. An isFound of 0, a null list or an empty list each lead to
     * the no-data layout.
     */
    private void intData() {
        if (mIDolDetailMode.isFound == 0
                || mIDolDetailMode.skinLangBombList == null
                || mIDolDetailMode.skinLangBombList.size() == 0) {
            // 没有数据
            mDataLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        mStartView.setVisibility(View.VISIBLE);
        // Without an image URL, the predicted keyword is drawn as text, and a default background
        // URL is written back into the model before display.
        if (TextUtils.isEmpty(mIDolDetailMode.imgUrl)) {
            mSkinPhraseView.setVisibility(View.VISIBLE);
            mSkinPhraseView.setText(mIDolDetailMode.predictKeyWord);
            // The shadow has a 1dp radius and is offset 1dp right and 2dp down.
            mSkinPhraseView.setShadowLayer(DisplayUtil.dip2px(1), DisplayUtil.dip2px(1),
                    DisplayUtil.dip2px(2), Color.parseColor("#A6ACFF"));
            mIDolDetailMode.imgUrl = "http://images.example/assets/skin_phrase_bg.png";
        }
        imageView.display(mIDolDetailMode.imgUrl);
    }

    /**
     * Set only by the load success callback. dismiss() reads it to report the opened phrase mode
     * for the first corpus.
     */
    private boolean mIsLoadSuccess = false;

    /**
     * Opens phrase mode for the first corpus without loading a skin. The start button uses this
     * when the chosen skin is already active.
     */
    private void isCurrentSkinPhraseMode() {
        InputFunManager.ins().openSkinPhraseDirect(mIDolDetailMode.skinLangBombList.get(0).corpusDTO.id);
    }

    /**
     * The start button calls this only after finding the skin file on disk or after a download has
     * copied it there. The name built here must match that file.
     */
    private void loadSkin(final CusSkinModule skinModule) {
        // While phrase mode is on, its monitor is switched off during loading. onFailed switches
        // the monitor back on if phrase mode is still on.
        if (InputFunManager.ins().isOpenSkinPhrase()) {
            InputFunManager.ins().setSkinPhraseMonitor(false);
        }
        final String skinName = skinModule.uniqKey + "_" + skinModule.skinVersion + ".skin";
        try {
            SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
                // Records whether this load turned phrase mode on, so that onFailed undoes only
                // what onStart did.
                private boolean openedSkinPhrase;

                @Override
                public void onStart() {
                    if (!InputFunManager.ins().isOpenSkinPhrase()) {
                        InputFunManager.ins().openSkinPhrase();
                        InputFunManager.ins().setNeedShowGuide(true);
                        openedSkinPhrase = true;
                    }
                }

                @Override
                public void onSuccess() {
                    mIsLoadSuccess = true;
                    // Saves the name as the last skin and marks the key as chosen. InputFunManager
                    // then receives the skin name, the model id, the first corpus id and the
                    // predicted keyword.
                    SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();
                    SkinHelper.setKeyCheckedSkinId(skinModule.uniqKey);
                    InputFunManager.ins().setSkinName(skinName, mIDolDetailMode.id, mIDolDetailMode.skinLangBombList.get(0).corpusDTO.id, mIDolDetailMode.predictKeyWord, true);
                    FunBiHelper.skinPhraseLoadSuc(mIDolDetailMode.corpus);
                    // Shows the button with the done background, then dismisses 10 ms later from
                    // the view queue. Because mIsLoadSuccess is already true, that dismiss() calls
                    // openSkinPhraseSuc.
                    mStartView.setVisibility(View.VISIBLE);
                    mStartView.setBackgroundResource(R.drawable.dialog_skin_phrase_done_btn);
                    mStartView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 10);

                    // Sends the applied skin's id to the server as a one-element idList through
                    // CQRequestTool.saveSkin.
                    List<Integer> idList = new ArrayList<>();
                    idList.add(skinModule.id);

                    CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            params.put("idList", idList);
                            return params;
                        }

                        @Override
                        public void onFail(int code, String msg, Object object) {
                            
                        }

                        @Override
                        public void onSuccess(Object object) {
                            
                        }
                    });

                    RobotMessageHelper.setOnlineData();
                }

                @Override
                public void onFailed(String error) {
                    // If this load turned phrase mode on, it is turned off again together with the
                    // guide flag, so a failed load leaves phrase mode as it was before.
                    if (openedSkinPhrase) {
                        openedSkinPhrase = false;
                        InputFunManager.ins().closeSkinPhrase();
                        InputFunManager.ins().setNeedShowGuide(false);
                    }

                    if (InputFunManager.ins().isOpenSkinPhrase()) {
                        InputFunManager.ins().setSkinPhraseMonitor(true);
                    }

                    ToastUtils.showCustomToast(getContext(), "爱豆应援键盘模式启用失败");
                }
            }, Integer.MAX_VALUE, 10);
        } catch (Throwable throwable) {
            // Any throwable raised while starting the load shows the same failure toast as
            // onFailed.
            ToastUtils.showCustomToast(getContext(), "爱豆应援键盘模式启用失败");
        }
    }

    /**
     * Set by every dismiss() and never reset within this dialog. Once the dialog has been
     * dismissed, any later download finish skips loading.
     */
    private boolean mIsCancel = false;

    /**
     * Marks the dialog as cancelled for pending downloads and, after a successful load, reports
     * the opened phrase mode before closing the window.
     */
    @Override
    public void dismiss() {
        mIsCancel = true;
        if (mIsLoadSuccess) {
            InputFunManager.ins().openSkinPhraseSuc(mIDolDetailMode.skinLangBombList.get(0).corpusDTO.id);
        }
        super.dismiss();
    }

    /**
     * The model is stored before show() because show() reads its corpus for the show event. The
     * views are filled once the window is up.
     */
    public void show(IDolDetailMode detailMode) {
        mIDolDetailMode = detailMode;
        show();
        intData();
    }

    @Override
    public void show() {
        super.show();
        // Window settings are applied after super.show(): the window is centered, wraps its
        // content and dims the screen behind it to 60%.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The transparent window background leaves only the inflated layout visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        window.setAttributes(params);

        FunBiHelper.skinPhraseShow(mIDolDetailMode.corpus);
    }

    /**
     * Creates the dialog as a sub-window of another view's window.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SkinPhraseActiDialog create(View anchor) {

            SkinPhraseActiDialog dialog = new SkinPhraseActiDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // 附着在锚点视图窗口上的对话框
                attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                // The anchor must be attached to a window when create() runs; otherwise its token
                // is null and the dialog has no parent window.
                attributes.token = anchor.getWindowToken();
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributes);
                // FLAG_ALT_FOCUSABLE_IM inverts how this window interacts with the input method
                // compared with its focusable setting.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);

            return dialog;
        }
    }

    /**
     * True only when the full skin file path can be built and a file exists at that path.
     */
    public boolean isMySkinExist(SkinBean skinBean) {
        String skinCacheFileName = getSkinDestFileDir(BaseApp.getContext(), skinBean);
        if (TextUtils.isEmpty(skinCacheFileName)) {
            return false;
        }
        File skinCacheFile = new File(skinCacheFileName);
        return skinCacheFile.exists();
    }

    /**
     * Returns the full path of the skin file, not only the directory. A null bean or an empty skin
     * directory gives an empty string, which isMySkinExist treats as absent.
     */
    private String getSkinDestFileDir(Context context, SkinBean skinBean) {
        if (skinBean == null) {
            return "";
        }
        String skinCacheDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(skinCacheDir)) {
            return "";
        }
        return skinCacheDir + File.separator + skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
    }

    private void downSkin(SkinBean skinBean, DownLoadListener listener) {
        // The download is set up on a pool thread, and the listener callbacks arrive from
        // OkDownload.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String materialDownloadUrl = skinBean.materialDownloadUrl;
                    final String mDestFileName = skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
                    final String destFileDir = SkinFileUtils.getSkinDir(BaseApp.getContext());
                    // Returns without calling the listener if there is no skin directory, the file
                    // is already there, or OkDownload already holds a task under this file name.
                    // In those cases the start button stays as it was.
                    if (TextUtils.isEmpty(destFileDir)) {
                        return;
                    }
                    File destFile = new File(destFileDir + File.separator + mDestFileName);
                    if (destFile.exists()) {
                        return;
                    }
                    if (OkDownload.getInstance().hasTask(mDestFileName)) {
                        return;
                    }

                    // The file name also serves as the OkDownload task tag, which is the tag
                    // hasTask checked above.
                    final DownloadTask mDownloadTask = OkDownload.request(
                            mDestFileName, OkGo
                                    .<File>get(materialDownloadUrl));
                    mDownloadTask.fileName(mDestFileName);
                    // The timestamp keeps this listener tag apart from other listeners on the same
                    // task, so unRegister removes only this one.
                    final String mDownloadTag = mDestFileName + System.currentTimeMillis();
                    mDownloadTask.register(
                            new DownloadListener(mDownloadTag) {
                                boolean isStarted;

                                @Override
                                public void onStart(Progress progress) {
                                    isStarted = true;
                                    listener.onStart();
                                }

                                @Override
                                public void onProgress(Progress progress) {
                                    listener.onProgress(progress);
                                }

                                @Override
                                public void onError(Progress progress) {
                                    isStarted = false;
                                    // Deletes the partial file in OkDownload's folder, then drops
                                    // the listener and the task, so a later press can start a
                                    // fresh download.
                                    File file = new File(OkDownload.getInstance().getFolder() + File.separator + mDestFileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                    if (mDownloadTask != null) {
                                        mDownloadTask.unRegister(mDownloadTag);
                                        mDownloadTask.remove();
                                    }
                                    listener.onError();
                                }

                                @Override
                                public void onFinish(File file, Progress progress) {
                                    isStarted = false;
                                    if (mDownloadTask != null) {
                                        mDownloadTask.unRegister(mDownloadTag);
                                        mDownloadTask.remove();
                                    }

                                    // The finished file sits in OkDownload's folder and is copied
                                    // into the skin directory, where isMySkinExist and the loader
                                    // look. A failed copy goes through onError, which cleans up
                                    // and informs the listener.
                                    String sourceFileName = "";
                                    if (file != null) {
                                        sourceFileName = file.getAbsolutePath();
                                    }
                                    String targetFileName = destFileDir + File.separator + mDestFileName;
                                    boolean success = FileUtils.copyFile(sourceFileName, targetFileName, true);
                                    if (success) {
                                        listener.onFinish(mDestFileName);
                                    } else {
                                        onError(progress);
                                    }
                                }

                                @Override
                                public void onRemove(Progress progress) {
                                    // Removal only unregisters this listener; the dialog is not
                                    // informed.
                                    if (mDownloadTask != null) {
                                        mDownloadTask.unRegister(mDownloadTag);
                                    }
                                }
                            }).restart();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Callbacks that downSkin relays from the OkDownload listener to the dialog. onFinish receives
     * the skin file name, and onError also covers a failed copy.
     */
    public interface DownLoadListener {

        void onProgress(Progress progress);

        void onFinish(String skinName);

        void onStart();

        void onError();
    }
}
