package com.qualavel.jm.community.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.resp.SendCommentResp;

import common.support.base.BaseActivity;
import common.support.event.CommentSendSuccessEvent;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 长文本编辑：给帖子写一条评论。发送成功后通知话题详情页从第一页重新加载。
 */
public class CommunityLongTextEditActivity extends BaseActivity {
    public static final int TYPE_CREATE_COMMENT = 1;
    public static final int FROM_TYPE_COMMNUITY_TOPIC_DETAIL = 1;

    private EditText contentEdit;
    private int postId;

    public static void goActivity(Context context, int type, int subjectId, int postId, int fromType, String hint, int position) {
        Intent intent = new Intent(context, CommunityLongTextEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("subject_id", subjectId);
        intent.putExtra("post_id", postId);
        intent.putExtra("from_type", fromType);
        intent.putExtra("hint", hint);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_community_long_text_edit;
    }

    @Override
    protected void initViews() {
        setTitleText("写评论");
        contentEdit = findViewById(R.id.id_content_et);
        String hint = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
        findViewById(R.id.id_send_tv).setOnClickListener(v -> send());
    }

    @Override
    protected void initData() {
        postId = getIntent().getIntExtra("post_id", 0);
    }

    private void send() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showSafeToast(this, "请输入评论内容");
            return;
        }
        CQRequestTool.sendCommentReply(this, SendCommentResp.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("commentId", String.valueOf(postId));
                params.put("content", content);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (isFinishing()) {
                    return;
                }
                EventBus.getDefault().post(new CommentSendSuccessEvent(postId));
                finish();
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                ToastUtils.showSafeToast(CommunityLongTextEditActivity.this, msg);
            }
        });
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }
}
