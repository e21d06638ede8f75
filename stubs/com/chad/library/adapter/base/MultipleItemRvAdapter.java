// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an adapter whose rows are
// made by item providers, one per view type, registered in registerItemProvider().
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Called by the subclass's constructor once its providers can be built. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @SuppressWarnings("unchecked")
    private BaseItemProvider<T, V> provider(int viewType) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(viewType);
        // An unregistered view type throws IllegalStateException in this stub, whereas the library
        // looks the provider up without a check and fails later on the null provider.
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        // The library sets mContext from the row view's own context, whereas this stub gives every
        // provider the adapter's context.
        provider.mContext = mContext;
        return provider;
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, provider(viewType).layout());
    }

    @Override
    protected void convert(final V helper, final T item) {
        final BaseItemProvider<T, V> provider = provider(helper.getItemViewType());
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        if (getOnItemClickListener() == null) {
            helper.itemView.setOnClickListener(v -> provider.onClick(helper, item, position));
        }
        if (getOnItemLongClickListener() == null) {
            helper.itemView.setOnLongClickListener(v -> provider.onLongClick(helper, item, position));
        }
    }
}
