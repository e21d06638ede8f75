package common.support.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import common.support.R;

/**
 * 加载中对话框: a spinner with a short text on a dimmed, transparent window. Back cancels it, a
 * touch outside does not.
 */
public class LoadingDialog extends Dialog {

    private final TextView mLoadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        setContentView(R.layout.base_loading_dialog);
        setCanceledOnTouchOutside(false);
        mLoadingText = findViewById(R.id.base_loading_text);
    }

    public void setLoadingText(String text) {
        mLoadingText.setText(text);
    }
}
