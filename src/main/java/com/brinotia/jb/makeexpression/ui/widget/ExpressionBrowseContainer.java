/*
 * Stacks an expression preview, a foldable tag row and a saved-count label into one vertical card.
 * Call setFrom before setEmotionBean, because the source value decides whether tags and the card
 * background appear and whether tag reports are sent. setEmotionBean passes the same bean to the
 * preview and the count view, so updateDownloadCount changes the bean that getEmotionBean returns.
 * Tapping the add-tag item opens AddTagActivity, preceded by a guide popup while
 * GuideWindowManager reports that guide as not yet shown.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.GuideWindowManager;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.TagIntroductionDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.ui.AddTagActivity;

import common.support.utils.CountUtil;
import common.support.widget.tag.TagGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressionBrowseContainer extends LinearLayout implements TagGroup.OnTagClickListener {
    /**
     * Source values for setFrom. The field's default of 0 matches no constant, and values 5
     * through 7 count as search in isFromSearch.
     */
    public static final int FROM_COMPLETE = 1;//补全
    public static final int FROM_CASCADE = 2;//联想
    public static final int FROM_MY_EXPRESSION = 3;//我的表情
    public static final int FROM_TOPIC = 4;//表情专题
    public static final int FROM_SEARCH_EXPRESSION = 5;//搜索系统表情
    public static final int FROM_SEARCH_TEMPLATE = 6;//搜索图契
    public static final int FROM_SEARCH_UPLOAD = 7;//搜索用户上传

    private static final String[] tags = {"测试tag", "哈哈哈", "呵呵呵", "sfkkfdsl", "塑料袋咖啡"};

    private EmotionBean emotionBean;

    private TagGroup tagGroup;
    private FoldButton foldButton;
    public ExpressionBrowseView browseView;
    private CountBrowseView mCountBrowseView;
    private int from;

    public ExpressionBrowseContainer(Context context) {
        super(context);
        init(context);
    }

    public ExpressionBrowseContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionBrowseContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    private void init(Context context) {
        // Inflating with this view as parent and attachToRoot true puts the layout's children
        // directly into this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_expression_browse_container, this, true);
        setOrientation(VERTICAL);
        browseView = (ExpressionBrowseView) findViewById(R.id.browse_view);
        tagGroup = (TagGroup) findViewById(R.id.expression_tags);
        mCountBrowseView = (CountBrowseView) findViewById(R.id.id_count_browse_view);
        tagGroup.setOnTagClickListener(this);
        tagGroup.setShowAddTag(true);
        foldButton = (FoldButton) findViewById(R.id.fold_button);
        // State 2 marks collapsed tags and state 1 marks all tags shown, following the mapping in
        // the click handler below.
        foldButton.setState(2);
        foldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every tag fits on one line there is nothing to expand, so the button stays in
                // state 2 and the tag group is left alone.
                if (tagGroup.canShowAllInSingleLine()) {
                    foldButton.setState(2);
                } else {
                    boolean showAll = !tagGroup.isShowAllTags();
                    tagGroup.setShowAllTags(showAll);
                    foldButton.setState(showAll ? 1 : 2);
                    if (showAll) {
                        // Only expanding is reported, with foldType 1.
                        reportSearchTag(1);
                    }

                }
            }
        });
        tagGroup.setIndicatorView(foldButton);
    }

    public void setEmotionBean(EmotionBean emotionBean) {
        this.emotionBean = emotionBean;
        browseView.setEmotionBean(emotionBean);

        mCountBrowseView.setEmotionBean(emotionBean);

        // getImgId is read whenever from is positive and not FROM_SEARCH_EXPRESSION, so the bean
        // must be non-null then. Tags and the padded card appear only for such a source with a
        // non-empty image id; otherwise the container is flush and transparent.
        if (from > 0 && from != FROM_SEARCH_EXPRESSION && !TextUtils.isEmpty(emotionBean.getImgId())) {
            tagGroup.setTags(emotionBean.getTags());
            setPadding(
                    getResources().getDimensionPixelSize(R.dimen.expression_container_padding_left),
                    getResources().getDimensionPixelSize(R.dimen.expression_container_padding_top),
                    getResources().getDimensionPixelSize(R.dimen.expression_container_padding_right),
                    0);
            setBackgroundResource(R.drawable.bg_expression_container);
        } else {
            setPadding(0, 0, 0, 0);
            setBackgroundColor(Color.TRANSPARENT);
        }
        // Reports the initial, unfolded tag display each time a bean is set; reportSearchTag does
        // nothing outside search sources.
        reportSearchTag(0);
    }

    public void updateDownloadCount(boolean isSaved) {
        // true adds one to the shared bean's count and false subtracts one.
        mCountBrowseView.updateCountPlusOne(isSaved);
    }

    /** After a save: one more download, shown as saved. */
    public void updateDownloadCount() {
        updateDownloadCount(true);
    }

    public void hideCountBrowseView() {
        // Hidden only until the next setEmotionBean, which sets the label's visibility again.
        mCountBrowseView.setVisibility(GONE);
    }

    public EmotionBean getEmotionBean() {
        return emotionBean;
    }

    public void startPlay() {
        if (browseView != null) {
            browseView.startPlay();
        }
    }

    public void stopPlay() {
        if (browseView != null) {
            browseView.stopPlay();
        }
    }

    private boolean isFromSearch() {
        // This range check relies on the three search constants being consecutive.
        return from >= FROM_SEARCH_EXPRESSION && from <= FROM_SEARCH_UPLOAD;
    }

    /**
     * 上报搜索的标签
     *
     * @param foldType 0:不展开（获取后台数据），1:展开
     */
    private void reportSearchTag(int foldType) {
        if (isFromSearch()) {
            List<String> tags = emotionBean.getTags();
            if (tags != null && tags.size() > 0) {
                // Every tag is followed by a comma, so ["a","b"] is reported as "a,b,".
                StringBuilder tag = new StringBuilder();
                for (String data : tags) {
                    tag.append(data);
                    tag.append(",");
                }
                MonitorHelper.reportShowTagInExpressionBrowse(foldType, tag.toString());
            }
        }
    }

    private void gotoAddTagActivity(String tag) {
        Intent intent = new Intent(getContext(), AddTagActivity.class);
        intent.putExtra("image_path", browseView.getImagePath());
        intent.putExtra("expression_uploadid", emotionBean.getUploadId());
        intent.putExtra("expression_imgid", emotionBean.getImgId());
        intent.putExtra("expression_template_imgid", emotionBean.getTemplateImgId());
        // User uploads pass their existing tags as a String array, and from search their log
        // records the source and image type. Other items from search log the tapped tag text
        // instead.
        if (emotionBean.isUserUpload() && emotionBean.getTags() != null) {
            String[] tmpTags = new String[emotionBean.getTags().size()];
            emotionBean.getTags().toArray(tmpTags);
            intent.putExtra("expression_tags", tmpTags);
            if (isFromSearch()) {
                Map<String, String> pamarms = new HashMap<>();
                pamarms.put("from", "1");
                pamarms.put("imgtype", "" + emotionBean.getImgType());
                CountUtil.doClick(27, 1159, pamarms);
            }
        } else if (isFromSearch()) {
            Map<String, String> pamarms = new HashMap<>();
            pamarms.put("content", tag);
            CountUtil.doClick(27, 1157, pamarms);
        }
        getContext().startActivity(intent);
        // A second click event is logged after launch, only for the complete, cascade and
        // my-expression sources.
        if (from == FROM_COMPLETE) {
            CountUtil.doClick(3, 2261);
        } else if (from == FROM_CASCADE) {
            CountUtil.doClick(3, 2262);
        } else if (from == FROM_MY_EXPRESSION) {
            CountUtil.doClick(3, 2263);
        }
    }


    @Override
    public void onTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {

    }

    @Override
    public void onAddTagClick(TagGroup tagGroup, final TagGroup.TagView tagView, final String tag) {
        // The guide needs an Activity to find its content view, so other contexts go straight to
        // AddTagActivity.
        if (getContext() != null && getContext() instanceof Activity) {
            if (!GuideWindowManager.addTagGuideHasShown(getContext())) {
                View contentView = ((Activity) getContext()).findViewById(android.R.id.content);
                if (contentView != null) {
                    // The guide anchors to the tapped tag. Its first action opens AddTagActivity
                    // and its second shows the tag introduction dialog, and each logs the source.
                    GuideWindowManager.get().showAddTagGuide(contentView, tagView, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoAddTagActivity(tag);
                            Map<String, String> param = new HashMap<>();
                            param.put("from", String.valueOf(from));
                            CountUtil.doClick(3, 2266, param);
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new TagIntroductionDialog(getContext()).show();
                            Map<String, String> param = new HashMap<>();
                            param.put("from", String.valueOf(from));
                            CountUtil.doClick(3, 2265, param);
                        }
                    });
                    // Marked as shown right after it is displayed, so later taps skip the guide.
                    GuideWindowManager.setAddTagGuideShown(getContext(), true);
                }
                // Returns even when the content view is missing, so that tap neither navigates nor
                // marks the guide shown.
                return;
            }
        }
        gotoAddTagActivity(tag);
    }

    @Override
    public void onAddTagMarkClick() {
        // Shows the introduction dialog directly, with no logging.
        new TagIntroductionDialog(getContext()).show();
    }

    @Override
    public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {

    }
}
