/*
 * Shows a paged vertical list of the user's albums so that a set of uploaded items can be moved
 * into one of them. Setting the source album id fetches the first page. Scrolling to the end
 * fetches the next page through the load-more footer, and each result drops the source album
 * before it reaches the adapter. Tapping a row sends a move request with the source id, the tapped
 * album's id and the upload ids, then posts a refresh event and tells the listener. Clicking the
 * container itself hides the view.
 */
package com.account.usercenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.account.R;
import com.account.usercenter.bean.resp.CreateUserAlbumListResp;
import com.account.usercenter.widget.adapter.SelectAlbumListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.event.RefreshUserCollectionListEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.widget.DefineLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectAlbumListView extends LinearLayout
{
    private SwipeRecyclerView recyclerView;
    /**
     * Next page to request, starting at 1. Page 1 replaces the adapter data, and every later page
     * appends to it.
     */
    private int page;
    private SelectAlbumListAdapter adapter;
    private DefineLoadMoreView loadMoreView;
    /**
     * Ids of the items to move. It starts as an empty list, so a row tap does nothing until
     * setUploadIds supplies ids.
     */
    List<Long> uploadIds;
    /**
     * When true, every network callback returns before touching the views or the listener.
     */
    boolean cancelled;
    public SelectAlbumListView(Context context)
    {
        this(context, null);
    }

    public SelectAlbumListView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SelectAlbumListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        // Inflates the layout into this view itself, so the list can be found by id right after.
        LayoutInflater.from(context).inflate(R.layout.view_select_album_list, this, true);
        page = 1;
        this.recyclerView = findViewById(R.id.id_album_list_rv);
        uploadIds = new ArrayList<>();
        initList();
    }

    public void setUploadIds(List<Long> uploadIds)
    {
        // Replaces the list reference, and the same list object is later handed to the move
        // request as uploadIdList.
        this.uploadIds = uploadIds;
    }
    /**
     * Source album: it is filtered out of every loaded page and sent as orgAlbumId when moving.
     */
    int orgAlbumId;
    /**
     * This also starts the first load, so no results appear before it is called. Because the id is
     * set before the request goes out, the source album can be filtered from the response. A
     * second call reloads whatever page the field holds at that time.
     */
    public void setOrgAlbumId(int orgAlbumId)
    {
        this.orgAlbumId = orgAlbumId;
        loadAlbumPage(page);
    }

    private void initList()
    {
        this.adapter = new SelectAlbumListAdapter();
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        this.adapter.setOnItemClickListener(this::onItemClick);
        this.loadMoreView = new DefineLoadMoreView(getContext());
        this.recyclerView.addFooterView(this.loadMoreView);
        this.recyclerView.setLoadMoreView(this.loadMoreView);
        // Marks the list as not empty and as still having more, so the first scroll to the end can
        // trigger loadNextPage.
        this.recyclerView.loadMoreFinish(false, true);
        // Clicks that land on this container rather than on a list row hide the view through
        // dismiss.
        setOnClickListener(this::dismiss);
        this.recyclerView.setLoadMoreListener(this::loadNextPage);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // Ignores positions outside the adapter's current data.
        if(position >= 0 && position < this.adapter.getData().size())
        {
            CreateUserAlbumBean bean = (CreateUserAlbumBean) this.adapter.getData().get(position);
            // Without upload ids there is nothing to move, so the tap is ignored.
            if(uploadIds != null && uploadIds.size() > 0)
            {
                moveAlbum(bean);
            }
        }
    }

    private void dismiss(View v)
    {
        // The view is hidden before the listener is notified, so onDismiss runs with it already
        // gone.
        setVisibility(GONE);
        if(listener != null)
            listener.onDismiss();
    }

    private void loadNextPage()
    {
        // The counter is advanced before the request, so with page at 1 this loads page 2, and its
        // response is appended.
        ++ page;
        loadAlbumPage(page);
    }

    private void moveAlbum(CreateUserAlbumBean bean)
    {
        if(uploadIds != null && uploadIds.size() > 0)
        {
            CQRequestTool.moveUserAlbumList(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
                @Override
                public HashMap<String, Object> onParams(HashMap params) {
                    // The request carries the source album, the tapped target album and the ids of
                    // the items to move.
                    params.put("orgAlbumId", orgAlbumId);
                    params.put("tarAlbumId", bean.id);
                    params.put("uploadIdList", uploadIds);
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    if(cancelled)
                        return;
                    // Posts the refresh event on the default EventBus before the listener hears of
                    // the move.
                    EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
                    if(listener != null)
                        listener.onAlbumMoved(bean);
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                    if(cancelled)
                        return;
                }
            });
        }
    }

    private void loadAlbumPage(int page)
    {
        CQRequestTool.getUserAlbumList(BaseApp.getContext(), CreateUserAlbumListResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // This uses the method parameter, not the field, so each callback stays tied to
                // the page it asked for, including the page check in onSuccess.
                params.put("page", page);
                params.put("size", 10);
                params.put("albumType", 3);
                return params;
            }
            @Override
            public void onSuccess(Object data) {
                if(cancelled)
                    return;
                if(data instanceof CreateUserAlbumListResp)
                {
                    CreateUserAlbumListResp resp = (CreateUserAlbumListResp) data;
                    // A missing payload or an empty album list ends paging and reports no data,
                    // even when it happens on a later page.
                    if (resp.data == null) {
                        recyclerView.loadMoreFinish(false, false);
                        if(listener != null)
                            listener.onListLoaded(false);
                    } else {
                        if (resp.data.albumList == null || resp.data.albumList.size() == 0) {
                            recyclerView.loadMoreFinish(false, false);
                            if(listener != null)
                                listener.onListLoaded(false);
                        } else {
                            List<CreateUserAlbumBean> dataList = resp.data.albumList;
                            // the album the items currently belong to is not offered as a target
                            int removeIndex = -1;
                            // Only the first album whose id equals orgAlbumId is removed. For
                            // example, with orgAlbumId 7 and ids [3, 7, 9], the adapter gets [3,
                            // 9].
                            for(int index = 0; index < dataList.size(); ++ index)
                            {
                                if(orgAlbumId == dataList.get(index).id)
                                {
                                    removeIndex = index;
                                    break;
                                }
                            }
                            if(removeIndex >= 0)
                                dataList.remove(removeIndex);
                            // The first page replaces the list and reports whether anything is
                            // left after the source album is removed. Later pages append without
                            // calling onListLoaded.
                            if(page == 1) {
                                adapter.setNewData(dataList);
                                if(listener != null)
                                    listener.onListLoaded(dataList.size() > 0);
                            }
                            else
                                adapter.addData(dataList);
                            // Paging stays open after any non-empty response, even one that held
                            // only the source album.
                            recyclerView.loadMoreFinish(false, true);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if(cancelled)
                    return;
                // A failed request stops further load-more calls, and page keeps its advanced
                // value.
                recyclerView.loadMoreFinish(false, false);
            }
        });
    }

    public void setSelectAlbumListListener(ISelectAlbumListListener listener)
    {
        this.listener = listener;
    }
    ISelectAlbumListListener listener;
    /**
     * Callbacks for the host: a completed move, a dismiss click, and whether the first page had
     * any album left to show.
     */
    public interface ISelectAlbumListListener
    {
        void onAlbumMoved(CreateUserAlbumBean bean);
        void onDismiss();
        void onListLoaded(boolean hasData);
    }
}
