/*
 * Lets the user create a new phrase group, or edit one passed in the intent. A group has a name, a
 * description, a cover image and bags; each bag shows as a tab in a horizontal strip and as a page
 * of sentences in a ViewPager. The bag list carries a trailing add-tab entry, and bags prepared on
 * load get a trailing add-sentence placeholder. These stay on screen, and buildSubmitData strips
 * them before PhraseCustomManager saves the group (groupId 0) or updates it. The cover goes
 * through a TakePhoto pick, a routed crop screen that returns with request code 1, and an upload
 * whose id is stored in coverImgId. The tab strip and pager stay in step through currentPosition,
 * and an EventBus subscription reacts to edits of sentence content.
 */
package com.qualavel.duoduo.ui.phrase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.phrase.PhraseDeTabAdapter;
import com.account.phrase.PhraseDetailAdapter;
import com.account.phrase.share.PhraseShareUitl;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinotia.jp.expression_skin.nui.activity.CropActivity;
import com.qualavel.duoduo.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.dialog.NiceDialog;
import common.support.constant.Global;
import common.support.model.phrase.PhraseGroupData;
import common.support.model.phrase.PhraseSubData;
import common.support.phrase.EventPhrseTextContentChanged;
import common.support.phrase.OnPullPhraseShare;
import common.support.phrase.PhraseCustomManager;
import common.support.phrase.PhraseTopicListener;
import common.support.phrase.UploadPhraseBgListener;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.utils.UserUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.shadow.ShadowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.utils.SkinFileUtils;

/**
 * @des 创建语弹界面
 */
