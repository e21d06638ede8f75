/*
 * Shows the user's favorite albums in a paged, swipe-enabled list, with an edit mode for selecting
 * albums, moving one to the top and deleting them. The fragment asks its presenter for pages by
 * number. The presenter answers through showAlbums, showEmpty and showAlbumRemoved, which use the
 * shared pageIndex to decide whether to replace or append data. Selections live in the adapter's
 * TreeMap keyed by list position, so the lowest selected position comes first. A destroyed flag
 * drops callbacks that arrive after onDestroy.
 */
package com.account.usercenter.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.adapter.UserCollectionAlbumAdapter;
import com.account.usercenter.bean.RemoveAlbumBean;
import com.account.usercenter.presenter.IUserCollectionAlbumView;
import com.account.usercenter.presenter.impl.UserCollectionAlbumPresenter;
import com.account.usercenter.widget.EditCollectionView;
import com.fennetec.modle.bean.AuthAlbumFavoriteBean;
import com.fennetec.ui.SureDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class UserCollectionAlbumFragment extends BaseMvpFragment implements IUserCollectionAlbumView {
    private SwipeRecyclerView recyclerView;
    UserCollectionAlbumAdapter adapter;
    EditCollectionView editView;
    /**
     * Page number last requested, starting at 1. A value of 1 makes the next result replace the
     * list, and any larger value makes it append.
     */
    private int pageIndex;
    /**
     * Set in onDestroy so that late presenter callbacks return without touching views.
     */
    private boolean destroyed;
    /**
     * Mirrors whether the edit bar is shown. The edit button uses it to toggle between the two
     * modes.
     */
    private boolean editing;
    private View functionLayout;
    private TextView editButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_collection_album;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // This order matters: initEditView calls exitEditMode, which needs the adapter created
        // here, and bindAdapterListeners needs both views.
        initRecyclerView();
        initEditView();
        loadFirstPage();
        bindAdapterListeners();
    }

    private void initRecyclerView() {
        recyclerView = mRootView.findViewById(R.id.id_data_list);
        functionLayout = mRootView.findViewById(R.id.id_function_ll);
        // Stays hidden until showAlbums receives a non-empty result.
        functionLayout.setVisibility(View.GONE);
        adapter = new UserCollectionAlbumAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gives every item, including the first, a 25dp top gap.
                outRect.top = DisplayUtil.dip2px(25.0F);
            }
        });

        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getContext());
        recyclerView.setLoadMoreListener(this::loadNextPage);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.addFooterView(loadMoreView);
        // SwipeRecyclerView reads these as not empty and more to load, so reaching the footer
        // fires loadNextPage.
        recyclerView.loadMoreFinish(false, true);
    }

    private void loadNextPage() {
        // Incremented before the request, so after the first page the next call asks for page 2.
        pageIndex++;
        ((UserCollectionAlbumPresenter) mPresenter).loadAuthAlbumPreview(pageIndex);
    }

    private void initEditView() {
        editView = mRootView.findViewById(R.id.id_edit_collection_view);
        editButton = mRootView.findViewById(R.id.id_edit_tv);
        // Puts the button text, the edit bar and the adapter into non-edit state at startup.
        exitEditMode();
        editButton.setOnClickListener(this::onEditClick);
    }

    private void onEditClick(View view) {
        if (editing) {
            exitEditMode();
        } else {
            enterEditMode();
        }
    }

    private void enterEditMode() {
        editing = true;
        editView.setVisibility(View.VISIBLE);
        // Clears the edit bar's previous select-all and move-first state each time editing starts.
        editView.resetState();
        editButton.setText("完成");
        adapter.setSelectionMode(true);
    }

    private void exitEditMode() {
        editing = false;
        editView.setVisibility(View.GONE);
        editButton.setText("编辑");
        adapter.setSelectionMode(false);
    }

    private void loadFirstPage() {
        pageIndex = 1;
        ((UserCollectionAlbumPresenter) mPresenter).loadAuthAlbumPreview(pageIndex);
    }

    private void bindAdapterListeners() {
        // 根据选中项数量更新全选和移到第一位的状态
        adapter.selectionListener = num -> {
            // For example, with 3 items and 3 selected, select-all is checked and move-first is
            // off. With 1 selected, move-first turns on.
            editView.setSelectAll(num == adapter.getData().size());
            editView.setMoveFirst(num == 1);
        };
        editView.setOnFunctionListener(new EditCollectionView.OnFunctionListener() {
            @Override
            public void onSelectAll(boolean selected) {
                if (adapter.selectionMode) {
                    if (selected) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            // Keys are list positions, so select-all maps every index 0..size-1 to
                            // its item.
                            adapter.selectedItems.put(i, adapter.getData().get(i));
                        }
                    } else {
                        adapter.selectedItems.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                // This runs after both selecting and clearing, and enables move-first only when
                // the list holds exactly one item.
                editView.setMoveFirst(adapter.getData().size() == 1);
            }

            @Override
            public void onMoveFirst() {
                TreeMap<Integer, AuthAlbumFavoriteBean> map = adapter.selectedItems;
                if (map == null || map.size() == 0) {
                    ToastUtils.showToast(BaseApp.getContext(), "请选择要移动的专辑");
                    return;
                }
                List<Integer> rankIds = new ArrayList<>();
                // The loop breaks after its first pass, so only the rankId of the lowest selected
                // position is sent.
                for (AuthAlbumFavoriteBean auth : map.values()) {
                    rankIds.add(auth.rankId);
                    break;
                }
                // This is the lowest selected index. For example, selections {2, 5} send the
                // rankId at position 2 with position 2, and a selection at 0 does nothing because
                // it is already first.
                int position = map.keySet().iterator().next();
                if (position == 0) {
                    return;
                }
                ((UserCollectionAlbumPresenter) mPresenter).reOrderFavoritesAlbum(rankIds, position);
            }

            @Override
            public void onDelete() {
                TreeMap<Integer, AuthAlbumFavoriteBean> map = adapter.selectedItems;
                if (map == null || map.size() == 0) {
                    ToastUtils.showToast(BaseApp.getContext(), "请选择要删除的专辑");
                    return;
                }
                // A detached fragment has no activity to host the dialog, so the delete is
                // dropped.
                if (getActivity() == null) return;
                SureDialog dialog = new SureDialog(getActivity());
                dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
                    @Override
                    public void onSure() {
                        dialog.dismiss();
                        // The map is read only when the user confirms, so selections changed while
                        // the dialog is open are included. The TreeMap supplies them in ascending
                        // position order.
                        List<AuthAlbumFavoriteBean> albums = new ArrayList<>(map.values());
                        List<RemoveAlbumBean> albumBeans = new ArrayList<>();
                        for (AuthAlbumFavoriteBean auth : albums) {
                            RemoveAlbumBean bean = new RemoveAlbumBean();
                            bean.albumId = auth.albumId;
                            bean.albumType = auth.albumType;
                            albumBeans.add(bean);
                        }
                        ((UserCollectionAlbumPresenter) mPresenter).removeFavoritesAlbum(albumBeans);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The title shows the selection count at the time the dialog opens.
                dialog.setSureTitle("确认删除这" + map.size() + "个专辑吗？");
            }
        });
    }

    @Override
    public final void showEmpty() {
        if(destroyed) return;
        // Reloads from page 1 and leaves edit mode, which replaces the list with fresh data.
        loadFirstPage();
        exitEditMode();
    }

    @Override
    public final void showAlbums(List<AuthAlbumFavoriteBean> albums) {
        if (destroyed) return;
        if (albums != null && albums.size() > 0) {
            functionLayout.setVisibility(View.VISIBLE);
            recyclerView.loadMoreFinish(false, true);
            // Only page 1 replaces the data. Later pages append and keep loading enabled.
            if (pageIndex == 1) {
                adapter.setNewData(albums);
            } else {
                adapter.addData(albums);
            }
        } else {
            // An empty first page clears the list and hides the function bar. An empty later page
            // keeps the items and stops further loading.
            if (pageIndex == 1) {
                functionLayout.setVisibility(View.GONE);
                adapter.setNewData(new ArrayList<>());
                recyclerView.loadMoreFinish(true, false);
            } else {
                functionLayout.setVisibility(View.VISIBLE);
                recyclerView.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public final void showAlbumRemoved(int position) {
        if (destroyed) return;
        // Both checks guard the remove and insert. The item at position is moved to index 0, and
        // the selections are cleared because their position keys no longer match.
        if (adapter.isValidPosition(position) && adapter.isValidPosition(0)) {
            AuthAlbumFavoriteBean auth = adapter.getData().remove(position);
            adapter.getData().add(0, auth);
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
        }
        exitEditMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass call, so callbacks arriving afterwards are ignored.
        destroyed = true;
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserCollectionAlbumPresenter();
    }
}
