/*
 * Shows the saved quick phrases in a swipe-enabled list and lets the user add, edit, reorder and
 * delete them. initData loads the stored FastReplyPageData from FastReplyHelper into the adapter
 * created in initViews. Each delete, and each drop after a drag in edit mode, writes the adapter's
 * current order back through mostUsedPhrase and FastReplyHelper.saveMostUsedPhrase. The title-bar
 * right button toggles an edit mode: swipe menus close and are disabled, the adapter shows
 * selection and drag controls, and a bottom bar with select-all and delete slides in where the add
 * row was. Adding and editing both go through AddFastReplyActivityDialog with request code
 * ADD_PHRASE, and onActivityResult reloads the list from storage on RESULT_OK.
 */
package com.norvotro.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvotro.FastReplyHelper;
import com.norvotro.data.FastReplyManagerItemData;
import com.norvotro.data.FastReplyPageData;
import com.java.fast_reply.R;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import common.support.base.BaseActivity;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FastReplyManagerActivity extends BaseActivity {

    /**
     * Request code shared by the add and edit dialogs; onActivityResult reloads only for this code
     * combined with RESULT_OK.
     */
    private static final int ADD_PHRASE = 10001;
    private View relayAdd;
    private LinearLayout editor;
    private boolean isEditorMode; //是否处于编辑模式
    /**
     * Tracks whether every row is selected; it is reset whenever edit mode toggles and recomputed
     * from the adapter's item count on each selection change.
     */
    private boolean isSelectAll;
    /**
     * Read from the intent extra; when true, onResume opens the add dialog once and then clears
     * the flag so later resumes do not reopen it.
     */
    private boolean canAddPhrase;
    /**
     * When true, onStop finishes the activity, so the screen is not kept once it stops being
     * visible.
     */
    private boolean isFromKeyboard;
    private TextView tvSelectAll;
    private TextView tvDelete;
    private SwipeRecyclerView rvFastreply;
    private FastReplyManagerAdapter adapter;
    private View emptyView;
    /**
     * Stored page data whose phrase list is overwritten from adapter.getContents() before each
     * save; it is null until initData runs.
     */
    private FastReplyPageData mostUsedPhrase;

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity;
     * passing canAddPhrase as true makes the screen open the add dialog as soon as it resumes.
     */
    public static void startFastReplyManagerActivityFromKeyboard(Context context, boolean canAddPhrase) {
        Intent intent = new Intent(context, FastReplyManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("canAddPhrase", canAddPhrase);
        intent.putExtra("isFromKeyboard", true);
        context.startActivity(intent);
    }

    /**
     * Sets no canAddPhrase extra, so initViews reads it as false and the add dialog is not opened
     * automatically.
     */
    public static void startFastReplyManagerActivity(Context context) {
        Intent intent = new Intent(context, FastReplyManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFromKeyboard", false);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_fastreply_manager_duoduo;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        CountUtil.doClick(this, 77, 1106);
        finish();
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public void titleBarRightClick() {
        handleEditStatusChange();
    }

    /**
     * Does nothing on an empty list, so the bottom bar cannot appear with nothing to select. An
     * open swipe menu is closed first because swiping is disabled while editing, and editModeData
     * clears every item's selection.
     */
    private void handleEditStatusChange(){
        if(adapter.getData().size()==0){
            return;
        }
        isEditorMode = !isEditorMode;
        setRightText(isEditorMode ? "完成" : "管理");
        rvFastreply.smoothCloseMenu();
        rvFastreply.setSwipeItemMenuEnabled(!isEditorMode);
        adapter.editModeData(isEditorMode);
        handleEditorView();
        CountUtil.doClick(this, 77, isEditorMode?1099:1100);
    }

    private void handleEditorView() {

        // Entering edit mode slides the bottom bar up from 150 px to 0 and hides the add row as
        // the animation starts. Leaving slides it back down to 150 px and swaps visibility only
        // when the animation ends, so the bar stays visible during the 500 ms exit.
        if (isEditorMode) {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(editor, "translationY", 150, 0);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    relayAdd.setVisibility(View.GONE);
                    editor.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator = ObjectAnimator.ofFloat(editor, "translationY", 0, 50, 100, 150);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    editor.setVisibility(View.GONE);
                    relayAdd.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            objectAnimator.setDuration(500);
            objectAnimator.start();

        }
        // The select-all and delete labels are reset in both directions because editModeData has
        // just cleared every item's selection.
        isSelectAll = false;
        tvDelete.setText("删除");
        tvSelectAll.setText("全选");

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        // Both extras default to false, so a launch through startFastReplyManagerActivity never
        // triggers the automatic add dialog.
        canAddPhrase = getIntent().getBooleanExtra("canAddPhrase", false);
        isFromKeyboard = getIntent().getBooleanExtra("isFromKeyboard", false);
        setTitleText("快捷短语");
        setRightText("管理", Color.parseColor("#000000"), 16);
        rvFastreply = findViewById(R.id.rvFastreply);
        relayAdd = findViewById(R.id.relayAdd);
        editor = findViewById(R.id.editor);
        tvSelectAll = findViewById(R.id.tvSelectAll);
        tvDelete = findViewById(R.id.tvDelete);
        emptyView = findViewById(R.id.emptyview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvFastreply.setLayoutManager(linearLayoutManager);
        // Dragging can start only from the adapter's drag handle, which leaves long press free to
        // open the delete dialog.
        rvFastreply.setLongPressDragEnabled(false);
        adapter = new FastReplyManagerAdapter(R.layout.item_fastreply_manager);
        initListener();

    }

    private void initListener() {

        // Opens the dialog with 0 as the third argument and empty text; a row click below passes 1
        // and that row's content instead.
        relayAdd.setOnClickListener((v) -> {
            AddFastReplyActivityDialog.createDialogForResult(this, ADD_PHRASE, 0, "");
            HashMap<String,String> map = new HashMap<>();
            map.put("from", "1");
            CountUtil.doClick(this, 77, 1094, map);
        });
        tvSelectAll.setOnClickListener((v) -> {
            isSelectAll = !isSelectAll;
            adapter.selectAllOrNot(isSelectAll);
            if (isSelectAll) {
                // With everything selected, the count shown equals getItemCount; for example, 5
                // rows put 5 in the delete label.
                tvDelete.setText(String.format("删除(%d)", adapter.getItemCount()));
                tvSelectAll.setText("取消全选");
            } else {
                tvDelete.setText("删除");
                tvSelectAll.setText("全选");
            }
            CountUtil.doClick(this, 77, 1105);
        });
        tvDelete.setOnClickListener((v) -> {
            // getUnSelectPos returns the rows to keep. If that list is as long as the whole list,
            // nothing is selected, so a toast is shown instead of the confirmation dialog.
            List<FastReplyManagerItemData> selectPos = adapter.getUnSelectPos();
            if (selectPos.size() == adapter.getItemCount()) {
                ToastUtils.showToast(this, "请选中删除内容~");
            } else {
                deleteSelectItem(selectPos);
            }
        });
        // Row clicks are ignored in edit mode, where rows are selected through the adapter's
        // select area.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            if (isEditorMode) {
                return;
            }
            AddFastReplyActivityDialog.createDialogForResult(this, ADD_PHRASE, 1, this.adapter.getItem(position).content);
        });
        // In edit mode it returns false, leaving the long press unconsumed; otherwise it asks to
        // delete that single row.
        adapter.setOnItemLongClickListener((adapter, view, position) -> {
            if (isEditorMode) {
                return false;
            } else {
                showDeleteDialog(position);
            }
            return true;
        });
        // A touch-down on the drag handle starts a manual drag and highlights the row; the state
        // listener below restores the white background when the drag goes idle.
        adapter.setOnDragFlagClickListener(holder -> {
            rvFastreply.startDrag(holder);
            holder.itemView.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.item_select_bg));
            CountUtil.doClick(this, 77, 1101);
        });
        // Every row gets the same one-item delete menu, which is added to the second menu passed
        // to the creator.
        rvFastreply.setSwipeMenuCreator((swipeMenu, swipeMenu1, position) -> createItemMenu(swipeMenu1));
        rvFastreply.setOnItemMenuClickListener(this::itemMenuDeleteClick);

        rvFastreply.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                try {
                    int fromPosition = srcHolder.getAdapterPosition();
                    int toPosition = targetHolder.getAdapterPosition();
                    // Swaps the two entries in the adapter's backing list so the data order
                    // follows the drag. Any exception, such as a holder position of -1, returns
                    // false and the move is refused.
                    Collections.swap(adapter.getData(), fromPosition, toPosition);
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                } catch (Exception e) {
                    return false;
                }


            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

            }
        });
        // Saving waits for the idle state, so a drag writes to storage once when it ends rather
        // than on every swap; it runs only while edit mode is on.
        rvFastreply.setOnItemStateChangedListener((viewHolder, actionState) -> {
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                if (isEditorMode) {
                    viewHolder.itemView.findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.white));
                    mostUsedPhrase.setPhraseContents(adapter.getContents());
                    FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
                }
            }
        });


        // num is the adapter's running count of selected rows. Select-all turns on only when that
        // count reaches the item count, for example 3 of 3.
        adapter.setOnSelectChanged((position, better, num) -> {
            if (num <= 0) {
                tvDelete.setText("删除");
            } else {
                tvDelete.setText(String.format("删除(%s)", num));
            }
            isSelectAll = num == adapter.getItemCount();
            tvSelectAll.setText(isSelectAll ? "取消全选" : "全选");
        });

        rvFastreply.setAdapter(adapter);
    }

    /**
     * Deletes by replacing the adapter data with the given list of unselected rows, then resets
     * the adapter's selection counter and saves the remaining phrases in order. Cancelling only
     * dismisses the dialog and changes nothing.
     */
    private void deleteSelectItem(List<FastReplyManagerItemData> list) {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(
                "见萌输入法",
                "确定删除短语?",
                this,
                "取消",
                "确认",
                (v) -> PublicDialogUtils.getInstance().dismissDialog(),
                (v) -> {
                    adapter.setNewData(list);
                    // An empty result shows the empty view, which also leaves edit mode; otherwise
                    // the delete label loses its count.
                    if (list.size() == 0) {
                        showEmptyView();
                    } else {
                        tvDelete.setText("删除");
                    }
                    adapter.clearDeleteCount();

                    mostUsedPhrase.setPhraseContents(adapter.getContents());
                    FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
                    PublicDialogUtils.getInstance().dismissDialog();
                    CountUtil.doClick(this, 77, 1102);
                }
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the dialog opens, so the dialog appears only once even though
        // onResume runs again when the dialog returns.
        if (canAddPhrase) {
            canAddPhrase = false;
            AddFastReplyActivityDialog.createDialogForResult(this, ADD_PHRASE, 0, "");
        }
    }

    /**
     * The menu is closed before the confirmation appears, so it does not stay open if the user
     * cancels.
     */
    private void itemMenuDeleteClick(SwipeMenuBridge menuBridge, int position) {
        menuBridge.closeMenu();

        int direction = menuBridge.getDirection();
        // Only the right-side menu leads to the delete confirmation. Any other direction just
        // closes the menu.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            showDeleteDialog(position);
        }
    }

    /**
     * Single-row delete used by both long press and the swipe menu; the position is captured when
     * the dialog opens and used when the user confirms.
     */
    private void showDeleteDialog(int position) {
        PublicDialogUtils.getInstance().showTwoButtonAlertDialog(
                "见萌输入法",
                "确定删除短语?",
                this,
                "取消",
                "确认",
                (v) -> PublicDialogUtils.getInstance().dismissDialog(),
                (V) -> {
                    deletePhrase(position);
                    PublicDialogUtils.getInstance().dismissDialog();
                    CountUtil.doClick(FastReplyManagerActivity.this,77,1102);
                }
        );
    }

    /**
     * Removes the row, switches to the empty view when no rows are left, and saves the remaining
     * phrases in their current order.
     */
    private void deletePhrase(int position) {
        adapter.remove(position);
        if (adapter.getData().size() == 0) {
            showEmptyView();
        }
        mostUsedPhrase.setPhraseContents(adapter.getContents());
        FastReplyHelper.saveMostUsedPhrase(mostUsedPhrase);
    }


    /**
     * 创建ItemMenu
     */
    private void createItemMenu(SwipeMenu swipeMenu) {
        // The menu item is 97 dp wide and 64 dp tall; both sizes are converted to pixels before
        // being applied.
        int width = DisplayUtil.dip2pxRough(97);
        int height = DisplayUtil.dip2px(this, 64);
        // 操作按钮。
        SwipeMenuItem deleteItem = new SwipeMenuItem(this)
                .setBackground(R.drawable.norvotro_selector_swipe_delete) // 点击的背景。
                .setText("删除")
                .setTextSize(18)
                .setTextColor(getResources().getColor(R.color.white))
                .setWidth(width)
                .setHeight(height);
        swipeMenu.addMenuItem(deleteItem);

    }

    @Override
    public void initData() {
        // A null page, a null phrase list or an empty list all lead to the empty view. This code
        // depends on the adapter that initViews creates.
        mostUsedPhrase = FastReplyHelper.getMostUsedPhrase();
        if (mostUsedPhrase != null && mostUsedPhrase.getPhraseContents() != null && mostUsedPhrase.getPhraseContents().size() > 0) {
            adapter.setData(mostUsedPhrase.getPhraseContents(), isEditorMode);
            relayAdd.setVisibility(View.VISIBLE);
            editor.setVisibility(View.GONE);
        } else {
            showEmptyView();
        }
    }

    /**
     * Forces non-edit mode directly rather than through handleEditStatusChange, so no animation
     * runs. emptyView is hidden again only in onActivityResult, when stored phrases come back.
     */
    private void showEmptyView() {
        isEditorMode = false;
        emptyView.setVisibility(View.VISIBLE);
        relayAdd.setVisibility(View.VISIBLE);
        editor.setVisibility(View.GONE);
        rvFastreply.setSwipeItemMenuEnabled(!isEditorMode);
        setRightText("管理");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isFromKeyboard) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from storage after the add or edit dialog succeeds and keeps the current edit
        // mode. If the stored list is still null or empty, nothing on screen changes.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_PHRASE) {
            mostUsedPhrase = FastReplyHelper.getMostUsedPhrase();
            if (mostUsedPhrase != null && mostUsedPhrase.getPhraseContents() != null && mostUsedPhrase.getPhraseContents().size() > 0) {
                adapter.setData(mostUsedPhrase.getPhraseContents(), isEditorMode);
                emptyView.setVisibility(View.GONE);
                relayAdd.setVisibility(View.VISIBLE);
                editor.setVisibility(View.GONE);
            }

        }
    }
}
