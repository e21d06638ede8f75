/*
 * Shows a one-line prompt from the keyboard's robot character, with a head image, above the input
 * area, and routes taps on the text or the head. loadData, called while the keyboard is visible,
 * either fetches fresh prompt data (at most once per hour, or when the stored idolId no longer
 * matches) or reuses the copy cached in memory or as JSON in SharedPreferences. setData,
 * getPromptData and the round-robin pickers then choose the text, set underline and truncation,
 * and record the shown state in preferences. Corpus prompts from showCorpusData share the same
 * TextView but are suppressed while a robot message is showing. The message click handler looks at
 * mCurrentPromptBean, mPredictPromptBean and needShowIdoPanel to decide where a tap goes.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.popwindow.tour.helper.RobotMessageHelper;
import com.qualavel.client.ui.bean.PredictPromptBean;
import com.qualavel.client.ui.bean.SchedulePromptBean;
import com.qualavel.client.ui.bean.SchedulePromptResponse;
import com.qualavel.client.ui.bean.ScheduleShowData;

import common.support.base.BaseApp;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.banner.BannerRoute;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class RobotMessageView extends LinearLayout implements SkinCompatSupportable {
    private TextView mMessageTv;
    private PowerfulImageView mHeadView;
    /**
     * When true, a remote head image was loaded, so playGif must not replace it with the default
     * logo.
     */
    private boolean hasHeadUrl;//是否有小人logo的URL
    private Context mContext;
    private static final String KEY_ROBOT_MESSAGE_TIME ="key_robot_message_time";
    public static final String KEY_ROBOT_MESSAGE_DATA ="key_robot_message_data";
    /**
     * One hour in milliseconds; needUpdateData refetches once at least this much time has passed
     * since the stored timestamp.
     */
    private static final long DELAY_TIME = 60 * 60 * 1000;
    private SchedulePromptBean mSchedulePromptBean;
    private static final String KEY_ROBOT_MESSAGE_KEYBOARD_HAS_SHOWN = "key_robot_message_keyboard_has_shown";
    private static final String KEY_ROBOT_MESSAGE_KEYBOARD_SHOWN_COUNT = "key_robot_message_keyboard_shown_count";
    /**
     * Round-robin cursor used by getRandomPromptData for automatically shown prompts; it is kept
     * apart from mLastIndex, which is used for head taps.
     */
    private int mCacheLastIndex = -1;
    //艾肯消息已显示时，不再显示语料
    private boolean showRobotMessage;
    /**
     * Round-robin cursor for head taps in getRandomIndex; -1 makes the first pick index 0.
     */
    private int mLastIndex = -1;
    //标记是否需要弹框, true:点击文案的时候，弹出艾肯面板
    private boolean needShowIdoPanel;
    /**
     * Prompt whose targetType/targetValue the text click routes to; null when the text comes from
     * a corpus prompt or from the journey prompt.
     */
    private SchedulePromptBean.PromptBean mCurrentPromptBean;
    private PredictPromptBean mPredictPromptBean;

    public RobotMessageView(Context context) {
        this(context, null);
    }

    public RobotMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.view_robot_message, this);
        mMessageTv = (TextView) findViewById(R.id.id_robot_message_tv);
        mHeadView = (PowerfulImageView) findViewById(R.id.id_head_piv);
        applySkin();
        mHeadView.setOnClickListener(view -> {
            clickHead();
            CountUtil.doClick(9, 3120);
        });
        // Opens the panel (when needShowIdoPanel is set) and logs the click first, then routes by
        // priority: a robot prompt with a targetValue wins and returns early; otherwise a corpus
        // prompt opens a topic or a search. Both the panel and a route can fire on one tap.
        mMessageTv.setOnClickListener(view -> {
                String messageContent = mMessageTv.getText().toString();
                HashMap<String,String> map = new HashMap<>();
                if(context instanceof PinyinIME && needShowIdoPanel){//键盘弹起的时候，点击进来的，就弹出艾肯面板
                    PinyinIME ime = (PinyinIME) context;
                    // Panel height is the candidate bar plus the current keyboard layout's input
                    // area, so the panel covers the whole IME.
                    int height = Environment.getInstance().getHeightForCandidates()
                            + Environment.getInstance().getInputAreaHeight(ime.mSkbContainer.getSkbLayout());
                    InputMethodPopHelper.getInstance().showIdoPanel(ime, Environment.getInstance().getScreenWidth(), height, 0);
                    map.put("type","1");
                }else{
                    map.put("type","0");
                }
                if(!TextUtils.isEmpty(messageContent)){
                    map.put("content",messageContent);
                    CountUtil.doClick(9, 3122,map);
                }
                if(mCurrentPromptBean != null && !TextUtils.isEmpty(mCurrentPromptBean.targetValue)){
                    //如果target_value不为空
                    BusinessBean businessBean = new BusinessBean();
                    businessBean.targetType = mCurrentPromptBean.targetType;
                    businessBean.targetValue = mCurrentPromptBean.targetValue;
                    BannerRoute.handleBannerRouteURL(businessBean,getContext());
                    return;
                }
                if(mPredictPromptBean != null){
                    if(mPredictPromptBean.isSubject()){
                        BannerRoute.gotoTopic(getContext(),mPredictPromptBean.subjectId,2);
                    }else if(mPredictPromptBean.isSearch()&&getContext() instanceof PinyinIME){
                        PinyinIME ime = (PinyinIME) getContext();
                        ime.expressionService.showSearchResultView(mPredictPromptBean.prompt);
                    }
                }
        });
    }

    @Override
    public void applySkin() {
        mMessageTv.setTextColor(DrawableUtil.getColorSelector(
                SkinCompatResources.getColor(getContext(),
                        R.color.skin_composing_left_text_color),
                SkinCompatResources.getColor(getContext(),
                        R.color.skin_composing_left_select_text_color)));
    }

    /**
     * Does nothing unless the view lives inside PinyinIME and its input view is shown, so no
     * prompt work is done while the keyboard is hidden.
     */
    public void loadData(){
        if(!(mContext instanceof PinyinIME)){
            return;
        }
        PinyinIME pinyinIME = (PinyinIME) mContext;
        if(!pinyinIME.isInputViewShown()){
            return;
        }
        showData();
    }

    /**
     * 显示语料
     */
    public void showCorpusData(PredictPromptBean bean){
        // A robot message takes priority: corpus text is ignored until setData clears
        // showRobotMessage.
        if(showRobotMessage){
            return;
        }
        mPredictPromptBean = bean;
        // Clearing the robot prompt makes a text click use the corpus branch (topic or search)
        // instead of banner routing.
        mCurrentPromptBean = null;
        mMessageTv.setText(bean.prompt);
        mMessageTv.getPaint().setAntiAlias(true);
        mMessageTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        playGif(R.drawable.ic_robot_message_set_data_status);
        RobotMessageHelper.saveCount(bean.prompt);
    }

    /**
     * 隐藏语料
     */
    public void hideCorpusData(){
        mPredictPromptBean = null;
        mMessageTv.getPaint().setAntiAlias(true);
        // Flags 0 also drops the underline; showRobotMessage is left as it is.
        mMessageTv.getPaint().setFlags(0);
        mMessageTv.setText("");
    }

    /**
     * 记录艾肯出现的次数
     */
    public void setRobotMessageKeyboardShownCount(){
        // Counts keyboard appearances since the last robot message; the value cycles 1..50, so
        // after 50 the next call stores 1, and isFiveCount becomes true again only once the count
        // climbs back to 6.
        int shownCount = SPUtils.getInt(BaseApp.getContext(),KEY_ROBOT_MESSAGE_KEYBOARD_SHOWN_COUNT,0);
        shownCount +=1;
        //超过50次之后，置为1
        if(shownCount>50){
            shownCount = 1;
        }
        SPUtils.putInt(BaseApp.getContext(),KEY_ROBOT_MESSAGE_KEYBOARD_SHOWN_COUNT,shownCount);
    }

    /**
     * 是否大于等于6次
     * @return true：艾肯出现次数大于等于6次，false：艾肯出现次数小于6次
     */
    private boolean isFiveCount(){
        // Despite the name, the threshold is 6: after setData resets the count to 1, five further
        // calls to setRobotMessageKeyboardShownCount are needed.
        int shownCount = SPUtils.getInt(BaseApp.getContext(),KEY_ROBOT_MESSAGE_KEYBOARD_SHOWN_COUNT,0);
        return shownCount>=6;
    }

    private void showData(){
        // needUpdateData also stores the new timestamp, so the next hour of calls takes the cached
        // branch even if this request fails.
        if(needUpdateData()){//大于1小时则请求数据，并更新本地数据
            getOnlineData();
            return;
        }
        SchedulePromptBean bean = getCurrentData();
        if(bean == null){//数据为空，则不显示
            return;
        }
        // A cached bean for a different idol is discarded by clearing the stored JSON and fetching
        // again.
        if(InputFunManager.ins().getIdolId() != bean.idolId){//如果保存的idolId和本地不同，则请求线上的接口，获取对应idolId的艾肯数据
            SPUtils.putString(BaseApp.getContext(),KEY_ROBOT_MESSAGE_DATA,"");
            getOnlineData();
            return;
        }
        setData(bean,true);
    }

    private void getOnlineData(){
        long idolId = InputFunManager.ins().getIdolId();
        // With idolId 0 nothing is requested, and showData has already consumed the hourly check.
        if(0L == idolId){//如果是Id是默认的0，那么不请求数据，也不显示
            return;
        }
        schedulePrompt(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("idolId", idolId);
                params.put("mark", "3");
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (o instanceof SchedulePromptResponse) {
                    SchedulePromptResponse response = (SchedulePromptResponse) o;
                    SchedulePromptBean bean = response.data;
                    if(bean == null){
                        return;
                    }
                    // The response is kept in memory and as JSON, so getCurrentData can reuse it
                    // without parsing until the process restarts.
                    mSchedulePromptBean = bean;
                    InputFunManager.ins().setIdoType(bean.type);
                    Gson gson = new Gson();
                    String json = gson.toJson(bean, SchedulePromptBean.class);
                    SPUtils.putString(BaseApp.getContext(),KEY_ROBOT_MESSAGE_DATA,json);
                    // fromCache false is what allows a journey prompt to be chosen in
                    // getPromptData.
                    setData(bean,false);
                }
            }

            @Override
            public void onFail(int errCode, String failMsg, Object o) {

            }
        });
    }

    private void setData(SchedulePromptBean bean,boolean fromCache){
        if(bean == null||mMessageTv == null){//数据为空，则不显示
            return;
        }
        // Reset before the visibility check so that a hidden keyboard or an empty message leaves
        // corpus prompts allowed again.
        showRobotMessage = false;
        if(!(mContext instanceof PinyinIME) || !((PinyinIME) mContext).isInputViewShown()){//如果键盘没有弹起来，不显示
            return;
        }
        if(TextUtils.isEmpty(bean.robotImg)) {//小人不为空的时候，就加载小人，为空的时候，就加载默认图片
            hasHeadUrl = false;
            mHeadView.setImageResource(R.mipmap.ic_robot_message_default_logo);
        }else{
            hasHeadUrl = true;
            Glide.with(mHeadView.getContext()).load(bean.robotImg)
                    .placeholder(R.mipmap.ic_robot_message_default_logo)
                    .into(mHeadView);
        }
        // getPromptData also resets needShowIdoPanel and mCurrentPromptBean, so it must run before
        // any click uses them.
        ScheduleShowData scheduleShowData = getPromptData(bean,fromCache);
        String message = scheduleShowData.msg;
        mMessageTv.getPaint().setAntiAlias(true);
        //这里做个判断，如果最终获取的数据为null，就显示出来“”，也就是空的
        if(TextUtils.isEmpty(message)){
            mMessageTv.getPaint().setFlags(0);
            mMessageTv.setText("");
            return;
        }
        boolean isJourneyPrompt = scheduleShowData.isJourneyPrompt;
        // Only journey prompts are underlined, marking them as tappable into the panel.
        mMessageTv.getPaint().setFlags(0);

        if(isJourneyPrompt){
            mMessageTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }else  {
            mMessageTv.getPaint().setFlags(0);
        }
        //保存已显示标记，并重置显示次数
        SPUtils.putBoolean(BaseApp.getContext(), KEY_ROBOT_MESSAGE_KEYBOARD_HAS_SHOWN,true);
        // A shown message resets the eligibility counter to 1 and marks hasShown, so the next
        // automatic message waits until isFiveCount is true.
        SPUtils.putInt(BaseApp.getContext(),KEY_ROBOT_MESSAGE_KEYBOARD_SHOWN_COUNT,1);
        //消息显示之后，不再显示语料
        showRobotMessage = true;
        // Only the first 20 characters are kept; a 25-character message shows as its first 20
        // characters followed by "...".
        if(message.length()>20){//超过20个字符，显示...
            mMessageTv.setText(MessageFormat.format("{0}...",message.substring(0,20)));
        }else{
            mMessageTv.setText(message);
        }
        playGif(R.drawable.ic_robot_message_set_data_status);
    }

    private void clickHead(){
        //显示点击态
        playGif(R.drawable.ic_robot_message_click_status);
        //点击小人的时候，显示其他的文案
        List<SchedulePromptBean.PromptBean> lists = getOtherPromptList();
        if(lists == null || lists.size()<=0){
            return;
        }
        // A head tap never opens the panel on a later text tap; only a journey prompt sets this
        // flag.
        needShowIdoPanel = false;
        // Picks the next prompt in order from the timed list, or from the untimed list when there
        // are no timed prompts.
        int index = getRandomIndex(lists.size());
        if(mMessageTv == null){//如果当前的view为null，不显示
            return;
        }
        SchedulePromptBean.PromptBean bean = lists.get(index);
        if(bean == null){
            return;
        }
        mCurrentPromptBean = bean;
        String content = lists.get(index).prompt;
        mMessageTv.getPaint().setAntiAlias(true);
        mMessageTv.getPaint().setFlags(0);
        //如果绑定的跳转链接不为空，那么添加下划线
        if(!TextUtils.isEmpty(bean.targetValue)){
            mMessageTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if(TextUtils.isEmpty(content)){//文案为null
            mMessageTv.setText("");
            return;
        }
        if(content.length()>20){//超过20个字符，显示...
            mMessageTv.setText(content.substring(0,20)+"...");
        }else{
            mMessageTv.setText(content);
        }
    }

    private void playGif(int gifRes){
        // Resets the head to the default logo unless a remote image was loaded.
        if(mHeadView == null||hasHeadUrl){
            return;
        }
        mHeadView.setImageResource(R.mipmap.ic_robot_message_default_logo);
    }

    /**
     * Cycles through indices in order rather than at random: for size 3, successive calls return
     * 0, 1, 2, 0. Size 1 returns 0 without moving the cursor, and a cursor left past a smaller
     * list wraps to 0.
     */
    private int getRandomIndex(int size){
        if(size == 1){//如果数组的长度为1，就直接返回0
            return 0;
        }
        mLastIndex =mLastIndex+1;
        if(mLastIndex>=size){
            mLastIndex = 0;
        }
        return mLastIndex;
    }

    private List<SchedulePromptBean.PromptBean> getOtherPromptList(){
        SchedulePromptBean schedulePromptBean = getCurrentData();
        if(schedulePromptBean == null){
            return null;
        }
        // Timed prompts take precedence; the untimed list is returned as is and may be null.
        if(schedulePromptBean.timedPromptList!=null&&schedulePromptBean.timedPromptList.size()>0){
            return schedulePromptBean.timedPromptList;
        }
        return schedulePromptBean.noTimePromptList;
    }

    /**
     * A message is produced only when isFiveCount is true or nothing has ever been shown. Priority
     * is: journey prompt (fresh network data only), then a timed prompt, then an untimed prompt
     * (only when the count is at least 6). Otherwise msg stays empty and setData clears the text.
     */
    private ScheduleShowData getPromptData(SchedulePromptBean bean,boolean fromCache){
        ScheduleShowData scheduleShowData = new ScheduleShowData();
        if(bean == null){
            return scheduleShowData;
        }
        needShowIdoPanel = false;
        mCurrentPromptBean = null;
        //是否显示过
        boolean hasShown = SPUtils.getBoolean(BaseApp.getContext(),KEY_ROBOT_MESSAGE_KEYBOARD_HAS_SHOWN,false);
        // 出游提示
        if((isFiveCount()||!hasShown)){
            String jp = bean.journeyPrompt;
            if(!TextUtils.isEmpty(jp) && !fromCache) {
                scheduleShowData.isJourneyPrompt = true;
                scheduleShowData.msg = jp;
                needShowIdoPanel = true;
                return scheduleShowData;
            }
            scheduleShowData.isJourneyPrompt = false;
            if(bean.timedPromptList!=null&&bean.timedPromptList.size()>0){
                scheduleShowData.msg = getRandomPromptData(bean.timedPromptList);
                return scheduleShowData;
            }
            if(isFiveCount()){//如果达到6次
                scheduleShowData.msg = getRandomPromptData(bean.noTimePromptList);
            }
        }
        return scheduleShowData;
    }

    /**
     * Returns "" for a null or empty list. Otherwise it advances mCacheLastIndex in a cycle (a
     * single-item list always gives item 0 without moving it) and records the chosen bean as
     * mCurrentPromptBean for click routing.
     */
    private String getRandomPromptData(List<SchedulePromptBean.PromptBean> lists){
        if(lists == null || lists.size()<=0){
            return "";
        }
        int length = lists.size();
        if(length == 1){//如果数组的长度为1，直接返回get(0)
            mCurrentPromptBean = lists.get(0);
            return lists.get(0).prompt;
        }
        mCacheLastIndex = mCacheLastIndex+1;
        if(mCacheLastIndex>=length){
            mCacheLastIndex = 0;
        }
        mCurrentPromptBean = lists.get(mCacheLastIndex);
        return mCurrentPromptBean.prompt;
    }

    private SchedulePromptBean getCurrentData(){
        SchedulePromptBean bean = mSchedulePromptBean;
        if(bean == null){
            // The bean parsed from preferences is not stored back into mSchedulePromptBean, so the
            // JSON is parsed again on each call until a fetch succeeds; JSON that fails to parse
            // counts as no data.
            String jsonString = SPUtils.getString(BaseApp.getContext(), KEY_ROBOT_MESSAGE_DATA, "");
            if(TextUtils.isEmpty(jsonString)){
                return null;
            }else{
                try {
                    Gson gson = new Gson();
                    bean = gson.fromJson(jsonString, SchedulePromptBean.class);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return bean;
    }

    private boolean needUpdateData(){
        long currentTime = System.currentTimeMillis();
        long saveTime = SPUtils.getLong(BaseApp.getContext(), KEY_ROBOT_MESSAGE_TIME, 0);
        // With no stored timestamp this counts as the first run: a fetch is forced and the time is
        // recorded.
        if(0 == saveTime){//第一次，不存在时间戳
            SPUtils.putLong(BaseApp.getContext(),KEY_ROBOT_MESSAGE_TIME,currentTime);
            return true;
        }
        if(currentTime - saveTime>= DELAY_TIME){//本地保存的时间和当前的时间对比，大于1小时则请求接口
            SPUtils.putLong(BaseApp.getContext(), KEY_ROBOT_MESSAGE_TIME,currentTime);
            return true;
        }
        return false;
    }

    private void schedulePrompt(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        CQRequestTool.schedulePrompt(BaseApp.getContext(), SchedulePromptResponse.class, onGetNetDataListener);
    }
}
