/*
 * Collects a feedback text, a contact string and up to five picked images, uploads each picked
 * image to an OSS bucket, then posts the text, contact and joined image URLs through
 * CQRequestTool. initViews wires two text watchers that enable the submit button only while both
 * fields hold text, builds a tappable group-number tip from the remote config, and sets up an
 * image grid whose "add" cell (type 0) opens the gallery. Picked images are copied into a feedback
 * storage directory and shown as type-1 cells. On submit each type-1 cell is uploaded, and
 * UploadCompletedCallback collects URLs in snapshotUrls until their count reaches uploadCount,
 * then calls submitFeedback. initData asks the server whether to show the feedback-progress row,
 * and onDestroy sets destroyed and empties the storage directory.
 */
package com.qualavel.duoduo.square.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.config.ParameterConfig;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

/**
 * The BaseActivity hooks below only configure the layout and a title bar with a left button that
 * finishes the screen; the real work is in initViews, initData and the callbacks.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private TextView lengthTv;
    private EditText contactEdit;
    private TextView submitBtn;
    RelativeLayout feedRelayout;

    /**
     * Written only by the two text watchers; the submit button is enabled only when both are true,
     * and both start false to match the disabled button set at the end of initViews.
     */
    private boolean contentNotEmpty = false;
    private boolean contactNotEmpty = false;
    private RecyclerView imgRecycler;
    private ImgAdapter imgAdapter;
    /**
     * Side length in pixels of every square grid cell, computed once in initViews from the screen
     * width and applied in ImgAdapter.convert.
     */
    private int imgSize;
    /**
     * Adapter position of the last tapped grid cell; addImage inserts a newly picked image at this
     * position, so it lands where the add cell was and the add cell moves one place right.
     */
    private int selectedPos;

    /**
     * Matched in onActivityResult to recognise the gallery result started by openGallery.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    @Override
    public int getContentView() {
        return R.layout.feedback_activity;
    }

    /**
     * Created lazily by showLoading or uploadImagesAndSubmit and reused; dismissed by hideLoading
     * from the submit and upload callbacks.
     */
    LoadingDialog loadingDialog;

    @Override
    public boolean hasTitleBar() {
        return true;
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
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {

        // Reports a page-show event to CountUtil; the two ids are passed as they stand.
        CountUtil.doShow(14, 2509);

        TextView titleTv = findViewById(R.id.titleTv);
        titleTv.setText("帮助与反馈");

        contentEdit = findViewById(R.id.content);
        lengthTv = findViewById(R.id.content_title_length);
        feedRelayout = findViewById(R.id.feedRelayout);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptiness is recomputed from the whole text on every change, so pasting or
                // clearing all text in one step is handled the same as typing.
                if (s != null && s.length() > 0) {
                    contentNotEmpty = true;
                } else {
                    contentNotEmpty = false;
                }
                // Both watchers repeat this check because either field may be the last one edited;
                // submitBtn is assigned later in initViews, before any user edit can fire this
                // callback.
                if (contentNotEmpty && contactNotEmpty) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final int currentLeng = s.length();

                // Shows the current length against 150, e.g. 42 characters displays "42/150"; the
                // same limit is checked again in the submit click handler.
                lengthTv.setText((currentLeng) + "/150");

            }
        });

        contactEdit = findViewById(R.id.contact);
        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    contactNotEmpty = true;
                } else {
                    contactNotEmpty = false;
                }
                if (contentNotEmpty && contactNotEmpty) {
                    submitBtn.setEnabled(true);
                } else {
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitBtn = findViewById(R.id.feedback);

        TextView tip = findViewById(R.id.tip);
        // LinkMovementMethod is what lets the ClickableSpan in the tip receive taps, and the
        // transparent highlight avoids a coloured background flashing over the tapped text.
        tip.setMovementMethod(LinkMovementMethod.getInstance());

        tip.setHighlightColor(Color.TRANSPARENT);

        ParameterConfig config = ConfigUtils.getConfig();
        String qqNum = null;
        if (config != null) {
            // Takes the first run of digits from config.qqGroupNum, e.g. "group: 123456" gives
            // "123456"; a null field is treated as empty, find returns null and qqNum stays null.
            Regex regex = new Regex("\\d+");
            String qqGroupNum = config.qqGroupNum == null ? "" : config.qqGroupNum;
            MatchResult matchResult = regex.find(qqGroupNum, 0);
            if (matchResult != null) {
                qqNum = matchResult.getValue();
            }
        }

        CharSequence sequence;
        // With no digits found the tip is set to empty text, so there is nothing to tap.
        if (!StringUtils.isEmpty(qqNum)) {
            String tipText = String.format("官方qq群：%s   ", qqNum);
            SpannableString spannableString = new SpannableString(tipText);

            ClickableSpan qqGroupSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (config != null) {
                        // The click passes config.qqGroupKey, not the displayed number, to
                        // openQqGroup; the config reference is captured from the enclosing method.
                        openQqGroup(config.qqGroupKey);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Overrides the default link look with a blue colour and no underline after
                    // super has applied the defaults.
                    ds.setColor(Color.parseColor("#0779E4"));
                    ds.setUnderlineText(false);
                }
            };

            // indexOf locates the number inside the formatted text, so only the digits are
            // clickable, not the label prefix or the trailing spaces; e.g. with qqNum "123" the
            // span covers exactly those three characters.
            int spanStart = tipText.indexOf(qqNum);
            spannableString.setSpan(qqGroupSpan, spanStart, spanStart + qqNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sequence = spannableString;
        } else {
            sequence = SpannableString.valueOf("");
        }

        tip.setText(sequence);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentStr = contentEdit.getText().toString();
                // Text over 150 characters is rejected before any upload starts; e.g. 151
                // characters shows a toast and returns without showing the loading dialog.
                if (contentStr.length() > 150) {
                    ToastUtils.showSafeToast(FeedbackActivity.this, "反馈字数限制在150字内");
                    return;
                }
                if (TextUtils.isEmpty(contentStr)) {
                    ToastUtils.showSafeToast(FeedbackActivity.this, "请填写反馈信息");
                }

                // Starts the upload-then-submit chain; the loading dialog it shows is dismissed
                // only by the submit or upload callbacks.
                uploadImagesAndSubmit();
            }
        });

        // Starts disabled until both text watchers have seen non-empty input.
        submitBtn.setEnabled(false);

        // StateListDrawable picks the first state set that matches, so the enabled state maps to
        // the yellow rounded background and StateSet.NOTHING, added last, is the grey fallback for
        // the disabled button.
        StateListDrawable drawable = new StateListDrawable();
        Drawable lightDrawable = createRoundDrawable(Color.parseColor("#FFEE52"));
        Drawable darkDrawable = createRoundDrawable(Color.parseColor("#dddddd"));
        drawable.addState(new int[]{android.R.attr.state_enabled}, lightDrawable);
        drawable.addState(StateSet.NOTHING, darkDrawable);
        submitBtn.setBackground(drawable);

        findViewById(R.id.feedback_qw).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {

                String url = Urls.getFeedUrl();
                // Opens the feedback web page through the ARouter route path, passing the URL
                // under the key "key_h5_url".
                ARouter.getInstance().build("/combusiness/webview")
                        .withString("key_h5_url", url)
                        .navigation();

                CountUtil.doShow(14, 2422);
            }
        });

        imgRecycler = findViewById(R.id.feed_back_img);

        int imgMargin = DisplayUtil.dip2px(2);
        // Divides the screen width, less five 2.5dp gaps and two 10dp side margins, into five
        // equal cells; e.g. a 720px screen at density 2 gives (720 - 5*5 - 20*2) / 5 = 131px.
        imgSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(2.5f) * 5 - DisplayUtil.dip2px(10) * 2) / 5;
        // Vertical padding that centres an imgSize cell in a 100dp band, half the difference; e.g.
        // (200 - 131) / 2 = 34px at density 2, and it becomes negative if a cell is taller than
        // 100dp.
        int deValue = (DisplayUtil.dip2px(100) - imgSize) / 2;

        imgRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 2dp on both sides horizontally and deValue above and below.
                outRect.left = outRect.right = imgMargin;
                outRect.top = outRect.bottom = deValue;
            }
        });
        imgAdapter = new ImgAdapter(R.layout.feed_back_img_item);
        imgRecycler.setAdapter(imgAdapter);
        // The grid starts with one type-0 cell with an empty path, which is the add button; type 1
        // marks a picked local image.
        List<ImgType> imgTypes = new ArrayList<>();
        ImgType imgType = new ImgType();
        imgType.type = 0;
        imgType.path = "";
        imgTypes.add(imgType);
        imgAdapter.setNewData(imgTypes);

        imgAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ImgType type = (ImgType) adapter.getData().get(position);
                // Recorded before branching so that a later addImage can insert at the tapped add
                // cell.
                selectedPos = position;
                if (view.getId() == com.qualavel.duoduo.square.R.id.local_img) {
                    // Only the add cell opens the gallery; tapping a picked image does nothing
                    // here.
                    if (type.type == 0) {
                        checkPermissionAndOpenGallery();
                    }
                } else if (view.getId() == com.qualavel.duoduo.square.R.id.delete_img_btn) {
                    removeImage(position);
                }
            }
        });
        // Opens FeedProsActivity; whether this row is visible is decided by FeedStatusListener
        // after initData.
        feedRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FeedbackActivity.this, FeedProsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a solid rounded rectangle with a 25dp corner radius, used for both submit button
     * states.
     */
    private static Drawable createRoundDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dp2px(25));
        drawable.setColor(color);
        return drawable;
    }

    private void loadFeedStatus() {
        // Uses the application context for the request; FeedStatusListener receives the parsed
        // FeedStatusResponse and toggles feedRelayout.
        CQRequestTool.queryFeedStatus(BaseApp.getContext(), FeedStatusResponse.class, new FeedStatusListener(this));
    }


    //创建反馈提示文字
    private SpannableString buildQqGroupSpan() {
        // Produces the same tip text as initViews: the first digit run of qqGroupNum inside the
        // label with only the digits clickable, or an empty SpannableString when no digits are
        // found.
        ParameterConfig config = ConfigUtils.getConfig();
        String qqNum = null;
        if (config != null) {
            Regex regex = new Regex("\\d+");
            String qqGroupNum = config.qqGroupNum == null ? "" : config.qqGroupNum;
            MatchResult matchResult = regex.find(qqGroupNum, 0);
            if (matchResult != null) {
                qqNum = matchResult.getValue();
            }
        }
        if (!StringUtils.isEmpty(qqNum)) {
            String tipText = String.format("官方qq群：%s   ", qqNum);
            SpannableString spannableString = new SpannableString(tipText);

            ClickableSpan qqGroupSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (config != null) {
                        openQqGroup(config.qqGroupKey);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#0779E4"));
                    ds.setUnderlineText(false);
                }
            };
            int spanStart = tipText.indexOf(qqNum);
            spannableString.setSpan(qqGroupSpan, spanStart, spanStart + qqNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return SpannableString.valueOf("");
        }
    }

    /****************
     *
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public final boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended as is to the end of the fixed, already encoded URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            try {
                // startActivity throws when no activity handles the URI, which the generic catch
                // turns into a false return instead of a crash.
                startActivity(intent);
                return true;
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                return false;
            }
    }


    /**
     * Reuses a single dialog instance and skips show when it is already visible, so repeated calls
     * do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(FeedbackActivity.this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Package-private so the static callback classes can call it; the null check covers the dialog
     * never having been created.
     */
    void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void uploadImagesAndSubmit() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(FeedbackActivity.this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        List<ImgType> data = imgAdapter.getData();
        if (data.size() > 0) {
            // Resets the shared state for this submit: snapshotUrls collects URLs from upload
            // callbacks, and uploadCount is the number of type-1 cells that
            // UploadCompletedCallback compares against.
            snapshotUrls.clear();
            boolean enable = true;
            uploadCount = 0;
            // Counting runs as its own pass before any upload starts, so uploadCount is final
            // before the first completion callback compares it with snapshotUrls.size().
            for (ImgType datum : data) {
                if (datum.type == 1) {
                    uploadCount++;
                }
            }
            for (ImgType datum : data) {
                if (datum.type == 1) {
                    enable = false;
                    // 上传
                    uploadImage(datum);
                }
            }
            // enable stays true when no cell is a picked image, e.g. only the add cell remains, so
            // feedback is submitted at once without URLs.
            if (enable) {
                submitFeedback("");
            }
        } else {
            submitFeedback("");
        }
    }

    void submitFeedback(String snapshotUrl) {
        // Called with "" when there are no images, or from UploadCompletedCallback with URLs
        // joined by "][" once every upload has succeeded.
        CQRequestTool.uploadFeedback(FeedbackActivity.this, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("content", contentEdit.getText().toString());
                params.put("userAccount", contactEdit.getText().toString());
                // The snapshotUrls parameter is sent only when there is at least one uploaded
                // image URL.
                if (!TextUtils.isEmpty(snapshotUrl)) {
                    params.put("snapshotUrls", snapshotUrl);
                }
                return params;
            }

            @Override
            public void onSuccess(Object obj) {
                // Both result callbacks reset uploadCount and return early when the activity has
                // been destroyed, so no dialog or view is touched after onDestroy.
                uploadCount = 0;
                if (destroyed) {
                    return;
                }
                hideLoading();
                ToastUtils.showSafeToast(FeedbackActivity.this, "感谢您的反馈，我们会认真看哒~");
                HashMap<String, String> params = new HashMap<>();
                params.put("content", contentEdit.getText().toString());
                // The analytics event uses result "0" for success and "1" for failure, with the
                // same event ids in both paths.
                params.put("result", "0");
                params.put("contact", contactEdit.getText().toString());

                CountUtil.doClick(14, 2078, params);
                // Only the content field is cleared after success; the contact field and the
                // picked images stay as they were.
                contentEdit.setText("");
            }

            @Override
            public void onFail(int error, String msg, Object obj) {
                uploadCount = 0;
                if (destroyed) {
                    return;
                }
                hideLoading();
                ToastUtils.showSafeToast(FeedbackActivity.this, "提交失败，请重试");
                HashMap<String, String> params = new HashMap<>();
                params.put("content", contentEdit.getText().toString());
                params.put("result", "1");
                CountUtil.doClick(14, 2078, params);
            }
        });
    }

    String currentPhotoPath;

    private void openGallery() {
        // Creates a fresh empty file under a random UUID in the feedback storage directory and
        // passes its Uri as EXTRA_OUTPUT; the picked image itself is read from the result Uri in
        // handlePickedImage.
        currentPhotoPath = AppModule.getStorageDirectoryFeedback(BaseApp.getContext()) + "/" + UUID.randomUUID().toString();
        File file = new File(currentPhotoPath);
        // Parent directories are created first so that createNewFile has a directory to create the
        // file in.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // An existing file at this path is deleted and recreated so the path starts empty.
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
        Intent intent;
        int currentapiVersion = Build.VERSION.SDK_INT;
        // KITKAT_WATCH is API 20, so from API 21 ACTION_GET_CONTENT is used and older versions use
        // ACTION_PICK.
        if (currentapiVersion > Build.VERSION_CODES.KITKAT_WATCH) {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        } else {
            intent = new Intent(Intent.ACTION_PICK, null);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_PICK_IMAGE with RESULT_OK is handled; a cancelled pick leaves the grid
        // unchanged.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == RESULT_OK) {
                    handlePickedImage(data);
                }
                break;
            default:
                break;
        }
    }

    private void handlePickedImage(Intent data) {
        // Resolves the picked Uri to a file path and copies the image into the feedback directory
        // under its source file name, so picking a name that already exists there reuses the
        // existing copy. An empty path returns without change, and any exception, including a null
        // data Intent, is caught so the pick is dropped.
        try {
            String sourcePath = FileUtils.getPath(FeedbackActivity.this,
                    data.getData());
            if (TextUtils.isEmpty(sourcePath)) {
                return;
            }
            File sourceFile = new File(sourcePath);
            File destFile = new File(AppModule.getStorageDirectoryFeedback(BaseApp.getContext()) + "/" + sourceFile.getName());
            if (destFile.exists()) {
                String fileName = destFile.getPath();
                //如果目标文件已经存在
                addImage(destFile);
            } else {
                copyAndAddImage(sourcePath, destFile);
            }
        } catch (RuntimeException e) {
            e.getMessage();
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    private void checkPermissionAndOpenGallery() {
        // When handleStoragePermission returns true the gallery is not opened here;
        // onRequestPermissionsResult opens it later for request code 100 once the first permission
        // is granted.
        if (PermissionTipHelper.handleStoragePermission(this, imgRecycler)) {
            return;
        }
        openGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only the first grant result is checked.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            }
        }
    }

    private void copyAndAddImage(String sourcePath, File destFile) {
        // The copy finishes before addImage so that the grid cell points at the copied file.
        FileUtils.copyFile(sourcePath, destFile.getPath());
        addImage(destFile);
    }

    private void removeImage(int position) {
        List<ImgType> data = imgAdapter.getData();
        // Five cells can mean five images with no add cell. Deleting position 4 turns that cell
        // back into an add cell in place; deleting any other cell removes it and appends an add
        // cell if none remains, e.g. five images, delete position 1 gives four images plus the add
        // cell. With fewer than five cells an add cell is already present, so the cell is just
        // removed.
        if (data.size() == 5) {
            if (position == 4) {
                ImgType imgType = data.get(4);
                imgType.type = 0;
                imgAdapter.notifyItemChanged(4);
            } else {
                imgAdapter.remove(position);
                boolean enableAdd = false;
                for (ImgType type : imgAdapter.getData()) {
                    if (type.type == 0) {
                        enableAdd = true;
                        break;
                    }
                }
                if (!enableAdd) {
                    ImgType imgType = new ImgType();
                    imgType.path = "";
                    imgType.type = 0;
                    imgAdapter.addData(imgType);
                }
            }
        } else {
            imgAdapter.remove(position);
        }
    }

    private void addImage(File destFile) {
        // With fewer than five cells the image is inserted at selectedPos, e.g. [img, img, add]
        // with selectedPos 2 gives [img, img, new, add]. At five or more cells index 4 is
        // overwritten with the image, so the add cell disappears and the grid holds at most five
        // images.
        List<ImgType> data = imgAdapter.getData();
        if (data.size() >= 5) {
            // 替换
            ImgType imgType = data.get(4);
            imgType.path = destFile.getAbsolutePath();
            imgType.type = 1;
            imgType.file = destFile;
            imgAdapter.notifyItemChanged(4);
        } else {
            // 添加
            ImgType imgType = new ImgType();
            imgType.path = destFile.getAbsolutePath();
            imgType.type = 1;
            imgType.file = destFile;
            imgAdapter.addData(selectedPos, imgType);
        }
    }

    /**
     * Written by uploadImagesAndSubmit and UploadCompletedCallback.onSuccess; URLs are appended in
     * upload completion order, which need not match grid order.
     */
    List<String> snapshotUrls = new ArrayList<>();
    /**
     * Number of uploads that must succeed before submitFeedback is called with the joined URLs.
     */
    int uploadCount;

    /**
     * Uploads one image to the configured bucket under the object key "feedback/" plus the MD5 of
     * a random UUID joined with the source extension. UploadCompletedCallback receives the same
     * fileName and hashes it again to rebuild the identical key for presigning. A new OSSClient is
     * created for each image.
     */
    private <T> void uploadImage(ImgType imgType) {
        String endpoint = UserUtils.getOssEndpoint();
        String bucket = UserUtils.getOssBucket();

        // The extension is everything after the last dot; a name without a dot gives lastIndexOf
        // -1, so the whole name is used, e.g. "IMG" gives "<uuid>.IMG".
        String fileName = UUID.randomUUID() + "." + imgType.file.getName().substring(imgType.file.getName().lastIndexOf(".") + 1);
        String url = "feedback/" + StringUtils.MD5(fileName);
        PutObjectRequest put = new PutObjectRequest(bucket, url, imgType.file.getPath());

        // 设置是否需要进行 CRC64 校验。
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // 设置上传的进度回调。
        put.setProgressCallback(new UploadProgressCallback(this));
        // 初始化 OSSClient。
        OSSCredentialProvider credentialProvider = new OssSignerCredentialProvider(this);

        OSS oss = new OSSClient(this, endpoint, credentialProvider);
        // The callback keeps this client because it must presign the URL of the uploaded object
        // with it.
        oss.asyncPutObject(put, new UploadCompletedCallback(this, oss, fileName, imgType));

    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so submit callbacks that arrive later skip all UI work.
        destroyed = true;
        super.onDestroy();
        // Deletes everything in the feedback storage directory, including the copies made for
        // images picked on this screen.
        clearImageCache();
    }

    private boolean destroyed;

    private static void clearImageCache() {
        FileUtils.deleteAllInDir(new File(AppModule.getStorageDirectoryFeedback(BaseApp.getContext())));
    }

    @Override
    public void initData() {
        // The only data load is the feedback status query that decides feedRelayout visibility.
        loadFeedStatus();
    }

    /**
     * type 0 is the add cell and type 1 a picked image; path is the absolute local path shown by
     * the adapter, file is what uploadImage sends, and remoteUrl is set after a successful upload.
     */
    class ImgType {
        public int type;
        public String path;
        public String remoteUrl;
        public File file;
    }

    class ImgAdapter extends BaseQuickAdapter<ImgType, BaseViewHolder> {

        public ImgAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public void convert(BaseViewHolder helper, ImgType bean) {
            ImgType b = bean;
            // Every cell is forced to an imgSize square regardless of the item layout's own size.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgSize, imgSize);
            helper.itemView.setLayoutParams(params);
            // Registers the image and delete views for child clicks, which reach the
            // OnItemChildClickListener set in initViews.
            helper.addOnClickListener(com.qualavel.duoduo.square.R.id.local_img, com.qualavel.duoduo.square.R.id.delete_img_btn);
            PowerfulImageView imgView = helper.getView(com.qualavel.duoduo.square.R.id.local_img);
            ImageView deleteBtn = helper.getView(com.qualavel.duoduo.square.R.id.delete_img_btn);
            // The add cell hides its delete button, so only picked images can be removed.
            if (b.type == 0) {
                deleteBtn.setVisibility(View.GONE);
                imgView.setImageResource(com.qualavel.duoduo.square.R.drawable.feed_back_img_add_icon);
            } else {
                deleteBtn.setVisibility(View.VISIBLE);
                imgView.displayFile(b.path);
            }
        }
    }

    /**
     * Static class that holds the activity explicitly; onFail and onParams leave the row
     * visibility and the request parameters untouched.
     */
    static class FeedStatusListener implements NetUtils.OnGetNetDataListener
    {
        final FeedbackActivity activity;

        FeedStatusListener(final FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFail(final int n, final String s, final Object o) {
        }

        @Override
        public HttpParams onParams(final HttpParams httpParams) {
            return httpParams;
        }

        @Override
        public void onSuccess(final Object o) {
            // A data value of 0 hides the feedback-progress row, and any other value shows it.
            this.activity.feedRelayout.setVisibility(((FeedStatusResponse)o).data == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A standalone span that opens the group with config.qqGroupKey and also reports a click
     * event; it draws purple without underline and does not call super.updateDrawState.
     */
    static class QqGroupClickSpan extends ClickableSpan
    {
        final FeedbackActivity activity;
        final ParameterConfig config;

        QqGroupClickSpan(final FeedbackActivity activity, final ParameterConfig config) {
            this.activity = activity;
            this.config = config;
        }

        @Override
        public void onClick(final View view) {
            if (this.config != null) {
                this.activity.openQqGroup(this.config.qqGroupKey);
                CountUtil.doClick(14, 2112);
            }
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {
            textPaint.setColor(Color.parseColor("#7675FF"));
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Progress reports from the put request are received, and both methods have empty bodies.
     */
    static class UploadProgressCallback implements OSSProgressCallback
    {
        final FeedbackActivity activity;

        UploadProgressCallback(final FeedbackActivity activity) {
            this.activity = activity;
        }

        private static void logProgress(final long currentSize, final long totalSize) {
        }

        @Override
        public void onProgress(final Object o, final long currentSize, final long totalSize) {
        }
    }

    /**
     * Signs each request's content string with the access key id and secret from UserUtils through
     * OSSUtils.sign.
     */
    static class OssSignerCredentialProvider extends OSSCustomSignerCredentialProvider
    {
        final FeedbackActivity activity;

        OssSignerCredentialProvider(final FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public String signContent(final String content) {
            return OSSUtils.sign(UserUtils.getOssAccessKeyId(), UserUtils.getOssAccessKeySecret(), content);
        }
    }

    /**
     * One instance per uploaded image, holding the client that performed the upload, the generated
     * file name and the grid cell to update.
     */
    static class UploadCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    {
        final FeedbackActivity activity;
        final FeedbackActivity.ImgType imgType;
        final String key;
        final OSS oss;

        UploadCompletedCallback(final FeedbackActivity activity, final OSS oss, final String key, final FeedbackActivity.ImgType imgType) {
            this.activity = activity;
            this.oss = oss;
            this.key = key;
            this.imgType = imgType;
        }

        @Override
        public void onFailure(final PutObjectRequest ossRequest, final ClientException clientException, final ServiceException serviceException) {
            // On failure the dialog is hidden and a toast shown; uploadCount and snapshotUrls keep
            // their values until the next submit resets them.
            this.activity.hideLoading();
            ToastUtils.showCustomToast(this.activity, "上传失败");
            if (clientException != null) {
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                serviceException.getErrorCode();
                serviceException.getRequestId();
                serviceException.getHostId();
                serviceException.getRawMessage();
            }
        }

        /**
         * Performs the same steps as onFailure.
         */
        private void handleUploadFailure(final ClientException clientException, final ServiceException serviceException) {
            this.activity.hideLoading();
            ToastUtils.showCustomToast(this.activity, "上传失败");
            if (clientException != null) {
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                serviceException.getErrorCode();
                serviceException.getRequestId();
                serviceException.getHostId();
                serviceException.getRawMessage();
            }
        }

        @Override
        public void onSuccess(final PutObjectRequest ossRequest, final PutObjectResult ossResult) {
            new StringBuilder("上传返回：").append(JsonUtil.jsonFromObject(ossResult));
            try {
                final String signedUrl = this.oss.presignConstrainedObjectURL(UserUtils.getOssBucket(), "feedback/" + StringUtils.MD5(this.key), 1800L);
                // drop the signature query to keep the plain object URL
                final String objectUrl = signedUrl.substring(0, signedUrl.indexOf("?"));
                this.imgType.remoteUrl = objectUrl;
                this.activity.snapshotUrls.add(objectUrl);
                final StringBuilder sb = new StringBuilder();
                // once every image is uploaded, submit all URLs joined by "]["
                if (this.activity.uploadCount == this.activity.snapshotUrls.size()) {
                    // Each URL is followed by "][" and the last two characters are then cut, e.g.
                    // [u1, u2] gives "u1][u2".
                    final Iterator<String> iterator = this.activity.snapshotUrls.iterator();
                    while (iterator.hasNext()) {
                        sb.append(iterator.next());
                        sb.append("][");
                    }
                    final String joinedUrls = sb.toString();
                    this.activity.submitFeedback(joinedUrls.substring(0, joinedUrls.length() - 2));
                }
            }
            catch (ClientException clientException) {
                // A ClientException from presigning hides the dialog and shows a toast without
                // submitting the feedback.
                this.activity.hideLoading();
                ToastUtils.showCustomToast(this.activity, "上传失败");
            }
        }

        /**
         * Performs the same steps as onSuccess, starting from the upload result alone.
         */
        private void handleUploadSuccess(final PutObjectResult putObjectResult) {
            new StringBuilder("上传返回：").append(JsonUtil.jsonFromObject(putObjectResult));
            try {
                final String signedUrl = this.oss.presignConstrainedObjectURL(UserUtils.getOssBucket(), "feedback/" + StringUtils.MD5(this.key), 1800L);
                final String objectUrl = signedUrl.substring(0, signedUrl.indexOf("?"));
                this.imgType.remoteUrl = objectUrl;
                this.activity.snapshotUrls.add(objectUrl);
                final StringBuilder sb = new StringBuilder();
                if (this.activity.uploadCount == this.activity.snapshotUrls.size()) {
                    final Iterator<String> iterator = this.activity.snapshotUrls.iterator();
                    while (iterator.hasNext()) {
                        sb.append(iterator.next());
                        sb.append("][");
                    }
                    final String joinedUrls = sb.toString();
                    this.activity.submitFeedback(joinedUrls.substring(0, joinedUrls.length() - 2));
                }
            }
            catch (ClientException clientException) {
                this.activity.hideLoading();
                ToastUtils.showCustomToast(this.activity, "上传失败");
            }
        }
    }
}
