/*
 * An EditText for the composing popup that recolors its text cursor by writing into TextView's
 * private mEditor field through reflection. A lazily built CustomEditor draws on top of the text
 * and handles touches. setCursorDrawableColor first tries a field holding two cursor drawables,
 * and falls back to a single-drawable field when that fails. onDraw and onTouchEvent create the
 * CustomEditor on demand, and once it exists, visibility changes show or hide its handle.
 * Context-menu actions are swallowed.
 */
package com.qualavel.client.pinyin.composing;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import java.lang.reflect.Field;

public class ComposeEditText extends EditText {
    /**
     * Read only when the CustomEditor is first built, so it must be set before the first draw or
     * touch; later changes do not reach an existing editor.
     */
    public int mCursorTintColor;
    private CustomEditor mEditor;

    public ComposeEditText(Context context) {
        super(context);
    }

    public ComposeEditText(Context context, AttributeSet attrs) {
        // Passes the platform's editTextStyle as the default style attribute, as a plain EditText
        // would.
        super(context, attrs, R.attr.editTextStyle);
    }

    public ComposeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initStatus() {
        final Editable st = getText();
        int len = st == null ? 0 : st.length();
    }

    /**
     * Built on the first call and cached, so every later caller gets the same editor.
     */
    public CustomEditor getEditor() {
        if (mEditor == null) {
            mEditor = new CustomEditor(this);
            mEditor.setCursorTintColor(mCursorTintColor);
        }
        return mEditor;
    }


    public void setCursorDrawableColor(EditText editText, Drawable mDrawable, int color) {
        boolean success = false;
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Field cursorDrawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            cursorDrawableField.setAccessible(true);
            // Two slots are filled with the same tinted drawable; when mDrawable is null, an array
            // of two nulls is written instead.
            Drawable[] drawable = new Drawable[2];
            if (mDrawable != null) {
                // mutate keeps the tint from spreading to other users of the same drawable
                // resource.
                drawable[0] = mDrawable.mutate();
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                drawable[0].setTintList(colorStateList);
                // SRC_IN keeps the drawable's shape but paints it entirely in the tint color.
                drawable[0].setTintMode(PorterDuff.Mode.SRC_IN);
                if (drawable[0].isStateful())
                    drawable[0].setState(getDrawableState());
                drawable[1] = drawable[0];
            }
            cursorDrawableField.set(editor, drawable);
            success = true;
        } catch (Throwable ignored) {
        }
        // Any failure above, such as a missing field or wrong field type, leaves success false and
        // triggers the single-drawable fallback.
        if (!success) {
            setCursorDrawableColor2(editText, mDrawable, color);
        }
    }

    /**
     * Writes one drawable into the single-drawable field, tinting mDrawable itself without mutate;
     * failures are ignored and the cursor keeps its default look.
     */
    private void setCursorDrawableColor2(EditText editText, Drawable mDrawable, int color) {
        try {
            Field editorFiled = TextView.class.getDeclaredField("mEditor");
            editorFiled.setAccessible(true);
            Object editor = editorFiled.get(editText);
            Field drawableForCursor = editor.getClass().getDeclaredField("mDrawableForCursor");
            drawableForCursor.setAccessible(true);

            if (mDrawable != null) {
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                mDrawable.setTintList(colorStateList);
                mDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
                if (mDrawable.isStateful())
                    mDrawable.setState(getDrawableState());
            }
            drawableForCursor.set(editor, mDrawable);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Before the editor exists, visibility changes have nothing to show or hide.
        if (mEditor != null) {
            if (visibility == VISIBLE) {
                mEditor.showHandler();
            } else {
                mEditor.hideHandler();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw is where the CustomEditor usually gets created.
        getEditor().drawHandler(canvas);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true without calling super reports every menu action as handled while
        // performing none of them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // super runs first so standard cursor and selection handling applies before the custom
        // editor sees the event.
        final boolean superResult = super.onTouchEvent(event);

        final boolean touchUp = action == MotionEvent.ACTION_UP
                && isFocused();

        if (isEnabled() && getLayout() != null) {
            boolean handled = false;

            boolean selectAllGotFocus = isTextSelectable();

            // An up event on a focused, selectable view goes only to the CustomEditor's touch-up
            // handling and returns true, skipping the general dispatch below.
            if (!handled && touchUp && selectAllGotFocus) {
                mEditor.onTouchUpEvent(event);
                handled = true;
            }

            if (handled) {
                return true;
            }
        }

        // Every other event also goes to the editor, but the result from super is what gets
        // returned.
        getEditor().onTouchEvent(event);
        return superResult;
    }
}
