/*
 * Wraps the service's current InputConnection: each method looks the connection up at call time
 * and forwards to it, answering null, 0 or false when no editor is bound. Text commits, typed
 * characters, key-up events and deletions are first offered to the service's expressionService,
 * which can absorb them into its search or translate text field so that the editor never sees
 * them. When InputServiceHelper reports a game app, composing and committed text carries a 16dip
 * size span. Deletes and commits raise flags on the InputEveryStatusMananger singleton, and
 * performEditorAction is deferred to the main thread.
 */
package com.qualavel.client.pinyin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

public class WrapperInputConnection implements InputConnection {
    /**
     * Supplies both the live editor connection and the expressionService consulted before edits;
     * it is set once in the constructor and not reassigned here.
     */
    private PinyinIME inputMethodService;

    public WrapperInputConnection(PinyinIME inputMethodService) {
        this.inputMethodService = inputMethodService;
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        // Looked up per call rather than cached, so the wrapper follows whichever editor the
        // service is bound to now; a null connection means no editor, and the method answers null.
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getTextBeforeCursor(n, flags);
        }
        return null;
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getTextAfterCursor(n, flags);
        }
        return null;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getSelectedText(flags);
        }
        return null;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getCursorCapsMode(reqModes);
        }
        // Zero is the "no caps modes" answer, used when there is no editor to ask.
        return 0;
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getExtractedText(request, flags);
        }
        return null;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // The search field is checked before the translate field, and only one of them takes the
        // delete; a delete absorbed by the search field reports false while one absorbed by the
        // translate field reports true.
        if (inputMethodService.expressionService.deleteSearchEditeText()) {
            return false;
        }
        if (inputMethodService.expressionService.deleteTranslateEditText()) {
            return true;
        }
        // Raised only once neither expression field took the delete, and before the connection
        // check, so it is set even when no editor is bound.
        InputEveryStatusMananger.getInstance().isDeleteText = true;
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.deleteSurroundingText(beforeLength, afterLength);
        }
        return false;
    }

    /**
     * Same routing and return values as deleteSurroundingText, except that isDeleteText is left
     * untouched.
     */
    public boolean deleteVoiceText(int beforeLength, int afterLength) {
        if (inputMethodService.expressionService.deleteSearchEditeText()) {
            return false;
        }
        if (inputMethodService.expressionService.deleteTranslateEditText()) {
            return true;
        }
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.deleteSurroundingText(beforeLength, afterLength);
        }
        return false;
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        // Unlike the UTF-16 variant, this delete skips the expression fields and the status flag
        // and goes straight to the editor.
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
        }
        return false;
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // When getExpressionModel returns false, composing text is dropped and false is returned
        // without touching the editor.
        if (!inputMethodService.expressionService.getExpressionModel()) {
            return false;
        }
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            if (InputServiceHelper.isInGameApp(inputMethodService, inputMethodService.getCurrentInputEditorInfo())) {
                SpannableString ss = new SpannableString(text);
                // The second argument makes 16 a dip size; the span covers the whole text, e.g.
                // indices 0 to 2 for "ni", and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                // edge from inheriting it.
                ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return inputConnection.setComposingText(ss, newCursorPosition);
            } else {
                return inputConnection.setComposingText(text, newCursorPosition);
            }
        }
        return false;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.setComposingRegion(start, end);
        }
        return false;
    }

    @Override
    public boolean finishComposingText() {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.finishComposingText();
        }
        return false;
    }

    /**
     * Not an InputConnection method. A newline goes to search when getExpressionModel is false,
     * otherwise it is offered to the translate field only; any other character is offered to the
     * search field and then the translate field, and the first one to accept ends the call.
     */
    public void sendKeyChar(char c) {
        if (c == '\n') {
            if (!inputMethodService.expressionService.getExpressionModel()) {
                inputMethodService.expressionService.onActionSearch();
                return;
            }
            if (inputMethodService.expressionService.editTranslateTextIfOpenTranslate(c + "")) {
                //开启输入到译文文本模式 返回
                return;
            }
        } else {
            if ((inputMethodService.expressionService.editSearchTextIfSearchModel(c + ""))) {
                //开启输入到搜索文本框文本模式 返回
                return;
            }
            if (inputMethodService.expressionService.editTranslateTextIfOpenTranslate(c + "")) {
                //开启输入到译文文本模式 返回
                return;
            }
        }
        // Set for every character that gets past the expression fields, newline included, before
        // it is known whether anything reaches the editor.
        InputEveryStatusMananger.getInstance().isCommitScreen = true;
        // Newlines skip the game-app branch and always go through the service's own sendKeyChar.
        if (c != '\n') {
            if (InputServiceHelper.isInGameApp(inputMethodService, inputMethodService.getCurrentInputEditorInfo())) {
                InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
                if (inputConnection != null) {
                    SpannableString ss = new SpannableString(c + "");
                    ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // A cursor position of 1 places the cursor just after the single committed
                    // character.
                    inputConnection.commitText(ss, 1);
                }
                // Returns in game apps even when the connection is null, so the character is then
                // not sent anywhere.
                return;
            }
        }
        inputMethodService.sendKeyChar(c);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Null text is rejected before any status flag is touched.
        if (text == null) {
            return false;
        }
        if (Environment.getInstance().needDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("WrapperInputConnection.commitText=");
            sb.append(text);
        }
        // Raised before the expression fields are consulted, so it stays set even when the text
        // ends up in the search or translate field and false is returned.
        InputEveryStatusMananger.getInstance().isCommitScreen = true;
        if ((inputMethodService.expressionService.editSearchTextIfSearchModel(text.toString()))) {
            //表情搜索文字已经上屏 并且执行搜素 结束
            return false;
        }
        if (inputMethodService.expressionService.editTranslateTextIfOpenTranslate(text.toString())) {
            //开启输入到译文文本模式 返回
            return false;
        }
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        boolean committed = false;
        if (inputConnection != null) {
            if (InputServiceHelper.isInGameApp(inputMethodService, inputMethodService.getCurrentInputEditorInfo())) {
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the editor sees the spanned copy; the expression fields above received the
                // plain string.
                text = ss;
            }
            committed = inputConnection.commitText(text, newCursorPosition);
        }

        // The pre-input string is cleared only after the editor accepts the commit; a refused
        // commit or missing connection leaves it in place.
        if (committed) {
            InputEveryStatusMananger.getInstance().clearPreInputStr(inputMethodService);
        }
        return committed;

    }

    @Override
    public boolean commitCompletion(CompletionInfo completionInfo) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.commitCompletion(completionInfo);
        }
        return false;
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.commitCorrection(correctionInfo);
        }
        return false;
    }

    @Override
    public boolean setSelection(int start, int end) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.setSelection(start, end);
        }
        return false;
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            // The action runs later on the main looper, so true only means it was queued; whatever
            // the editor's performEditorAction returns is discarded.
            Handler handler = new Handler(Looper.getMainLooper());
            // The connection is captured now, so the posted action targets this editor even if the
            // service binds to another one before it runs.
            handler.post(new PerEdit(inputConnection, editorAction));
            return true;
        }
        return false;
    }

    /**
     * Carries one editor action to a fixed connection so it can be posted as a Runnable; run
     * assumes the connection given at construction is non-null.
     */
    public static class PerEdit implements Runnable {
        InputConnection mInputConnection;

        int edAction;

        PerEdit(InputConnection inputConnection, int ed) {
            mInputConnection = inputConnection;
            edAction = ed;
        }

        @Override
        public void run() {
            mInputConnection.performEditorAction(edAction);
        }
    }

    @Override
    public boolean performContextMenuAction(int id) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.performContextMenuAction(id);
        }
        return false;
    }

    @Override
    public boolean beginBatchEdit() {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.beginBatchEdit();
        }
        return false;
    }

    @Override
    public boolean endBatchEdit() {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.endBatchEdit();
        }
        return false;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent keyEvent) {
        // Only key-up events are inspected; key-down events, including Enter and Delete downs, go
        // straight to the editor.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            //删除按钮
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL
                    || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Delete or Back releases are offered to the search field and then the translate
                // field; if either absorbs it, the event is not forwarded and false is returned.
                if ((inputMethodService.expressionService.deleteSearchEditeText())) {
                    return false;
                }
                if (inputMethodService.expressionService.deleteTranslateEditText()) {
                    return false;
                }
            }

            // With getExpressionModel false, an Enter release starts a search and is not forwarded
            // to the editor.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && !inputMethodService.expressionService.getExpressionModel()) {
                inputMethodService.expressionService.onActionSearch();
                return false;
            }

            //删除按钮
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // Only Delete raises the flag; a Back release that reaches this point does not.
                InputEveryStatusMananger.getInstance().isDeleteText = true;
            }
        }


        // Every event not absorbed above, of any action or key code, is forwarded unchanged.
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.sendKeyEvent(keyEvent);
        }
        return false;
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.clearMetaKeyStates(states);
        }
        return false;
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.reportFullscreenMode(enabled);
        }
        return false;
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.performPrivateCommand(action, data);
        }
        return false;
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.requestCursorUpdates(cursorUpdateMode);
        }
        return false;
    }

    @Override
    public Handler getHandler() {
        // The handler belongs to the current editor connection; with none bound, null is returned.
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.getHandler();
        }
        return null;
    }

    @Override
    public void closeConnection() {
        // Closes whichever editor connection is current at the time of the call, not one
        // remembered from earlier.
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.closeConnection();
            return;
        }
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        // Rich content goes straight to the editor with no game-app span and no expression-field
        // check.
        InputConnection inputConnection = inputMethodService.getCurrentInputConnection();
        if (inputConnection != null) {
            return inputConnection.commitContent(inputContentInfo, flags, opts);
        }
        return false;
    }
}
