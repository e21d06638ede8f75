/*
 * Hosts MyCollectionFragment in the content container under a title bar. The right button,
 * labelled 管理, toggles an edit mode and passes the new mode to one registered
 * OnModeChangeListener. The left button closes the screen. Both buttons record a stats click
 * event.
 */
package com.brinotia.jb.makeexpression.ui;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.fragment.MyCollectionFragment;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.ResUtil;

public class MyExpressionActivity extends BaseActivity {
    private MyCollectionFragment expresssionFragment;
    /**
     * Starts in browse mode; each right-button tap flips it.
     */
    private boolean isEdit = false;
    /**
     * Only one listener is held; setting another replaces it. While it is null, taps just flip the
     * flag.
     */
    private OnModeChangeListener listener;

    @Override
    public int getContentView() {
        return R.layout.activity_recommon_expression;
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
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
        CountUtil.doClick(7, 2068);
    }

    @Override
    public void titleBarRightClick() {
        // The stats id is chosen from the mode before the flip, so it reflects the mode being
        // left.
        if (isEdit) {
            CountUtil.doClick(7, 2336);
        } else {
            CountUtil.doClick(7, 2334);
        }
        isEdit = !isEdit;
        if (listener != null) {
            listener.onModeChange(isEdit);
        }
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        setTitleText(ResUtil.getString(BaseApp.getContext(), R.string.expression_my_collect));
        setRightText("管理", getResources().getColor(R.color.emotion_collect_title_select_duoduo), 15);
        expresssionFragment = new MyCollectionFragment();
        // The fragment is placed in the content container of the activity_recommon_expression
        // layout.
        getSupportFragmentManager().beginTransaction().add(R.id.content, expresssionFragment).commit();
    }

    @Override
    public void initData() {

    }

    public void setOnModeChangeListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives true when entering edit mode and false when leaving it.
     */
    public interface OnModeChangeListener {
        void onModeChange(boolean isEdit);
    }
}
