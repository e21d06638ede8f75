/*
 * Offers a one-tap report that expression results did not fit a search keyword. It is shown below
 * an anchor only while the user has not opted out. showPopup stores the keyword and the feedback
 * request later adds it to its parameters, so the keyword sent is the one from the most recent
 * showPopup. Choosing the no-tip button persists the opt-out, after which showPopup returns
 * without showing.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

public class ExpressionFeedbackPopupWindow extends BasePopupWindow {

    private static final String KEY_EXPRESSION_FEEDBACK_NO_TIP = "key_expression_feedback_no_tip";
    private String keyword;

    public ExpressionFeedbackPopupWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setBackgroundDrawable(null);
        setOutsideTouchable(true);

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_expression_feedback, null);
        setContentView(contentView);

        contentView.findViewById(R.id.btn_no_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This persisted flag makes every later showPopup return early, across restarts
                // too.
                SPUtils.putBoolean(context, KEY_EXPRESSION_FEEDBACK_NO_TIP, true);
                dismiss();
            }
        });

        contentView.findViewById(R.id.btn_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CQRequestTool.feedbackExpressionMissmatch(context, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        // The keyword is still null if showPopup never accepted one, and an empty
                        // value is left out of the parameters rather than sent blank.
                        if (!TextUtils.isEmpty(keyword)) {
                            params.put("keyword", keyword);
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The popup stays open while the request runs and closes on either
                        // outcome. Only success shows a toast.
                        ToastUtils.showToast(context, "我们已收到你的反馈");
                        dismiss();
                    }

                    @Override
                    public void onFail(int status, String message, Object o) {
                        dismiss();
                    }
                });
            }
        });
    }

    public void showPopup(View anchor, String keyword) {

        // An empty or null keyword shows nothing and leaves the stored keyword unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        Context context = anchor.getContext();

        boolean hasShown = SPUtils.getBoolean(context, KEY_EXPRESSION_FEEDBACK_NO_TIP, false);
        if (hasShown) {
            return;
        }
        this.keyword = keyword;
        // Offset 5 dp right of and 5 dp up from the anchor's bottom-left corner.
        showAsDropDown(anchor, DisplayUtil.dp2px(5), -DisplayUtil.dp2px(5));
    }
}
