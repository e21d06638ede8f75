/*
 * Binds a mixed list of cells for an input-method expression panel: image expressions with an
 * optional text overlay, category titles, menu entries, make buttons and several kinds of ad
 * cells. The constructor maps each numeric item type to a layout, and convert sends every bound
 * holder to one handler chosen by that type. Ad cells read ad objects, package names and word
 * material at bind time, so callers must store them through the setters before the list binds.
 * Image views for expressions are collected so that setCanAni can start or stop their GIFs
 * together. getItemViewType records the highest position the list has asked about, which
 * getLastVisiablePosition returns.
 */
package com.qualavel.client.pinyin.pic;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.composing.CpcAdFrameLayout;
import com.qualavel.client.pinyin.express.ExpressionCpcAdListener;
import com.qualavel.client.pinyin.pic.dialog.CloseAdDialog;
import com.qualavel.client.pinyin.pic.dialog.ExpressionAdDialog;
import com.qualavel.client.pinyin.pic.dialog.LocalAdDialog;
import com.qualavel.client.pinyin.utils.CpcAdHelper;
import com.qualavel.client.pinyin.utils.ExpressionUtil;
import com.qualavel.client.pinyin.widiget.arttxt.HorizonTextView;
import com.qualavel.client.pinyin.widiget.arttxt.PlumbTextView;
import com.qualavel.jm.ad.config.ADSpUtil;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigUtil;

import common.support.color.ColorPlaceholderHelper;
import common.support.model.config.KeyboardAssociateJumpConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.response.JddAdKeyboardWordData;
import common.support.share.bean.IMEExpressionData;
import common.support.thrid.img.LoaderResultCallBack;
import common.support.utils.AssetsUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * Any item type without its own case in convert is bound as a normal expression by the default
 * branch.
 */
public class IMEExpressionAdapter extends BaseMultiItemQuickAdapter<IMEExpressionData, BaseViewHolder> {
    /**
     * Holds the last flag passed to setCanAni; the start/stop loop there works from its argument.
     */
    private boolean canAni = true;
    /**
     * Image views whose GIF playback setCanAni controls. They are filled by the normal, portrait
     * and local-open handlers. Each view is added once, because a recycled holder hands back the
     * same view object.
     */
    private ArrayList<PowerfulImageView> imgs = new ArrayList<>();
    /**
     * Outline width in pixels for overlay text, converted once from 0.5 dp so every stroke uses
     * the same width.
     */
    private int strokeWidth;
    /**
     * Highest position passed to getItemViewType since construction or since the last
     * setNewData(List, int), which resets it to 0.
     */
    private int lastPosition;
    /**
     * Ad object and package name pairs. Pair one feeds type 24 cells, pair two type 25, pair three
     * type 32, and pair four the dialog opened from type 33 cells.
     */
    private IMultiAdObject cpcAdObject;
    private IMultiAdObject cpcAdObject2;
    private IMultiAdObject cpcAdObject3;
    private IMultiAdObject cpcAdObject4;
    private ExpressionCpcAdListener expressionCpcAdListener;
    private String packageName;
    private String packageName2;
    private String packageName3;
    private String packageName4;
    /**
     * When true, type 32 cells hide their icon and show only what the ad object binds into the
     * frame.
     */
    private boolean isDspAd3;
    /**
     * Word material for type 34 cells. While it is null their text is hidden and icon taps do
     * nothing.
     */
    private JddAdKeyboardWordData adWordMaterial;
    private int defaultType;

    /**
     * Registers one layout per item type. Types 6 and 20 share the make layout, 3, 21 and 34 use
     * local layouts, and 5 and 8 share the category layout.
     */
    public IMEExpressionAdapter(List<IMEExpressionData> datas) {
        super(datas);
        strokeWidth = DisplayUtil.dip2pxRough(0.5f);
        lastPosition = 0;
        addItemType(1, R.layout.qbime_expression_item);
        addItemType(3, R.layout.qbime_expression_local_item);
        addItemType(259, R.layout.qbime_expression_skin_phrase_more_item);
        addItemType(4, R.layout.qbime_expression_local_more_item);
        addItemType(5, R.layout.qbime_expression_category_item);
        addItemType(6, R.layout.qbime_expression_make_item);
        addItemType(20, R.layout.qbime_expression_make_item);
        addItemType(7, R.layout.qbime_expression_category_recommend);
        addItemType(8, R.layout.qbime_expression_category_item);
        addItemType(9, R.layout.qbime_expression_category_recommend_make);
        addItemType(17, R.layout.qbime_expression_operation);
        addItemType(18, R.layout.qbime_expression_item_open);
        addItemType(19, R.layout.qbime_expression_item_close);
        addItemType(21, R.layout.qbime_expression_local_item);
        addItemType(22, R.layout.qbime_expression_hot_item);
        addItemType(23, R.layout.qbime_expression_cps_item);
        addItemType(25, R.layout.qbime_expression_cpc_ad_2_item);
        addItemType(24, R.layout.qbime_expression_cpc_ad_item);
        addItemType(32, R.layout.qbime_expression_cpc_ad_association_lh_item);
        addItemType(33, R.layout.qbime_expression_cpc_ad_association_lx_item);
        addItemType(34, R.layout.qbime_expression_local_ad);
    }

