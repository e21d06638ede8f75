package common.support.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单布局列表适配器. Each item is inflated from layoutId and bound through bindView and bindEvent
 * with its index in getDatas(); a click on an item reports the same index. An optional header
 * view takes adapter position 0, so data index i sits at adapter position i + 1.
 */
public abstract class MsBaseRecycleAdapter<T> extends BaseRecyclerAdapter<T> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    protected Context context;
    protected int layoutId;
    public List<T> mDatas = new ArrayList<>();
    private View mHeaderView;

    public MsBaseRecycleAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract BaseHolder setViewHolder(View view, int viewType);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position, T data);

    public abstract void bindEvent(RecyclerView.ViewHolder holder, int position, T data);

    public List<T> getDatas() {
        return mDatas;
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T data);
    }

    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * Replaces the items; null clears them.
     */
    public void setData(ArrayList<T> datas) {
        mDatas.clear();
        addDatas(datas);
    }

    public void addDatas(ArrayList<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return mHeaderView != null;
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? TYPE_HEADER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseHolder(mHeaderView);
        }
        return setViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final int index = hasHeader() ? position - 1 : position;
        final T data = mDatas.get(index);
        bindView(holder, index, data);
        bindEvent(holder, index, data);
        // Only with a listener: an item whose holder handles its own clicks keeps them.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(v, index, data));
        }
        holder.itemView.setOnLongClickListener(v -> mOnItemLongClickListener != null
                && mOnItemLongClickListener.onItemLongClick(index, data));
    }

    public class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
