/*
 * Shows the phone numbers of one or more contacts in a list, lets the user tick numbers, and
 * commits the chosen text into the editor through the input method. setData flattens the contacts
 * into name-header and phone rows held by the adapter, with the first phone preselected. Row
 * clicks flip each phone's selected flag. The insert button asks the adapter for the text and
 * passes it to PinyinIME.commitResultText. The dialog's context must be the PinyinIME service,
 * because insert casts it.
 */
package com.qualavel.client.pinyin.widiget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.contact.ContactBean;
import com.qualavel.client.pinyin.contact.PhoneBean;

import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoDialog extends BaseDialog {
    private View cancelButton;
    private View insertButton;
    private TextView noContactInfoView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ContactInfoAdapter contactInfoAdapter;

    public ContactInfoDialog(Context context, View anchor) {
        super(context);
        init(context, anchor);
    }

    private void init(final Context context, View anchor) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.dp2px(284);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (anchor != null) {
                params.token = anchor.getWindowToken();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_contact_info, null);
        setContentView(contentView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Touching outside closes the dialog without inserting anything.
        setCanceledOnTouchOutside(true);

        titleView = contentView.findViewById(R.id.title);
        noContactInfoView = contentView.findViewById(R.id.no_contact_info_text);
        recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        contactInfoAdapter = new ContactInfoAdapter();
        recyclerView.setAdapter(contactInfoAdapter);
        cancelButton = contentView.findViewById(R.id.dialog_cancel);
        insertButton = contentView.findViewById(R.id.dialog_insert);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the text is built from the adapter's rows,
                // which still hold their selection.
                ContactInfoDialog.this.dismiss();
                PinyinIME pinyinIME = (PinyinIME) context;
                String text = contactInfoAdapter.getInsertText();
                pinyinIME.commitResultText(text);
            }
        });
    }

    /**
     * The title shows the name passed in. A null or empty list shows the no-info text and leaves
     * the adapter as it was; otherwise the adapter is rebuilt from the list.
     */
    public void setData(String name, List<ContactBean> contactBeanList) {
        titleView.setText(name);
        if (contactBeanList == null || contactBeanList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noContactInfoView.setVisibility(View.VISIBLE);
        } else {
            contactInfoAdapter.setData(contactBeanList);
            recyclerView.setVisibility(View.VISIBLE);
            noContactInfoView.setVisibility(View.GONE);
        }
    }


    /**
     * Row kinds. type doubles as the RecyclerView view type. The private constants are reachable
     * from the sibling classes because all of them are nested in the same outer class.
     */
    abstract static class BaseItem {
        private static final int TYPE_NAME = 1;
        private static final int TYPE_PHONE = 2;
        protected int type;
    }

    static class NameItem extends BaseItem {
        private String name;
        public NameItem(String name) {
            this.name = name;
            type = BaseItem.TYPE_NAME;
        }
    }

    static class PhoneItem extends BaseItem {
        private String label;
        private String phoneNumber;
        /**
         * Selection lives on the item, not on the view, so it survives row recycling;
         * getInsertText reads it.
         */
        private boolean selected;
        public PhoneItem(String label, String phoneNumber, boolean selected) {
            this.label = label;
            this.phoneNumber = phoneNumber;
            this.selected = selected;
            type = BaseItem.TYPE_PHONE;
        }
    }

    class ContactInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<BaseItem> data;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // setData only ever creates these two types.
            if (viewType == BaseItem.TYPE_NAME) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_dialog_name, viewGroup, false);
                return new NameItemHolder(itemView);
            } else if (viewType == BaseItem.TYPE_PHONE) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contact_dialog_phone, viewGroup, false);
                return new PhoneItemHolder(itemView);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof NameItemHolder) {
                ((NameItemHolder) viewHolder).bindView((NameItem) data.get(position));
            } else if (viewHolder instanceof PhoneItemHolder) {
                ((PhoneItemHolder) viewHolder).bindView(position, (PhoneItem) data.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Called only for positions below getItemCount, so data is set by then.
            return data.get(position).type;
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first setData, while data is still null.
            if (data == null || data.size() == 0) {
                return 0;
            }
            return data.size();
        }

        /**
         * Rebuilds the rows from scratch on each call. Name headers are added only when there is
         * more than one contact. Then the first phone row in the list is selected. For example,
         * with contact A having no phones and contact B having two, B's first phone is
         * preselected. contactBeanList must not be null; the dialog's setData filters out null and
         * empty lists before calling.
         */
        public void setData(List<ContactBean> contactBeanList) {
            if (data == null) {
                data = new ArrayList<>();
            }
            data.clear();
            for (ContactBean item : contactBeanList) {
                if (contactBeanList.size() > 1) {
                    data.add(new NameItem(item.name));
                }
                if (item.phoneBeanList != null && item.phoneBeanList.size() > 0) {
                    for (PhoneBean phoneBean : item.phoneBeanList) {
                        PhoneItem phoneItem = new PhoneItem(phoneBean.label, phoneBean.phoneNumber, false);
                        data.add(phoneItem);
                    }
                }
            }
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).type == BaseItem.TYPE_PHONE) {
                    ((PhoneItem) data.get(i)).selected = true;
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Walks the rows in order and builds label:number entries from the selected phones. Trace
         * with rows [Name A, Phone Mobile 13-8, Phone Work 22, Name B, Phone Home 5 5] and Mobile
         * and Home selected: A sets lastName with count 0, so no tip is set. Mobile adds
         * "Mobile:138" and count becomes 1. B sets showTip. Home adds "B " then "Home:55". The
         * result is "Mobile:138B Home:55".
         */
        public String getInsertText() {
            StringBuilder inserText = new StringBuilder();
            String numberText = null;
            String lastName = null;
            int count = 0;
            boolean showTip = false;
            if (data != null) {
                for (BaseItem baseItem : data) {
                    if ((baseItem instanceof PhoneItem) && ((PhoneItem) baseItem).selected) {
                        String phoneNumber = ((PhoneItem) baseItem).phoneNumber;
                        // Dashes and spaces are removed, so "138-00 11" becomes "1380011".
                        phoneNumber = phoneNumber.replace("-", "");
                        phoneNumber = phoneNumber.replace(" ", "");
                        // Keeps the first selected number for the single-selection case.
                        if (TextUtils.isEmpty(numberText)) {
                            numberText = phoneNumber;
                        }
                        // A contact's name is prefixed only when an earlier contact already had a
                        // selected number, so the first group never gets a name.
                        if (showTip && !TextUtils.isEmpty(lastName)) {
                            inserText.append(lastName).append(" ");
                            showTip = false;
                        }
                        // Entries are appended with no separator between them.
                        inserText.append(((PhoneItem) baseItem).label);
                        inserText.append(":");
                        inserText.append(phoneNumber);
                        count++;
                    } else if (baseItem instanceof NameItem) {
                        lastName = ((NameItem) baseItem).name;
                        if (count > 0) {
                            showTip = true;
                        }
                    }

                }
            }
            // With one selected number, only the cleaned digits are returned, without a label.
            // With none selected, the builder is empty.
            if (count == 1) {
                return numberText;
            }
            return inserText.toString();
        }
    }

    class NameItemHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public NameItemHolder(View itemView) {
            super(itemView);
            // The name row layout's root must be a TextView, because it is cast here.
            titleView = (TextView) itemView;
        }

        public void bindView(NameItem nameItem) {
            titleView.setText(nameItem.name);
        }
    }

    class PhoneItemHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private TextView contentView;
        private ImageView checkboxView;

        public PhoneItemHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.label);
            contentView = itemView.findViewById(R.id.content);
            checkboxView = itemView.findViewById(R.id.checkbox);
        }

        /**
         * position is captured at bind time. It stays correct because the list changes only
         * through setData, whose notifyDataSetChanged rebinds every row.
         */
        public void bindView(final int position, final PhoneItem phoneItem) {
            labelView.setText(phoneItem.label);
            contentView.setText(phoneItem.phoneNumber);
            checkboxView.setSelected(phoneItem.selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag and rebinds just this row, so the checkbox image updates to
                    // match.
                    phoneItem.selected = !phoneItem.selected;
                    contactInfoAdapter.notifyItemChanged(position);
                }
            });
        }
    }
}