    /**
     * Resets lastPosition before handing the list to the base class, so tracking starts over for
     * the new data instead of keeping a value from a longer old list.
     */
    public void setNewData(List<IMEExpressionData> data, int defaultType) {
        lastPosition = 0;
        this.defaultType = defaultType;
        super.setNewData(data);
    }

    /**
     * Only type 24 ad clicks call this listener. It may be null, in which case those clicks are
     * only reported.
     */
    public void setExpressionCpcAdListener(ExpressionCpcAdListener expressionCpcAdListener) {
        this.expressionCpcAdListener = expressionCpcAdListener;
    }

    /**
     * These setters only store references. Handlers read them when a cell binds, so an ad set
     * after its cell is bound reaches that cell on its next bind.
     */
    public void setCpcAdObject(IMultiAdObject cpcAdObject, String packageName) {
        this.cpcAdObject = cpcAdObject;
        this.packageName = packageName;
    }

    public void setCpcAdObject2(IMultiAdObject cpcAdObject2, String packageName2) {
        this.cpcAdObject2 = cpcAdObject2;
        this.packageName2 = packageName2;
    }

    /**
     * isDspAd3 decides whether type 32 cells show their icon.
     */
    public void setCpcAdObject3(IMultiAdObject cpcAdObject3, String packageName3, boolean isDspAd3) {
        this.cpcAdObject3 = cpcAdObject3;
        this.packageName3 = packageName3;
        this.isDspAd3 = isDspAd3;
    }

    public void setCpcAdObject4(IMultiAdObject cpcAdObject4, String packageName4) {
        this.cpcAdObject4 = cpcAdObject4;
        this.packageName4 = packageName4;
    }

    /**
     * Material that type 34 cells display and open on tap.
     */
    public void setWordMaterial(JddAdKeyboardWordData adWordMaterial) {
        this.adWordMaterial = adWordMaterial;
    }

    /**
     * Dispatches on the holder's view type; a type not listed falls to the default branch and
     * binds as a normal expression.
     */
    @Override
    protected void convert(final BaseViewHolder holder, final IMEExpressionData item) {
        switch (holder.getItemViewType()) {
            case 1:
                //默认表情
                handleNormalEmotion(holder, item);
                break;
            case 3:
                //表情库
                handleLocalEmotion(holder, item);
                break;
            case 4:
                //表情库更多
                handleLocalMoreEmotion(holder, item);
                break;
            // Types 5, 7, 9 and 8 fall through to one handler, which clears the background only
            // for type 8.
            case 5:
                //表情分类
            case 7:
                //表情分类
            case 9:
                //表情分类
            case 8:
                //表情分类
                handleCategoryEmotion(holder, item);
                break;
            // Types 6 and 20 share one handler, which picks the background by the item's own type.
            case 6:
                //自定义制作
                handleMakeEmotion(holder, item);
                break;
            case 20:
                //表情库制作
                handleMakeEmotion(holder, item);
                break;
            case 17:
                //运营区表情
                handleOperationEmotion(holder, item);
                break;
            case 18:
                //表情库menu Open
                handleLocalEmotionOpen(holder, item);
                break;
            case 19:
                //表情库menu Close
                handleLocalEmotionClose(holder, item);
                break;
            case 21:
                //原创头像
                handlePortraitEmotion(holder, item);
                break;
            case 23:
                //推荐赚
                handleCPSEntrance(holder, item);
                break;
            case 22:
                //热门
                handleHotEmotion(holder, item);
                break;
            case 25:
                //搜索框广告
                handleCpcAd2(holder, item);
                break;
            case 24:
                //搜索框广告
                handleCpcAd(holder, item);
                break;
            case 32:
                //联想label,联盟广告
                handleAssociationCPCAD(holder, item);
                break;
            case 33:
                //联想label,联盟广告
                handleAssociationCPCLXAD(holder, item);
                break;
            case 34:
                //联想label,联盟广告
                handleLocalAd(holder, item);
                break;
            case 259:
                //常用语表情
                handleSKinPhraseEmotion(holder, item);
                break;
            default:
                //默认表情
                handleNormalEmotion(holder, item);
                break;
        }
    }

