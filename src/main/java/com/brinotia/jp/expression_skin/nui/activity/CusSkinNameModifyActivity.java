/*
 * Lets the user rename a custom skin that arrives as a CusSkinModule parcel extra, and sends the
 * new name to the server through CQRequestTool. The edit field takes focus with the soft keyboard
 * forced open, and the confirm text turns purple while the field has any text. Tapping the root
 * view or closing the keyboard opens the my-skin screen by an implicit action and finishes this
 * one. modifyName checks the name locally before sending the request, and a successful rename with
 * a changed name also returns to my-skin.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SoftKeyboardStateHelper;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class CusSkinNameModifyActivity extends BaseActivity {

    private EditText mSuccessET;
    CusSkinModule mModule;

    /**
     * Left empty because hasTitleBar returns false.
     */
    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_cus_skin_name_modify;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarDarkFont(true)
                .statusBarColor(R.color.white).init();

        mSuccessET = findViewById(R.id.skin_open_edit_txt);
        mSuccessET.setFocusable(true);
        mSuccessET.setFocusableInTouchMode(true);
        mSuccessET.requestFocus();
        // Keeps the keyboard open on entry. This matters because the listener set in initData
        // treats the keyboard closing as leaving the screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView okView = findViewById(R.id.id_cancel_tv);
        okView.setOnClickListener(view -> {
            modifyName();
        });
        // A tap outside the edit area counts as dismissal and returns to the my-skin screen.
        findViewById(R.id.skin_open_root_view).setOnClickListener(view -> {
            gotoMySkin();
            CusSkinNameModifyActivity.this.finish();
        });

        mSuccessET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The confirm text is purple when the field holds text and grey when it is empty.
                // This only changes its colour; modifyName still rejects an empty name.
                if (editable.toString().length() > 0) {
                    okView.setTextColor(Color.parseColor("#7675FF"));
                } else {
                    okView.setTextColor(Color.parseColor("#cccccc"));
                }
            }
        });

        // Reports a show event through CountUtil. The skin id and its dynamic value are added only
        // when the module extra arrived.
        mModule = getIntent().getParcelableExtra("CUS_SKIN");


        Map map = new HashMap<>();
        if (mModule != null) {
            map.put("content", "" + mModule.id);
            map.put("skintype", String.valueOf(mModule.dynamic));
        }
        CountUtil.doShow(21, 2243, map);

    }

    @Override
    public void initData() {
        // Closing the soft keyboard ends the screen the same way as tapping the root view.
        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                gotoMySkin();
                CusSkinNameModifyActivity.this.finish();
            }
        });
    }

    /**
     * Starts whatever activity handles this action string. Any exception, such as having no
     * handler, is swallowed so that callers can still finish this screen.
     */
    private void gotoMySkin() {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction("com.qualavel.duoduo.myskin");
            startActivity(mIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Checks are made in order: empty name, underscore, then length. For example, an 11-character
     * name passes the first two checks and is rejected at the third, since at most 10 characters
     * are allowed.
     */
    private void modifyName() {
        final String txt = mSuccessET.getText().toString();
        if (TextUtils.isEmpty(txt)) {
            ToastUtils.showToast(this, "请输入皮肤名称");
            return;
        }
        if (txt.contains("_") || txt.contains("_")) {
            ToastUtils.showToast(this, "皮肤名称中不能包含 \"_\"");
            return;
        }
        if (txt.length() > 10) {
            ToastUtils.showToast(this, "皮肤名称最多10个");
            return;
        }
        CountUtil.doClick(21, 2633);
        // The request sends the skin's id and unique key with the new name. The module must be
        // non-null by this point, because onParams reads its fields directly.
        CQRequestTool.modifyCusSkinName(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("skinId", mModule.id);
                params.put("customSkinName", txt);
                params.put("userUniqKey", mModule.uniqKey);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // Only a name that differs from the module's current one shows the success toast
                // and leaves the screen. Saving the same name leaves the screen open with no
                // message.
                if (!mModule.name.equals(txt)) {
                    ToastUtils.showToast(CusSkinNameModifyActivity.this, "保存成功");
                    gotoMySkin();
                    CusSkinNameModifyActivity.this.finish();
                }
            }

            @Override
            public void onFail(int errorCode, String errorReason, Object response) {
                // Server error code 406 gets the sensitive-word message, and every other failure
                // gets a generic save-failed toast.
                if (errorCode == 406) {
                    ToastUtils.showToast(CusSkinNameModifyActivity.this, "皮肤名称中包含敏感词,请重新输入");
                } else {
                    ToastUtils.showToast(CusSkinNameModifyActivity.this, "保存失败");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The screen has no title bar and runs full screen, so the empty title bar callbacks are never
     * needed.
     */
    @Override
    public boolean hasTitleBar() {
        return false;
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
    public boolean needFullScreen() {
        return true;
    }
}
