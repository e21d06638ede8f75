/*
 * Backs a list-style widget with EmotionBean templates, whose getUrl is loaded as a local file,
 * and keeps a delete mode with its own selection. getView reuses convert views through a tagged
 * ViewHolder. It sets the delete icon and selected state from isDeleteMode and selectedBeans on
 * every call. updateSelectedBeans toggles items and showSureDialog passes the selection to the
 * OnDeleteListener. remove drops a given list of beans from the shown data.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.qualavel.duoduo.square.R;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.widget.text.ArtTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpressionTopAdapter extends BaseAdapter {

    private List<EmotionBean> emotionBeans;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private boolean isDeleteMode = false;
    private ExpressionCall.OnDeleteListener mListener;
    private List<EmotionBean> selectedBeans = new ArrayList<>();
    public ExpressionTopAdapter(Context context, List<EmotionBean> emotionBeans) {
        this.mContext = context;
        this.emotionBeans = emotionBeans;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return emotionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return emotionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {//避免重复创建，优化listView的性能
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_expression_album_top, null);
            viewHolder.delete = convertView.findViewById(R.id.delete);
            viewHolder.image = convertView.findViewById(R.id.image);
            viewHolder.txtView = convertView.findViewById(R.id.expression_model_txt);
            viewHolder.statusView = convertView.findViewById(R.id.expression_model_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EmotionBean emotionBean = emotionBeans.get(position);
        // getUrl is loaded as a file path here, not as a web address.
        Glide.with(viewHolder.image).load(new File(emotionBean.getUrl())).into(viewHolder.image);
        if (isDeleteMode) {
            viewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.GONE);
        }
        viewHolder.txtView.setVisibility(View.VISIBLE);
        // A reused view keeps what the previous row left, so both the delete icon and the selected
        // state are set on every call.
        if (selectedBeans.contains(emotionBean)) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }
        return convertView;
    }

    /**
     * removeAll matches by equals and changes the list given to the constructor or update, which
     * the caller may also hold. A null list makes this a no-op.
     */
    public void remove(List<EmotionBean> beanList) {
        if (emotionBeans != null) {
            emotionBeans.removeAll(beanList);
            notifyDataSetChanged();
        }
    }

    public void update(List<EmotionBean> emotionBeans) {
        this.emotionBeans = emotionBeans;
        notifyDataSetChanged();
    }

    /**
     * convertView的holder
     */
    class ViewHolder {
        public ImageView delete;
        public NetImageView image;
        public ArtTextView txtView;
        public TextView statusView;
    }

    /**
     * Only entering delete mode clears the selection. Nothing is redrawn here.
     */
    public void setDeleteMode(boolean deleteMode) {
        if (deleteMode) {
            selectedBeans.clear();
        }
        this.isDeleteMode = deleteMode;
    }

    public int getSelectSize() {
        return selectedBeans.size();
    }

    public boolean getDeleteMode() {
        return isDeleteMode;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<EmotionBean> getEmotionBeans() {
        return emotionBeans;
    }

    public void setOnDeleteListener(ExpressionCall.OnDeleteListener listener) {
        this.mListener = listener;
    }

    /**
     * isSelected is the item's state before the tap: true removes the bean, false adds it. The
     * list allows duplicates, so calling with false twice adds the bean twice, and a later true
     * removes only one copy.
     */
    public void updateSelectedBeans(int position, boolean isSelected) {
        if (isSelected) {
            selectedBeans.remove(emotionBeans.get(position));
        } else {
            selectedBeans.add(emotionBeans.get(position));
        }
    }

    /**
     * Same confirm flow as ExpressionCall. The title is set after show, and on confirm the live
     * selectedBeans list goes to the listener.
     */
    public void showSureDialog(Context context) {
        SureDialog sureDialog = new SureDialog(context);
        sureDialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                sureDialog.dismiss();
                CountUtil.doClick(2, 2017);
                if (mListener != null) {
                    mListener.onDelete(selectedBeans);
                }

            }

            @Override
            public void onCancel() {
                sureDialog.dismiss();

            }
        });
        sureDialog.show();
        sureDialog.setSureTitle("确认删除表情模版吗？");
    }

}
