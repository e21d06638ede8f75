/*
 * Binds one PhraseSubData tab row in a BaseQuickAdapter list. convert styles the row by comparing
 * its position with selectedPosition, and for editable items it sends a name tap to the
 * OnPhraseSubTabItemClick callback and an edit-icon tap to showEditDialog. The dialog's trimmed
 * text goes to PhraseCustomManager.checkInputIsDetect. Only a null result writes it into the
 * shared PhraseSubData, refreshes that row through the adapter, and notifies either changeListener
 * or, when that is null, EventBus subscribers. selectedPosition is provider state read at every
 * bind, so code that changes it must also rebind the affected rows for the highlight to move.
 */
package com.account.phrase.provider;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.account.phrase.PhraseDeTabAdapter;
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
import common.support.phrase.OnPhraseSubTabItemClick;
import common.support.phrase.PhraseCustomManager;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

public class TextSubPhraseItemProvider extends BaseItemProvider {
    /**
     * Defaults to 0, so the first row shows as selected until this is changed.
     */
    public int selectedPosition; //当前选择项Id

    /**
     * layout() casts and dereferences it, so it must be a non-null PhraseDeTabAdapter; it is also
     * used to refresh one row after a rename.
     */
    BaseQuickAdapter adapter;
    OnPhraseSubTabItemClick clickListener;
    /**
     * When set, a successful rename calls it instead of posting EventPhrseTextContentChanged; the
     * two paths are alternatives, never both.
     */
    public PhraseDetailAdapter.IChangeListener changeListener;

