/*
 * Shows the user's collected expressions in a four-column grid and lets them select, move to the
 * front, delete and share them. afterCreate finds the views, builds the adapter, asks the
 * presenter for page 1, starts outside edit mode and then wires the listeners. Selection lives in
 * the adapter's selectedItems TreeMap, keyed by list position, which item clicks, select-all,
 * move-first and delete all read or write. The presenter's results come back through
 * showCollectionEmotions, showCollectionCount and showEmpty, and each returns at once after
 * onDestroy has set destroyed.
 */
package com.account.usercenter.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.UserCollectionManagerActivity;
import com.account.usercenter.adapter.CollectionManagerAdapter;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserCollectionManagerView;
import com.account.usercenter.presenter.impl.UserCollectionManagerPresenter;
import com.account.usercenter.widget.EditCollectionView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpFragment;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class UserCollectionExpressionFragment extends BaseMvpFragment implements IUserCollectionManagerView {
    /**
     * 表情列表
     */
    private SwipeRecyclerView recyclerView;
    /**
     * 分页
     */
    private int pageIndex;
    /**
     * 表情的操作view
     */
    private View functionLayout;
    /**
     * 是否是进入编辑模式
     */
    private boolean editMode;
    /**
     * 编辑按钮
     */
    private TextView editTextView;
    /**
     * 表情列表的适配器
     */
    CollectionManagerAdapter adapter;
    /**
     * 表情操作的view
     */
    EditCollectionView collectionView;
    /**
     * 有收藏表情时，才显示分享按钮
     */
    public boolean hasShareLink;
    /**
     * Share key taken from the first page's response; shareExpression does nothing while it is
     * empty.
     */
    public String shareKey;
    /**
     * URL of the first expression on page 1, which Glide downloads as the file to share.
     */
    public String weakUrl;

    /**
     * Set in onDestroy so that late presenter callbacks leave the views untouched.
     */
    private boolean destroyed;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_collection_expression;
    }


    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before initRecyclerView and exitEditMode use
        // them, and the adapter must exist before exitEditMode and bindListeners dereference it.
        initViews();

        initRecyclerView();

        loadFirstPage();

        exitEditMode();

        bindListeners();
    }

    private void initViews() {
        recyclerView = mRootView.findViewById(R.id.id_data_list);
        functionLayout = mRootView.findViewById(R.id.id_function_ll);
        editTextView = mRootView.findViewById(R.id.id_edit_tv);
        collectionView = mRootView.findViewById(R.id.id_edit_collection_view);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Hides the edit panel, relabels the button and turns off the adapter's edit flag;
        // selectedItems is not cleared here.
        editMode = false;
        collectionView.setVisibility(View.GONE);
        editTextView.setText("编辑");
        adapter.setEditMode(editMode);
        UserCenterMonitorHelper.showRecommendEntry();
    }

    private void initRecyclerView() {
        adapter = new CollectionManagerAdapter();
        // Four columns; each item gets an 8dp left and top offset only, so there is no extra right
        // or bottom spacing.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(8);
                outRect.top = DisplayUtil.dip2px(8);
            }
        });
    }

    private void loadFirstPage() {
        // Resetting to 1 makes the next showCollectionEmotions replace the adapter data and
        // refresh the share state instead of appending.
        pageIndex = 1;
        ((UserCollectionManagerPresenter) mPresenter).loadOtherEmotions(pageIndex);
    }

    private void bindListeners() {
        adapter.setOnItemClickListener((adapter, view, position) -> onExpressionItemClick(adapter, view, position));
        adapter.selectListener = collectionTreeMap -> onSelectionChanged(collectionTreeMap);
        editTextView.setOnClickListener(v -> onEditToggleClick(v));
        collectionView.setOnFunctionListener(new EditCollectionView.OnFunctionListener() {
            @Override
            public final void onSelectAll(boolean check) {
                // Checking puts every position 0..n-1 into selectedItems, and repeated puts
                // overwrite rather than duplicate; unchecking clears the map. Move-first is then
                // enabled only when the list holds exactly one item.
                CollectionManagerAdapter adapter = UserCollectionExpressionFragment.this.adapter;
                if (adapter.editMode) {
                    if (check) {
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.selectedItems.put(i, adapter.getData().get(i));
                        }
                    } else {
                        adapter.selectedItems.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                collectionView.setMoveFirst(UserCollectionExpressionFragment.this.adapter.getData().size() == 1);
            }

            @Override
            public final void onMoveFirst() {
                // Only the first TreeMap entry, the lowest selected position, is used: with
                // positions 5 and 2 selected, the rankId of position 2 is sent with pos 2.
                TreeMap<Integer, EmotionBean> selectedItems = adapter.selectedItems;
                if (selectedItems == null || selectedItems.size() == 0) {
                    ToastUtils.showToast(BaseApp.getContext(), "请选择要移动的表情");
                    return;
                }
                List<Integer> list = new ArrayList<>();
                for (EmotionBean emotionBean : selectedItems.values()) {
                    list.add(emotionBean.rankId);
                    break;
                }
                int pos = selectedItems.keySet().iterator().next();
                // Position 0 is already first, so no request is sent.
                if (pos == 0) {
                    return;
                }
                UserCollectionManagerPresenter presenter = (UserCollectionManagerPresenter) mPresenter;
                // The request's callback is built from the presenter, the one-element rankId list
                // and the chosen position.
                CQRequestTool.reOrderMyExpressionList(BaseApp.getContext(), BaseResponse.class,
                        new UserCollectionManagerPresenter.ReorderCallback(presenter, list, pos));
                UserCenterMonitorHelper.clickRecommendRefresh();
            }

            @Override
            public final void onDelete() {
                onDeleteClick();
                UserCenterMonitorHelper.clickRecommendClose();
            }
        });
    }

    private void onExpressionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (editMode) {
            CollectionManagerAdapter collectionAdapter = this.adapter;
            // 切换条目的选中状态并同步选中集合
            boolean selected = view.isSelected();
            view.setSelected(!selected);
            if (!selected) {
                collectionAdapter.selectedItems.put(position, collectionAdapter.getData().get(position));
            } else {
                // Boxing makes this a removal by key rather than by index.
                collectionAdapter.selectedItems.remove(Integer.valueOf(position));
            }
            collectionAdapter.notifyDataSetChanged();
            if (collectionAdapter.selectListener != null) {
                collectionAdapter.selectListener.selectItemChange(collectionAdapter.selectedItems);
            }
        }
    }

    private void onSelectionChanged(TreeMap collectionTreeMap) {
        // Select-all shows checked only when every loaded item is selected, and move-first is
        // enabled only for exactly one selection: 3 of 3 selected turns select-all on and
        // move-first off.
        collectionView.setSelectAll(collectionTreeMap.size() == this.adapter.getData().size());
        collectionView.setMoveFirst(collectionTreeMap.size() == 1);
    }

    private void onEditToggleClick(View v) {
        if (editMode) {
            exitEditMode();
        } else {
            UserCenterMonitorHelper.clickRecommendEntry();
            enterEditMode();
        }
    }

    private void enterEditMode() {
        editMode = true;
        collectionView.setVisibility(View.VISIBLE);
        // The panel is reset on every entry into edit mode.
        collectionView.resetState();
        editTextView.setText("完成");
        adapter.setEditMode(editMode);
    }

    private void onDeleteClick() {
        TreeMap collectionTreeMap = this.adapter.selectedItems;
        // With nothing selected, only a toast is shown and no dialog opens.
        if (collectionTreeMap == null || collectionTreeMap.size() == 0) {
            ToastUtils.showToast(BaseApp.getContext(), "请选择要删除的表情");
            return;
        }
        // The dialog needs the host activity, so a detached fragment stops here.
        if (getActivity() == null) return;
        final SureDialog dialog = new SureDialog(getActivity());
        dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                dialog.dismiss();
                // The beans are copied when the user confirms, in ascending position order.
                List<EmotionBean> list = new ArrayList<>(collectionTreeMap.values());

                ((UserCollectionManagerPresenter) mPresenter).deleteExpressions(list);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The title carries the count, so 3 selected items give "确认删除这3个表情吗？".
        dialog.setSureTitle("确认删除这" + collectionTreeMap.size() + "个表情吗？");
    }

    private static UserCollectionManagerPresenter newPresenter() {
        return new UserCollectionManagerPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        // The casts of mPresenter elsewhere in this class depend on this returning a
        // UserCollectionManagerPresenter.
        return new UserCollectionManagerPresenter();
    }


    @Override
    public final void showCollectionEmotions(List<EmotionBean> modules, String shareKey) {
        if (destroyed) return;
        // Only page 1 updates the share state: a non-empty list stores the first item's weakUrl,
        // sets the activity's right text to "分享" and shows the function layout, while a null or
        // empty list clears them. Later pages are appended.
        if (pageIndex == 1) {
            this.shareKey = shareKey;
            if (modules != null && modules.size() > 0) {
                this.weakUrl = modules.get(0).getWeakUrl();
                if (getActivity() instanceof UserCollectionManagerActivity) {
                    ((UserCollectionManagerActivity) getActivity()).setRightText("分享");
                }
                functionLayout.setVisibility(View.VISIBLE);
                hasShareLink = true;
            } else {
                if (getActivity() instanceof UserCollectionManagerActivity) {
                    ((UserCollectionManagerActivity) getActivity()).setRightText("");
                }
                functionLayout.setVisibility(View.GONE);
                hasShareLink = false;
            }
            adapter.setNewData(modules);
        } else {
            adapter.addData(modules);
        }
    }

    @Override
    public final void showCollectionCount(int destPos) {
        if (destroyed) return;
        CollectionManagerAdapter adapter = this.adapter;
        // Moves the bean at destPos to index 0, clears the selection and redraws; both positions
        // must be valid, so an empty list changes nothing. For example [A,B,C] with destPos 2
        // becomes [C,A,B].
        if (adapter.isValidPosition(destPos) && adapter.isValidPosition(0)) {
            EmotionBean bean = adapter.getData().remove(destPos);
            adapter.getData().add(0, bean);
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showEmpty() {
        if (destroyed) return;
        // Reloads from page 1 and leaves edit mode.
        loadFirstPage();
        exitEditMode();
    }

    /**
     * 用 Glide 把首个收藏表情下载为文件，交给 presenter 处理
     */
    private void shareExpression(Context context) {
        // Both values are set only by a non-empty first page, so sharing is impossible before
        // that.
        if (TextUtils.isEmpty(shareKey) || TextUtils.isEmpty(weakUrl)) {
            return;
        }
        UserCollectionManagerPresenter presenter = (UserCollectionManagerPresenter) this.mPresenter;
        // Glide fetches weakUrl as a File and passes it to ShareImageTarget together with the
        // context and the share key.
        Glide.with(context).asFile().load(weakUrl).into(new UserCollectionManagerPresenter.ShareImageTarget(presenter, context, shareKey, weakUrl));
        UserCenterMonitorHelper.clickRecommendMore();
    }

    /**
     * 是否可以分享
     */
    private boolean isShareAvailable() {
        // True only after a non-empty first page has arrived.
        return hasShareLink;
    }

    @Override
    public void onDestroy() {
        // The flag is raised before super.onDestroy so that callbacks arriving afterwards stop
        // early.
        destroyed = true;
        super.onDestroy();
    }
}
