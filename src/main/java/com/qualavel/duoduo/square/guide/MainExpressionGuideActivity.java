/*
 * Runs a two-page onboarding whose second page plays a scripted chat demo of picking an
 * expression. A next-step tap swaps the first page for the second and starts a chain of delayed
 * GuideHandler messages. The other side's bubble appears with a sound, a message types out one
 * character at a time, an expression strip slides in and scrolls, and shadows prompt a tap. The
 * tapped image becomes the user's own bubble, then a finish screen offers close or replay.
 * resetGuideStep2 hides the demo views and drops pending messages; onStop uses it, and onStart
 * restarts the demo when the second page is showing.
 */
package com.qualavel.duoduo.square.guide;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.qualavel.duoduo.square.R;

import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MainExpressionGuideActivity extends AppCompatActivity {

    private FrameLayout guideStepContainer;

    private View guideView1;
    private View guideView2;
    private View guideFinishView;
    private View guideContentView;
    private View knowButton;
    private View replayButton;
    private View topShadowView;
    private View bottomShadowView;
    private RecyclerView expressionRecyclerView;
    private TextView chatEdit;
    private ImageView meImage;
    private View chatTargetView;
    private View chatMeView;

    private GuideHandler guideHandler;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(com.fennetec.R.anim.activity_transparent_anim, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_expression_guide);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();

        // Skip closes the guide from any step.
        findViewById(R.id.skip_button).setOnClickListener(v -> finish());

        guideContentView = findViewById(R.id.guide_content);
        guideFinishView = findViewById(R.id.guide_finish);
        knowButton = findViewById(R.id.know_button);
        knowButton.setOnClickListener(v -> finish());
        replayButton = findViewById(R.id.replay_button);
        // Replay hides the finish screen, clears leftover demo state and pending messages, shows
        // the content again and restarts the chain after its 500 ms delay.
        replayButton.setOnClickListener(v -> {
            guideFinishView.setVisibility(View.GONE);
            resetGuideStep2();
            guideContentView.setVisibility(View.VISIBLE);
            startGuideStep2();
        });

        initGuideViews();

        guideHandler = new GuideHandler();

        // One player serves the whole activity: it plays at the start of the demo and again when
        // the user's bubble appears, and it is freed in onDestroy.
        mediaPlayer = MediaPlayer.create(this, R.raw.main_expression_guide_sound);
        mediaPlayer.setLooping(false);
    }

    private void initGuideViews() {
        // Both pages are inflated up front, so views of the second page can be found and reset
        // before that page is ever attached.
        guideView1 = LayoutInflater.from(this).inflate(R.layout.item_main_expression_guide1, null);
        guideView2 = LayoutInflater.from(this).inflate(R.layout.item_main_expression_guide2, null);

        guideStepContainer = findViewById(R.id.guide_step_container);
        guideStepContainer.addView(guideView1);
        // Leaves only the second page in the container, which is the condition onStart checks
        // before restarting the demo.
        findViewById(R.id.next_step).setOnClickListener(v -> {
            guideStepContainer.removeAllViews();
            guideStepContainer.addView(guideView2);

            startGuideStep2();
        });

        expressionRecyclerView = guideView2.findViewById(R.id.expression_recycler_view);
        expressionRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<GuideExpression> guideExpressionList = new ArrayList<>();
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_NORMAL, R.drawable.main_expression_guide_normal1));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_NORMAL, R.drawable.main_expression_guide_normal2));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_NORMAL, R.drawable.main_expression_guide_normal3));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_NORMAL, R.drawable.main_expression_guide_normal4));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_LOCAL_CATEGORY, R.drawable.main_expression_guide_local1));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_LOCAL_NORMAL, R.drawable.main_expression_guide_local2));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_LOCAL_NORMAL, R.drawable.main_expression_guide_local3));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_LOCAL_NORMAL, R.drawable.main_expression_guide_local4));
        guideExpressionList.add(new GuideExpression(GuideExpression.TYPE_LOCAL_MORE, R.drawable.main_expression_guide_more));
        GuideExpressionAdapter adapter = new GuideExpressionAdapter(guideExpressionList);
        expressionRecyclerView.setAdapter(adapter);
        // Taps count only while the shadows are shown, which happens at MSG_STEP3, and never on
        // the last entry (TYPE_LOCAL_MORE). The tapped drawable id travels as arg1 and appears 1 s
        // later, since MSG_STEP4 and MSG_STEP5 each add 500 ms.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (topShadowView.getVisibility() == View.VISIBLE && position < guideExpressionList.size() - 1) {
                Message message = guideHandler.obtainMessage(GuideHandler.MSG_STEP4, guideExpressionList.get(position).resId, 0);
                guideHandler.sendMessageDelayed(message, 500);
            }
        });

        // These views live in the second page and are looked up here so the handler and
        // resetGuideStep2 can reach them at any time.
        chatTargetView = guideView2.findViewById(R.id.chat_target);
        chatMeView = guideView2.findViewById(R.id.chat_me);
        meImage = guideView2.findViewById(R.id.chat_me_image);
        topShadowView = guideView2.findViewById(R.id.top_shadow);
        bottomShadowView = guideView2.findViewById(R.id.bottom_shadow);

        chatEdit = guideView2.findViewById(R.id.chat_edit);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only while the demo content, not the finish screen, is shown and the second
        // page is the container's sole child. The demo always starts over, since onStop reset it.
        if (guideContentView.getVisibility() == View.VISIBLE &&
                guideStepContainer.getChildCount() == 1 &&
                guideStepContainer.getChildAt(0) == guideView2) {
            startGuideStep2();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen hides the demo and cancels the message chain, so nothing runs while
        // the activity is stopped.
        resetGuideStep2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    /**
     * The first message fires after 500 ms. From there the chain types characters at 1000, 1200,
     * 1400, 1600 and 1800 ms, shows the strip at 2300 ms, scrolls at 2800 ms and shows the shadows
     * at 3800 ms.
     */
    private void startGuideStep2() {
        guideHandler.sendEmptyMessageDelayed(GuideHandler.MSG_START, 500);
    }

    /**
     * Returns the second page to its blank starting look. removeCallbacksAndMessages(null) drops
     * every pending message of this handler, so a chain in progress stops at once.
     */
    private void resetGuideStep2() {
        chatTargetView.setVisibility(View.GONE);
        chatMeView.setVisibility(View.GONE);
        expressionRecyclerView.setVisibility(View.GONE);
        topShadowView.setVisibility(View.GONE);
        bottomShadowView.setVisibility(View.GONE);
        chatEdit.setText("");

        guideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A pager adapter over a fixed list of views: each page view is added on demand and returned
     * as its own key, so isViewFromObject compares by identity. As a page listener, it starts the
     * demo when page 1 is selected and resets it for any other page.
     */
    class GuideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        private List<View> mViewList;

        public GuideAdapter(List<View> viewList) {
            mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 1) {
                startGuideStep2();
            } else {
                resetGuideStep2();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * One entry of the expression strip: itemType picks which of the four layouts draws it, and
     * resId is the image shown.
     */
    static class GuideExpression implements MultiItemEntity {
        private static int TYPE_NORMAL = 0;
        private static int TYPE_LOCAL_CATEGORY = 1;
        private static int TYPE_LOCAL_NORMAL = 2;
        private static int TYPE_LOCAL_MORE = 3;

        public int itemType;
        public int resId;

        public GuideExpression(int itemType, int resId) {
            this.itemType = itemType;
            this.resId = resId;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Maps each entry type to its own row layout. convert sets the image through the same id for
     * every type, so each registered layout needs a view with id image.
     */
    static class GuideExpressionAdapter extends BaseMultiItemQuickAdapter<GuideExpression, BaseViewHolder> {

        public GuideExpressionAdapter(List<GuideExpression> data) {
            super(data);
            addItemType(GuideExpression.TYPE_NORMAL, R.layout.item_main_guide_expression_normal);
            addItemType(GuideExpression.TYPE_LOCAL_CATEGORY, R.layout.item_main_guide_expression_category);
            addItemType(GuideExpression.TYPE_LOCAL_NORMAL, R.layout.item_main_guide_expression_local);
            addItemType(GuideExpression.TYPE_LOCAL_MORE, R.layout.item_main_guide_expression_more);
        }

        @Override
        protected void convert(BaseViewHolder helper, GuideExpression item) {
            ImageView imageView = helper.getView(R.id.image);
            imageView.setImageResource(item.resId);
        }
    }

    /**
     * Runs the demo as a chain in which each step schedules the next, except MSG_STEP3, which
     * waits for a tap to post MSG_STEP4. The handler uses the looper of the thread that builds it,
     * here the main thread in onCreate.
     */
    class GuideHandler extends Handler {

        private static final int MSG_START = 0;
        private static final int MSG_STEP1_1 = MSG_START + 1;
        private static final int MSG_STEP1_2 = MSG_START + 2;
        private static final int MSG_STEP1_3 = MSG_START + 3;
        private static final int MSG_STEP1_4 = MSG_START + 4;
        private static final int MSG_STEP1_5 = MSG_START + 5;
        private static final int MSG_STEP2 = MSG_START + 10;
        private static final int MSG_STEP3 = MSG_START + 11;
        private static final int MSG_STEP4 = MSG_START + 12;
        private static final int MSG_STEP5 = MSG_START + 13;
        private static final int MSG_STEP_FINISH = MSG_START + 20;

        private GuideHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    chatTargetView.setVisibility(View.VISIBLE);
                    mediaPlayer.start();
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP1_1, 500);
                    break;
                case MSG_STEP1_1:
                    chatEdit.setText("在");
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP1_2, 200);
                    break;
                case MSG_STEP1_2:
                    chatEdit.setText("在玩");
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP1_3, 200);
                    break;
                case MSG_STEP1_3:
                    chatEdit.setText("在玩键");
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP1_4, 200);
                    break;
                case MSG_STEP1_4:
                    chatEdit.setText("在玩键多");
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP1_5, 200);
                    break;
                case MSG_STEP1_5:
                    chatEdit.setText("在玩键多多");
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP2, 500);
                    break;
                case MSG_STEP2:
                    expressionRecyclerView.setVisibility(View.VISIBLE);
                    // Scrolling waits 500 ms after the strip becomes visible, and MSG_STEP3 is
                    // scheduled only once the 280 dp scroll has begun.
                    expressionRecyclerView.postDelayed(() -> {
                        expressionRecyclerView.smoothScrollBy(DisplayUtil.dip2px(280), 0);
                        guideHandler.sendEmptyMessageDelayed(MSG_STEP3, 1000);

                    }, 500);
                    break;
                case MSG_STEP3:
                    topShadowView.setVisibility(View.VISIBLE);
                    bottomShadowView.setVisibility(View.VISIBLE);
                    break;
                case MSG_STEP4:
                    chatEdit.setText("");
                    topShadowView.setVisibility(View.GONE);
                    bottomShadowView.setVisibility(View.GONE);
                    // A new message carries arg1 and arg2 forward, because the message being
                    // handled returns to the pool after handleMessage and cannot be resent.
                    Message message = Message.obtain(guideHandler, MSG_STEP5, msg.arg1, msg.arg2);
                    guideHandler.sendMessageDelayed(message, 500);
                    break;
                case MSG_STEP5:
                    mediaPlayer.start();
                    chatMeView.setVisibility(View.VISIBLE);
                    // arg1 holds the drawable id of the tapped expression.
                    meImage.setImageResource(msg.arg1);
                    // The finish screen follows 2 s after the user's bubble appears.
                    guideHandler.sendEmptyMessageDelayed(MSG_STEP_FINISH, 2000);
                    break;
                case MSG_STEP_FINISH:
                    guideContentView.setVisibility(View.GONE);
                    guideFinishView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


}
