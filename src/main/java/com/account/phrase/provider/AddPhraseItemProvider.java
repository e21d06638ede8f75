/*
 * Footer row of a phrase list; tapping it opens a bottom dialog for naming a new sub phrase bag.
 * The typed name is trimmed and sent to PhraseCustomManager.checkInputIsDetect. Only when that
 * check reports nothing flagged is a new PhraseSubData built and passed to the
 * SubPhraseAddChangeListener given at construction. The row binds no item data, and the two
 * private dialog methods build the same dialog and flow as onClick.
 */
package com.account.phrase.provider;

import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.model.phrase.PhraseSubData;
import common.support.net.IGetResultListener;
import common.support.phrase.PhraseCustomManager;
import common.support.phrase.SubPhraseAddChangeListener;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *类说明：最后的添加子语弹包
 */
public class AddPhraseItemProvider extends BaseItemProvider {

     /**
      * Receives a one-item list holding the new bag. It may be null: an accepted name then still
      * closes the dialog, but nothing is added.
      */
     SubPhraseAddChangeListener listener ;

    public AddPhraseItemProvider(SubPhraseAddChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int viewType() {
        // Type key that the multi-provider adapter matches against an item's type to route the
        // item to this provider.
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.item_phrase_add_sub;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item, int position) {

    }

    @Override
    public void onClick(BaseViewHolder helper, Object data, int position) {

        // mContext is cast to FragmentActivity to reach its support fragment manager, so this row
        // must be shown inside such an activity. A new dialog is built on every tap.
        NiceDialog.init()
                .setLayoutId(R.layout.layout_edit_phrase)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {

                        final ImageView imageClose = holder.getView(R.id.ivCloseEdit);
                        final TextView tvFinish = holder.getView(R.id.tvFinish);

                        final TextView tvTitle = holder.getView(R.id.tvTitle);
                        final EditText editPhrase = holder.getView(R.id.editPhrase);
                        RelativeLayout editPhraseRelayout = holder.getView(R.id.editPhraseRelayout);

                        // Caps the name at 8 characters, whether typed or pasted; longer input is
                        // cut off rather than rejected.
                        editPhrase.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});


                        ViewGroup.LayoutParams layoutParams = editPhrase.getLayoutParams();

                        // Heights are given in dp and converted to pixels, so the field is 45 dp
                        // and its container 112 dp tall at any screen density.
                        layoutParams.height = UIUtils.dipToPx(45);

                        editPhrase.setHint("请输入语弹包名称（8字以内)");

                        layoutParams = editPhraseRelayout.getLayoutParams();

                        layoutParams.height = UIUtils.dipToPx(112);

                        tvTitle.setText("编辑语弹包名");


                        imageClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The keyboard is closed before dismissing, because the field that
                                // owns it is about to leave the window.
                                KeyBoardUtils.closeKeybord(editPhrase, mContext);
                                dialog.dismiss();
                            }
                        });

                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {


                                // Because of the trim, input made only of spaces enables the
                                // button (its raw length is not zero) but stops here and leaves
                                // the dialog open.
                                final String text = editPhrase.getText().toString().trim();

                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }


                                // The check answers through a callback. Success with non-null data
                                // means the text was flagged, so the dialog stays open for another
                                // try.
                                PhraseCustomManager.checkInputIsDetect(text, new IGetResultListener() {
                                    @Override
                                    public void success(Object data) {
                                        if (data != null) {
                                            ToastUtils.showSafeToast(mContext, "存在违规内容，请重新输入");
                                            return;
                                        }
                                        // Reached only for text the check accepted, so only then
                                        // does the dialog close.
                                        KeyBoardUtils.closeKeybord(editPhrase, mContext);
                                        dialog.dismiss();

                                        if (listener != null) {
                                            // A new list with a single entry, because the listener
                                            // takes a list.
                                            List<PhraseSubData> tempNodes = new ArrayList<>();

                                            PhraseSubData item = new PhraseSubData();
                                            item.name = text;
                                            // Creation time in epoch milliseconds.
                                            item.createTime = System.currentTimeMillis();
                                            item.isCanEdit = true;

                                            // Seeds the bag with one placeholder entry in
                                            // label|tag form. For such strings,
                                            // AddTextDetailPhraseItemProvider.bindLabel shows only
                                            // the part before the pipe.
                                            LinkedList<String> lists = new LinkedList<>();
                                            lists.add("添加句子|add");

                                            item.texts = lists;

                                            tempNodes.add(item);

                                            listener.onAddSubPhraseChanged(tempNodes);
                                        }
                                    }

                                    @Override
                                    public void fial(Object error) {
                                        // The error object is shown as the toast text.
                                        ToastUtils.showSafeToast(mContext, (String) error);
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

                                // Runs after every change, including a paste and the length
                                // filter's cut.
                                int length = s.length();

                                // Enabled for any non-empty raw text. For example, two spaces
                                // (length 2) enable it, even though the click handler later trims
                                // them to nothing.
                                tvFinish.setEnabled(length != 0);
                                // Grey when the field is empty and the accent colour otherwise,
                                // matching the enabled state set just above.
                                tvFinish.setTextColor(Color.parseColor(length == 0 ? "#ffCCCCCC" : "#7675FF"));

                                // Moves the cursor to the end of the text after every change.
                                editPhrase.setSelection(length);

                            }
                        });

                        // Opens the keyboard as soon as the dialog view is built, so typing can
                        // start at once.
                        KeyBoardUtils.openKeybord(editPhrase, mContext);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.8f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((FragmentActivity) mContext).getSupportFragmentManager());

    }

    //编辑语弹包
    private void showEditPhraseDialog() {
        // Builds the same bag-naming dialog as onClick: an 8-character name that is trimmed,
        // checked, and then sent to the listener as a new bag.
        NiceDialog.init()
                .setLayoutId(R.layout.layout_edit_phrase)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {

                        final ImageView imageClose = holder.getView(R.id.ivCloseEdit);
                        final TextView tvFinish = holder.getView(R.id.tvFinish);
                        final TextView tvTitle = holder.getView(R.id.tvTitle);
                        final EditText editPhrase = holder.getView(R.id.editPhrase);
                        RelativeLayout editPhraseRelayout = holder.getView(R.id.editPhraseRelayout);


                        // Same 8-character cap as in onClick; extra characters are dropped as they
                        // are entered.
                        editPhrase.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});


                        ViewGroup.LayoutParams layoutParams = editPhrase.getLayoutParams();

                        layoutParams.height = UIUtils.dipToPx(45);

                        editPhrase.setHint("请输入语弹包名称（8字以内)");

                        layoutParams = editPhraseRelayout.getLayoutParams();

                        layoutParams.height = UIUtils.dipToPx(112);

                        tvTitle.setText("编辑语弹包名");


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


                                // An empty trimmed name returns here, and the dialog stays open.
                                final String text = editPhrase.getText().toString().trim();

                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }


                                // Non-null data from the check marks the name as flagged; null
                                // lets it through.
                                PhraseCustomManager.checkInputIsDetect(text, new IGetResultListener() {
                                    @Override
                                    public void success(Object data) {
                                        if (data != null) {
                                            ToastUtils.showSafeToast(mContext, "存在违规内容，请重新输入");
                                            return;
                                        }
                                        KeyBoardUtils.closeKeybord(editPhrase, mContext);
                                        dialog.dismiss();

                                        // Without a listener the dialog closes and no bag is
                                        // created.
                                        if (listener != null) {
                                            List<PhraseSubData> tempNodes = new ArrayList<>();

                                            PhraseSubData item = new PhraseSubData();
                                            item.name = text;
                                            item.createTime = System.currentTimeMillis();
                                            item.isCanEdit = true;

                                            LinkedList<String> lists = new LinkedList<>();
                                            // The placeholder entry uses the label|tag form, with
                                            // the label before the pipe.
                                            lists.add("添加句子|add");

                                            item.texts = lists;

                                            tempNodes.add(item);

                                            listener.onAddSubPhraseChanged(tempNodes);
                                        }

                                    }

                                    @Override
                                    public void fial(Object error) {
                                        // Shows the error object as toast text.
                                        ToastUtils.showSafeToast(mContext, (String) error);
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

                                // Raw length, spaces included, decides the button state, not the
                                // trimmed length.
                                int length = s.length();

                                tvFinish.setEnabled(length != 0);
                                tvFinish.setTextColor(Color.parseColor(length == 0 ? "#ffCCCCCC" : "#7675FF"));

                                editPhrase.setSelection(length);

                            }
                        });

                        // The keyboard is opened once the views are wired up.
                        KeyBoardUtils.openKeybord(editPhrase, mContext);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.8f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((FragmentActivity) mContext).getSupportFragmentManager());
    }

    private void showAddPhraseDialog() {
        // A third copy of the bag-naming dialog, with the same limits, check and listener call as
        // onClick.
        NiceDialog.init()
                .setLayoutId(R.layout.layout_edit_phrase)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {

                        final ImageView imageClose = holder.getView(R.id.ivCloseEdit);
                        final TextView tvFinish = holder.getView(R.id.tvFinish);
                        final TextView tvTitle = holder.getView(R.id.tvTitle);
                        final EditText editPhrase = holder.getView(R.id.editPhrase);
                        RelativeLayout editPhraseRelayout = holder.getView(R.id.editPhraseRelayout);


                        // Names are limited to 8 characters.
                        editPhrase.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});


                        ViewGroup.LayoutParams layoutParams = editPhrase.getLayoutParams();

                        // 45 dp for the field and 112 dp for its container, converted to pixels.
                        layoutParams.height = UIUtils.dipToPx(45);

                        editPhrase.setHint("请输入语弹包名称（8字以内)");

                        layoutParams = editPhraseRelayout.getLayoutParams();

                        layoutParams.height = UIUtils.dipToPx(112);

                        tvTitle.setText("编辑语弹包名");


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


                                // Leading and trailing spaces are removed before the empty check
                                // and before the name is stored.
                                final String text = editPhrase.getText().toString().trim();

                                if (TextUtils.isEmpty(text)) {
                                    return;
                                }
                                // Flagged names, reported as non-null data, show a toast and keep
                                // the dialog open.
                                PhraseCustomManager.checkInputIsDetect(text, new IGetResultListener() {
                                    @Override
                                    public void success(Object data) {
                                        if (data != null) {
                                            ToastUtils.showSafeToast(mContext, "存在违规内容，请重新输入");
                                            return;
                                        }
                                        KeyBoardUtils.closeKeybord(editPhrase, mContext);
                                        dialog.dismiss();

                                        // Builds one new PhraseSubData marked editable,
                                        // timestamped now, and seeded with the placeholder entry.
                                        if (listener != null) {
                                            List<PhraseSubData> tempNodes = new ArrayList<>();

                                            PhraseSubData item = new PhraseSubData();
                                            item.name = text;
                                            item.createTime = System.currentTimeMillis();
                                            item.isCanEdit = true;

                                            LinkedList<String> lists = new LinkedList<>();
                                            lists.add("添加句子|add");

                                            item.texts = lists;

                                            tempNodes.add(item);

                                            listener.onAddSubPhraseChanged(tempNodes);
                                        }

                                    }

                                    @Override
                                    public void fial(Object error) {
                                        // Shows the failure object as the toast message.
                                        ToastUtils.showSafeToast(mContext, (String) error);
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

                                // Empty text disables finish and turns it grey.
                                tvFinish.setEnabled(length != 0);
                                tvFinish.setTextColor(Color.parseColor(length == 0 ? "#ffCCCCCC" : "#7675FF"));

                                editPhrase.setSelection(length);

                            }
                        });

                        // The keyboard opens on the name field right after setup.
                        KeyBoardUtils.openKeybord(editPhrase, mContext);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.8f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((FragmentActivity) mContext).getSupportFragmentManager());
    }
}
