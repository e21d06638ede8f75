/*
 * Lists the speech accents offered by SpeechHelper in a fixed-width dialog with one checked row,
 * and saves the row the user taps. The constructor reads the current accent and finds its index in
 * the value list, then the adapter shows the name list with that index checked. Tapping a
 * different row saves both the accent value at that position and its shown name, logs a click with
 * type position+1, and dismisses; cancel logs type 0. Both lists are indexed by the same position,
 * so they must be in matching order.
 */
package com.qualavel.client.pinyin.widiget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lansalix.helper.SpeechHelper;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechAccentDialog extends BaseDialog {

    private RecyclerView accentRecyclerView;
    private List<String> speechAccentList;
    private List<String> speechAccentNameList;
    private AccentAdapter accentAdapter;
    private String currentSpeechAccent;
    /**
     * Stays 0 when the saved accent is not in the list, so the first row shows as checked.
     */
    private int currentAccentIndex;
    /**
     * 用于非Activity场景的Dialog，借用 decorView 的 window token 显示
     */
    public SpeechAccentDialog(@NonNull Context context,
                              @Nullable View decorView) {
        super(context);
        currentSpeechAccent = SpeechHelper.getInstance(context).getSpeechAccent();
        speechAccentList = Arrays.asList(SpeechHelper.getInstance(context).getSpeechAccentArray());
        speechAccentNameList = Arrays.asList(SpeechHelper.getInstance(context).getSpeechAccentNameArray());
        // Linear search for the first entry equal to the saved accent; a null saved value matches
        // nothing and leaves the index at 0.
        for (int i=0;i<speechAccentList.size();i++){
            if (speechAccentList.get(i).equals(currentSpeechAccent)){
                currentAccentIndex = i;
                break;
            }
        }
        init(context,decorView);
    }

    private void init(@NonNull Context context, @Nullable View decorView) {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Fixed width of 273.33dp, while the height follows the list content.
            lp.width = DisplayUtil.dp2px(273.33f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Without a decor view, the window keeps the token and type from the dialog's own
            // defaults.
            if (decorView != null) {
                lp.token = decorView.getWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            }
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        }

        View mRoot = LayoutInflater.from(context).inflate(R.layout.dialog_speech_accent, null);
        setContentView(mRoot);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        accentRecyclerView = mRoot.findViewById(R.id.accent_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accentRecyclerView.setLayoutManager(linearLayoutManager);
        accentAdapter = new AccentAdapter();
        accentRecyclerView.setAdapter(accentAdapter);
        accentAdapter.setData(speechAccentNameList,currentAccentIndex);
        // Cancel dismisses without changing the accent and reports type 0, kept apart from the
        // 1-based row types.
        mRoot.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Map<String,String> map = new HashMap<>();
                map.put("type","0");
                CountUtil.doClick(9,2401,map);
            }
        });
    }


    /**
     * Holds the display names and the checked position; a change rebinds only the two affected
     * rows.
     */
    class AccentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private List<String> data;
        private int selectedIndex;

        private AccentAdapter() {
        }

        class AccentViewHolder extends RecyclerView.ViewHolder{
            private View topLineView;
            private TextView titleView;
            private ImageView checkView;

            public AccentViewHolder(@NonNull View itemView) {
                super(itemView);
                topLineView = itemView.findViewById(R.id.top_border);
                titleView = itemView.findViewById(R.id.accent_title);
                checkView = itemView.findViewById(R.id.check_image);
            }

            public void bindView(String title,int position){
                // The first row hides its top border, so borders are drawn only between rows.
                if (position==0){
                    topLineView.setVisibility(View.GONE);
                }else {
                    topLineView.setVisibility(View.VISIBLE);
                }
                titleView.setText(title);
                checkView.setImageResource(position == selectedIndex ? R.drawable.rb_hw_setting_on : R.drawable.rb_hw_setting_off);
                // The listener captures title and position at bind time, and each rebind replaces
                // it.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row that is already checked does nothing, and the dialog
                        // does not dismiss.
                        if (position != selectedIndex) {
                            int lastSelect = selectedIndex;
                            selectedIndex = position;
                            currentAccentIndex = position;
                            currentSpeechAccent = speechAccentList.get(position);
                            // Rebinds only the old and new rows to move the check mark; going from
                            // row 0 to row 2 refreshes rows 0 and 2.
                            notifyItemChanged(lastSelect);
                            notifyItemChanged(position);
                            SpeechHelper.getInstance(getContext()).setSpeechAccent(currentSpeechAccent);
                            SpeechHelper.getInstance(getContext()).setSpeechAccentName(title);
                            dismiss();
                            Map<String,String> map = new HashMap<>();
                            // Row positions are reported 1-based, so the third row logs "3".
                            map.put("type",String.valueOf(position+1));
                            CountUtil.doClick(9,2401,map);
                        }
                    }
                });
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            AccentViewHolder accentViewHolder = (AccentViewHolder) holder;
            accentViewHolder.bindView(data.get(position),position);

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_speech_accent, parent, false);
            return new AccentViewHolder(view);

        }

        @Override
        public int getItemCount() {
            // Before setData the list is null and no rows are shown.
            return (data !=null ? data.size() : 0);
        }

        public void setData(List<String> titleList,int selectedIndex) {
            this.data = titleList;
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }
    }
}
