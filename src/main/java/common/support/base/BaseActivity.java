package common.support.base;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import common.support.R;
import common.support.widget.loading.LoadingDialog;

/**
 * 页面基类. It lays the subclass's content under a shared title bar and runs the hooks in this
 * order: getContentView, the title bar set from hasTitleBar / hasTitleBarLeftBtn /
 * hasTitleBarRightBtn, initViews, initData. The title bar's left button calls titleBarLeftClick
 * and its right text and icons call titleBarRightClick, through onClick, so a subclass that
 * overrides onClick calls super.onClick to keep them.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    protected LinearLayout titleBar;
    protected TextView titleTv;
    protected TextView rightTv;
    private ImageView leftIcon;
    private ImageView titleIcon;
    private TextView right2Text;
    private ImageView rightIcon;
    private FrameLayout mContentLayout;
    /** Set once the page is destroyed, for callbacks that arrive later. */
    public boolean isDestroyed;

    private LoadingDialog mLoadingDialog;

    /**
     * @return the content layout, or 0 for none.
     */
    protected abstract int getContentView();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract boolean hasTitleBar();

    protected abstract boolean hasTitleBarLeftBtn();

    protected abstract boolean hasTitleBarRightBtn();

    protected abstract void titleBarLeftClick();

    protected abstract void titleBarRightClick();

    protected abstract boolean needFullScreen();

    /**
     * True registers the page with EventBus from create to destroy; it then needs a @Subscribe
     * method.
     */
    protected boolean shouldRegisterEventBus() {
        return false;
    }

    /**
     * True sends taps on the second right text to onRight2Click instead of titleBarRightClick.
     */
    protected boolean setOnRight2ClickListener() {
        return false;
    }

    protected void onRight2Click() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.setContentView(R.layout.base_activity);
        titleBar = findViewById(R.id.titleBar);
        leftIcon = findViewById(R.id.leftIcon);
        titleTv = findViewById(R.id.titleTv);
        titleIcon = findViewById(R.id.titleIcon);
        rightTv = findViewById(R.id.rightText);
        right2Text = findViewById(R.id.right2Text);
        rightIcon = findViewById(R.id.rightIcon);
        mContentLayout = findViewById(R.id.base_content);
        if (getContentView() != 0) {
            LayoutInflater.from(this).inflate(getContentView(), mContentLayout, true);
        }
        titleBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);
        leftIcon.setVisibility(hasTitleBarLeftBtn() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.rightLayout).setVisibility(hasTitleBarRightBtn() ? View.VISIBLE : View.GONE);
        leftIcon.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        right2Text.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        if (!needFullScreen()) {
            setStatusBarColor(getResources().getColor(R.color.base_title_bar_bg));
            setStatusBarDarkFont(true);
        }
        if (shouldRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initData();
    }

    /**
     * A layout set later by a subclass replaces the content under the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (mContentLayout == null) {
            super.setContentView(layoutResID);
            return;
        }
        mContentLayout.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        if (mContentLayout == null) {
            super.setContentView(view);
            return;
        }
        mContentLayout.removeAllViews();
        mContentLayout.addView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftIcon) {
            titleBarLeftClick();
        } else if (id == R.id.right2Text && setOnRight2ClickListener()) {
            onRight2Click();
        } else if (id == R.id.rightText || id == R.id.right2Text || id == R.id.rightIcon) {
            titleBarRightClick();
        }
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissLoadingDialog();
        super.onDestroy();
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleTv.setTextColor(color);
    }

    /**
     * Shows a round picture (e.g. the user's portrait) before the title; an empty url hides it.
     */
    public void setTitleTextIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            titleIcon.setVisibility(View.GONE);
            return;
        }
        titleIcon.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(titleIcon);
    }

    public void setTitleBarBgColor(int color) {
        titleBar.setBackgroundColor(color);
        setStatusBarColor(color);
    }

    public void setLeftIcon(int res) {
        leftIcon.setImageResource(res);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setRightText(String text, int color) {
        setRightText(text);
        rightTv.setTextColor(color);
    }

    public void setRightText(String text, int color, int sp) {
        setRightText(text, color);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Sets the right text and drops a picture set by setRightIconOnLeft.
     */
    public void setRightTextWithoutIcon(String text) {
        setRightText(text);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void setRightTextVisible(boolean visible) {
        rightTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A picture left of the right text; both take the right click.
     */
    public void setRightIconOnLeft(int res) {
        Drawable drawable = getResources().getDrawable(res);
        rightTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        rightTv.setVisibility(View.VISIBLE);
    }

    /**
     * @param res the picture, or 0 or less to hide the right icon.
     */
    public void setRightIcon(int res) {
        if (res > 0) {
            rightIcon.setImageResource(res);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A second text before the right text; an empty text hides it.
     */
    public void setRight2Text(String text) {
        right2Text.setText(text);
        right2Text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setStatusBarDarkFont(boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Dark status bar icons, for light pages.
     */
    public void setStatusbarDarkMode() {
        setStatusBarDarkFont(true);
    }

    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * For a view drawn under a translucent status bar: pads its top by the status bar height, so
     * its content starts below the bar.
     */
    public void setBarPadding(View view) {
        if (view == null) {
            return;
        }
        int height = statusBarHeight();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
    }

    /**
     * Brings the system status bar back over a page that hid its title bar, so the page starts
     * below it rather than under it.
     */
    public void needSystembar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        return mLoadingDialog;
    }

    public void setLoadingText(String text) {
        getLoadingDialog().setLoadingText(text);
    }

    public void showLoadingDialog() {
        if (isFinishing()) {
            return;
        }
        LoadingDialog dialog = getLoadingDialog();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
