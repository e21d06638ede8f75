package common.support.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单布局 AdapterView 适配器. getView asks bindView for the row (new or recycled), then fills it
 * with bindData and wires it with bindEvent.
 */
public abstract class MsBaseAdapter extends BaseAdapter {

    protected Context context;
    protected List modelList;
    protected int resId;
    protected LayoutInflater mLayoutInflater;

    public MsBaseAdapter(Context context, List modelList, int resId) {
        this.context = context;
        this.modelList = modelList;
        this.resId = resId;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View convertView, ViewGroup parent);

    public abstract void bindEvent(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = bindView(position, convertView, parent);
        bindData(position, view, parent);
        bindEvent(position, view, parent);
        return view;
    }
}
