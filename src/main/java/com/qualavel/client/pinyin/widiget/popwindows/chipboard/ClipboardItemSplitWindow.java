/*
 * Shows a popup that splits a piece of text into checkable tags and mirrors the current selection
 * into the input method's composing text. The constructor builds the views and registers with
 * EventBus, and dismissal finishes composing and unregisters, so event delivery lasts from
 * construction to dismissal. refreshData loads tags from PinyinCore.CoreWordSegmentation and
 * resets the selection state; the select-all control and tag clicks keep mCheckedItemCount and
 * mIsSelectAll in step, and each change ends in setImeCompText. The Context must be a PinyinIME,
 * since every composing call casts it.
 */
package com.qualavel.client.pinyin.widiget.popwindows.chipboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.widget.KeyboardWindow;
import common.support.widget.tag.TagGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClipboardItemSplitWindow extends KeyboardWindow {

    private Context mContext;

    private TextView mSelectAllTV;
    private ImageView mCloseIV;
    private TagGroup mTagGroup;
    private RelativeLayout mTitleLayout;

    private String mText;
    private boolean mIsSelectAll = false;
    /**
     * Number of tags from the last non-null load; stays 0 if the load returned null.
     */
    private int mTotalItemCount = 0;
    /**
     * Kept by hand rather than read back from the tags, so every path that changes check marks
     * must also update this count.
     */
    private int mCheckedItemCount = 0;

    public ClipboardItemSplitWindow(Context context, int width, int height, String text) {
        mContext = context;
        mText = text;
        initView();
        setWidth(width);
        setHeight(height);
        //订阅
        EventBus.getDefault().register(this);
        // Finishing the composing text leaves whatever selection was mirrored as normal text in
        // the field; unregistering pairs with the register call above so a dismissed window gets
        // no more events.
        setOnDismissListener(() -> {
            ((PinyinIME) mContext).getWrapperInputConnection().finishComposingText();
            EventBus.getDefault().unregister(ClipboardItemSplitWindow.this);
        });
    }

    @Override
    public void show(View parentView) {
        super.show(parentView);
        // Reloads the tags on every show, which also clears any earlier selection and resets the
        // select-all icon.
        refreshData();
    }

    /**
     * The single empty state set matches every state, so the one color applies whatever state the
     * view is in.
     */
    public ColorStateList getColorStateList(int color) {
        int[] colors = new int[]{color};
        int[][] state = new int[][]{new int[]{}};
        return new ColorStateList(state, colors);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_chipboard_item_split, null);
        mTitleLayout = view.findViewById(R.id.id_title_layout);
        mSelectAllTV = view.findViewById(R.id.id_select_all_tv);
        mCloseIV = view.findViewById(R.id.iv_close);
        mTagGroup = view.findViewById(R.id.id_split_tags);
        contentView = view;

        ViewGroup.LayoutParams layoutParams = mTitleLayout.getLayoutParams();
        // The title bar takes the same height as the candidate area reported by Environment.
        layoutParams.height = Environment.getInstance().getHeightForCandidates();
        mTitleLayout.setLayoutParams(layoutParams);
        mTagGroup.setShowAllTags(true);
        refreshData();
        mSelectAllTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all flips all tags at once and sets the count straight to the total or to
                // zero, instead of counting tag by tag.
                mIsSelectAll = !mIsSelectAll;
                mTagGroup.setAllTagsChecked(mIsSelectAll);
                if (mIsSelectAll) {
                    mCheckedItemCount = mTotalItemCount;
                    mSelectAllTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_on, 0, 0, 0);
                } else {
                    mCheckedItemCount = 0;
                    mSelectAllTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_off, 0, 0, 0);
                }
                setImeCompText();
            }
        });
        mCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup group, TagGroup.TagView tagView, String content) {
                // Checking the last unchecked tag, so the count reaches the total, turns
                // select-all on; unchecking any tag while select-all is on turns it off.
                boolean checked = !tagView.isChecked();
                tagView.setChecked(checked);
                if (checked) {
                    mCheckedItemCount++;
                    if (mCheckedItemCount >= mTotalItemCount) {
                        mIsSelectAll = true;
                        mSelectAllTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_on, 0, 0, 0);
                    }
                } else {
                    mCheckedItemCount--;
                    if (mIsSelectAll) {
                        mIsSelectAll = false;
                        mSelectAllTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_off, 0, 0, 0);
                    }
                }
                setImeCompText();
            }

            @Override
            public void onAddTagClick(TagGroup group, TagGroup.TagView tagView, String content) {

            }

            @Override
            public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String s) {

            }

            @Override
            public void onAddTagMarkClick() {

            }
        });
    }

    public void refreshData() {
        mTotalItemCount = 0;
        mCheckedItemCount = 0;
        mIsSelectAll = false;
        mSelectAllTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_default_color_off, 0, 0, 0);
        String[] segments = PinyinCore.CoreWordSegmentation(mText);
        // On a null result the tag view keeps whatever tags it already had, while both counters
        // stay at zero.
        if (segments != null) {
            mTagGroup.setTags(segments);
            mTotalItemCount = segments.length;
        }
    }

    private void setImeCompText() {
        // With everything selected the whole original text is composed rather than the joined
        // tags; with some selected only the checked tags' combined text; with none the composing
        // text is cleared. A cursor value of 1 puts the cursor just after the composing text.
        if (mIsSelectAll) {
            ((PinyinIME) mContext).getWrapperInputConnection().setComposingText(mText, 1);
        } else if (mCheckedItemCount > 0) {
            String text = mTagGroup.combineAllCheckedText();
            ((PinyinIME) mContext).getWrapperInputConnection().setComposingText(text, 1);
        } else {
            ((PinyinIME) mContext).getWrapperInputConnection().setComposingText("", 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Closes the window once the soft keyboard reports it is hidden; main-thread delivery
        // means dismiss runs on the UI thread.
        if (!event.isShow && isShowing()) {
            dismiss();
        }
    }
}
