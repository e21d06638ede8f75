/*
 * Shows up to eight topics as horizontally paged cards, with links to the topic square. loadTopics
 * fetches the list and splits its first eight entries into groups of three, three and two. It then
 * installs a new adapter over those groups and reports the names shown. The adapter chooses
 * between a three-slot card and a two-slot card with an entrance button, based on group count and
 * position. A slot click reads the item at the holder's current adapter position and opens that
 * topic. The change area and the entrance button both open the square and log the same entry
 * event.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.model.MainTopicResponse;
import com.qualavel.duoduo.square.main.model.TopicItem;
import com.qualavel.duoduo.square.topic.ExpressionTopicActivity;
import com.qualavel.duoduo.square.topic.ExpressionTopicSquareActivity;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MainTopicView extends LinearLayout {

    private RecyclerView topicRecycler;

    public MainTopicView(Context context) {
        super(context);
        initView(context);
    }

    public MainTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The recycler is set up here but stays empty until loadTopics installs an adapter.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_topic_view, this, true);
        setOrientation(VERTICAL);
        changeLayout = findViewById(R.id.ll_change);
        topicRecycler = findViewById(R.id.id_home_topic_rv);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecycler.setLayoutManager(llm);

        // PagerSnapHelper makes each drag or fling settle with one card snapped into place instead
        // of stopping between cards.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(topicRecycler);
        // Offsets depend only on adapter position. The first card gets a wider left gap, the
        // second and third get small gaps on both sides, and later positions get none. A view with
        // no adapter position (-1) also gets none.
        topicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.left = DisplayUtil.dip2px(8 + 1);
                }

                if (pos == 1 || pos == 2) {
                    outRect.right = DisplayUtil.dp2px(1 + 1);
                    outRect.left = DisplayUtil.dip2px(1 + 1);
                }
            }
        });
        changeLayout.setOnClickListener(v -> onChangeClick(v));
    }

    private View changeLayout;

    /**
     * Opens the topic square and logs the entry click, the same two steps as a card's entrance
     * button.
     */
    private void onChangeClick(View view) {
        openTopicSquare();
        TopicMonitorHelper.clickTopicEntryEvent();
    }

    /**
     * Starts the topic page with the item's id and source 0, then logs the click by the topic's
     * name. FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
     * Activity.
     */
    private void openTopic(TopicItem topitItem) {
        Intent it = new Intent(getContext(), ExpressionTopicActivity.class);
        it.putExtra("topicId", topitItem.id);
        it.putExtra("intent_topic_from", 0);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(it);
        TopicMonitorHelper.clickTopicMonitor(topitItem.name);
    }

    /**
     * Each group is one page-wide card, and its index in topicGroups is its adapter position. The
     * list reference from loadTopics is stored as is, so bindings and click handlers all read that
     * same instance.
     */
    class HomeTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<List<TopicItem>> topicGroups;
        private int TYPE_FIRST = 1;
        private int TYPE_SECOND = 2;
        /**
         * Card width shared by both card types, computed once when the adapter is created.
         */
        private int itemWidth;

        public HomeTopicAdapter(List<List<TopicItem>> topicGroups) {
            this.topicGroups = topicGroups;

            //屏幕宽度
            DisplayMetrics dm = MainTopicView.this.getContext().getResources().getDisplayMetrics();
            // Example: a 1080 px screen where dip2px(32) returns 96 leaves 984 px, and 984 * 8 / 9
            // = 874 with integer division. Multiplying before dividing avoids losing precision
            // early.
            int screenWidth = dm.widthPixels;
            screenWidth = screenWidth - DisplayUtil.dip2px(32);
            itemWidth = screenWidth * 8 / 9;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the root's XML layout params are not applied;
            // onBindViewHolder sets the container's width and height explicitly.
            if (viewType == TYPE_FIRST) {
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_home_topic_first, null);
                ViewHolderFirst holder = new ViewHolderFirst(itemView);
                return holder;
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_home_topic_second, null);
                ViewHolderSecond holder = new ViewHolderSecond(itemView);
                return holder;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Both branches size the card to itemWidth, fill one slot per item in the group and
            // hide the rest. This way a recycled holder never shows items from an earlier group.
            // The slot index is passed as bindData's placeholder argument.
            if (holder instanceof ViewHolderFirst) {
                List<TopicItem> topicItems = topicGroups.get(position);
                ViewHolderFirst holderFirst = (ViewHolderFirst) holder;
                ViewGroup.LayoutParams lp = holderFirst.container.getLayoutParams();
                lp.width = itemWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holderFirst.container.setLayoutParams(lp);

                int index = 0;
                for (int i = 0; i < topicItems.size() && i < holderFirst.topicViews.size(); i++) {
                    holderFirst.topicViews.get(i).bindData(topicItems.get(i), i);
                    holderFirst.topicViews.get(i).setVisibility(View.VISIBLE);
                    index++;
                }

                // A three-slot card binds at most three items. For a group of two, index ends at
                // 2, so j = 2 hides topic3View.
                if (index < 3) {
                    for (int j = index; j < 3; j++) {
                        holderFirst.topicViews.get(j).setVisibility(View.GONE);
                    }
                }
            }

            if (holder instanceof ViewHolderSecond) {
                List<TopicItem> topicItems = topicGroups.get(position);
                ViewHolderSecond holderFirst = (ViewHolderSecond) holder;
                ViewGroup.LayoutParams lp = holderFirst.container.getLayoutParams();
                lp.width = itemWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holderFirst.container.setLayoutParams(lp);
                int index = 0;
                for (int i = 0; i < topicItems.size() && i < holderFirst.topicViews.size(); i++) {
                    holderFirst.topicViews.get(i).bindData(topicItems.get(i), i);
                    holderFirst.topicViews.get(i).setVisibility(View.VISIBLE);
                    index++;
                }
                // Example: a group holding one topic binds topic1View and hides topic2View. An
                // empty group hides both, leaving only the entrance button.
                if (index < holderFirst.topicViews.size()) {
                    for (int j = index; j < holderFirst.topicViews.size(); j++) {
                        holderFirst.topicViews.get(j).setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (topicGroups.size() == 3) {
                if (position == 0 || position == 1) {
                    return TYPE_FIRST;
                }
            } else if (topicGroups.size() == 2) {
                if (position == 0) {
                    return TYPE_FIRST;
                }
            }
            return TYPE_SECOND;
        }

        @Override
        public int getItemCount() {
            return topicGroups.size();
        }

        class ViewHolderFirst extends RecyclerView.ViewHolder {
            private View container;
            private MainTopicItemView topic1View;
            private MainTopicItemView topic2View;
            private MainTopicItemView topic3View;
            private List<MainTopicItemView> topicViews;

            public ViewHolderFirst(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.id_container_view);
                topic1View = itemView.findViewById(R.id.topic1);
                topic2View = itemView.findViewById(R.id.topic2);
                topic3View = itemView.findViewById(R.id.topic3);
                ViewHolderFirst holderFirst = this;
                topicViews = new ArrayList<>();
                topicViews.add(topic1View);
                topicViews.add(topic2View);
                topicViews.add(topic3View);
                topic1View.setOnClickListener(v -> holderFirst.onFirstTopicClick(v));
                topic2View.setOnClickListener(v -> holderFirst.onSecondTopicClick(v));
                topic3View.setOnClickListener(v -> holderFirst.onThirdTopicClick(v));
            }

            private void onFirstTopicClick(View v) {
                // The click is dropped when the holder has no valid adapter position, such as -1
                // while it is being removed. Hidden slots receive no clicks, so get(1) and get(2)
                // are reached only when the group has that many items.
                if (getAdapterPosition() < 0 || getAdapterPosition() >= topicGroups.size()) {
                    return;
                }
                openTopic(topicGroups.get(getAdapterPosition()).get(0));
            }

            private void onSecondTopicClick(View v) {
                if (getAdapterPosition() < 0 || getAdapterPosition() >= topicGroups.size()) {
                    return;
                }
                openTopic(topicGroups.get(getAdapterPosition()).get(1));
            }

            private void onThirdTopicClick(View v) {
                if (getAdapterPosition() < 0 || getAdapterPosition() >= topicGroups.size()) {
                    return;
                }
                openTopic(topicGroups.get(getAdapterPosition()).get(2));
            }


            /**
             * Does the same sizing and slot filling that onBindViewHolder performs inline for this
             * card type.
             */
            private void bindTopics(List<TopicItem> topicItems) {
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = itemWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(lp);
                int index = 0;
                for (int i = 0; i < topicItems.size() && i < topicViews.size(); i++) {
                    topicViews.get(i).bindData(topicItems.get(i), i);
                    topicViews.get(i).setVisibility(View.VISIBLE);
                    index++;
                }

                if (index < 3) {
                    for (int j = index; j < 3; j++) {
                        topicViews.get(j).setVisibility(View.GONE);
                    }
                }
            }

        }

        class ViewHolderSecond extends RecyclerView.ViewHolder {
            private View container;
            private MainTopicItemView topic1View;
            private MainTopicItemView topic2View;
            /**
             * Entrance area on every two-slot card; clicking it opens the topic square.
             */
            private RelativeLayout entranceLayout;
            private List<MainTopicItemView> topicViews;

            public ViewHolderSecond(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.id_container_view);
                topic1View = itemView.findViewById(R.id.topic1);
                topic2View = itemView.findViewById(R.id.topic2);
                entranceLayout = itemView.findViewById(R.id.id_topic_entrance_rl);
                topicViews = new ArrayList<>();
                topicViews.add(topic1View);
                topicViews.add(topic2View);
                ViewHolderSecond holderFirst = this;
                topic1View.setOnClickListener(v -> holderFirst.onFirstTopicClick(v));
                topic2View.setOnClickListener(v -> holderFirst.onSecondTopicClick(v));
                entranceLayout.setOnClickListener(v -> holderFirst.onEntranceClick(v));
            }

            private void onFirstTopicClick(View v) {
                if (getAdapterPosition() < 0 || getAdapterPosition() >= topicGroups.size()) {
                    return;
                }
                openTopic(topicGroups.get(getAdapterPosition()).get(0));
            }

            private void onSecondTopicClick(View v) {
                if (getAdapterPosition() < 0 || getAdapterPosition() >= topicGroups.size()) {
                    return;
                }
                openTopic(topicGroups.get(getAdapterPosition()).get(1));
            }

            /**
             * Same two steps as the change area's click: open the square, then log the entry
             * event.
             */
            private void onEntranceClick(View v) {
                openTopicSquare();
                TopicMonitorHelper.clickTopicEntryEvent();
            }

            private void bindTopics(List<TopicItem> topicItems) {
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = itemWidth;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(lp);
                int index = 0;
                for (int i = 0; i < topicItems.size() && i < topicViews.size(); i++) {
                    topicViews.get(i).bindData(topicItems.get(i), i);
                    topicViews.get(i).setVisibility(View.VISIBLE);
                    index++;
                }
                if (index < topicViews.size()) {
                    for (int j = index; j < topicViews.size(); j++) {
                        topicViews.get(j).setVisibility(View.GONE);
                    }
                }
            }

        }
    }

    /**
     * Loading starts only through this call or loadTopics; the view does not trigger it on its
     * own.
     */
    public void loadData() {
        loadTopics();
    }

    /**
     * On failure nothing changes, so the view keeps its earlier visibility and adapter. It is made
     * visible only for a non-empty topic list.
     */
    public final void loadTopics() {
        CQRequestTool.getMainTopics(getContext(), MainTopicResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }

            @Override
            public void onSuccess(Object response) {
                if(response != null){
                    // A response that arrives after the view has left the window is dropped, so no
                    // adapter is installed on a detached view.
                    if(!isAttachedToWindow()){
                        return;
                    }
                    MainTopicResponse mainTopicResponse = (MainTopicResponse) response;
                    if(mainTopicResponse.data != null
                            && mainTopicResponse.data.topics != null
                            && mainTopicResponse.data.topics.size() > 0){
                        List<TopicItem> topics = mainTopicResponse.data.topics;
                        setVisibility(View.VISIBLE);
                        List<List<TopicItem>> topicGroups = new ArrayList<>();
                        int topicCount = topics.size();

                        List<TopicItem> group1 = new ArrayList<>();
                        List<TopicItem> group2 = new ArrayList<>();
                        List<TopicItem> group3 = new ArrayList<>();

                        // Only the first eight topics are used: indices 0-2 go to group1, 3-5 to
                        // group2 and 6-7 to group3.
                        for (int i = 0; i < topicCount; i++) {
                            if (i == 8) {
                                break;
                            }
                            if (i >= 6) {
                                group3.add(topics.get(i));
                            } else if (i >= 3) {
                                group2.add(topics.get(i));
                            } else {
                                group1.add(topics.get(i));
                            }
                        }

                        // Example: 7 topics give sizes 3, 3 and 1, and all three groups are added,
                        // so positions 0 and 1 are three-slot cards and position 2 is a two-slot
                        // card showing one topic. With exactly 3 topics, group2 is empty but still
                        // added because group1 is full, giving a second card with only the
                        // entrance button.
                        if (group1.size() > 0) {
                            topicGroups.add(group1);
                        }
                        if (group1.size() == 3) {
                            topicGroups.add(group2);
                        }
                        if (group2.size() == 3) {
                            topicGroups.add(group3);
                        }

                        // Each successful load builds a new adapter and replaces the earlier one
                        // instead of updating it.
                        HomeTopicAdapter topicAdapter = new HomeTopicAdapter(topicGroups);
                        topicRecycler.setAdapter(topicAdapter);

                        // The reported string holds names from the first two groups only, each
                        // followed by a comma, such as "a,b,c,d," for four topics.
                        StringBuilder sb = new StringBuilder();

                        for (int i = 0; i < group1.size(); i++) {
                            sb.append(group1.get(i).name);
                            sb.append(",");
                        }
                        for (int j = 0; j < group2.size(); j++) {
                            sb.append(group2.get(j).name);
                            sb.append(",");
                        }
                        TopicMonitorHelper.showTopicMonitor(sb.toString());
                    }
                }
            }

            @Override
            public void onFail(int code, String message, Object cacheData) {
            }
        });
    }

    /**
     * Opens the topic square with source 0; the flag lets a non-Activity context start it.
     */
    public final void openTopicSquare() {
        Intent it = new Intent(getContext(), ExpressionTopicSquareActivity.class);
        it.putExtra("intent_topic_from", 0);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(it);
    }

}
