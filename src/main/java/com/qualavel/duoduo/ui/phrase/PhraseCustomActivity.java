/*
 * Lists the user's phrase groups and routes to creating, editing, viewing or managing them.
 * initViews sets up the swipe list, its spacing and the two bottom buttons. initData registers for
 * EventBus and asks PhraseCustomManager for the list, which answers through onGetSuccess or
 * onGetFail to switch between the list and the empty view. The fetched list is kept for the manage
 * button, and the tapped item is kept for launchCreateActivity.
 */
package com.qualavel.duoduo.ui.phrase;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.phrase.PhraseDetailActivity;
import com.account.phrase.PhraseListAdapter;
import com.qualavel.duoduo.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.event.LoginEvent;
import common.support.model.phrase.PhraseGroupData;
import common.support.phrase.EventUpdatePhraseCustom;
import common.support.phrase.OnPhraseCustmListener;
import common.support.phrase.PhraseCustomManager;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhraseCustomActivity extends BaseActivity  implements OnItemClickListener,OnPhraseCustmListener{

    private SwipeRecyclerView recyclerView;

    private PhraseListAdapter adapter;

    private TextView addPhraseView;
    private TextView createPhraseView;
    private View emptyView;

    /**
     * Latest list from onGetSuccess; titleBarRightClick opens the manager only when it is non-null
     * and non-empty.
     */
    private List<PhraseGroupData> phraseGroups;

    /**
     * Set in onItemClick and read by launchCreateActivity when an existing group is edited.
     */
    private PhraseGroupData selectedGroup;

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void titleBarRightClick() {
        if(phraseGroups!=null && phraseGroups.size()!=0){
            PhraseManagerActivity.launch(this, phraseGroups);
            CountUtil.doClick(80,2916);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public int getContentView() {
        return R.layout.layout_custom_phrase;
    }


    @Override
    public void initViews() {
        setTitleText(getResources().getString(R.string.m_my_phrase_title));
        setRightText("管理",getResources().getColor(R.color.txt_333333),15);
        recyclerView = findViewById(R.id.phraseSwipeRecycle);
        addPhraseView = findViewById(R.id.tvAddPhrase);
        createPhraseView = findViewById(R.id.tvCreatePhrase);
        emptyView = findViewById(R.id.defaultIV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);// 布局管理器。
        recyclerView.setOnItemClickListener(this);// 监听：点击
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开它可以提高RecyclerView的性能
        // Every item gets 15dp side margins and 20dp above it. Only the last position (adapter
        // data size minus 1) also gets 20dp below, so with 3 items position 2 gets the bottom gap
        // and positions 0 and 1 get none.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int currentPosition = ((RecyclerView.LayoutParams) view.getLayoutParams())
                        .getViewLayoutPosition();
                outRect.left = DisplayUtil.dp2px(15f);
                outRect.right = DisplayUtil.dp2px(15f);
                outRect.top = DisplayUtil.dp2px(20f);
                if (adapter.getData().size() - 1 == currentPosition) {
                    outRect.bottom = DisplayUtil.dp2px(20f);
                } else {
                    outRect.bottom = 0;

                }
            }
        });
        // The decoration above reads the adapter field only while laying out items, which happens
        // after it is assigned here.
        adapter = new MyPhraseListAdapter();
        recyclerView.setAdapter(adapter);

        addPhraseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens another screen of the app through a deep link with the new-task flag, then
                // finishes this activity so it is not left in the back stack.
                String url = "jianduoduo://app/main?route=phrase_list&from=0";
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                CountUtil.doClick(80,2914);
            }
        });
        createPhraseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showLoginDialog returns true the click stops here; onLoginSuccessEvent
                // opens the create screen once a login succeeds.
                if(LoginGuideDialog.showLoginDialog(PhraseCustomActivity.this)){
                    return;
                }
                launchCreateActivity(true,0);
                CountUtil.doClick(80,2915);
            }
        });
        CountUtil.doShow(80, 2913);
    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        PhraseCustomManager.requestPhraseCustomList(this);
    }

    /**
     * Starts PhraseCreateActivity; when isCreateNew is false, selectedGroup is attached under
     * "phraseGroupKey" for editing. from is passed through: 0 from the create button and the login
     * event, 1 when an item is edited.
     */
    private void launchCreateActivity(boolean isCreateNew,int from){
        Intent intent = new Intent();
        intent.setClass(this,PhraseCreateActivity.class);
        if(!isCreateNew){
            intent.putExtra("phraseGroupKey",selectedGroup);
        }
        intent.putExtra("from",from);
        startActivity(intent);
    }


    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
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

    /**
     * Groups whose userDefined equals 1 open the create screen in edit mode with from 1; any other
     * value opens PhraseDetailActivity with the group id converted to a string.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedGroup = adapter.getItem(position);
        boolean isCreateCustom = selectedGroup.userDefined == 1;
        if(isCreateCustom){ //自定义语弹编辑跳转创建页面
            launchCreateActivity(false,1);
        }else{
            Intent intent = new Intent();
            intent.setClass(this,PhraseDetailActivity.class);
            intent.putExtra("phraseId",String.valueOf(selectedGroup.id));
            startActivity(intent);
        }
    }

    /**
     * Any update event, including those posted by PhraseSaveCallback and PhraseUpdateCallback,
     * refetches the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePhraseCustomList(EventUpdatePhraseCustom event){
        PhraseCustomManager.requestPhraseCustomList(this);
    }

    /**
     * The event is ignored unless a user is now logged in; in that case the create screen opens
     * with from 0, as it would from the create button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginEvent event){
        if (!UserUtils.isLogin()) {
            return;
        }
        launchCreateActivity(true,0);
        PhraseCustomManager.requestPhraseCustomList(this);//登录成功后重新获取最新的列表
    }

    @Override
    public void onGetSuccess(List<PhraseGroupData> phraseGroups) {
        // A null list is treated as empty: the old list is cleared, the empty view replaces the
        // list and the manage text is greyed out.
        if(phraseGroups==null){
            if(this.phraseGroups!=null){
                this.phraseGroups.clear();
            }
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            setRightText("管理", Color.parseColor("#dddddd"),15);
            return;
        }
        setRightText("管理",getResources().getColor(R.color.txt_333333),15);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if(this.phraseGroups!=null){
            this.phraseGroups.clear();
        }
        this.phraseGroups = phraseGroups;
        adapter.setNewData(this.phraseGroups);
    }

    /**
     * Failure shows the empty view but leaves phraseGroups and the title text as they were, so the
     * manage button still opens any list loaded earlier.
     */
    @Override
    public void onGetFail(int code, String msg, Object data) {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
