/*
 * Covers TagGroup in append mode, built from an attribute set with tagMode "append", and in its
 * default mode. In append mode the last child is the editable input tag. submitTag asks the
 * validator, which answers through a callback, and only a valid tag that is not a duplicate is
 * added and reported to onAppend. A delete in append mode goes through onDelete, and that listener
 * must call the given OnDelClickListener for the tag to go. In the default mode clicks reach
 * OnTagClickListener, and combineAllCheckedText joins checked tags in display order.
 */
package common.support.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.support.R;
import common.support.widget.tag.TagGroup;

/** The tag editor of the upload screen and the tag pickers: typing, checking and deleting tags. */
@RunWith(RobolectricTestRunner.class)
public class TagGroupTest {
    private Context context;
    /**
     * Filled by the onAppend of appendGroup's listener. JUnit builds a new test object per method,
     * so each test starts with it empty.
     */
    private final List<String> appended = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private TagGroup appendGroup() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.tagMode, "append").build();
        TagGroup group = new TagGroup(context, attrs);
        group.setOnTagChangeListener(new TagGroup.OnTagChangeListener() {
            @Override
            public void onAppend(TagGroup tagGroup, String tag) {
                appended.add(tag);
            }

            @Override
            public void onDelete(TagGroup tagGroup, TagGroup.TagView tagView, String tag, TagGroup.OnDelClickListener onDelClickListener) {
                // Confirms each delete straight away by calling back with the tag view.
                onDelClickListener.onClick(tagView);
            }
        });
        return group;
    }

    private static void type(TagGroup group, String text) {
        // The input tag is the group's last child.
        ((TagGroup.TagView) group.getChildAt(group.getChildCount() - 1)).setText(text);
    }

    @Test
    public void typedTagIsAppendedOnlyWhenValidAndNew() {
        TagGroup group = appendGroup();
        group.setAllowDuplicate(false);
        // Seeds one tag with a type string, which keeps it out of getNoTypeTagList below.
        group.setTags("existed", new String[]{"猫"});
        final boolean[] valid = {false};
        // The validator answers with whatever valid[0] holds at submit time, so the same input can
        // be rejected first and accepted later.
        group.setTagValidator((tagView, tag, listener) -> listener.isTagValid(tagView, valid[0]));

        type(group, "狗");
        // Rejected: the tag list is unchanged and the typed text stays in the input.
        group.submitTag();
        assertEquals(Arrays.asList("猫"), group.getTagList());
        assertEquals("狗", group.getInputTagText());

        valid[0] = true;
        group.submitTag();
        assertEquals(Arrays.asList("猫", "狗"), group.getTagList());
        assertEquals(Arrays.asList("狗"), appended);
        // After a successful submit the input is emptied for the next tag.
        assertEquals("", group.getInputTagText());
        // Only the typed tag has no type, so only it goes into an upload.
        assertEquals(Arrays.asList("狗"), group.getNoTypeTagList());

        // With duplicates off, a tag equal to an existing one is neither added nor reported to
        // onAppend.
        type(group, "猫");
        group.submitTag();
        assertEquals(Arrays.asList("猫", "狗"), group.getTagList());
        assertEquals(Arrays.asList("狗"), appended);
    }

    @Test
    public void clickInAppendModeDeletesTheTag() {
        TagGroup group = appendGroup();
        group.setTags(Arrays.asList("a", "b"));
        // In append mode a click on a tag deletes it through onDelete instead of checking it.
        group.getTag("a").performClick();
        assertEquals(Arrays.asList("b"), group.getTagList());
        assertNull(group.getTag("a"));
    }

    @Test
    public void checkedTagsCombineInOrder() {
        TagGroup group = new TagGroup(context);
        final List<String> clicked = new ArrayList<>();
        group.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
                clicked.add(tag);
                tagView.setChecked(!tagView.isChecked());
            }

            @Override
            public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
            }

            @Override
            public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
            }

            @Override
            public void onAddTagMarkClick() {
            }
        });
        group.setTags("今天", "天气", "很好");
        // Checked directly rather than by a click, so it never reaches the clicked list.
        group.setTagChecked("很好", true);
        group.getTag("今天").performClick();
        assertEquals(Arrays.asList("今天"), clicked);
        // Checked tags join with no separator, in display order: 今天 then 很好, skipping the
        // unchecked 天气.
        assertEquals("今天很好", group.combineAllCheckedText());
        assertFalse(group.getTag("天气").isChecked());

        group.setAllTagsChecked(true);
        assertEquals("今天天气很好", group.combineAllCheckedText());
        // Called with no arguments, it clears every tag.
        group.setTags();
        assertTrue(group.getTagList().isEmpty());
    }
}