public class PhraseCreateActivity extends BaseActivity implements OnPullPhraseShare,
        TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Cover preview; onActivityResult loads the freshly cropped file into it with Glide's caches
     * skipped.
     */
    private NetImageView coverImage;
    TextView groupNameText;
    TextView groupDesText;
    private TextView statusText;
    private RecyclerView tabRecycler;
    private ViewPager phrasePager;
    private ShadowLayout tabShadowLayout;
    private List<RecyclerView> pageViews;
    /**
     * The group being edited; after setupTabAdapter its bags field is the same list object as
     * phraseSubList, so changes made through either one are seen by both and by the tab adapter
     * built on it.
     */
    PhraseGroupData group;
    /**
     * Cached result of a pull by id, reused by the share button so later shares skip the network
     * call; also set by onPullShareSuccess.
     */
    private PhraseGroupData sharedGroup;
    private PhraseDeTabAdapter tabAdapter;
    /**
     * Index of the selected bag, shared by the pager listener, the tab click handler and
     * refreshTabs so the strip and the pager show the same bag.
     */
    private int currentPosition;

    private RelativeLayout nameLayout;
    private RelativeLayout desLayout;
    ImageView nameEditIcon;
    ImageView desEditIcon;

    private PowerfulImageView authorHead;
    private TextView authorText;
    private View defaultAddView;

    private TextView saveText;
    /**
     * Created lazily by getTakePhoto; reach it through that getter, because lifecycle hooks use it
     * before anything else may have touched the field.
     */
    private TakePhoto takePhoto;
    /**
     * Holds the TakePhoto call that was waiting on a permission; invoke sets it and
     * onRequestPermissionsResult hands it back so the pick can resume.
     */
    private InvokeParam invokeParam;

    /**
     * Local path of the last cropped cover, so the upload sends the same file Glide shows.
     */
    private String bgImagePath;

    /**
     * Zero means a new group (save); any other value is the id of an existing one (update, share
     * button shown, right title text hidden).
     */
    int groupId;
    /**
     * Entry source read from the "from" extra, default 0, and only reported with the show count.
     */
    int fromType;

    /**
     * Same list object as group.bags once setupTabAdapter runs; its last element is then the
     * add-tab entry.
     */
    List<PhraseSubData> phraseSubList;//添加语弹

    TextView shareText;

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.layout_phrase_create;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its own saved state before the base activity's onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one takeSuccess passes when routing to the crop screen; any result
        // other than RESULT_OK is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri cropFileUri = data.getParcelableExtra("android.arch.core.OutputUri");
            if (cropFileUri != null && !TextUtils.isEmpty(cropFileUri.getPath())) {
                // 上传背景
                this.bgImagePath = cropFileUri.getPath();
                // Caches are skipped so that a crop written to a path shown before is read from
                // disk again, not served as an older cached bitmap.
                Glide.with(this).load(bgImagePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(coverImage);
                // The preview changes at once, but coverImgId changes only when the upload
                // succeeds; on failure the old id stays while the new image is displayed.
                PhraseCustomManager.uploadPhraseBg(this.bgImagePath, new UploadPhraseBgListener() {
                    @Override
                    public void onUploadSuccess(int bgId) {
                        group.coverImgId = bgId;
                    }

                    @Override
                    public void onUploadFail(int code, String msg, Object response) {
                        ToastUtils.showSafeToast(PhraseCreateActivity.this, msg);
                    }
                });
            }
        }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        coverImage = findViewById(R.id.ivBigPhrase);
        groupNameText = findViewById(R.id.tvGrName);
        groupDesText = findViewById(R.id.tvGrDes);
        statusText = findViewById(R.id.tvStatus);
        tabRecycler = findViewById(R.id.tabRecycler);
        phrasePager = findViewById(R.id.phrasePager);
        tabShadowLayout = findViewById(R.id.tabShadowLayout);
        nameLayout = findViewById(R.id.namePhraseRelayout);
        desLayout = findViewById(R.id.phraseDesRelayout);
        nameEditIcon = findViewById(R.id.ivPhraseNameEdit);
        desEditIcon = findViewById(R.id.ivPhraseDesEdit);
        authorHead = findViewById(R.id.ivAuthorHead);
        authorText = findViewById(R.id.tvAuthorIs);
        defaultAddView = findViewById(R.id.defaultAdd);
        saveText = findViewById(R.id.tvSavePhrase);
        shareText = findViewById(R.id.id_share_tv);

        setLeftIcon(R.mipmap.jd_white_back_icon);
        /*当前选中语弹模块*/
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel: 150 per inch divided by screen density, so on a
                        // 480 dpi screen each pixel takes 150/480 ≈ 0.31 ms, six times the library
                        // default of 25 per inch.
                        return 150f / (float) displayMetrics.densityDpi;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
                // Rebinds the target tab so its selected look is drawn alongside the scroll.
                tabAdapter.notifyItemChanged(position);
            }
        });
        groupNameText.setOnClickListener(v -> showEditDialog("编辑语弹名", true));
        nameEditIcon.setOnClickListener(v -> showEditDialog("编辑语弹名", true));

        groupDesText.setOnClickListener(v -> showEditDialog("编辑语弹简介", false));
        desEditIcon.setOnClickListener(v -> showEditDialog("编辑语弹简介", false));

        statusText.setOnClickListener(v -> pickImageWithPermission());
        // groupId decides create versus update; both paths validate first and submit a copy built
        // by buildSubmitData.
        saveText.setOnClickListener(v -> {
            if (groupId == 0) {
                savePhraseGroup();
            } else {
                updatePhraseGroup();
            }
        });

        phrasePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    //判断是否是最后一个页面
                    if (position == tabAdapter.getItemCount() - 2) {
                        tabRecycler.scrollToPosition(tabAdapter.getItemCount() - 1);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The pager drives the selection here; updating the index first lets refreshTabs
                // mark and scroll to the matching tab.
                currentPosition = position;
                //刷新
                refreshTabs();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Falls back to a fixed author label when no nickname is stored.
        authorText.setText(TextUtils.isEmpty(UserUtils.getNickname()) ? "创作者: 阿萌君" : ("创作者: " + UserUtils.getNickname()));

        String url = UserUtils.getPortrait();
        if (TextUtils.isEmpty(url)) {
            authorHead.setImageResource(R.drawable.ic_head_default);
        } else {
            authorHead.displayHolderImage(url, R.drawable.ic_head_default, R.drawable.ic_head_default);
        }

        shareText.setOnClickListener(v -> {
            // The first tap pulls the group by id and caches it; later taps open the share dialog
            // straight from the cache. The click is counted on every tap, whichever branch ran.
            if (sharedGroup != null) {
                PhraseShareUitl.showShareDialog(PhraseCreateActivity.this, sharedGroup, 1);
            } else {
                showLoadingDialog();
                // Uses group.id, which comes from the intent's group or from the id copied in by
                // onPullShareSuccess.
                PhraseCustomManager.onPullPhraseDataBySelect(group.id, new OnPullPhraseShare() {
                    @Override
                    public void onPullShareSuccess(PhraseGroupData data) {
                        dismissLoadingDialog();
                        sharedGroup = data;
                        PhraseShareUitl.showShareDialog(PhraseCreateActivity.this, sharedGroup, 1);
                    }

                    @Override
                    public void onPullShareFail(int code, String msg, Object response) {
                        dismissLoadingDialog();
                        ToastUtils.showSafeToast(BaseApp.getContext(), msg);
                    }
                });
            }
            Map<String, String> map = new HashMap<>();
            map.put("from", "1");
            CountUtil.doClick(80, 2870, map);
        });
    }

    @Override
    public void initData() {
        // A fresh list each run, since onNewIntent calls this method again.
        pageViews = new ArrayList<>();
        // A missing "phraseGroupKey" extra means create mode; otherwise the parcelled group is
        // edited in place.
        group = getIntent().getParcelableExtra("phraseGroupKey");
        fromType = getIntent().getIntExtra("from", 0);

        if (group == null) {//默认创建
            group = new PhraseGroupData();
            groupId = 0;
            phraseSubList = new ArrayList<>();

            // setupTabAdapter appends the add-tab entry to the empty list, so a new group starts
            // with a single tab: the add tab.
            setupTabAdapter();
            defaultAddView.setVisibility(View.VISIBLE);
            defaultAddView.setOnClickListener(v -> {
                // Stands for the add tab, the only tab yet, so it opens the same bag-name dialog.
                tabRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
            });
        } else {//编辑
            groupId = group.id;
            // Bags may arrive null from the parcel, and setupTabAdapter needs a list it can append
            // to.
            if (group.bags == null) {
                group.bags = new ArrayList<>();
            }
            phraseSubList = group.bags;
            coverImage.displayHolderImage(group.coverUrl, R.drawable.bg_topic_default, R.drawable.bg_topic_default);
            groupNameText.setHint("");
            groupNameText.setText(group.name);
            if (!TextUtils.isEmpty(group.description)) {
                groupDesText.setHint("");
                groupDesText.setText(group.description);
            }
            nameEditIcon.setVisibility(View.VISIBLE);
            desEditIcon.setVisibility(View.VISIBLE);

            // Order matters: setupTabAdapter appends the add tab first, then prepareSubPhrases
            // gives every entry, the add tab included, its placeholder sentence and builds the
            // pages.
            setupTabAdapter();
            prepareSubPhrases();
            defaultAddView.setVisibility(View.GONE);
            shareText.setVisibility(View.VISIBLE);
        }
        // Guarded because initData runs again from onNewIntent, and EventBus throws when a
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("from", "" + fromType);
        CountUtil.doShow(80, 2920, map);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so initData reads the new extras, not the launching ones.
        setIntent(intent);
        initData();
    }

    /**
     * 刷新 tabs
     */
    private void refreshTabs() {
        tabAdapter.setSelectedPosition(currentPosition);
        tabAdapter.notifyDataSetChanged();
        // Posted so the scroll runs after the strip has processed the data-set change.
        tabRecycler.post(() -> scrollTabToCurrent());
    }

    //滚动tabs到当前位置
    private void scrollTabToCurrent() {
        tabRecycler.smoothScrollToPosition(currentPosition);
    }

    private void savePhraseGroup() {
        if (!validateGroup()) {
            return;
        }

        showLoadingDialog();
        // On success the result is RESULT_OK and the screen closes; on failure the loading dialog
        // closes, the server message is shown and the edits stay on screen.
        PhraseCustomManager.savePhrase(buildSubmitData(), new PhraseTopicListener() {
            @Override
            public void onPhraseTopicSucess(PhraseGroupData response) {
                dismissLoadingDialog();
                setResult(Activity.RESULT_OK);
                ToastUtils.showSafeToast(PhraseCreateActivity.this, "保存成功");
                finish();
            }

            @Override
            public void onPhraseTopicFail(int code, String msg, Object response) {
                dismissLoadingDialog();
                ToastUtils.showSafeToast(PhraseCreateActivity.this, msg);
            }
        });
    }

    private void updatePhraseGroup() {
        if (!validateGroup()) {
            return;
        }

        showLoadingDialog();
        PhraseCustomManager.onUpdatePhrase(buildSubmitData(), new PhraseTopicListener() {
            @Override
            public void onPhraseTopicSucess(PhraseGroupData response) {
                dismissLoadingDialog();
                // Unlike the create path, no result code is set before finishing.
                ToastUtils.showSafeToast(PhraseCreateActivity.this, "保存成功");
                finish();
            }

            @Override
            public void onPhraseTopicFail(int code, String msg, Object response) {
                dismissLoadingDialog();
                ToastUtils.showSafeToast(PhraseCreateActivity.this, msg);
            }
        });
    }

    /**
     * Checks the name, then the bag count, then each real bag's sentences, stopping at the first
     * failure with a toast.
     */
    private boolean validateGroup() {
        if (TextUtils.isEmpty(group.name)) {
            ToastUtils.showSafeToast(this, "请编辑语弹名称");
            return false;
        }

        // The count includes the add tab, so at least one real bag is required: a list holding
        // only the add tab has size 1 and fails.
        if (group.bags == null || group.bags.size() <= 1) {
            ToastUtils.showSafeToast(this, "请编辑语弹包名称");
            return false;
        }

        // 检查
        for (PhraseSubData subData : group.bags) {
            // The add-sentence placeholder counts as one text, so a bag needs a real sentence too:
            // ["a", placeholder] passes, [placeholder] alone fails.
            if (!subData.isShowAddFlag && (subData.texts == null || subData.texts.size() <= 1)) {
                ToastUtils.showSafeToast(this, "还未添加语弹内容哦～");
                return false;
            }
        }

        return true;
    }

    /**
     * Trims the result of group.clone() and returns it; if cloning throws
     * CloneNotSupportedException, null is returned.
     */
    private PhraseGroupData buildSubmitData() {
        PhraseGroupData group = null;
        try {
            group = this.group.clone();
            int size = group.bags.size();
            // A trailing add-tab entry is dropped whenever present. For example, 4 entries
            // ending in the add tab submit 3 bags.
            if (size > 0 && group.bags.get(size - 1).isShowAddFlag) {
                group.bags = group.bags.subList(0, size - 1);
            }
            // The last text of each real bag is dropped as the placeholder, so ["a","b",
            // placeholder] is submitted as ["a","b"]. This relies on validateGroup having ensured
            // each real bag has at least two texts.
            for (PhraseSubData phraseSubData : group.bags) {
                if (!phraseSubData.isShowAddFlag)
                    phraseSubData.texts = phraseSubData.texts.subList(0, phraseSubData.texts.size() - 1);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Fetches the stored group so onPullShareSuccess can copy its ids onto this screen's data;
     * does nothing for a new group.
     */
    private void pullGroupData() {
        if (groupId == 0) return;
        PhraseCustomManager.onPullPhraseDataBySelect(groupId, this);
    }

    /**
     * 编辑语弹名、编辑语弹简介
     */
    private void showEditDialog(String title, boolean isEditName) {
        // One dialog layout serves both fields. editText holds the name, or the description's
        // first field; contentText appears only for the description. Whichever field holds text
        // disables the other.
        NiceDialog.init().setLayoutId(R.layout.layout_edit_phrase).setConvertListener(new NiceDialog.ViewConvertListener() {
            @Override
            public void convertView(NiceDialog.ViewHolder holder, NiceDialog dialog) {
                TextView tvTitle = holder.getView(R.id.titleText);
                EditText editText = holder.getView(R.id.editPhrase);
                EditText contentText = holder.getView(R.id.inputPhrase);
                TextView tvInputNum = holder.getView(R.id.textLimit);

                tvTitle.setText(title);

                editText.setHint(isEditName ? "语弹名称" : "语弹简介");
                // Prefilled from the on-screen text, so a field never set starts empty; the hint
                // is set separately.
                editText.setText(isEditName ? groupNameText.getText().toString() :
                        groupDesText.getText().toString());
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isEditName ?
                        Global.PHRASE_GROUP_NAME_LENGTH : Global.PHRASE_GROUP_DES_LENGTH) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {

                        // Each inserted chunk must contain at least one match of the pattern, and
                        // names use their own pattern. A chunk with no match is dropped whole with
                        // a toast; otherwise the length limit applies.
                        Pattern pattern = isEditName ? Global.patternPhrase :
                                Global.patternPhraseWithEmoji;
                        Matcher matcher = pattern.matcher(source);
                        if (!matcher.find()) {
                            ToastUtils.showSafeToast(BaseApp.getContext(),
                                    isEditName ? "标题只支持中文、数字、英文和emoji" : "简介只支持中文、*、数字、英文和emoji");
                            return "";
                        }

                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }});

                tvTitle.setText(title);

                String desTitle = isEditName ? "标题" : "简介";
                int inputLimit = isEditName ? Global.PHRASE_GROUP_NAME_LENGTH :
                        Global.PHRASE_GROUP_DES_LENGTH;

                // Hidden for names, so only editText takes input there.
                contentText.setVisibility(isEditName ? View.GONE : View.VISIBLE);
                contentText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isEditName ?
                        Global.PHRASE_GROUP_NAME_LENGTH : Global.PHRASE_GROUP_DES_LENGTH) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {

                        Pattern pattern = Global.patternPhraseWithEmoji;
                        Matcher matcher = pattern.matcher(source);
                        if (!matcher.find()) {
                            ToastUtils.showSafeToast(BaseApp.getContext(), "内容只支持中文、*、数字、英文和emoji");
                            return "";
                        }

                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }});
                contentText.setHint(isEditName ? "内容" : "内容");
                // True only in description mode, where contentText starts with the current
                // description.
                if (desTitle.contains("简介")) {
                    contentText.setText(isEditName ? "" : groupDesText.getText().toString());
                }
                contentText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Typing in contentText locks editText, and the watcher on editText locks
                        // contentText, so only one field can be edited at a time.
                        if (editable.length() > 0) {
                            editText.setEnabled(false);
                        } else {
                            editText.setEnabled(true);
                        }
                    }
                });
                // Counter shown only for names: if the limit were 12 and "abc" were typed, it
                // would read 3/12.
                if (desTitle.contains("标题")) {
                    tvInputNum.setTag(1);
                    tvInputNum.setText(
                            TextUtils.isEmpty(editText.getText()) ?
                                    ("0/" + inputLimit) :
                                    (editText.getText().length() + "/" + inputLimit));
                } else {
                    tvInputNum.setText("");
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (editable.length() > 0) {
                            contentText.setEnabled(false);
                        } else {
                            contentText.setEnabled(true);
                        }
                        if (desTitle.contains("标题")) {
                            tvInputNum.setText(
                                    TextUtils.isEmpty(editText.getText()) ?
                                            ("0/" + inputLimit) :
                                            (editText.getText().length() + "/" + inputLimit));
                        } else {
                            tvInputNum.setText("");
                        }
                    }
                });
                holder.setOnClickListener(R.id.cancel_dialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                holder.setOnClickListener(R.id.makeSure, (view) -> {
                    String value = editText.getText().toString().trim();
                    String content = contentText.getText().toString().trim();
                    // Rejects only when both fields are empty. In name mode only editText is
                    // applied and in description mode only contentText, so a value in the other
                    // field is ignored.
                    if (TextUtils.isEmpty(value) && TextUtils.isEmpty(content)) {
                        ToastUtils.showSafeToast(PhraseCreateActivity.this, "请输入语弹名称");
                    } else {
                        if (isEditName) {
                            if (!TextUtils.isEmpty(value)) {
                                groupNameText.setHint("");
                                groupNameText.setText(value);
                                group.name = value;
                                nameEditIcon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (!TextUtils.isEmpty(content)) {
                                groupDesText.setHint("");
                                groupDesText.setText(content);
                                group.description = content;
                                desEditIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        dialog.dismiss();
                        // Runs after every accepted confirm, even when the field in use was empty;
                        // it hides the right title text for stored groups.
                        updateRightTextVisibility();
                    }
                });
            }
        }).setOutCancel(false).setDimAmount(0.8f).setGravity(Gravity.BOTTOM).setAnimStyle(R.style.EnterExitAnimation).setBackDismiss(true).show(getSupportFragmentManager());
    }

    private void pickImageWithPermission() {
        // Returns early when the helper takes over the storage permission; the pick runs only when
        // it doesn't.
        if (PermissionTipHelper.handleStoragePermission(this, statusText)) return;
        pickImageFromDocuments();
    }

    private void pickImageFromDocuments() {
        // The picked image arrives in takeSuccess.
        getTakePhoto().onPickFromDocuments();
    }

    private static CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        //设置裁剪输出图片大小
        builder.setOutputX(1080).setOutputY(UIUtils.dipToPx(188));
        //设置裁剪时图片宽高比
        builder.setTargetAspectRatio(1.9f);
        return builder.create();
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Binding through TakePhotoInvocationHandler sends permission checks to invoke, so a
            // call needing permission can wait in invokeParam until the grant arrives.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Repeats initData's two branches using the current group field, without reading the intent,
     * registering with EventBus or counting; in the null branch groupId keeps its previous value.
     */
    private void initGroupState() {
        if (group == null) {
            group = new PhraseGroupData();
            phraseSubList = new ArrayList<>();
            setupTabAdapter();
            defaultAddView.setVisibility(View.VISIBLE);
            defaultAddView.setOnClickListener(v -> {
                // Stands for the add tab, the only tab yet, so it opens the same bag-name dialog.
                tabRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
            });
        } else {
            groupId = group.id;
            if (group.bags == null) {
                group.bags = new ArrayList<>();
            }
            phraseSubList = group.bags;
            coverImage.displayHolderImage(group.coverUrl, R.drawable.bg_topic_default, R.drawable.bg_topic_default);
            groupNameText.setHint("");
            groupNameText.setText(group.name);
            if (!TextUtils.isEmpty(group.description)) {
                groupDesText.setHint("");
                groupDesText.setText(group.description);
            }
            nameEditIcon.setVisibility(View.VISIBLE);
            desEditIcon.setVisibility(View.VISIBLE);

            setupTabAdapter();
            prepareSubPhrases();
            defaultAddView.setVisibility(View.GONE);
            shareText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 语弹包tab
     */
    private void setupTabAdapter() {
        // The add tab is a synthetic entry marked by isShowAddFlag; refreshPages and
        // buildSubmitData skip it by that flag when it is last.
        PhraseSubData addSub = new PhraseSubData();
        addSub.isShowAddFlag = true;
        addSub.createTime = System.currentTimeMillis();
        phraseSubList.add(addSub);
        group.bags = phraseSubList;
        tabAdapter = new PhraseDeTabAdapter(group.bags,
                list -> refreshAfterAddSub(), (view, position) -> {
            // Tapping the already selected tab does nothing.
            if (tabAdapter.getSelectedPosition() == position) return;
            //点击tab切换
            try {
                currentPosition = position;
                refreshTabs();
                phrasePager.setCurrentItem(currentPosition);
            } catch (Exception e) {
            }
        });
        tabRecycler.setAdapter(tabAdapter);
    }

    // 初始化当前语弹包数据
    private void prepareSubPhrases() {
        for (PhraseSubData subData : phraseSubList) {
            List<String> texts = new ArrayList<>();
            // This string becomes each entry's last text, the add-tab entry's included;
            // validateGroup and buildSubmitData both depend on it being last.
            texts.add("添加句子|add");
            if (subData.texts == null) {
                subData.texts = new ArrayList<>();
            }
            // Every entry loaded for editing is marked editable, both as a bag and as a tab.
            subData.isCanEdit = true;
            subData.isTabCanEdit = true;
            subData.texts.addAll(texts);
        }
        refreshPages();
    }

    /**
     * The pages are the RecyclerViews in pageViews themselves, so a page object and its view are
     * one and isViewFromObject is an identity test.
     */
    class PhraseViewPager extends PagerAdapter {
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which is
            // needed because refreshPages replaces each RecyclerView with a new one.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        String origin = "";
        // Only images of FromType OTHER supply an origin path; for others the crop screen gets an
        // empty string.
        if (result.getImage().getFromType() == TImage.FromType.OTHER) {
            origin = result.getImage().getOriginalPath();
        }
        String skinPhotoFolder = SkinFileUtils.getTempSkinDir(BaseApp.getContext());
        File file = new File(skinPhotoFolder +
                File.separator + "photo" + File.separator + "cus_skin_photo_crop.jpg");
        // Any file left at the crop output location is removed before cropping starts.
        if (file.exists()) {
            file.delete();
        }
        // Request code 1 routes the crop result back to onActivityResult.
        ARouter.getInstance()
                .build("/skin/cus/crop")
                .withString(CropActivity.IMG_PATH, origin)
                .withSerializable(CropActivity.CROP_OPTION, buildCropOptions())
                .navigation(this, 1);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the stored invokeParam so a pick that waited for permission can resume once
        // granted.
        PermissionManager.handlePermissionsResult(this,
                PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults),
                invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // Only a WAIT result is remembered; other results go straight back to TakePhoto.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void refreshPages() {
        // Cleared in place rather than replaced, because the pager adapter reads this same list.
        if (pageViews != null && pageViews.size() > 0) {
            pageViews.clear();
        }
        // Builds one page per real bag, skipping a trailing add tab as buildSubmitData does. For
        // example, 5 entries ending in the add tab give 4 pages.
        int p = phraseSubList.size();
        if (p > 0 && phraseSubList.get(p - 1).isShowAddFlag){
            p = p - 1;
        }
        for (int i = 0; i < p; i++) {
            RecyclerView recyclerView = new RecyclerView(PhraseCreateActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Each page shows one bag's texts, and the adapter also gets a reference to its own
            // RecyclerView.
            PhraseDetailAdapter detailAdapter = new PhraseDetailAdapter(phraseSubList.get(i), phraseSubList.get(i).texts);
            detailAdapter.recyclerView = recyclerView;
            recyclerView.setAdapter(detailAdapter);
            pageViews.add(recyclerView);
        }
        // The first call installs the adapter; later calls refresh the existing one.
        if (phrasePager.getAdapter() != null) {
            phrasePager.getAdapter().notifyDataSetChanged();
        } else {
            phrasePager.setAdapter(new PhraseViewPager());
        }
    }

    /**
     * After a bag is added, the pages are rebuilt and both views jump to the end. With 3 entries
     * (2 bags and the add tab), the pager goes to page 1, the last real bag.
     */
    private void refreshAfterAddSub() {
        defaultAddView.setVisibility(View.GONE);
        refreshPages();
        tabRecycler.scrollToPosition(tabAdapter.getItemCount() - 1);
        phrasePager.setCurrentItem(phraseSubList.size() - 2, true);
        if (groupId != 0) {
            setRightTextVisible(false);
        }
    }

    /**
     * Delivered on the main thread because it changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentChangedEvent(EventPhrseTextContentChanged event) {
        updateRightTextVisibility();
    }

    /**
     * Once the group is stored (saved or updated), the title bar names it.
     */
    void setTitleInfo() {
        setTitleText(group.name);
    }

    /**
     * Hides the right title text when editing a stored group; for a new group it does nothing.
     */
    final void updateRightTextVisibility() {
        if (groupId != 0) {
            setRightTextVisible(false);
        }
    }

    @Override
    public void onPullShareSuccess(PhraseGroupData groupData) {
        // Copies ids back by index, skipping the add tab, so the server's bags must come in the
        // same order. A size mismatch or null throws inside the try and is swallowed, keeping the
        // ids already set.
        this.sharedGroup = groupData;
        try {
            if (group != null) {
                group.id = groupData.id;
                for (int i = 0; i < phraseSubList.size(); i++) {
                    if (!phraseSubList.get(i).isShowAddFlag) {
                        phraseSubList.get(i).id = groupData.bags.get(i).id;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPullShareFail(int code, String msg, Object obj) {

    }
}
