/*
 * Shows a small timed guide popup, keyed by an app package name, that leads the user to phrases
 * for that app. The constructor derives the app source, background image and phrase id from the
 * package. showPop displays the popup and closes it automatically, and the go-to button opens the
 * phrase panel with those values. Every dismissal records the guide as seen for the package.
 */
package com.qualavel.client.popwindow.phrase;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;

import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class PhraseSceneGuidePopWindow extends BasePopupWindow {

    /**
     * The popup closes itself 5 seconds after showPop unless it has already been dismissed.
     */
    private static final long DISMISS_TIME = 5 * 1000;

    private Context _context;
    private int bgId;
    private int _height;
    private String _pkgName;
    /**
     * appClientId is filled in the constructor; phraseId starts at -1 and is replaced in init from
     * the package name.
     */
    private int appClientId, phraseId = -1;

    /**
     * The context must be a PinyinIME, since it is cast here for the app source and in
     * gotoPhraseList for the keyboard sizes; the popup is 194dp wide and h dp tall.
     */
    public PhraseSceneGuidePopWindow(Context context, int h, String pkgName) {
        super(context);
        _context = context;
        _height = h;
        _pkgName = pkgName;
        appClientId = PhraseHelper.getAppSource((PinyinIME) _context);
        bgId = PhraseHelper.getPhraseScenesGuideBg(pkgName);
        init(context);
        setWidth(DisplayUtil.dp2px(194));
        setHeight(DisplayUtil.dp2px(h));
    }

    private void init(Context context) {
        // An outside-touchable popup with a transparent background closes when the user taps
        // elsewhere.
        this.setBackgroundDrawable(new ColorDrawable());
        this.setOutsideTouchable(true);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_phrase_sence_guide, null);
        setContentView(contentView);
        ImageView ivSenceBg = contentView.findViewById(R.id.ivSenceBg);
        View vClose = contentView.findViewById(R.id.vClose);
        final View vGoto = contentView.findViewById(R.id.vGoto);
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhraseSceneGuidePopWindow.this.dismiss();
                //  2963    激励语引导弹窗点击关闭
                Map<String, String> param = new HashMap<>();
                param.put("app", "" + appClientId);
                CountUtil.doClick(77, 2963, param);
            }
        });
        vGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhraseSceneGuidePopWindow.this.gotoPhraseList();
                PhraseSceneGuidePopWindow.this.dismiss();
            }
        });
        // Heights are applied after layout, once the inflated views have layout params, so the
        // content and the background image both match the popup height.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                contentView.getLayoutParams().height = DisplayUtil.dp2px(_height);
                ivSenceBg.getLayoutParams().height = DisplayUtil.dp2px(_height);
            }
        });
        // A zero id skips setImageResource and keeps the image set in the layout.
        if (bgId != 0) {
            ivSenceBg.setImageResource(bgId);
        }

        // Saving here covers every way the popup closes: the close button, the go-to button, the
        // timeout or an outside tap.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                PhraseHelper.savePhraseSceneGuide(_pkgName);
            }
        });

        phraseId = PhraseHelper.getPhraseId(_pkgName);

    }

    public void showPop(View v) {
        // Anchors the popup below v, shifted 5dp right and 5dp up.
        showAsDropDown(v, DisplayUtil.dp2px(5), -DisplayUtil.dp2px(5));
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PhraseSceneGuidePopWindow.this.isShowing()) {
                    PhraseSceneGuidePopWindow.this.dismiss();
                }
            }
        }, DISMISS_TIME);
        // 2947    激励语引导弹窗展示
        Map<String, String> param = new HashMap<>();
        param.put("app", "" + appClientId);
        CountUtil.doShow(77, 2947, param);
    }

    /**
     * Sizes the phrase panel to the full screen width and to the candidate area plus the
     * keyboard's input area, then opens it with click source 2 and this popup's app and phrase
     * ids.
     */
    public void gotoPhraseList() {
        int screenWidth = Environment.getInstance().getScreenWidth();
        int keyboardHeight = Environment.getInstance().getHeightForCandidates();
        int bottomHeight = Environment.getInstance().getInputAreaHeight(((PinyinIME) _context).mSkbContainer.getSkbLayout());
        int totalHeight = keyboardHeight + bottomHeight;
        final FrameLayout kwContainer = ((PinyinIME) _context).keyboardWindowContainer;
        InputMethodPopHelper.getInstance().showPhrasePanel((PinyinIME) _context, screenWidth, totalHeight, kwContainer, 2, appClientId, phraseId);
        // 2948    激励语引导弹窗点击前往
        Map<String, String> param = new HashMap<>();
        param.put("app", "" + appClientId);
        CountUtil.doClick(77, 2948, param);
    }
}