    /**
     * Loads the resized image with a placeholder colour keyed on the holder's position, then lays
     * the optional text over it. Unlike the normal and portrait handlers, this view is not added
     * to imgs, so setCanAni leaves it alone.
     */
    private void handleLocalEmotion(BaseViewHolder holder, final IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expressionImage);
        ColorDrawable placeholderDrawable = ColorPlaceholderHelper.getPlaceholderColorDrawable(holder.getLayoutPosition());
        iv.display(item.resizeUrl
                , placeholderDrawable
                , item.width
                , item.height
                , new LoaderResultCallBack() {
                    @Override
                    public void onFail(String msg) {
                        // On load failure a report carries the URL, image id and a source label. A
                        // reason is added only when the message holds one.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", item.resizeUrl);
                        map.put("content", item.imgId);
                        map.put("from", "Local");
                        if (!TextUtils.isEmpty(msg)) {
                            try {
                                // Captures the first run of characters after an opening
                                // parenthesis up to the next closing one. For "load failed
                                // (timeout) x" the reason is "timeout". A message with no
                                // parenthesis adds no reason key.
                                Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
                                Matcher m = p.matcher(msg);
                                StringBuilder sb = new StringBuilder();
                                if (m.find()) {
                                    sb.append(m.group());
                                }
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    map.put("reason", sb.toString());
                                }
                            } catch (Exception e) {
                            }
                        }
                        // The failure report is sent whether or not a reason was found.
                        CountUtil.doShow(27, 2231, map);
                    }

                    @Override
                    public void onSucc() {

                    }
                });
        // Overlay errors, such as a colour string that parseColor rejects, are caught here so the
        // image still shows.
        try {
            handleTxt(holder, item);
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    private void handleLocalMoreEmotion(BaseViewHolder holder, IMEExpressionData item) {
        View rootView = holder.getView(R.id.qbime_local_more_item_root);
        // The "more" entry only needs its root background set; it has no per-item content.
        rootView.setBackgroundResource(R.color.bg_local_expression_candidate);
    }

    /**
     * Chooses the make button background. Type 6 gets a transparent background. For type 20 the
     * choice depends on whether the list holds a menu-close entry (type 19).
     */
    private void handleMakeEmotion(BaseViewHolder holder, IMEExpressionData item) {
        if (item.itemType == 6) {  //原图制作按钮
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else if (item.itemType == 20) {   //表情库制作按钮
            boolean hasOpen = false;
            // Scans the whole list on every bind; the first type 19 item found is enough to
            // decide.
            for (IMEExpressionData data : getData()) {
                if (data.itemType == 19) {
                    hasOpen = true;
                    break;
                }
            }
            if (hasOpen) {
                holder.itemView.setBackgroundResource(R.color.bg_local_expression_candidate);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_local_expression_more);
            }
        }
        // Reported for both types once per bind, so a cell scrolled back into view reports again.
        CountUtil.doShow(9, 2827);
    }

    /**
     * Shows the category title. When a skin is active the title takes the skin's candidate text
     * colour. The one title compared below keeps its own wordColor.
     */
    private void handleCategoryEmotion(BaseViewHolder holder, IMEExpressionData item) {
        // Type 8 shares the category layout but drops its background.
        if (holder.getItemViewType() == 8) {
            holder.itemView.setBackground(null);

        }
        TextView view = holder.getView(R.id.emotion_category_title);
        view.setText(item.imgName);
        // A non-empty skin name means a skin is applied.
        if (!SkinPreference.getInstance().getSkinName().equals("")) {
            // An empty title also takes the skin colour. The return skips the item colour below.
            if (TextUtils.isEmpty(item.imgName) || !item.imgName.equals("我的配图")) {
                view.setTextColor(SkinCompatResources.getColor(mContext, R.color.sk_input_candidate_text_color));
                return;
            }
        }
        // wordColor goes to Color.parseColor as is, so here it must already be a form parseColor
        // accepts, such as "#ff8800". handleTxt, by contrast, adds the '#' itself. parseColor
        // throws IllegalArgumentException for anything else.
        view.setTextColor(Color.parseColor(item.wordColor));
    }

    /**
     * Menu-open entry: a url starting with "http" loads from the network, any other non-empty
     * value loads as a file path, and an empty url loads nothing.
     */
    private void handleLocalEmotionOpen(BaseViewHolder holder, IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expression_local_img);
        if (!TextUtils.isEmpty(item.url)) {
            if (item.url.startsWith("http")) {
                iv.displayWithDefaultHolder(item.url, holder.getLayoutPosition());
            } else {
                iv.displayFile(item.url, holder.getLayoutPosition());
            }
        }
        // Registers the view for setCanAni. The contains check keeps a recycled view from being
        // added twice.
        if (!imgs.contains(iv)) {
            imgs.add(iv);
        }
        CountUtil.doShow(9, 2796);
    }

    /**
     * The close entry only reports a show event on each bind.
     */
    private void handleLocalEmotionClose(BaseViewHolder holder, IMEExpressionData item) {
        CountUtil.doShow(9, 2794);
    }

    /**
     * Loads the phrase image with the default placeholder for its position.
     */
    private void handleSKinPhraseEmotion(BaseViewHolder holder, IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expressionImage);
        iv.displayWithDefaultHolder(item.url, holder.getLayoutPosition());
    }

    private void handleHotEmotion(BaseViewHolder holder, IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expressionImage);
        // The hot entry always shows the same bundled image, whatever the item holds.
        iv.displayRes(R.mipmap.ic_expression_hot_entrance);
    }

    /**
     * The cover comes from the keyboard jump config. With no config the image is not set, but the
     * show event is still reported with type "2".
     */
    private void handleCPSEntrance(final BaseViewHolder holder, IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expressionImage);
        KeyboardAssociateJumpConfig config = ConfigUtils.getKeyboardJumpConfig();
        if (config != null) {
            iv.displayWithDefaultHolder(config.cover, holder.getLayoutPosition());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        CountUtil.doShow(9, 3436, map);
    }

    /**
     * Binds ad object two into the frame. The close button is wired even when no ad object is set.
     */
    private void handleCpcAd2(final BaseViewHolder holder, final IMEExpressionData item) {
        CpcAdFrameLayout frameLayout = holder.getView(R.id.cpc_frame);
        // A recycled holder may still hold the previous ad's views, so the frame is emptied before
        // binding.
        frameLayout.removeAllViews();
        holder.getView(R.id.id_close_ad_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removes by adapter position but notifies by layout position. If the holder
                    // is no longer bound, getAdapterPosition returns -1 and the remove throws.
                    // That exception is swallowed, so the list stays as it was.
                    getData().remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getLayoutPosition());
                    // Records the close time under this cell's own key; type 24 uses a different
                    // key.
                    ADSpUtil.saveSkinAdCloseTime("KEY_CLOSE_KEYBOARD_RE_02");
                } catch (Exception e) {

                }
            }
        });
        if (cpcAdObject2 != null) {
            // The position config supplies the id handed to the frame. Without it the frame gets
            // no data, but the ad is still bound.
            AdConfigBean.AdConfigList config = AdConfigUtil.getAdConfigByPosition("act_lianxianglh_2");
            if (null != config) {
                frameLayout.setData(config.dspPositionCode, packageName2);
            }
            cpcAdObject2.bindView(frameLayout, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdFailed(String errMsg) {

                }

                @Override
                public void onAdClick() {
                    // Marks through CpcAdHelper that an ad was clicked, before reporting.
                    CpcAdHelper.setClicked(true);
                    HashMap<String, String> map = new HashMap<>();
                    // The config is looked up again when the event fires rather than captured at
                    // bind time.
                    AdConfigBean.AdConfigList config = AdConfigUtil.getAdConfigByPosition("act_lianxianglh_2");
                    if (null != config) {
                        map.put("id", config.dspPositionCode);
                    }
                    map.put("content", packageName2);
                    map.put("type", "1");
                    // status is "0" when the item carries an ad package name and "1" otherwise.
                    map.put("status", !TextUtils.isEmpty(item.adPackageName) ? "0" : "1");
                    CountUtil.doClick(9, 3437, map);
                }

                @Override
                public void onADExposed() {
                    HashMap<String, String> map = new HashMap<>();
                    AdConfigBean.AdConfigList config = AdConfigUtil.getAdConfigByPosition("act_lianxianglh_2");
                    if (null != config) {
                        map.put("id", config.dspPositionCode);
                    }
                    map.put("content", packageName2);
                    map.put("type", "1");
                    map.put("status", !TextUtils.isEmpty(item.adPackageName) ? "0" : "1");
                    // The exposure report uses the same keys as the click report.
                    CountUtil.doShow(9, 3436, map);
                }
            });
        }

    }

    /**
     * Follows the same flow as handleCpcAd2 but for ad object one. Its id comes from the general
     * parameter config, and clicks are also forwarded to expressionCpcAdListener.
     */
    private void handleCpcAd(final BaseViewHolder holder, final IMEExpressionData item) {
        CpcAdFrameLayout frameLayout = holder.getView(R.id.cpc_frame);
        frameLayout.removeAllViews();
        holder.getView(R.id.id_close_ad_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getData().remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getLayoutPosition());
                    // Records the close time under type 24's own key.
                    ADSpUtil.saveSkinAdCloseTime("KEY_CLOSE_KEYBOARD_RE_01");
                } catch (Exception e) {

                }
            }
        });
        if (cpcAdObject != null) {
            ParameterConfig config = ConfigUtils.getConfig();
            if (null != config) {
                frameLayout.setData(config.expression_outer_guide_id, packageName);
            }
            cpcAdObject.bindView(frameLayout, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdFailed(String errMsg) {

                }

                @Override
                public void onAdClick() {
                    ParameterConfig config = ConfigUtils.getConfig();
                    Map<String, String> map = new HashMap<>();
                    if (null != config) {
                        map.put("id", config.expression_outer_guide_id);
                    }
                    map.put("content", packageName);
                    CountUtil.doClick(9, 3428, map);
                    // The click is reported first; the listener, when set, runs after.
                    if (expressionCpcAdListener != null) {
                        expressionCpcAdListener.onCpcAdClick();
                    }
                }

                @Override
                public void onADExposed() {
                    ParameterConfig config = ConfigUtils.getConfig();
                    Map<String, String> map = new HashMap<>();
                    if (null != config) {
                        map.put("id", config.expression_outer_guide_id);
                    }
                    map.put("content", packageName);
                    CountUtil.doShow(9, 3427, map);
                }
            });
        }
    }

    /**
     * Type 32 cells: the icon loads and is then hidden or shown by isDspAd3. Closing removes the
     * cell without recording a close time.
     */
    private void handleAssociationCPCAD(BaseViewHolder holder, final IMEExpressionData item) {
        final PowerfulImageView ivIcon = holder.getView(R.id.expressionImage);
        // The icon image is requested even when it is about to be hidden.
        ivIcon.displayWithDefaultHolder(item.url, holder.getLayoutPosition());

        if (isDspAd3) {//闲键盘调用adSdk广告
            ivIcon.setVisibility(View.GONE);
        } else {//联盟广告
            ivIcon.setVisibility(View.VISIBLE);
        }

        CpcAdFrameLayout cpcFrame = holder.getView(R.id.cpc_frame);
        // Cleared for the same reason as in handleCpcAd2: a recycled frame may still hold an
        // earlier ad.
        cpcFrame.removeAllViews();
        holder.getView(R.id.id_close_ad_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getData().remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getLayoutPosition());
                } catch (Exception e) {

                }
            }
        });
        if (cpcAdObject3 != null) {
            AdConfigBean.AdConfigList config = AdConfigUtil.getAdConfigByPosition("act_lxkeyword_1");
            if (null != config) {
                cpcFrame.setData(config.dspPositionCode, packageName3);
            }
            cpcAdObject3.bindView(cpcFrame, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdFailed(String errMsg) {

                }

                @Override
                public void onAdClick() {
                    // Click counts are kept per package name through CpcAdHelper. Exposures are
                    // not reported for this cell.
                    CpcAdHelper.addExpressionADClickCount(packageName3);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("content", packageName3);
                    map.put("status", !TextUtils.isEmpty(item.adPackageName) ? "0" : "1");
                    CountUtil.doClick(9, 3585, map);
                }

                @Override
                public void onADExposed() {
                }
            });
        }
    }

    /**
     * Type 34 cells: the icon comes from the item and the text from adWordMaterial. A tap either
     * jumps straight through LocalAdDialog when its checked state is set, or shows the dialog
     * anchored on the icon.
     */
    private void handleLocalAd(BaseViewHolder holder, final IMEExpressionData item) {
        PowerfulImageView ivIcon = holder.getView(R.id.expressionImage);
        ivIcon.displayWithDefaultHolder(item.url, holder.getLayoutPosition());

        ivIcon.setOnClickListener(v -> {
            // The field is read at tap time, so material set after binding still applies to taps,
            // while the text below only changes on the next bind.
            if (adWordMaterial != null) {
                if (LocalAdDialog.isChecked()) {
                    LocalAdDialog.jumper(mContext, adWordMaterial);
                } else {
                    LocalAdDialog dialog = LocalAdDialog.newInstance(mContext, v, adWordMaterial);
                    dialog.show();
                }
                // The click is reported only when the helper returns a map.
                HashMap<String, String> map = LocalAdHelper.getInstance().getReportMap(mContext, adWordMaterial);
                if (map != null) {
                    CountUtil.doClick(9, 3591, map);
                }
                // Records a click against the material's app package after the jump or dialog.
                LocalAdHelper.getInstance().putClickLimit(adWordMaterial.appPackage);
            }
        });

        TextView horizonTxt = holder.getView(R.id.emotion_horizon_txt);
        // Text is shown only while material is present, so a recycled cell does not keep text from
        // an earlier bind.
        if (adWordMaterial != null) {
            horizonTxt.setVisibility(View.VISIBLE);
            horizonTxt.setText(adWordMaterial.inputText);
        } else {
            horizonTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Type 33 cells: the close button asks through CloseAdDialog and removes the cell only on
     * deleteThisAd. Tapping the cell reports a click and opens ExpressionAdDialog with ad object
     * four.
     */
    private void handleAssociationCPCLXAD(BaseViewHolder holder, final IMEExpressionData item) {
        PowerfulImageView ivIcon = holder.getView(R.id.expressionImage);
        ivIcon.displayWithDefaultHolder(item.url, holder.getLayoutPosition());
        holder.getView(R.id.id_close_ad_iv).setOnClickListener(view -> {
            CloseAdDialog dialog = CloseAdDialog.newInstance(mContext, holder.itemView);
            dialog.show();
            // The listener is attached after show(). Nothing is removed unless the dialog calls
            // deleteThisAd.
            dialog.setClickListener(new CloseAdDialog.ClickListener() {
                @Override
                public void deleteThisAd() {
                    try {
                        // Same removal pattern as the other ad cells; a holder that is no longer
                        // bound makes the remove throw, and the exception is swallowed.
                        getData().remove(holder.getAdapterPosition());
                        notifyItemRemoved(holder.getLayoutPosition());
                    } catch (Exception e) {

                    }
                }
            });
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("content", packageName4);
                map.put("status", !TextUtils.isEmpty(item.adPackageName) ? "0" : "1");
                CountUtil.doClick(9, 3587, map);

                // cpcAdObject4 and packageName4 are read at tap time, so they are null if their
                // setter was never called.
                ExpressionAdDialog dialog = ExpressionAdDialog.newInstance(mContext, v, cpcAdObject4, packageName4);
                dialog.show();
                // renderData runs after show, once the dialog is on screen.
                dialog.renderData();
            }
        });
    }

    /**
     * Normal expressions: ExpressionUtil.resizeUrl runs on the item, then the image loads from
     * item.composeUrl. A failure report still uses item.url.
     */
    private void handleNormalEmotion(BaseViewHolder holder, IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expressionImage);
        ColorDrawable placeholderDrawable = ColorPlaceholderHelper.getPlaceholderColorDrawable(holder.getLayoutPosition());
        // Runs before composeUrl is read; the load uses whatever composeUrl holds after this call.
        ExpressionUtil.resizeUrl(item);
        iv.display(item.composeUrl
                , placeholderDrawable
                , item.width
                , item.height
                , new LoaderResultCallBack() {
                    @Override
                    public void onFail(String msg) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", item.url);
                        map.put("content", item.imgId);
                        map.put("from", "Normal");
                        if (!TextUtils.isEmpty(msg)) {
                            try {
                            Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
                            Matcher m = p.matcher(msg);
                            StringBuilder sb = new StringBuilder();
                                if (m.find()) {
                                    sb.append(m.group());
                                }
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    map.put("reason", sb.toString());
                                }
                            } catch (Exception e) {
                            }
                        }
                        CountUtil.doShow(27, 2231, map);
                    }

                    @Override
                    public void onSucc() {

                    }
                });
        // Registered so setCanAni can start or stop this view's GIF.
        if (!imgs.contains(iv)) {
            imgs.add(iv);
        }
        // Throwable is caught, so any overlay error leaves the image cell in place.
        try {
            handleTxt(holder, item);
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * Portrait cells load resizeUrl like the local handler, but they register the view in imgs and
     * report item.url with the source label "Portrait" on failure.
     */
    private void handlePortraitEmotion(BaseViewHolder holder, final IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.expressionImage);
        ColorDrawable placeholderDrawable = ColorPlaceholderHelper.getPlaceholderColorDrawable(holder.getLayoutPosition());
        iv.display(item.resizeUrl
                , placeholderDrawable
                , item.width
                , item.height
                , new LoaderResultCallBack() {
                    @Override
                    public void onFail(String msg) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", item.url);
                        map.put("content", item.imgId);
                        map.put("from", "Portrait");
                        if (!TextUtils.isEmpty(msg)) {
                            try {
                                Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
                                Matcher m = p.matcher(msg);
                                StringBuilder sb = new StringBuilder();
                                if (m.find()) {
                                    sb.append(m.group());
                                }
                                if (!TextUtils.isEmpty(sb.toString())) {
                                    map.put("reason", sb.toString());
                                }
                            } catch (Exception e) {
                            }
                        }
                        CountUtil.doShow(27, 2231, map);
                    }

                    @Override
                    public void onSucc() {

                    }
                });
        if (!imgs.contains(iv)) {
            imgs.add(iv);
        }
        // Only Exception is caught here, while the normal and local handlers catch Throwable.
        try {
            handleTxt(holder, item);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Operation cells show an image, the templateTag as text, and report a show event on each
     * bind.
     */
    private void handleOperationEmotion(BaseViewHolder holder, IMEExpressionData item) {
        PowerfulImageView iv = holder.getView(R.id.emotion_operation_img);
        TextView tv = holder.getView(R.id.emotion_operation_txt);
        iv.displayWithDefaultHolder(item.url, holder.getLayoutPosition());
        tv.setText(item.templateTag);
        CountUtil.doShow(9, 2589);
    }

    /**
     * Lays templateTag over the image. start and end are the text box corners in image pixels.
     * They are scaled to a cell 72 dp high whose width is 72 dp times aspectRatio, or square when
     * the ratio is not positive. A box taller than wide uses PlumbTextView, otherwise
     * HorizonTextView, and the other view is hidden. An empty tag, a missing corner, or both Y
     * values zero or both X values zero hides both views.
     */
    private void handleTxt(BaseViewHolder holder, IMEExpressionData item) {
        if (TextUtils.isEmpty(item.templateTag)) {
            holder.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
            holder.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
            return;
        }
        if (item.start != null && item.end != null) {
            int startX = item.start.x;
            int startY = item.start.y;
            int endX = item.end.x;
            int endY = item.end.y;
            float picWidth = item.width;
            float picHeight = item.height;
            int altHeight = DisplayUtil.dip2px(72.0f);
            int altWidth = altHeight;
            // Example: at 2 px per dp, altHeight is 144; an aspectRatio of 1.5 makes altWidth 216.
            if (item.aspectRatio > 0) {
                altWidth = (int) (altHeight * item.aspectRatio);
            }
            // Scale from image pixels to cell pixels. With picWidth 300 and altWidth 216, wRatio
            // is 0.72; picHeight 200 and altHeight 144 also give 0.72. A zero picture size makes
            // the float division yield Infinity rather than throw.
            float wRatio = altWidth / picWidth;
            float hRatio = altHeight / picHeight;
            // A start of (50,20) gives marginLeft 36 and marginTop 14 after truncation.
            int marginLeft = (int) (startX * wRatio);
            int marginTop = (int) (startY * hRatio);
            boolean canShow = true;
            // A box whose two Y values are both zero, or whose two X values are both zero, counts
            // as having no text area.
            if (endY == 0 && startY == 0) {
                canShow = false;
            } else if (startX == 0 && endX == 0) {
                canShow = false;
            }

            if (!canShow) {
                holder.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
                holder.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
                return;
            }

            // Adding 0.5 before truncating rounds to nearest. An end of (250,60) gives width
            // 200*0.72+0.5=144.5, so 144, and height 40*0.72+0.5=29.3, so 29.
            int maxWidth = (int) ((endX - startX) * wRatio + 0.5);
            int maxHeight = (int) ((endY - startY) * hRatio + 0.5);

            String colorSkinTextStr;
            String colorSkinOutlineStr;
            // Stored colours lack the '#', which is prepended here. Text defaults to black and the
            // outline to white.
            if (!TextUtils.isEmpty(item.wordColor)) {
                colorSkinTextStr = "#" + item.wordColor;
            } else {
                colorSkinTextStr = "#000000";
            }
            if (!TextUtils.isEmpty(item.outlineColor)) {
                colorSkinOutlineStr = "#" + item.outlineColor;
            } else {
                colorSkinOutlineStr = "#ffffff";
            }
            //取最大区间值，判定是否横版竖版
            if (endY - startY > endX - startX) {
                PlumbTextView ptv = holder.getView(R.id.emotion_plumb_txt);
                // The layout params are changed in place, and only when present, so the view fills
                // the scaled cell.
                if (ptv.getLayoutParams() != null) {
                    ViewGroup.LayoutParams lp = ptv.getLayoutParams();
                    lp.width = altWidth;
                    lp.height = altHeight;
                }
                holder.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
                ptv.setVisibility(View.VISIBLE);
                // The size passed is a pixel value converted from 14 dp.
                ptv.setTextSize(DisplayUtil.dip2pxRough(14.0f));
                ptv.setWidthAndHeight(maxWidth, maxHeight);
                // The vertical view places its text through padding rather than margins.
                ptv.setPadding(marginLeft, marginTop, 0, 0);
                ptv.setText(item.templateTag);
                ptv.setTextColor(Color.parseColor(colorSkinTextStr));
                // outline 1 turns on the stroke. Any other value zeroes the stroke width and
                // colour, so a recycled view does not keep an earlier stroke.
                if (item.outline == 1) {
                    ptv.setIsShowStroke(true);
                    ptv.setStrokeWidth(strokeWidth);
                    ptv.setStrokeColor(Color.parseColor(colorSkinOutlineStr));
                } else {
                    ptv.setIsShowStroke(false);
                    ptv.setStrokeWidth(0);
                    ptv.setStrokeColor(0);
                }
                // typeface 1 and 2 each pick an asset font with normal style; any other value uses
                // the default font in bold.
                if (item.typeface == 1) {
                    ptv.setTextStyle(Typeface.NORMAL);
                    ptv.setTypeface(AssetsUtils.getTypeface(mContext, 65537));
                } else if (item.typeface == 2) {
                    ptv.setTextStyle(Typeface.NORMAL);
                    ptv.setTypeface(AssetsUtils.getTypeface(mContext));
                } else {
                    ptv.setTextStyle(Typeface.BOLD);
                    ptv.setTypeface(Typeface.DEFAULT);
                }
            } else {
                holder.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
                HorizonTextView htv = holder.getView(R.id.emotion_horizon_txt);
                if (htv.getLayoutParams() != null) {
                    ViewGroup.LayoutParams lp = htv.getLayoutParams();
                    lp.width = altWidth;
                    lp.height = altHeight;
                }
                htv.showCurrentBackground(true, item.textBgColor);
                htv.setVisibility(View.VISIBLE);
                // imgType 15 centres the text across the cell width minus 60 scaled image pixels
                // and indents it 30. With wRatio 0.72 that is width 216-43=173 and left padding
                // 21.
                if (item.imgType == 15) {
                    htv.setCenterStyle(true);
                    htv.setWidthAndHeight(altWidth - (int) (60f * wRatio), altHeight);
                    htv.setPaddingLeftAndTop((int) (30 * wRatio), 0);
                } else {
                    htv.setCenterStyle(false);
                    htv.setWidthAndHeight(maxWidth, maxHeight);
                    htv.setPaddingLeftAndTop(marginLeft, marginTop);
                }
                // A non-zero localTextColor wins. Zero means unset and falls back to the parsed
                // colour.
                if (item.localTextColor != 0) {
                    htv.setTextColor(item.localTextColor);
                } else {
                    htv.setTextColor(Color.parseColor(colorSkinTextStr));
                }
                htv.setText(item.templateTag);
                // Type 3 items use 30 dp text; every other type uses 14 dp.
                if (item.itemType == 3) {
                    htv.setTextSize(DisplayUtil.dip2pxRough(30.0f));
                } else {
                    htv.setTextSize(DisplayUtil.dip2pxRough(14.0f));
                }
                if (item.outline == 1) {
                    htv.setIsShowStroke(true);
                    htv.setStrokeWidth(strokeWidth);
                    htv.setStrokeColor(Color.parseColor(colorSkinOutlineStr));
                } else {
                    htv.setIsShowStroke(false);
                    htv.setStrokeWidth(0);
                    htv.setStrokeColor(0);
                }
                if (item.typeface == 1) {
                    htv.setTextStyle(Typeface.NORMAL);
                    htv.setTypeface(AssetsUtils.getTypeface(mContext, 65537));
                } else if (item.typeface == 2) {
                    htv.setTextStyle(Typeface.NORMAL);
                    htv.setTypeface(AssetsUtils.getTypeface(mContext));
                } else {
                    htv.setTextStyle(Typeface.BOLD);
                    htv.setTypeface(Typeface.DEFAULT);
                }
            }
        } else {
            // Without both corners there is no box to place text in, so both views are hidden.
            holder.getView(R.id.emotion_plumb_txt).setVisibility(View.GONE);
            holder.getView(R.id.emotion_horizon_txt).setVisibility(View.GONE);
        }
    }

    /**
     * RecyclerView asks for view types of positions it lays out. Recording the largest one tracks
     * the farthest position reached, not the current last visible one.
     */
    @Override
    public int getItemViewType(int position) {
        // The value only grows; scrolling back up does not lower it.
        if (position > lastPosition) {
            lastPosition = position;
        }
        return super.getItemViewType(position);
    }

    public int getLastVisiablePosition() {
        return this.lastPosition;
    }

    /**
     * When true, starts every GIF view that is not running; when false, stops the running ones.
     * Non-GIF views are skipped. Views stay in imgs after their cells scroll away, so off-screen
     * views are affected too.
     */
    public void setCanAni(boolean canAni) {
        this.canAni = canAni;
        if (imgs != null && imgs.size() > 0) {
            for (PowerfulImageView pliv : imgs) {
                if (pliv.isGif()) {
                    if (canAni && !pliv.isRunning()) {
                        pliv.start();
                    } else if (!canAni) {
                        if (pliv.isRunning()) {
                            pliv.stop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties the data and refreshes only when there is something to clear; imgs and lastPosition
     * are left as they are.
     */
    public void clear() {
        if (mData != null && mData.size() > 0) {
            mData.clear();
            notifyDataSetChanged();
        }
    }
}
