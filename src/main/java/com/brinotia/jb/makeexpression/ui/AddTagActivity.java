/*
 * Lets the user attach tags to one expression image. The image is shown, tags the expression
 * already has are preloaded into the input group, and the user's saved tags are fetched into a
 * second group, where tapping one copies it into the input group. Typed tags are checked remotely
 * for sensitive words before they are accepted, and on completion the input list is uploaded under
 * the template image id, or the image id when no template id is given. Three flags steer the
 * asynchronous flow: isUploading blocks repeat uploads, submitOnFinish makes an appended tag
 * trigger the upload, and tagOperated decides whether a result is returned and a TagEvent posted.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.response.GetUserTagResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;

import common.support.base.BaseActivity;
import common.support.model.BaseResponse;
import common.support.model.SensitiveWordResponse;
import common.support.net.IGetResultListener;
import common.support.utils.ToastUtils;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddTagActivity extends BaseActivity implements TagGroup.OnTagChangeListener, TagGroup.OnTagClickListener, TagGroup.TagValidator {

    /**
     * Returned to the caller whenever tagOperated is true, either through setRequestIntent or
     * directly in onDelete.
     */
    public static final int RESULT_CODE_TAG_OPERATED = 1;
    public static final int RESULT_CODE_SKIP = 2;
    /**
     * Extra keys read in initData; KEY_LIST_POSITION and KEY_UPLOAD_TAGS are also written back
     * into the result intent.
     */
    public static final String KEY_IMAGE_PATH = "image_path";
    public static final String KEY_EXPRESSION_UPLOADID = "expression_uploadid";
    public static final String KEY_EXPRESSION_IMGID = "expression_imgid";
    public static final String KEY_EXPRESSION_TAGS = "expression_tags";
    public static final String KEY_EXPRESSION_TEMPLATE_IMGID = "expression_template_imgid";
    public static final String KEY_LIST_POSITION = "expression_list_position";
    public static final String KEY_UPLOAD_TAGS = "expression_upload_tags";

    /**
     * Type marker given to preloaded tags, so onDelete can tell them from tags added in this
     * session and delete only them on the server.
     */
    private static final String TYPE_EXISTED_TAGS = "existed";

    private View loadingView;
    private TagGroup addTagGroup;
    private TagGroup myTagGroup;
    private ImageView imageView;
    private View skipButton;
    private View completeButton;
    private View backButton;
    private TextView manageButton;

    private String imagePath;
    private long uploadId;
    private String imgId;
    private String templateImgId;
    /**
     * Null when the intent has no tags extra; once the user tags arrive, any matching ones are
     * shown as checked.
     */
    private String[] expressionTags;
    /**
     * Stays null until a fetch succeeds with non-null data.
     */
    private List<String> myTags;

    private IExpressionModle expressionModle;

    /**
     * Guards uploadTags against a second request while one is pending; cleared on both success and
     * failure.
     */
    private boolean isUploading;
    /**
     * Set after a successful upload or a removed preloaded tag; it drives setRequestIntent and the
     * TagEvent posted in onDestroy.
     */
    private boolean tagOperated;
    /**
     * Set when Complete must first submit typed text; onAppend then uploads once the tag has been
     * validated and appended.
     */
    private boolean submitOnFinish;

    /**
     * Turns a confirmed single tap on the scroll view into a tag submission.
     */
    private GestureDetectorCompat gestureDetectorCompat;

    @Override
    public int getContentView() {
        return R.layout.activity_addtag;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initViews() {
        loadingView = findViewById(R.id.layout_loading);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result must be set before finish so it reaches the caller; it sets nothing
                // when no tag change happened.
                setRequestIntent();
                finish();
                MonitorHelper.clickBackButtonInAddTag();
            }
        });
        imageView = (ImageView) findViewById(R.id.image_view);
        skipButton = findViewById(R.id.skip_button);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestIntent();
                finish();
            }
        });
        completeButton = findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With typed text pending, the upload is deferred to onAppend, so a tag that fails
                // validation is never appended and nothing is uploaded. With no text, an empty
                // input list just closes without uploading.
                if (addTagGroup != null) {
                    if (!TextUtils.isEmpty(addTagGroup.getInputTagText())) {
                        submitOnFinish = true;
                        addTagGroup.submitTag();
                    } else {
                        if (addTagGroup.getTagList() == null || addTagGroup.getTagList().size() == 0) {
                            finish();
                        } else {
                            uploadTags();
                        }
                    }
                } else {
                    if (addTagGroup == null) {
                        finish();
                    }
                }
            }
        });
        addTagGroup = (TagGroup) findViewById(R.id.add_tags);
        addTagGroup.setOnTagChangeListener(this);
        addTagGroup.setAllowDuplicate(false);//控制当输入框出现新标签时，标签云上是否允许出现重复的标签
        addTagGroup.setShowAllTags(true);
        addTagGroup.setOnTagClickListener(this);
        // Input tags are routed to validateTag, which answers asynchronously.
        addTagGroup.setTagValidator(this);
        myTagGroup = (TagGroup) findViewById(R.id.my_tags);
        myTagGroup.setOnTagClickListener(this);
        myTagGroup.setShowAllTags(true);

        manageButton = (TextView) findViewById(R.id.manage_button);
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the user-tag group into and out of another mode; on leaving,
                // finishManageMyTags puts back the checked marks on user tags that are also in the
                // input group.
                if (myTagGroup.getMode() == TagGroup.MODE_NORMAL) {
                    myTagGroup.setMode(2);
                    manageButton.setText("完成");
                    MonitorHelper.clickManageButtonInAddTag();
                } else {
                    myTagGroup.setMode(0);
                    manageButton.setText("管理");
                    finishManageMyTags();
                    MonitorHelper.clickCompleteInMyTagManage();
                }
            }
        });

        // A tap on empty space commits pending input text as a tag, subject to validation.
        View rootView = findViewById(R.id.root_view);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTagGroup.submitTag();
            }
        });
        gestureDetectorCompat = new GestureDetectorCompat(this, new MyOnGestureDetector());
        // The detector's result is returned, so the scroll view consumes only the touches the
        // detector handles.
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetectorCompat.onTouchEvent(event);
            }
        });
    }

    class MyOnGestureDetector extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            addTagGroup.submitTag();
            return true;
        }
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initData() {
        // Uses addTagGroup and imageView, so the views from initViews must already exist.
        expressionModle = new ExpressionModleImpl(this);
        imagePath = getIntent().getStringExtra(KEY_IMAGE_PATH);
        // Defaults to 0 when the extra is absent.
        uploadId = getIntent().getLongExtra(KEY_EXPRESSION_UPLOADID, 0);
        imgId = getIntent().getStringExtra(KEY_EXPRESSION_IMGID);
        templateImgId = getIntent().getStringExtra(KEY_EXPRESSION_TEMPLATE_IMGID);
        if (getIntent().hasExtra(KEY_EXPRESSION_TAGS)) {
            expressionTags = getIntent().getStringArrayExtra(KEY_EXPRESSION_TAGS);
            // Marking them TYPE_EXISTED_TAGS lets onDelete send their removal to the server.
            addTagGroup.setTags(TYPE_EXISTED_TAGS , expressionTags);
        }

        Glide.with(imageView).load(imagePath).into(imageView);

        // Asynchronous; checking the preloaded tags in the user group happens in the callback.
        fetchMyTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are notified only if tags were uploaded or a preloaded tag was deleted.
        if (tagOperated) {
            EventBus.getDefault().post(new TagEvent());
        }
    }


    private void fetchMyTags() {
        expressionModle.getUserTagList(new IGetResultListener() {
            @Override
            public void success(Object response) {
                GetUserTagResponse getUserTagResponse = (GetUserTagResponse) response;
                // On a null response or null data, myTags keeps its earlier value and the group is
                // left unfilled.
                if (getUserTagResponse != null && getUserTagResponse.getData() != null) {
                    myTags = getUserTagResponse.getData();
                    myTagGroup.setTags(myTags);
                }
                if (myTags != null) {
                    for (String tag : myTags) {
                        MonitorHelper.showTagInAddTag(tag);
                    }
                    if (myTags.size() > 0) {
                        manageButton.setVisibility(View.VISIBLE);
                    }
                }
                // Only in normal mode; e.g. preloaded {"a","b"} against user tags {"a","c"} checks
                // "a" in the user group.
                if (expressionTags != null && myTagGroup.getMode() == TagGroup.MODE_NORMAL) {
                    for (String tag : expressionTags) {
                        myTagGroup.setTagChecked(tag, true);
                    }
                }
            }

            @Override
            public void fial(Object response) {

            }
        });
    }

    /**
     * Deletes one user tag on the server and removes its view only after success, then hides the
     * manage button if the group is now empty.
     */
    private void deleteTag(final TagGroup.TagView tagView, final String tag) {
        List<String> tags = new ArrayList<>();
        tags.add(tag);
        expressionModle.deleteUserTagList(tags, new IGetResultListener() {
            @Override
            public void success(Object response) {
                myTagGroup.deleteTag(tagView);
                if (myTagGroup.getTagList() == null || myTagGroup.getTagList().size() == 0) {
                    manageButton.setVisibility(View.GONE);
                } else {
                    manageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fial(Object response) {
                if (response != null) {
                    // A null failure response gives no message; otherwise it is read as a
                    // BaseResponse.
                    ToastUtils.showToast(AddTagActivity.this, ((BaseResponse) response).getMessage());
                }
            }
        });
    }

    /**
     * On success, marks the tags as changed, sets the result and closes; on failure, clears the
     * guard so Complete can be retried.
     */
    private void uploadTags() {
        if (isUploading) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        isUploading = true;
        // The list from getNoTypeTagList is what is uploaded, while the result intent carries
        // getTagList.
        final List<String> tagList = addTagGroup.getNoTypeTagList();
        // Target id choice: templateImgId when non-empty, else imgId; e.g. with templateImgId
        // null, the tags go under imgId.
        expressionModle.uploadTemplateTags(TextUtils.isEmpty(templateImgId) ? imgId : templateImgId, tagList, new IGetResultListener() {
            @Override
            public void success(Object response) {
                loadingView.setVisibility(View.GONE);
                isUploading = false;
                tagOperated = true;
                setRequestIntent();
                finish();
            }

            @Override
            public void fial(Object response) {
                loadingView.setVisibility(View.GONE);
                isUploading = false;
                if (response != null) {
                    ToastUtils.showToast(AddTagActivity.this, ((BaseResponse) response).getMessage());
                } else {
                    ToastUtils.showToast(AddTagActivity.this, "上传失败");
                }
            }
        });
        // Logged right away, not after the upload ends; e.g. ["cat","dog"] becomes "cat/dog/", and
        // a null or empty list gives "".
        StringBuilder allTags = new StringBuilder();
        if (tagList != null) {
            for (String tag : tagList) {
                allTags.append(tag).append("/");
            }
        }
        MonitorHelper.clickCompleteButtonInAddTag(allTags.toString());
    }

    /**
     * Does nothing unless tags changed; the list position and the current input tags are written
     * only when the caller passed a position.
     */
    private void setRequestIntent() {
        if (tagOperated) {
            Intent intent = new Intent();
            if (getIntent().hasExtra(KEY_LIST_POSITION)) {
                intent.putExtra(KEY_LIST_POSITION, getIntent().getIntExtra(KEY_LIST_POSITION, -1));
                intent.putExtra(KEY_UPLOAD_TAGS, (ArrayList)addTagGroup.getTagList());
            }
            setResult(RESULT_CODE_TAG_OPERATED, intent);
        }
    }

    /**
     * Checks in the user group every tag in the input group; a null list does nothing.
     */
    private void finishManageMyTags() {
        List<String> addedTags = addTagGroup.getTagList();
        if (addedTags != null) {
            for (String addedTag : addedTags) {
                myTagGroup.setTagChecked(addedTag, true);
            }
        }
    }

    @Override
    public void onAppend(TagGroup tagGroup, String tag) {
        if (tagGroup == addTagGroup) {
            manageButton.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.GONE);
            manageButton.setText("管理");
            if (myTagGroup.getTag(tag) == null) {
                myTagGroup.addSingleTag(tag);
                myTagGroup.requestLayout();
            }
            if (myTagGroup.getMode() == TagGroup.MODE_NORMAL) {
                myTagGroup.setTagChecked(tag, true);
            } else {
                myTagGroup.setMode(0);
                finishManageMyTags();
            }
            MonitorHelper.clickConfirmToAddInAddTag(tag);
            if (submitOnFinish) {
                uploadTags();
            }
        }
    }

    @Override
    public void onDelete(TagGroup tagGroup, TagGroup.TagView tagView, String tag, TagGroup.OnDelClickListener onDelClickListener) {
        if (onDelClickListener != null) {
            onDelClickListener.onClick(tagView);
        }
        if (tagGroup == addTagGroup) {
            final TagGroup.TagView myTagView = myTagGroup.getTag(tag);
            if (myTagView != null) {
                myTagView.setChecked(false);
            }
            if (tagView.getTag() != null && TYPE_EXISTED_TAGS.equals(tagView.getTag())) {
                List<String> deleteTags = new ArrayList<>();
                deleteTags.add(tag);
                // Null listener: the outcome is not observed, and the result code below is set
                // either way.
                expressionModle.deleteTemplateTag(TextUtils.isEmpty(templateImgId) ? imgId : templateImgId, deleteTags, null);
                // With tagOperated now set, a later setRequestIntent replaces this with an intent
                // carrying the position and tags.
                setResult(RESULT_CODE_TAG_OPERATED);
                tagOperated = true;
            }
        }
    }

    @Override
    public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is prepared before the default back handling
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setRequestIntent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only taps in the user group act. In manage mode the tag is deleted remotely; otherwise an
     * unchecked tag is checked and copied into the input group, and a tag already checked is
     * ignored so it is not copied twice.
     */
    @Override
    public void onTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
        if (tagGroup == myTagGroup) {
            if (tagGroup.getMode() == TagGroup.MODE_MANAGE) {
                deleteTag(tagView, tag);
                MonitorHelper.clickToBeDeletedTagInAddTag(tag);
            } else {
                if (!tagView.isChecked()) {
                    tagView.setChecked(true);
                    addTagGroup.addSingleTag(tag);
                    completeButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    MonitorHelper.clickTagInAddTag(tag);
                }
            }
        }
    }

    @Override
    public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tag, String tagText) {
        MonitorHelper.clickTagInput();
    }

    @Override
    public void onAddTagMarkClick() {

    }

    /**
     * Valid only when the check succeeds and returns no matched words. E.g. data ["x"] gives
     * invalid plus the sensitive-word toast, a null response gives invalid plus the service-error
     * toast, and a failed call is always invalid.
     */
    @Override
    public void validateTag(final TagGroup.TagView tagView, final String tag, final TagGroup.OnTagValidateListener onTagValidateListener) {
        expressionModle.detectSensitiveWord(tag, new IGetResultListener() {
            @Override
            public void success(Object response) {
                SensitiveWordResponse sensitiveWordResponse = (SensitiveWordResponse) response;
                if (sensitiveWordResponse != null) {
                    if (sensitiveWordResponse.getData() == null || sensitiveWordResponse.getData().size() <= 0) {
                        if (onTagValidateListener != null) {
                            onTagValidateListener.isTagValid(tagView, true);
                        }
                    } else {
                        // Here the toast and the log need a non-null listener, while the failure
                        // path below always shows its toast.
                        if (onTagValidateListener != null) {
                            onTagValidateListener.isTagValid(tagView, false);
                            ToastUtils.showToast(AddTagActivity.this, getString(R.string.invalid_sensitive_word_tip));
                            MonitorHelper.showSensitiveWordToastInAddTag(tag, sensitiveWordResponse.getData());
                        }
                    }
                } else {
                    if (onTagValidateListener != null) {
                        onTagValidateListener.isTagValid(tagView, false);
                        ToastUtils.showToast(AddTagActivity.this, getString(R.string.sensitive_service_error));
                    }
                }
            }

            @Override
            public void fial(Object response) {
                if (onTagValidateListener != null) {
                    onTagValidateListener.isTagValid(tagView, false);
                }
                ToastUtils.showToast(AddTagActivity.this, getString(R.string.sensitive_service_error));
            }
        });
    }
}