    @Override
    public void convert(BaseViewHolder holder, Object item, final int position) {
        final PhraseSubData data = (PhraseSubData) item;
        TextView name = holder.getView(R.id.tvPaSubTitle);
        View split = holder.getView(R.id.splitDirection);
        ImageView editImage = holder.getView(R.id.ivEds);
        // isTabCanEdit controls only the icon's visibility, while isCanEdit below controls the
        // listeners, so the icon can show without reacting to taps.
        editImage.setVisibility(data.isTabCanEdit ? View.VISIBLE : View.GONE);
        name.setText(data.name);
        editImage.setImageResource(selectedPosition == position
                ? R.mipmap.ic_phrase_oher_edit : R.mipmap.ic_phrase_edit_gray);
        if (selectedPosition == position) {
            name.setTextColor(Color.parseColor("#333333"));
            name.setTypeface(Typeface.DEFAULT_BOLD);
            split.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(Color.parseColor("#ff999999"));
            name.setTypeface(Typeface.DEFAULT);
            split.setVisibility(View.GONE);
        }
        if (data.isCanEdit) {
            // The listener captures the position of this bind and reports that index; nothing is
            // called while clickListener is null.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemPhraseTabClick(v, position);
                    }
                }
            });

            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog("编辑语弹包名", data, position);
                }
            });
        } else {
            // setOnClickListener(null) leaves the views clickable, which would keep the tap from
            // the row's own item click.
            name.setOnClickListener(null);
            editImage.setOnClickListener(null);
            name.setClickable(false);
            editImage.setClickable(false);
        }
    }

    private void setChangeListener(PhraseDetailAdapter.IChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public TextSubPhraseItemProvider(BaseQuickAdapter adapter, OnPhraseSubTabItemClick clickListener) {
        this.adapter = adapter;
        this.clickListener = clickListener;
    }

    @Override
    public int layout() {
        // A non-null addChangeListener on the PhraseDeTabAdapter selects the create-variant
        // layout; otherwise the plain tab layout is used.
        if (((PhraseDeTabAdapter) adapter).addChangeListener != null) {
            return R.layout.item_phrase_tab_create;
        } else {
            return R.layout.item_phrase_tab;
        }
    }

    @Override
    public int viewType() {
        // Must match the type the adapter assigns to these tab items so that they are routed to
        // this provider.
        return 1;
    }

    /**
     * Binds the same way as convert, except that for a non-editable item it leaves any listeners
     * and clickability from an earlier bind unchanged.
     */
    private void bindItem(BaseViewHolder helper, final PhraseSubData data, final int position) {
        TextView name = helper.getView(R.id.tvPaSubTitle);
        View split = helper.getView(R.id.splitDirection);
        ImageView editImage = helper.getView(R.id.ivEds);
        editImage.setVisibility(data.isTabCanEdit ? View.VISIBLE : View.GONE);
        name.setText(data.name);
        editImage.setImageResource(selectedPosition == position
                ? R.mipmap.ic_phrase_oher_edit : R.mipmap.ic_phrase_edit_gray);
        if (selectedPosition == position) {
            name.setTextColor(Color.parseColor("#333333"));
            name.setTypeface(Typeface.DEFAULT_BOLD);
            split.setVisibility(View.VISIBLE);
        } else {
            name.setTextColor(Color.parseColor("#ff999999"));
            name.setTypeface(Typeface.DEFAULT);
            split.setVisibility(View.GONE);
        }
        if (data.isCanEdit) {
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemPhraseTabClick(v, position);
                    }
                }
            });

            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog("编辑语弹包名", data, position);
                }
            });
        }
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    private void setClickListener(OnPhraseSubTabItemClick clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Shows a bottom dialog titled with title and prefilled with subData.name; position is the row
     * refreshed after a save. mContext must be a FragmentActivity, because its support fragment
     * manager hosts the dialog.
     */
    private void showEditDialog(final String title, final PhraseSubData subData, final int position) {
        NiceDialog.init().setLayoutId(R.layout.layout_edit_phrase).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ImageView close = holder.getView(R.id.ivCloseEdit);
                final TextView finish = holder.getView(R.id.tvFinish);
                TextView tvTitle = holder.getView(R.id.tvTitle);
                final EditText mEditPhrase = holder.getView(R.id.editPhrase);
                RelativeLayout mRelayoutPhrase = holder.getView(R.id.editPhraseRelayout);
                // Caps input at 8 characters, matching the hint; both heights are given in dp and
                // converted to pixels.
                mEditPhrase.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                mEditPhrase.getLayoutParams().height = UIUtils.dipToPx(45);
                mEditPhrase.setHint("请输入语弹包内容（8字以内)");
                mRelayoutPhrase.getLayoutParams().height = UIUtils.dipToPx(112);
                tvTitle.setText(title);
                mEditPhrase.setText(subData.name);
                // Places the cursor after the existing name; subData.name must be non-null here.
                mEditPhrase.setSelection(subData.name.length());
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyBoardUtils.closeKeybord(mEditPhrase, mContext);
                        dialog.dismiss();
                    }
                });
                finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is trimmed before checking, so input of only spaces enables the
                        // finish button but is then ignored here without feedback.
                        final String editTxt = mEditPhrase.getText().toString().trim();
                        if (TextUtils.isEmpty(editTxt)) {
                            return;
                        }
                        // Acceptable text comes back through success with a null object; any
                        // non-null result counts as rejected, and the dialog stays open for
                        // another try.
                        PhraseCustomManager.checkInputIsDetect(editTxt, new IGetResultListener() {
                            @Override
                            public void success(Object obj) {
                                if (obj != null) {
                                    ToastUtils.showSafeToast(mContext, "存在违规内容，请重新输入");
                                } else {
                                    KeyBoardUtils.closeKeybord(mEditPhrase, mContext);
                                    dialog.dismiss();
                                    // This writes into the same PhraseSubData the list holds, so
                                    // notifyItemChanged rebinds the row with the new name.
                                    subData.name = editTxt;
                                    if (adapter != null) {
                                        adapter.notifyItemChanged(position);
                                    }
                                    if (changeListener != null)
                                        changeListener.onChange();
                                    else
                                        EventBus.getDefault().post(new EventPhrseTextContentChanged());
                                }
                            }

                            @Override
                            public void fial(Object obj) {
                                ToastUtils.showSafeToast(mContext, (String) obj);
                            }
                        });
                    }
                });
                // Added after setText, so it does not fire for the prefilled name; the finish
                // button keeps its layout state until the first edit.
                mEditPhrase.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int length = s.length();
                        // An empty field disables finish and grays it out; for example, deleting
                        // all 8 characters of a name disables it, and typing one character enables
                        // it again.
                        finish.setEnabled(!(length == 0));
                        finish.setTextColor(Color.parseColor(length == 0 ? "#ffCCCCCC" : "#7675FF"));
                        // Moves the cursor to the end after every change, including edits made in
                        // the middle of the text.
                        mEditPhrase.setSelection(length);
                    }
                });
                // The keyboard opens at once; the close button and a successful save both close it
                // before dismissing the dialog.
                KeyBoardUtils.openKeybord(mEditPhrase, mContext);
            }
        }).setOutCancel(false).setDimAmount(0.8f)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((FragmentActivity) mContext).getSupportFragmentManager());
    }
}
