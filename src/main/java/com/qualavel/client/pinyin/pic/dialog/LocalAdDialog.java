/*
 * Shows a local ad word material as an image and a title, and on confirm sends the user to the
 * advertised target. The title and jumper decide the target the same way. When the context is
 * PinyinIME, isInWeiXinChat is true for its current editor and materialAppid is set, they target a
 * mini program. Otherwise they target the app package, titled as a jump if it is installed or as a
 * download if not. Confirm saves the checkbox state, which isChecked reads back, then jumps,
 * dismisses and reports a click. Showing the dialog and toggling the checkbox are reported too,
 * each only when LocalAdHelper returns a map.
 */
package com.qualavel.client.pinyin.pic.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.pic.LocalAdHelper;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.response.JddAdKeyboardWordData;
import common.support.utils.AppUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;
import java.util.HashMap;

public class LocalAdDialog extends BaseDialog {
    /**
     * Kept so the dialog can test for PinyinIME and read its current editor info.
     */
    private Context context;
    private CheckBox mCb;
    private PowerfulImageView piv;
    /**
     * Must be set before the first show because onCreate reads it; the Builder does this.
     */
    private JddAdKeyboardWordData adWordMaterial;
    private TextView mTitleTv;
    private TextView mSureTv;

    /**
     * Holds the checkbox state from the last confirm; it stays false until a confirm saves it.
     */
    private static final String KEY_RELOAD_LOCAL_AD = "KEY_RELOAD_LOCAL_AD_V1";

    public LocalAdDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setAdWordMaterial(JddAdKeyboardWordData adWordMaterial) {
        this.adWordMaterial = adWordMaterial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_local_ad);
        mTitleTv = findViewById(R.id.id_title_tv);
        piv = findViewById(R.id.id_pic_piv);
        mSureTv = findViewById(R.id.id_sure_tv);
        mCb = findViewById(R.id.id_check_cb);
        if (adWordMaterial != null) {
            // Expects materialInfo to be non-null whenever a material is set.
            piv.displayWithDefaultHolder(adWordMaterial.materialInfo.imgUrl, 1);
            // Outside PinyinIME no title is set, so the layout's own text stays.
            if (context instanceof PinyinIME) {
                boolean isWX = InputServiceHelper.isInWeiXinChat(((PinyinIME) context).getCurrentInputEditorInfo());
                // With an appid set in a matching chat, the title names the mini program even when
                // the app is installed.
                if (!TextUtils.isEmpty(adWordMaterial.materialAppid) && isWX) {
                    mTitleTv.setText(MessageFormat.format("跳转到{0}小程序", adWordMaterial.appName));
                } else {
                    if (AppUtils.isInstalledApk(context, adWordMaterial.appPackage)) {
                        mTitleTv.setText(MessageFormat.format("跳转到{0}APP", adWordMaterial.appName));
                    } else {
                        mTitleTv.setText(MessageFormat.format("去下载{0}APP", adWordMaterial.appName));
                    }
                }
            }
        }
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adWordMaterial != null) {
                    // The checkbox state is saved only on confirm with a material, never on close
                    // or an outside tap.
                    SPUtils.putBoolean(BaseApp.getContext(),KEY_RELOAD_LOCAL_AD,mCb.isChecked());
                    jumper(context, adWordMaterial);
                    dismiss();
                    // The report map is built after the jump and dismiss; a null map skips the
                    // report.
                    HashMap<String, String> stringStringHashMap = LocalAdHelper.getInstance().getReportMap(context,adWordMaterial);
                    if (stringStringHashMap != null) {
                        CountUtil.doClick(9, 3593, stringStringHashMap);
                    }
                }
            }
        });
        // Closing here leaves the stored checkbox state as it was.
        findViewById(R.id.ic_close_dialog).setOnClickListener(view -> dismiss());
        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every change, checked or unchecked, with the same report map as the
                // other reports.
                HashMap<String, String> stringStringHashMap = LocalAdHelper.getInstance().getReportMap(context,adWordMaterial);
                if (stringStringHashMap != null) {
                    CountUtil.doClick(9, 3594, stringStringHashMap);
                }
            }
        });
        // Sent from onCreate, which runs once per dialog instance at its first show.
        HashMap<String, String> stringStringHashMap = LocalAdHelper.getInstance().getReportMap(context,adWordMaterial);
        if (stringStringHashMap != null) {
            CountUtil.doShow(9, 3592, stringStringHashMap);
        }
    }

    /**
     * Usable without a dialog. A null material does nothing, and a context other than PinyinIME
     * always takes the app path.
     */
    public static void jumper(Context context, JddAdKeyboardWordData adWordMaterial) {
        if (adWordMaterial == null){
            return;
        }
        boolean isWX = false;
        if (context instanceof PinyinIME) {
            isWX = InputServiceHelper.isInWeiXinChat(((PinyinIME) context).getCurrentInputEditorInfo());
        }
        if (!TextUtils.isEmpty(adWordMaterial.materialAppid) && isWX) {
            if (adWordMaterial.pnWxIndexConfig != null) {
                // Example: index pages/home, params kw and inputText tea give the path
                // pages/home?kw=tea.
                String paths = adWordMaterial.pnWxIndexConfig.index + "?" + adWordMaterial.pnWxIndexConfig.params + "=" + adWordMaterial.inputText;
                JumpUtil.jump2MiniProgram(adWordMaterial.materialAppid, paths);
            } else {
                // Without a path config the mini program opens with an empty path.
                JumpUtil.jump2MiniProgram(adWordMaterial.materialAppid);
            }
        } else {
            // Covers both a missing appid and an editor where isInWeiXinChat is false; JumpUtil
            // ignores an empty package.
            JumpUtil.jump2App(context, adWordMaterial.appPackage);
        }
    }

    /**
     * Returns the checkbox state saved by the last confirm, or false if none was saved.
     */
    public static boolean isChecked() {
        return SPUtils.getBoolean(BaseApp.getContext(),KEY_RELOAD_LOCAL_AD,false);
    }

    public static LocalAdDialog newInstance(Context context, View anchorView, JddAdKeyboardWordData jddAdKeyboardWordData) {
        return new Builder(context).setAdKeyboardWordData(jddAdKeyboardWordData).create(anchorView);
    }

    public static class Builder {
        private Context context;

        private JddAdKeyboardWordData adKeyboardWordData;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdKeyboardWordData(JddAdKeyboardWordData adKeyboardWordData) {
            this.adKeyboardWordData = adKeyboardWordData;
            return this;
        }

        /**
         * The window is set up as in the other Builders, and the material is attached after that
         * setup.
         */
        public LocalAdDialog create(View anchorView) {
            LocalAdDialog dialog = new LocalAdDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();
                // sub-window type placed above sub panels
                p.type = 1005;
                if (anchorView != null) {
                    p.token = anchorView.getWindowToken();
                }
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.horizontalMargin = 0f;
                p.verticalMargin = 0f;
                p.gravity = Gravity.CENTER;
                window.setAttributes(p);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.setAdWordMaterial(adKeyboardWordData);
            return dialog;
        }
    }
}
