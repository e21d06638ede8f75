/*
 * Lets the user reorder, multi-select and delete custom phrases received from the launching
 * screen. launch packs the list into the Intent, and initData reads it back into phraseList, which
 * the adapter also displays. Row check changes come back through onCheckChanged, and the check-all
 * row flips every item; both keep the delete button and check-all icon in step. Drag moves swap
 * adapter data live, and the full id order is saved only when a row returns to state 0. Deletion
 * asks for confirmation, calls PhraseCustomManager, then posts an EventUpdatePhraseCustom and
 * either closes the screen or removes the selected rows.
 */
package com.qualavel.duoduo.ui.phrase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.phrase.PhraseListAdapter;
import com.qualavel.duoduo.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import common.support.base.BaseActivity;
import common.support.model.phrase.PhraseGroupData;
import common.support.phrase.EventUpdatePhraseCustom;
import common.support.phrase.OnDeletePhraseListener;
import common.support.phrase.PhraseCustomManager;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.shadow.ShadowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhraseManagerActivity extends BaseActivity implements OnPhraseItemCheckListener {

    private SwipeRecyclerView recyclerView;
    private RelativeLayout checkAllLayout;
    private RelativeLayout deleteLayout;
    private PhraseListAdapter adapter;
    /**
     * Shared list read by selection counting, deletion and reordering; it is null until initData
     * runs.
     */
    List<PhraseGroupData> phraseList;
    public static final String PHRASE_DATA_KEY="phrase_data_key";
    private ImageView deleteIcon;
    private ImageView checkAllIcon;
    private TextView deleteText;


    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);

    }

    /**
     * The list is cast to ArrayList, so a caller passing another List type gets a
     * ClassCastException here.
     */
    public static void launch(Context context, List<PhraseGroupData> list) {
        Intent intent=new Intent();
        intent.setClass(context,PhraseManagerActivity.class);
        intent.putParcelableArrayListExtra(PHRASE_DATA_KEY,(ArrayList<? extends Parcelable>)list);
        context.startActivity(intent);
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.layout_phrase_manager;
    }

    @Override
    public void initViews() {
        setTitleText(this.getResources().getString(R.string.m_my_phrase_manager_title));
        recyclerView = findViewById(R.id.phraseSwipeRecycle);
        checkAllLayout=findViewById(R.id.checkAllRelay);
        deleteLayout=findViewById(R.id.deleteRelay);
        deleteIcon =findViewById(R.id.ivDelete);
        deleteText =findViewById(R.id.tvDeleText);
        checkAllIcon =findViewById(R.id.ivCheckAll);
        // Starts disabled because no row is selected yet; updateDeleteButton re-enables it.
        deleteLayout.setEnabled(false);
        // 初始化RecyclerView。
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setOnItemMoveListener(itemMoveListener);// 监听拖拽，更新UI。
        recyclerView.setOnItemStateChangedListener(itemStateListener);
        recyclerView.setLongPressDragEnabled(true);

        //adapter的数据在initData中设置
        adapter = new MyPhraseListAdapter(this::onCheckChanged);
        recyclerView.setAdapter(adapter);
       

        checkAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有tag ,则说明已经设置过全选
                if (checkAllIcon.getTag()!=null) {
                    boolean toChangeTag= (boolean) checkAllIcon.getTag();
                    checkAllIcon.setImageResource(toChangeTag?R.mipmap.ic_p_check_box:R.drawable.expression_subject_hot_item_state_select_icon);
                    setAllChecked(!toChangeTag);
                    //reverse
                    checkAllIcon.setTag(!toChangeTag);
                }else{
                    checkAllIcon.setTag(true);
                    checkAllIcon.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
                    setAllChecked(true);
                }
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showDeleteConfirmDialog();
               CountUtil.doClick(80,2918);
            }
        });
        CountUtil.doShow(80,2917);
    }
    @Override
    public void initData() {

        // The adapter must already exist, since setNewData is called on it directly.
        phraseList = getIntent().getParcelableArrayListExtra(PHRASE_DATA_KEY);
        adapter.setNewData(phraseList);
    }

    private void showDeleteConfirmDialog(){
        PublicDialogUtils.getInstance().showTwoButtonAlertDialogCenterText(
                "删除语弹",
                "确认删除选中语弹么？",
                this,
                "取消",
                "确认",
                PhraseManagerActivity::onCancelDeleteClick, v->deleteSelectedPhrases(v));
    }
    private static void onCancelDeleteClick(View v){
        PublicDialogUtils.getInstance().dismissDialog();
    }
    /**
     * Collects the ids of selected rows before the asynchronous delete, so the success callback
     * compares against that snapshot.
     */
    private void deleteSelectedPhrases(View v){
        PublicDialogUtils.getInstance().dismissDialog();
        List<Integer> toDeleteIdList=new LinkedList<>();
        for(PhraseGroupData item:phraseList){
            if(item.isSelected){
                toDeleteIdList.add(item.id);
            }
        }
        PhraseCustomManager.deletePhrase(toDeleteIdList, new OnDeletePhraseListener() {
            @Override
            public void onDeleteSuccess() {
                ToastUtils.showSafeToast(PhraseManagerActivity.this,"删除成功");
                EventBus.getDefault().post(new EventUpdatePhraseCustom());
                // Equal sizes mean every phrase was deleted, so the empty screen is closed instead
                // of updating rows.
                if(toDeleteIdList.size()==phraseList.size()){
                    //如果要删除的是所有的条目 则直接关闭页面
                    finish();
                }else{
                    removeSelectedItems();
                    // Nothing stays selected after removal, so the delete button is disabled.
                    updateDeleteButton(false);

                }


            }

            @Override
            public void onDeleteFail(int code, String msg ,Object oh) {
                ToastUtils.showSafeToast(PhraseManagerActivity.this,msg);
            }
        });
    }
    /**
     * In state 2 the dragged row hides its divider and shows a 3dp shadow. In state 0 the row is
     * restored, and the whole current order is sent to updateOrderPhraseList. State 1 changes
     * nothing.
     */
    private void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 2) {
            viewHolder.itemView.findViewById(R.id.vSpiDiv).setVisibility(View.GONE);
            ShadowLayout layout = viewHolder.itemView.findViewById(R.id.itemContent);
            layout.setBottomShow(true);
            layout.setTopShow(true);
            layout.setShadowLimit(UIUtils.dipToPx(3));
            layout.invalidateShadow();
            CountUtil.doClick(80,2919);
        } else if (actionState == 1) {
        } else if (actionState == 0) {
            viewHolder.itemView.findViewById(R.id.vSpiDiv).setVisibility(View.VISIBLE);
            ShadowLayout layout = viewHolder.itemView.findViewById(R.id.itemContent);
            layout.setBottomShow(false);
            layout.setTopShow(false);
            layout.setShadowLimit(0);
            layout.invalidateShadow();
            //更新排序
            List<Integer> allPhraseIdList=new LinkedList<>();
            for(PhraseGroupData item:phraseList){
                allPhraseIdList.add(item.id);
            }
            PhraseCustomManager.updateOrderPhraseList(allPhraseIdList);
        }
    }
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            try {
                // Adapter positions include header rows, so the header count is subtracted to get
                // indices into the adapter data.
                int fromPosition = srcHolder.getAdapterPosition() - recyclerView.getHeaderCount();
                int toPosition=targetHolder.getAdapterPosition() - recyclerView.getHeaderCount();
                // Swapping one step at a time as the row passes each neighbour keeps the data
                // order equal to the on-screen order. For example, dragging row 0 down to row 2
                // swaps 0↔1 and then 1↔2.
                Collections.swap(adapter.getData(), fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
            } catch (Exception e) {
                // Any failure, such as an index out of range, rejects the move, so the row is not
                // shown as moved.
                return false;
            }
            return true;//是否认为移动成功
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
          
        }
    };
    private OnItemStateChangedListener itemStateListener = this::onItemStateChanged;
    /**
     * 获取所有phrase的id
     */
    private List<Integer> getAllPhraseIds() {
        List<Integer> list = new LinkedList<>();
        for (PhraseGroupData groupData : phraseList) {
            list.add(groupData.id);
        }
        return list;
    }

    /**
     * 获取所有选中的phrase的id
     */
    private List<Integer> getSelectedPhraseIds() {
        List<Integer> list = new LinkedList<>();
        for (PhraseGroupData groupData : phraseList) {
            if (groupData.isSelected)
                list.add(groupData.id);
        }
        return list;
    }

    /**
     * 删除选中的条目
     */
    private void removeSelectedItems() {
        // Trace with A and B selected and C not: i=0 removes A, and the step back makes the next
        // pass look at index 0 again, now holding B, which is removed too. C then sits at 0, is
        // kept, and the loop ends at i=1.
        for (int i = 0; i < phraseList.size(); i++) {
            if (phraseList.get(i).isSelected) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                // The rows after i are rebound so their stored positions stay current. This is
                // skipped when the removed row was the last one, because no rows follow it.
                if (i != adapter.getData().size()) {
                    adapter.notifyItemRangeChanged(i, adapter.getData().size() - i);
                }
                --i;
            }

        }
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        // A newly checked row already proves a selection exists, so the scan runs only when a row
        // was unchecked.
        boolean hasSelected=isChecked||hasSelectedItem();
        updateDeleteButton(hasSelected);
        //计算选中条目的个数
        int selectCount=0;
        int itemCount=phraseList.size();
        if(phraseList!=null&&phraseList.size()>0){
            for(PhraseGroupData item:phraseList){
                if(item.isSelected){
                    selectCount++;
                }
            }
            //如果所有条目都为选中状态，则标记全选图标为选中，否则为not
            if(itemCount==selectCount){
                checkAllIcon.setTag(true);
                checkAllIcon.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
            }else{
                checkAllIcon.setTag(false);
                checkAllIcon.setImageResource(R.mipmap.ic_p_check_box);
            }
        }
    }
    /**
     * The single place that keeps the button's enabled state, icon and text colour consistent.
     */
    private void updateDeleteButton(boolean state){
        deleteLayout.setEnabled(state);
        deleteIcon.setImageResource(state?R.mipmap.ic_shanchu_p:R.mipmap.ic_shanchu_p_gray);
        deleteText.setTextColor(Color.parseColor(state?"#7675FF":"#ffcccccc"));
    }
    /**
     * 是否有被选中的条目
     */
    private boolean hasSelectedItem(){
        // Returns false for a null or empty list and stops at the first selected item.
        if(phraseList!=null&&phraseList.size()>0){
            for(PhraseGroupData item:phraseList){
                if(item.isSelected){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置所有条目的选中状态
     */
    private void setAllChecked(boolean isChecked){
        // The delete button follows the new state even when the list is empty, since this call
        // comes before the size check.
        updateDeleteButton(isChecked);
        if(phraseList!=null&&phraseList.size()>0){
            for(PhraseGroupData item:phraseList){
                item.isSelected=isChecked;
            }
            // A full refresh is used because every row's check state may have changed.
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Recomputes the check-all tag and icon from current selections, the same way onCheckChanged
     * does, but without touching the delete button.
     */
    private void updateCheckAllState(){
        //计算选中条目的个数
        int selectCount=0;
        int itemCount=phraseList.size();
        if(phraseList!=null&&phraseList.size()>0){
            for(PhraseGroupData item:phraseList){
                if(item.isSelected){
                    selectCount++;
                }
            }
            //如果所有条目都为选中状态，则标记全选图标为选中，否则为not
            if(itemCount==selectCount){
                checkAllIcon.setTag(true);
                checkAllIcon.setImageResource(R.drawable.expression_subject_hot_item_state_select_icon);
            }else{
                checkAllIcon.setTag(false);
                checkAllIcon.setImageResource(R.mipmap.ic_p_check_box);
            }
        }
    }
}
