/*
 * Builds a bottom-anchored dialog with skin-coloured views, an OK label and a list that does not
 * scroll, placed over an input view's window. newInstance goes through Builder.create, which
 * builds the dialog and then sets up its window; the listener is stored only after that. Tapping
 * OK dismisses the dialog and then calls onOk.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.skin.help.TranslateSkinHelper;

import common.support.base.BaseDialog;

public class TranslateTypeDialog extends BaseDialog {

    private LinearLayout mTranslateTypeLayout;
    private TextView mTranslateSelectTV, mTranslateTypeOkTV;
    private RecyclerView mTranslateTypeRecyclerView;
    /**
     * The click handler reads this field when OK is tapped, so newInstance can set it after the
     * dialog is built; if it is null, OK only closes the dialog.
     */
    private TranslateTypeDlgListener mListener;

    public interface TranslateTypeDlgListener {
        void onOk();
    }

    public TranslateTypeDialog(Context context) {
        super(context);
        init();
    }

    public TranslateTypeDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    public static TranslateTypeDialog newInstance(Context context, View inputView, TranslateTypeDlgListener listener) {
        Builder builder = new Builder(context);
        TranslateTypeDialog moreExpressionDialog = builder.create(inputView);
        moreExpressionDialog.mListener = listener;
        return moreExpressionDialog;
    }

    /**
     * Inflates the layout with no parent, looks up the four views and applies the skin colours.
     * Both constructors run it, and onCreate runs it again; each run replaces the fields with the
     * newly inflated views.
     */
    private void init() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_translate_type, null);
        setContentView(contentView);
        mTranslateTypeLayout = contentView.findViewById(R.id.id_translate_type_layout);
        mTranslateSelectTV = contentView.findViewById(R.id.id_translate_select_TV);
        mTranslateTypeOkTV = contentView.findViewById(R.id.id_translate_type_ok);
        mTranslateTypeRecyclerView = contentView.findViewById(R.id.id_translate_type_recycler_view);

        mTranslateTypeLayout.setBackgroundColor(TranslateSkinHelper.getTranslateLayerBgColor(getContext()));
        mTranslateSelectTV.setTextColor(TranslateSkinHelper.getTranslateSelectTextColor(getContext()));
        mTranslateTypeOkTV.setTextColor(TranslateSkinHelper.getTranslateSelectOkTextColor(getContext()));
        mTranslateTypeRecyclerView.setBackgroundColor(TranslateSkinHelper.getTranslateTypeRecyclerViewColor(getContext()));

        mTranslateTypeOkTV.setOnClickListener(v -> {
            // The dialog is dismissed before onOk runs, so the callback sees it already closed.
            TranslateTypeDialog.this.dismiss();
            if (mListener != null) {
                mListener.onOk();
            }
        });

        mTranslateTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mTranslateTypeRecyclerView.setAdapter(new TranslateTypeAdapter(null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the window is created and sets a second content view; from then on the fields
        // and the OK handler refer to this new view tree.
        init();
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TranslateTypeDialog create(View inputView) {
            TranslateTypeDialog dialog = new TranslateTypeDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.type = 1005;
                if (inputView != null) {
                    // When inputView is given, the dialog is attached to the window token of that
                    // view's window.
                    params.token = inputView.getWindowToken();
                }
                // -1 and -2 are the framework's match-parent and wrap-content values, so the
                // dialog spans the full width and is only as tall as its content.
                params.width = -1;
                params.height = -2;
                params.horizontalMargin = 0;
                params.verticalMargin = 0;
                params.gravity = Gravity.BOTTOM;
                window.setAttributes(params);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
