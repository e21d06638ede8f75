package common.support.base.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * 通用对话框: the layout and the code that binds it are given from outside, e.g.
 * NiceDialog.init().setLayoutId(...).setConvertListener(...).setGravity(...).show(manager).
 */
public class NiceDialog extends BaseNiceDialog {

    private int mLayoutId;
    private common.support.base.dialog.ViewConvertListener mConvertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(common.support.base.dialog.ViewConvertListener convertListener) {
        mConvertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return mLayoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLayoutId = savedInstanceState.getInt("nice_dialog_layout_id", mLayoutId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("nice_dialog_layout_id", mLayoutId);
    }

    @Override
    public void convertView(common.support.base.dialog.ViewHolder holder, BaseNiceDialog dialog) {
        // A dialog the system recreated has lost its listener and shows its layout unbound.
        if (mConvertListener != null) {
            mConvertListener.convertView(holder, dialog);
        }
    }

    /**
     * The same listener typed with this class's holder and dialog.
     */
    public abstract static class ViewConvertListener extends common.support.base.dialog.ViewConvertListener {

        public abstract void convertView(ViewHolder holder, NiceDialog dialog);

        @Override
        public void convertView(common.support.base.dialog.ViewHolder holder, BaseNiceDialog dialog) {
            convertView(new ViewHolder(holder.getConvertView()), (NiceDialog) dialog);
        }
    }

    public static class ViewHolder extends common.support.base.dialog.ViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
        }
    }
}
