/*
 * Row in a phrase bag's detail list that shows a label; tapping it opens a bottom dialog for
 * entering one sentence of up to 100 characters. Input first goes through
 * PhraseCustomManager.checkInputIsDetect, so flagged text leaves the bag unchanged. Accepted text
 * is appended to the PhraseSubData passed at construction, and the OnPhraseDetailChangeListener is
 * told. After that, either changeListener is called or, when it is unset, an
 * EventPhrseTextContentChanged event is posted on the default EventBus.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.model.phrase.PhraseSubData;
import common.support.net.IGetResultListener;
import common.support.phrase.EventPhrseTextContentChanged;
import common.support.phrase.OnPhraseDetailChangeListener;
import common.support.phrase.PhraseCustomManager;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 *类说明：子语弹包详情中的添加语弹内容项
 */
public class AddTextDetailPhraseItemProvider extends BaseItemProvider {
    /**
     * The bag that new sentences are added to; the same object, changed in place, is passed to
     * detailListener.
     */
    private PhraseSubData phraseData;
    private OnPhraseDetailChangeListener detailListener;

    /**
     * When set, it is called instead of the EventBus post after a successful add.
     */
    public PhraseDetailAdapter.IChangeListener changeListener;

    private void setChangeListener(PhraseDetailAdapter.IChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public AddTextDetailPhraseItemProvider(PhraseSubData phraseData, OnPhraseDetailChangeListener detailListener) {
        this.phraseData = phraseData;
        this.detailListener = detailListener;
    }

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_phrase_add_detail;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item, int position) {
        // Items routed to this provider must be Strings.
        String label = (String) item;
        //把添加和语弹内容区分开
        bindLabel(helper, label);
    }

    private static void bindLabel(BaseViewHolder helper, String string) {
        TextView textView = helper.getView(R.id.addTvLabel);
        textView.setTextColor(Color.parseColor("#7675FF"));

        // For a string in label|tag form, only the text before the first pipe is shown, so
        // "添加句子|add" displays as "添加句子"; a string without a pipe is shown whole. split takes a
        // regex, which is why the pipe is escaped.
        if (string.contains("|")) {
            string = string.split("\\|")[0];

            textView.setText(string);

        } else {
            textView.setText(string);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, Object data, int position) {
        openEditDialog();
    }

    //编辑语弹内容
    private void openEditDialog() {
        showEditDialog();

    }

    /**
     * Called once the page is laid out (its rows have handed this provider a context). Only a bag's
     * page has the add row: there it opens the add-sentence dialog, as the adapter's
     * refreshAddProvider does; a page without a bag has nothing to add to.
     */
    public final void refresh() {
        // Without a bag there is no list to add a sentence to, so no dialog opens.
        if (phraseData != null) {
            openEditDialog();
        }
    }

    //展示对话框
    public final void showEditDialog() {
        // The context is null until the provider is attached to an adapter, and without it there
        // is nothing to show the dialog in.
        if (mContext == null) {
            return;
        }

        BaseNiceDialog dialog = NiceDialog.init()
                .setLayoutId(R.layout.layout_edit_phrase)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                        //初始化页面
                        final ImageView imageClose = holder.getView(R.id.ivCloseEdit);
                        final TextView tvFinish = holder.getView(R.id.tvFinish);

                        final TextView tvTitle = holder.getView(R.id.tvTitle);
                        final EditText editPhrase = holder.getView(R.id.editPhrase);
                        RelativeLayout editPhraseRelayout = holder.getView(R.id.editPhraseRelayout);


                        // Text starts at the top because the 100 dp field holds several lines.
                        editPhrase.setGravity(Gravity.TOP);
                        // Caps a sentence at 100 characters; longer input is cut off as it is
                        // entered.
                        editPhrase.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});


                        ViewGroup.LayoutParams layoutParams = editPhrase.getLayoutParams();

                        layoutParams.height = UIUtils.dipToPx(100);

                        editPhrase.setHint("请输入语弹内容（100字以内)");

                        layoutParams = editPhraseRelayout.getLayoutParams();

                        layoutParams.height = UIUtils.dipToPx(164);

                        tvTitle.setText("编辑语弹内容");


                        imageClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                KeyBoardUtils.closeKeybord(editPhrase, mContext);
                                dialog.dismiss();
                            }
                        });


                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // After trimming, input made only of spaces counts as empty and is
                                // ignored, and the dialog stays open.
                                final String text = editPhrase.getText().toString().trim();

                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }

                                PhraseCustomManager.checkInputIsDetect(text, new IGetResultListener() {
                                    @Override
                                    public void success(Object data) {

                                        // Non-null data means the check flagged the text; the bag
                                        // is not changed.
                                        if (data != null) {
                                            ToastUtils.showSafeToast(mContext, "存在违规内容，请重新输入");
                                            return;
                                        }


                                        KeyBoardUtils.closeKeybord(editPhrase, mContext);
                                        dialog.dismiss();


                                        if (detailListener != null) {
                                            // Creates the list on first use, so a bag with no
                                            // texts can still take its first sentence.
                                            if (phraseData.texts == null) {
                                                phraseData.texts = new ArrayList<>();
                                            }

                                            // The trimmed text goes at the end, after any existing
                                            // entries.
                                            phraseData.texts.add(text);

                                            detailListener.onAddChanged(phraseData);
                                        }


                                        // Exactly one of these two change notices is sent for each
                                        // accepted sentence.
                                        if (changeListener != null) {
                                            changeListener.onChange();
                                        } else {
                                            EventBus.getDefault().post(new EventPhrseTextContentChanged());
                                        }
                                    }

                                    @Override
                                    public void fial(Object error) {
                                        // Only String errors are shown; any other failure passes
                                        // without a message.
                                        if (error instanceof String) {
                                            ToastUtils.showSafeToast(mContext, (String) error);
                                        }

                                    }
                                });


                            }
                        });


                        editPhrase.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                                int length = s.length();

                                tvFinish.setEnabled(length != 0);
                                tvFinish.setTextColor(Color.parseColor(length == 0 ? "#ffCCCCCC" : "#7675FF"));

                                editPhrase.setSelection(length);

                            }
                        });

                        KeyBoardUtils.openKeybord(editPhrase, mContext);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.8f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true);

        // If the context is not a FragmentActivity, the dialog is built but not shown.
        if (mContext instanceof FragmentActivity) {
            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager());
        }
    }
}
