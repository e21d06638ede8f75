/*
 * A header card that shows either a logged-out prompt or the signed-in user's nickname, id,
 * location, avatar and a collection count. initView inflates the layout and caches its children.
 * updateLoginStatus then switches between the two states, and setUserInfo fills the fields and
 * starts a request whose callback updates countText and divider. Tapping the card and
 * modifyNickname route the same way: authors go to the author-info route, other logged-in users go
 * to PersonalInfoActivity, and logged-out users go to LoginV2Activity. Each route reports a
 * CountUtil event first. defaultImage and authorImgFrame alternate, one shown while the other is
 * hidden.
 */
package com.account.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.modle.TemplateDownloadResponse;
import com.account.modle.UserInfoModel;
import com.account.ui.LoginV2Activity;
import com.account.ui.PersonalInfoActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jb.makeexpression.util.NumberUtil;
import com.lzy.okgo.model.HttpParams;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.UserUtils;

public class LoginStatusView extends LinearLayout {
    /**
     * Kept for starting screens and requests; both click paths return early while it is null.
     */
    private Context context;

    private NetImageView defaultImage;
    private NetImageView avatarImage;
    private TextView logoutText;
    private TextView duoduoIdText;
    private TextView addressText;
    private LinearLayout userInfoContainer;
    private TextView unLoginDescText;

    /**
     * Package-private fields that the request callbacks in setUserInfo and loadCollectionCount
     * update.
     */
    TextView countText;
    View divider;

    private FrameLayout authorImgFrame;

    private ImageView loskImage;

    public LoginStatusView(Context context) {
        super(context);
        initView(context);
    }

