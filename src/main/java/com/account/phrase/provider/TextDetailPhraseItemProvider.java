/*
 * Shows one text entry of a phrase group as a list row and lets the user rewrite it in a
 * bottom-sheet dialog. convert casts each item to a String and passes it with its adapter position
 * to bindView, which sets the text and shows or hides the edit icon based on phraseSubData.
 * Tapping the icon opens showEditDialog. On "finish", the trimmed text goes to
 * PhraseCustomManager.checkInputIsDetect. Only a null success result writes it into
 * phraseSubData.texts, refreshes the row and notifies either changeListener or EventBus. mContext
 * must be a FragmentActivity, because the dialog is shown through its support fragment manager.
 */
package com.account.phrase.provider;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.account.phrase.PhraseDetailAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.model.phrase.PhraseSubData;
import common.support.net.IGetResultListener;
import common.support.phrase.EventPhrseTextContentChanged;
import common.support.phrase.PhraseCustomManager;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles rows of view type 1. Every row shares the same phraseSubData, and edits change that
 * object in place.
 */
public class TextDetailPhraseItemProvider extends BaseItemProvider {
    /**
     * When this is null, edits are announced with an EventPhrseTextContentChanged event on the
     * default EventBus instead.
     */
    public PhraseDetailAdapter.IChangeListener changeListener;
    BaseQuickAdapter adapter;
    /**
     * Its texts list is indexed by the row position that bindView captures, so row positions must
     * line up with indexes in texts.
     */
    PhraseSubData phraseSubData;

    @Override
    public void convert(BaseViewHolder holder, Object object, int i) {
        // This assumes items of this view type are Strings; any other item type throws
        // ClassCastException here.
        bindView(holder, (String) object, i);
    }

    private void setChangeListener(PhraseDetailAdapter.IChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public TextDetailPhraseItemProvider(BaseQuickAdapter adapter, PhraseSubData phraseSubData) {
        this.adapter = adapter;
        this.phraseSubData = phraseSubData;
    }

    @Override
    public int viewType() {
        // This must match the view type the adapter assigns to text rows, or this provider is
        // never used.
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_detail_phrase_app;
    }

    private void bindView(BaseViewHolder helper ,final String content,final int position){
        final TextView textView = helper.getView(R.id.tvPhraseContent);
        View view = helper.getView(R.id.vPhraseSplit);
        final ImageView imageView = helper.getView(R.id.ivEdDetail);
        textView.setText(content);
        // With no phraseSubData, neither the icon's visibility nor a click listener is set, so the
        // row offers no way to edit.
        if (phraseSubData!=null){
            // The icon is hidden only when both conditions hold. For example, isCanEdit false with
            // id 5 still shows it.
            if (phraseSubData.isCanEdit==false&&phraseSubData.id==0){
                imageView.setVisibility(View.GONE);
            }else {
                imageView.setVisibility(View.VISIBLE);
            }
            // Match the edit icon's height to the laid-out text height
            textView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                   // This runs after the text has been laid out; before layout, getHeight would
                   // return 0.
                   layoutParams.height = textView.getHeight();
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // content and position are captured at bind time, so the dialog edits the
                    // index this row had when it was bound.
                    showEditDialog(content,position);
                }
            });
        }


    }

    private void showEditDialog(final String content, final int position) {
        // The dialog cannot be dismissed by tapping outside it, but the back key closes it. It
        // sits at the bottom of the screen behind a 0.8 dim.
        NiceDialog.init()
                .setLayoutId(R.layout.layout_edit_phrase)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        final ImageView imageView=(ImageView) holder.getView(R.id.ivCloseEdit);
                        final TextView tvFinish = (TextView) holder.getView(R.id.tvFinish);
                        TextView tvTitle=(TextView)holder.getView(R.id.tvTitle);
                        final EditText editText=(EditText) holder.getView(R.id.editPhrase);
                        final RelativeLayout relativeLayout=(RelativeLayout) holder.getView(R.id.editPhraseRelayout);
                        // This caps input at 100 characters, which is the limit the hint states.
                        InputFilter[] filters = {new InputFilter.LengthFilter(100)};
                        editText.setFilters(filters);
                        editText.getLayoutParams().height=UIUtils.dipToPx(100);
                        editText.setHint("请输入语弹内容（100字以内)");
                        relativeLayout.getLayoutParams().height=UIUtils.dipToPx(164);
                        tvTitle.setText("编辑语弹内容");
                        editText.setText(content);
                        // This puts the cursor after the existing text. It relies on content being
                        // non-null.
                        editText.setSelection(content.length());
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The keyboard is closed before dismissing, so it does not stay
                                // open over the list.
                                KeyBoardUtils.closeKeybord(editText,mContext);
                                dialog.dismiss();

                            }
                        });
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String phrase = editText.getText().toString().trim();
                                // Input that is empty after trimming does nothing and leaves the
                                // dialog open. This covers whitespace-only input, which the text
                                // watcher still lets through as enabled.
                                if (TextUtils.isEmpty(phrase)){
                                    return;
                                }
                                PhraseCustomManager.checkInputIsDetect(phrase, new IGetResultListener() {
                                    @Override
                                    public void success(Object object) {
                                        // Any non-null result is treated as rejected content. A
                                        // toast is shown and the dialog stays open so the user can
                                        // retry.
                                        if (object!=null){
                                            ToastUtils.showSafeToast(mContext,"存在违规内容，请重新输入");
                                        }else {
                                            KeyBoardUtils.closeKeybord(editText,mContext);
                                            dialog.dismiss();
                                            // The new text replaces the entry at the captured
                                            // position, then only that row is rebound.
                                            phraseSubData.texts.set(position,phrase);
                                            adapter.notifyItemChanged(position);
                                            // Exactly one notification is sent: the listener when
                                            // one is set, otherwise the EventBus event.
                                            if (changeListener!=null){
                                                changeListener.onChange();
                                            }else {
                                                EventBus.getDefault().post(new EventPhrseTextContentChanged());
                                            }
                                        }

                                    }

                                    @Override
                                    public void fial(Object object) {
                                        // The failure payload is cast to String for the toast; a
                                        // payload of any other type throws.
                                        ToastUtils.showSafeToast(mContext,(String) object);
                                    }
                                });


                            }
                        });
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                int length=s.length();
                                // "Finish" is disabled only when the field is completely empty.
                                tvFinish.setEnabled(length!=0);
                                // The button turns grey when empty and accent-colored otherwise.
                                tvFinish.setTextColor(Color.parseColor(length==0?"#ffCCCCCC":"#7675FF"));
                                // This forces the cursor to the end after every change, including
                                // edits made in the middle of the text.
                                editText.setSelection(length);
                            }
                        });
                        // The keyboard is opened as soon as the dialog view is built, so the user
                        // can type right away.
                        KeyBoardUtils.openKeybord(editText,mContext);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.8f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((FragmentActivity)mContext).getSupportFragmentManager());

    }
}
