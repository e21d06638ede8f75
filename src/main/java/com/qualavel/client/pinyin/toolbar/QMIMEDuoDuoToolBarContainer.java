package com.qualavel.client.pinyin.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.eventtrack.TrackHelper;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;

import skin.support.widget.SkinCompatSupportable;

/**
 * 普通键盘上方的工具栏: 设置、表情、语音、键盘切换、搜索和收起. 宽与键盘一致, 高同候选栏.
 * 与游戏键盘的工具栏 QMIMEGameToolBarContainer 同样由 QmimeDuoDuoToolBarServiceImp 驱动.
 */
public class QMIMEDuoDuoToolBarContainer extends RelativeLayout implements View.OnClickListener, SkinCompatSupportable {

    /**
     * handleView 的类型: 0 显示工具栏按钮, 1 只留收起按钮(搜索、翻译等面板打开时).
     */
    public static final int TYPE_TOOL_BAR = 0;
    public static final int TYPE_CLOSE_ONLY = 1;

    private ChoiceNotifier mChoiceNotifier;
    private PinyinIME _methodService;
    private View toolBarItems;
    private ImageView ivSetting;
    private ImageView ivExpression;
    private ImageView ivVoice;
    private ImageView ivJianPanSwitch;
    private ImageView ivSearch;
    private View searchRedDot;
    private View expressionRedPoint;

    public QMIMEDuoDuoToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initControl(Context context) {
        toolBarItems = findViewById(R.id.toolBarItems);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivExpression = (ImageView) findViewById(R.id.ivExpression);
        ivVoice = (ImageView) findViewById(R.id.ivVoice);
        ivJianPanSwitch = (ImageView) findViewById(R.id.ivJianPanSwitch);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        searchRedDot = findViewById(R.id.searchRedDot);
        expressionRedPoint = findViewById(R.id.expressionRedPoint);
        ivSetting.setOnClickListener(this);
        ivExpression.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        ivJianPanSwitch.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        findViewById(R.id.clickCloseLayout).setOnClickListener(this);
        refreshToolbarStatus();
    }

    public void setInputMethodService(PinyinIME methodService) {
        _methodService = methodService;
    }

    public void setClickLisenter(ChoiceNotifier choiceNotifier) {
        this.mChoiceNotifier = choiceNotifier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Environment environment = Environment.getInstance();
        int measuredWidth = environment.getSkbWidth(_methodService.mSkbContainer.getSkbLayout());
        int measuredHeight = environment.getHeightForCandidates() + getPaddingTop();
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSetting) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBSetting();
            }
            TrackHelper.clickToolbarIcon("0");
        } else if (id == R.id.ivJianPanSwitch) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBModeChange();
            }
            TrackHelper.clickToolbarIcon("1");
        } else if (id == R.id.ivExpression) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBEmotion(false);
            }
            TrackHelper.clickToolbarIcon("2");
        } else if (id == R.id.ivVoice) {
            InputMethodPopHelper.getInstance().showOrDismissVoiceWindow();
            TrackHelper.clickToolbarIcon("3");
        } else if (id == R.id.ivSearch) {
            hideSearchRedDot();
            if (_methodService != null) {
                _methodService.showSearchContainer();
            }
            TrackHelper.clickToolbarIcon("5");
        } else if (id == R.id.clickCloseLayout) {
            if (_methodService != null) {
                _methodService.dismissPopOrHidenSelf();
            }
        }
    }

    public void setSettingIconStatus(boolean status) {
        ivSetting.setSelected(status);
    }

    public void setCollectEmotionStatus(boolean status) {
        ivExpression.setSelected(status);
    }

    public void setVoiceStatus(boolean isVoiceInput) {
        ivVoice.setSelected(isVoiceInput);
    }

    public void setSearchStatus(boolean isInSearchMode) {
        ivSearch.setSelected(isInSearchMode);
    }

    public void setSearchClose() {
        setSearchStatus(false);
        handleView(TYPE_TOOL_BAR);
    }

    /**
     * 收起键盘时: 工具栏回到按钮状态, 各按钮取消选中.
     */
    public void dismissToolBar() {
        setSettingIconStatus(false);
        setCollectEmotionStatus(false);
        setVoiceStatus(false);
        setSearchClose();
    }

    /**
     * 第一次用工具栏时, 设置按钮上的红点提示.
     */
    public void showToolBarGuide() {
        if (!Settings.getSetting("tool_bar_guide_shown")) {
            Settings.setting("tool_bar_guide_shown", true);
            setSettingIconStatus(true);
        }
    }

    public void handleView(int type) {
        toolBarItems.setVisibility(type == TYPE_CLOSE_ONLY ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 搜索按钮的提示文字.
     */
    public void loadSearchGuideText() {
        ivSearch.setContentDescription(getResources().getString(R.string.tool_bar_search_hint));
    }

    /**
     * 按当前设置刷新按钮: 手写键盘时不显示语音按钮.
     */
    public void refreshToolbarStatus() {
        ivVoice.setVisibility(Settings.getSetting("is_keyboard_hw_enable") ? View.GONE : View.VISIBLE);
    }

    public void showSearchRedDot() {
        searchRedDot.setVisibility(View.VISIBLE);
    }

    public void hideSearchRedDot() {
        searchRedDot.setVisibility(View.GONE);
    }

    public void setExpressionRedPointVisibility(boolean isShowSticker) {
        expressionRedPoint.setVisibility(isShowSticker ? View.VISIBLE : View.GONE);
    }

    @Override
    public void applySkin() {
        refreshToolbarStatus();
    }
}