    public LoginStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.layout_me_login, this, true);
        defaultImage = findViewById(R.id.ivDefaultImg);
        authorImgFrame = findViewById(R.id.authorImgFrame);
        avatarImage = findViewById(R.id.id_portrait_iv);
        logoutText = findViewById(R.id.id_logout_tv);
        duoduoIdText = findViewById(R.id.id_duoduo_id_tv);
        addressText = findViewById(R.id.id_address_tv);
        unLoginDescText = findViewById(R.id.id_un_login_desc_tv);
        userInfoContainer = findViewById(R.id.id_user_info_container_ll);
        countText = findViewById(R.id.id_count_tv);
        divider = findViewById(R.id.id_div_tv);
        loskImage = findViewById(R.id.ivLosk);
        // Only the logged-out look is preset here. A logged-in user sees the layout defaults until
        // setUserInfo runs.
        if (!UserUtils.isPhoneCodeLogin()) {
            logoutText.setText("戳我登录");
            defaultImage.setVisibility(View.VISIBLE);
            authorImgFrame.setVisibility(View.GONE);
        }
        // The whole card is the click target.
        setOnClickListener(this::onViewClick);
    }

    public void updateLoginStatus(boolean phoneCodeLogin) {
        if ((logoutText == null) || (addressText == null) || (duoduoIdText == null) || (avatarImage == null)) {
            return;
        }
        // The logged-out branch hides every user field and falls back to the default head image.
        if (!phoneCodeLogin) {
            logoutText.setText("戳我登录");
            addressText.setVisibility(View.GONE);
            duoduoIdText.setVisibility(View.GONE);
            userInfoContainer.setVisibility(GONE);
            unLoginDescText.setVisibility(VISIBLE);
            defaultImage.setVisibility(View.VISIBLE);
            authorImgFrame.setVisibility(View.GONE);
            loskImage.setVisibility(GONE);
            defaultImage.setImageResource(R.drawable.ic_head_default);
        } else {
            unLoginDescText.setVisibility(GONE);
            // INVISIBLE rather than GONE, so the default image keeps its space in the layout while
            // the avatar frame shows.
            defaultImage.setVisibility(View.INVISIBLE);
            authorImgFrame.setVisibility(View.VISIBLE);
            CountUtil.doShow(4, 2045);
        }
    }


    /**
     * Routes exactly as onViewClick does and reports the same CountUtil events.
     */
    public void modifyNickname() {
        if (context == null)
            return;
        if (UserUtils.isPhoneCodeLogin()) {
            CountUtil.doShow(4, 2046);
            if (UserUtils.isAuthor()) {
                // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity.
                ARouter.getInstance().build("/account/author/info")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withInt("authType", 1)
                        .withString("userId", UserUtils.getUserId())
                        .navigation();
            } else {
                PersonalInfoActivity.start(context);
            }
        } else {
            CountUtil.doShow(4, 2047);
            LoginV2Activity.start(context);
        }

    }


    /**
     * userInfo must be non-null, since its getters are called unguarded.
     */
    public void setUserInfo(UserInfoModel.UserInfo userInfo) {
        if (logoutText == null || duoduoIdText == null || avatarImage == null || addressText == null)
            return;
        userInfoContainer.setVisibility(VISIBLE);
        // Captured for the asynchronous callback, which uses it to decide whether the divider is
        // needed.
        String address = userInfo.getLocation();
        // The request completes later, so the count may update after the fields below are already
        // filled.
        CQRequestTool.templateDownload(context, TemplateDownloadResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (countText == null)
                    return;
                TemplateDownloadResponse response = (TemplateDownloadResponse) data;
                if (response == null) {
                    return;
                }
                int count = response.data;
                // A count of zero or less hides both the count and the divider.
                if (count <= 0) {
                    countText.setVisibility(GONE);
                    divider.setVisibility(GONE);
                } else {
                    // The divider separates the address from the count, so it is shown only when
                    // there is an address.
                    if (!TextUtils.isEmpty(address)) {
                        divider.setVisibility(VISIBLE);
                    }
                    countText.setVisibility(VISIBLE);
                    countText.setText("被收藏" + NumberUtil.getCount(count) + "次");
                }
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                // A failure hides the count but leaves the divider in whatever state it had.
                countText.setVisibility(GONE);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });

        logoutText.setVisibility(View.VISIBLE);
        // An empty nickname falls back to a fixed default name.
        logoutText.setText(TextUtils.isEmpty(userInfo.getNickname()) ? "阿萌君" : userInfo.getNickname());
        duoduoIdText.setVisibility(View.VISIBLE);
        duoduoIdText.setText("多多ID:" + userInfo.getUserId());
        duoduoIdText.setVisibility(View.VISIBLE);

        // Authors get the extra lock icon; everyone else has it hidden.
        loskImage.setVisibility(userInfo.isAuthor() ? VISIBLE : GONE);
        // With no avatar URL the default head shows. Otherwise the URL loads with the default head
        // as both placeholder and error image.
        if (TextUtils.isEmpty(userInfo.getAvatar())) {
            defaultImage.setVisibility(View.VISIBLE);
            authorImgFrame.setVisibility(View.GONE);
            defaultImage.setImageResource(R.drawable.ic_head_default);
        } else {
            defaultImage.setVisibility(View.INVISIBLE);
            authorImgFrame.setVisibility(View.VISIBLE);
            avatarImage.displayHolderImage(userInfo.getAvatar(), R.drawable.ic_head_default, R.drawable.ic_head_default);
        }

        if (TextUtils.isEmpty(userInfo.getLocation())) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setVisibility(View.VISIBLE);
            String shownAddress = userInfo.getLocation();
            if (!TextUtils.isEmpty(shownAddress)) {
                // The length ignores spaces, but the cut applies to the original string. For
                // example, "abcdefghijk" has 11 characters, exceeds 10, and becomes
                // "abcdefghijk..." because min(12, 11) keeps all of it.
                String trim = shownAddress.replace(" ", "");
                int length = trim.length();
                if (length > 10) {
                    shownAddress = shownAddress.substring(0, Math.min(12, shownAddress.length()));
                    shownAddress += "...";
                    addressText.setText(shownAddress);
                } else {
                    addressText.setText(shownAddress);
                }
            }
        }
    }

    /**
     * Runs the same count request and callback as setUserInfo, for a given address.
     */
    private void loadCollectionCount(String address) {
        CQRequestTool.templateDownload(context, TemplateDownloadResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                if (countText == null)
                    return;
                TemplateDownloadResponse response = (TemplateDownloadResponse) data;
                if (response == null) {
                    return;
                }
                int count = response.data;
                if (count <= 0) {
                    countText.setVisibility(GONE);
                    divider.setVisibility(GONE);
                } else {
                    if (!TextUtils.isEmpty(address)) {
                        divider.setVisibility(VISIBLE);
                    }
                    countText.setVisibility(VISIBLE);
                    countText.setText("被收藏" + NumberUtil.getCount(count) + "次");
                }
            }

            @Override
            public void onFail(int status, String msg, Object data) {
                countText.setVisibility(GONE);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Click handler wired in initView, with the same routing as modifyNickname.
     */
    private void onViewClick(View v) {
        if (context == null)
            return;
        if (UserUtils.isPhoneCodeLogin()) {
            CountUtil.doShow(4, 2046);
            if (UserUtils.isAuthor()) {
                ARouter.getInstance().build("/account/author/info")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .withInt("authType", 1)
                        .withString("userId", UserUtils.getUserId())
                        .navigation();
            } else {
                PersonalInfoActivity.start(context);
            }
        } else {
            CountUtil.doShow(4, 2047);
            LoginV2Activity.start(context);
        }
    }
}
