package common.support.widget.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

import common.support.R;

/**
 * Tags laid out left to right in wrapping rows. Unless all tags are shown, only the first
 * defaultTagLine rows are laid out.
 * <p>
 * Modes: 0 shows tags to pick; 1 (append) adds an input tag at the end, whose text becomes a tag
 * on submitTag (after the TagValidator, if any, accepts it) and a click on a tag deletes it through
 * OnTagChangeListener.onDelete; 2 (manage) shows the tags for deletion, which the click listener
 * does. The mode comes from the tagMode attribute or setMode.
 */
public class TagGroup extends ViewGroup {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_APPEND = 1;
    public static final int MODE_MANAGE = 2;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_INPUT = 1;
    private static final int TYPE_ADD = 2;
    private static final int TYPE_ADD_MARK = 3;

    private int mode;
    private boolean allowDuplicate = true;
    private boolean showAllTags;
    private int defaultTagLine = 1;
    private boolean showAddTag;
    private boolean singleLine = true;
    private View indicatorView;

    private final int horizontalSpacing;
    private final int verticalSpacing;

    private OnTagClickListener onTagClickListener;
    private OnTagChangeListener onTagChangeListener;
    private TagValidator tagValidator;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(8);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup);
            mode = a.getInt(R.styleable.TagGroup_tagMode, MODE_NORMAL);
            a.recycle();
        }
        if (mode == MODE_APPEND) {
            addView(new TagView(context, TYPE_INPUT, ""));
        }
    }

    // ---- tags ----

    public void setTags(List<String> tags) {
        setTags(tags, 0, 0);
    }

    public void setTags(String... tags) {
        setTags(null, tags);
    }

    /**
     * Every tag view carries type as its view tag (see getNoTypeTagList).
     */
    public void setTags(String type, String[] tags) {
        clearTags();
        if (tags != null) {
            for (String tag : tags) {
                addTagView(tag, type);
            }
        }
        addExtraTags();
    }

    /**
     * The first iconCount tags show iconRes before their text.
     */
    public void setTags(List<String> tags, int iconRes, int iconCount) {
        clearTags();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                TagView tagView = addTagView(tags.get(i), null);
                if (i < iconCount) {
                    tagView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
                }
            }
        }
        addExtraTags();
    }

    /**
     * Adds one tag after the others; a duplicate is refused unless allowed.
     */
    public void addSingleTag(String tag) {
        if (!allowDuplicate && getTag(tag) != null) {
            return;
        }
        addTagView(tag, null);
    }

    public void deleteTag(TagView tagView) {
        removeView(tagView);
    }

    /**
     * The tag view showing tag, or null.
     */
    public TagView getTag(String tag) {
        for (TagView tagView : tagViews()) {
            if (TextUtils.equals(tagView.getText(), tag)) {
                return tagView;
            }
        }
        return null;
    }

    public List<String> getTagList() {
        List<String> list = new ArrayList<>();
        for (TagView tagView : tagViews()) {
            list.add(tagView.getText().toString());
        }
        return list;
    }

    /**
     * Tags set without a type or added since, such as those typed in.
     */
    public List<String> getNoTypeTagList() {
        List<String> list = new ArrayList<>();
        for (TagView tagView : tagViews()) {
            if (tagView.getTag() == null) {
                list.add(tagView.getText().toString());
            }
        }
        return list;
    }

    public void setTagChecked(String tag, boolean checked) {
        TagView tagView = getTag(tag);
        if (tagView != null) {
            tagView.setChecked(checked);
        }
    }

    public void setAllTagsChecked(boolean checked) {
        for (TagView tagView : tagViews()) {
            tagView.setChecked(checked);
        }
    }

    /**
     * The checked tags' texts joined in order, without separator.
     */
    public String combineAllCheckedText() {
        StringBuilder builder = new StringBuilder();
        for (TagView tagView : tagViews()) {
            if (tagView.isChecked()) {
                builder.append(tagView.getText());
            }
        }
        return builder.toString();
    }

    // ---- input ----

    public String getInputTagText() {
        TagView input = findByType(TYPE_INPUT);
        return input == null ? null : input.getText().toString().trim();
    }

    /**
     * Turns the input text into a tag: refused when empty, or a duplicate while duplicates are not
     * allowed; otherwise appended at once or once the validator accepts it.
     */
    public void submitTag() {
        final String text = getInputTagText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!allowDuplicate && getTag(text) != null) {
            findByType(TYPE_INPUT).setText("");
            return;
        }
        if (tagValidator == null) {
            appendInputTag(text);
        } else {
            tagValidator.validateTag(findByType(TYPE_INPUT), text, new OnTagValidateListener() {
                @Override
                public void isTagValid(TagView tagView, boolean valid) {
                    if (valid) {
                        appendInputTag(text);
                    }
                }
            });
        }
    }

    private void appendInputTag(String text) {
        TagView input = findByType(TYPE_INPUT);
        if (input != null) {
            input.setText("");
        }
        addTagView(text, null);
        if (onTagChangeListener != null) {
            onTagChangeListener.onAppend(this, text);
        }
    }

    // ---- state ----

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        TagView input = findByType(TYPE_INPUT);
        if (mode == MODE_APPEND && input == null) {
            addView(new TagView(getContext(), TYPE_INPUT, ""));
        } else if (mode != MODE_APPEND && input != null) {
            removeView(input);
        }
        for (TagView tagView : tagViews()) {
            tagView.refresh();
        }
    }

    public void setAllowDuplicate(boolean allowDuplicate) {
        this.allowDuplicate = allowDuplicate;
    }

    public boolean isShowAllTags() {
        return showAllTags;
    }

    public void setShowAllTags(boolean showAllTags) {
        this.showAllTags = showAllTags;
        requestLayout();
    }

    /**
     * Rows shown while not all tags are shown.
     */
    public void setDefaultTagLine(int lines) {
        defaultTagLine = lines;
        requestLayout();
    }

    /**
     * Adds an "add tag" tag, and a mark explaining tags, after the tags.
     */
    public void setShowAddTag(boolean showAddTag) {
        this.showAddTag = showAddTag;
        removeExtraTags();
        addExtraTags();
    }

    /**
     * Whether all tags fitted on one row at the last measure.
     */
    public boolean canShowAllInSingleLine() {
        return singleLine;
    }

    /**
     * A view (such as a fold button) shown only while the tags need more than one row.
     */
    public void setIndicatorView(View indicatorView) {
        this.indicatorView = indicatorView;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        onTagChangeListener = listener;
    }

    public void setTagValidator(TagValidator validator) {
        tagValidator = validator;
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int maxLines = showAllTags ? Integer.MAX_VALUE : defaultTagLine;
        List<Integer> lineHeights = new ArrayList<>();
        int lineWidth = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineHeights.isEmpty() || lineWidth + horizontalSpacing + w > maxWidth) {
                lineHeights.add(h);
                lineWidth = w;
            } else {
                lineWidth += horizontalSpacing + w;
                lineHeights.set(lineHeights.size() - 1, Math.max(h, lineHeights.get(lineHeights.size() - 1)));
            }
            if (lineHeights.size() <= maxLines) {
                widest = Math.max(widest, lineWidth);
            }
        }
        int height = 0;
        int shown = Math.min(lineHeights.size(), maxLines);
        for (int i = 0; i < shown; i++) {
            height += lineHeights.get(i) + (i > 0 ? verticalSpacing : 0);
        }
        singleLine = lineHeights.size() <= 1;
        if (indicatorView != null) {
            indicatorView.setVisibility(singleLine ? GONE : VISIBLE);
        }
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widest + getPaddingLeft() + getPaddingRight()
                : resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int maxLines = showAllTags ? Integer.MAX_VALUE : defaultTagLine;
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || x + w > maxRight) {
                if (lines > 0) {
                    y += lineHeight + verticalSpacing;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = h;
            } else {
                lineHeight = Math.max(lineHeight, h);
            }
            if (lines > maxLines) {
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(x, y, x + w, y + h);
            }
            x += w + horizontalSpacing;
        }
    }

    // ---- children ----

    private TagView addTagView(String text, String type) {
        TagView tagView = new TagView(getContext(), TYPE_NORMAL, text);
        tagView.setTag(type);
        int index = getChildCount();
        while (index > 0 && getChildAt(index - 1) instanceof TagView && ((TagView) getChildAt(index - 1)).type != TYPE_NORMAL) {
            index--;
        }
        addView(tagView, index);
        return tagView;
    }

    /**
     * Removes every child but the input tag, also views that callers added (such as a header).
     */
    private void clearTags() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != findByType(TYPE_INPUT)) {
                removeViewAt(i);
            }
        }
    }

    private void addExtraTags() {
        if (showAddTag && findByType(TYPE_ADD) == null) {
            addView(new TagView(getContext(), TYPE_ADD, "+ 添加标签"));
            addView(new TagView(getContext(), TYPE_ADD_MARK, "?"));
        }
    }

    private void removeExtraTags() {
        View add = findByType(TYPE_ADD);
        View mark = findByType(TYPE_ADD_MARK);
        if (add != null) {
            removeView(add);
        }
        if (mark != null) {
            removeView(mark);
        }
    }

    private List<TagView> tagViews() {
        List<TagView> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView && ((TagView) child).type == TYPE_NORMAL) {
                list.add((TagView) child);
            }
        }
        return list;
    }

    private TagView findByType(int type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView && ((TagView) child).type == type) {
                return (TagView) child;
            }
        }
        return null;
    }

    private void onTagViewClick(final TagView tagView) {
        String text = tagView.getText().toString();
        if (tagView.type == TYPE_INPUT) {
            if (onTagClickListener != null) {
                onTagClickListener.onInputTagClick(this, tagView, text);
            }
        } else if (tagView.type == TYPE_ADD) {
            if (onTagClickListener != null) {
                onTagClickListener.onAddTagClick(this, tagView, text);
            }
        } else if (tagView.type == TYPE_ADD_MARK) {
            if (onTagClickListener != null) {
                onTagClickListener.onAddTagMarkClick();
            }
        } else if (mode == MODE_APPEND) {
            OnDelClickListener delete = new OnDelClickListener() {
                @Override
                public void onClick(TagView view) {
                    deleteTag(view);
                }
            };
            if (onTagChangeListener != null) {
                onTagChangeListener.onDelete(this, tagView, text, delete);
            } else {
                delete.onClick(tagView);
            }
        } else if (onTagClickListener != null) {
            onTagClickListener.onTagClick(this, tagView, text);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * One tag: a rounded text label, drawn checked or not; the input tag is editable.
     */
    public class TagView extends AppCompatTextView {

        final int type;
        private boolean checked;

        TagView(Context context, int type, CharSequence text) {
            super(context);
            this.type = type;
            setGravity(Gravity.CENTER);
            setSingleLine();
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setPadding(dp(12), dp(4), dp(12), dp(4));
            setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            if (type == TYPE_INPUT) {
                setKeyListener(TextKeyListener.getInstance());
                setFocusableInTouchMode(true);
                setMinWidth(dp(60));
                setHint("添加标签");
                setImeOptions(EditorInfo.IME_ACTION_DONE);
                setOnEditorActionListener((v, actionId, event) -> {
                    submitTag();
                    return true;
                });
            }
            setText(text);
            setOnClickListener(v -> onTagViewClick(this));
            refresh();
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            refresh();
        }

        void refresh() {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            boolean filled = checked || type == TYPE_ADD;
            int accent = mode == MODE_MANAGE && type == TYPE_NORMAL ? Color.parseColor("#FF5A5A") : Color.parseColor("#FF8A00");
            background.setColor(filled ? accent : Color.parseColor("#F2F2F5"));
            if (type == TYPE_INPUT) {
                background.setColor(Color.WHITE);
                background.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            }
            setBackground(background);
            setTextColor(filled ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagGroup tagGroup, TagView tagView, String tag);

        void onAddTagClick(TagGroup tagGroup, TagView tagView, String tag);

        void onInputTagClick(TagGroup tagGroup, TagView tagView, String tag);

        void onAddTagMarkClick();
    }

    public interface OnTagChangeListener {
        /**
         * A tag typed into the input was added.
         */
        void onAppend(TagGroup tagGroup, String tag);

        /**
         * A tag was clicked for deletion; onDelClickListener.onClick(tagView) removes it.
         */
        void onDelete(TagGroup tagGroup, TagView tagView, String tag, OnDelClickListener onDelClickListener);
    }

    public interface OnDelClickListener {
        void onClick(TagView tagView);
    }

    public interface TagValidator {
        void validateTag(TagView tagView, String tag, OnTagValidateListener onTagValidateListener);
    }

    public interface OnTagValidateListener {
        void isTagValid(TagView tagView, boolean valid);
    }
}
