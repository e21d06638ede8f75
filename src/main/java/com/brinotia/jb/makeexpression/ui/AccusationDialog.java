/*
 * Shows a bottom sheet listing five fixed report reasons, lets the user tick one, and passes the
 * choice to a confirm listener. The RecyclerView adapter owns the current selection and rebinds
 * every row on each tap, so only the matching row shows its check image. Closing is reported
 * through the cancel listener with a reason code: 0 for the close button, 1 for the back key and 2
 * for a touch outside the window. Builder sets the full-width bottom layout and touch-outside
 * cancel, so a dialog made with the plain constructor has neither.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AccusationDialog extends Dialog {

    public AccusationDialog(Context context) {
        super(context, R.style.BottomDialog2);
    }

    private OnConfirmClickListener confirmClicklistener;
    private OnCancelClickListener cancelClickListener;
    private InnerAdapter innerAdapter;
    private View report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets touches outside the dialog pass to the windows behind it instead of being absorbed
        // by the dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // 设置该属性, 窗口外的触摸会以 ACTION_OUTSIDE 事件传入 onTouchEvent
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.dialog_accusation);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.content);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Every row, including the first, gets a top offset of dp2px(0.5f) pixels, and the
            // same height is used for the drawn divider.
            private Rect rect = new Rect(0, dp2px(0.5f), 0, 0);
            private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private int divideHorizentalPadding = dp2px(15.0f);
            {
                paint.setColor(Color.parseColor("#EEEEEE"));
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(rect);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                // For each visible child, a strip rect.height() pixels tall is drawn from the
                // child's top plus its translationY. It spans the parent's width minus 15 dp on
                // each side, so the line moves with animated rows.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    int left = divideHorizentalPadding;
                    int right = parent.getWidth() - divideHorizentalPadding;
                    int top = view.getTop() + Math.round(view.getTranslationY());
                    int bottom = top + rect.height();
                    c.drawRect(left, top, right, bottom, paint);
                }

            }
        });

        // Kept in a field because the report button reads the adapter's selection.
        innerAdapter = new InnerAdapter();
        recyclerView.setAdapter(innerAdapter);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelClickListener != null){
                    cancelClickListener.onCancelClick(AccusationDialog.this, 0);
                }
                // The listener runs before dismiss, so it still sees the dialog while it is
                // showing.
                AccusationDialog.this.dismiss();
            }
        });

        report = findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmClicklistener != null){
                    // The report button does not dismiss the dialog; the listener receives the
                    // dialog and the selection, which is null if no row was tapped.
                    confirmClicklistener.onConfirmClick(AccusationDialog.this, innerAdapter.selectData);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reason 1 is reported on the back key-down before the default back handling runs.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            if(cancelClickListener != null){
                cancelClickListener.onCancelClick(this, 1);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reason 2 is reported before the base class handles the event, which with Builder's
        // setCanceledOnTouchOutside can also cancel the dialog.
        if(MotionEvent.ACTION_OUTSIDE == event.getActionMasked()){
            if(cancelClickListener != null){
                cancelClickListener.onCancelClick(this, 2);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        this.confirmClicklistener = listener;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener){
        this.cancelClickListener = listener;
    }

    public static class Builder{
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Window attributes are set before the dialog is shown, so it fills the screen width,
         * wraps its height and sits at the bottom.
         */
        public AccusationDialog create(){
            AccusationDialog dialog = new AccusationDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutParams);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

    }

    /**
     * A non-static inner class, so an instance needs an enclosing dialog; type is the id compared
     * when marking the selected row.
     */
    public class Accusation{
        public int type;
        String msg;

        public Accusation(int type, String msg){
            this.type = type;
            this.msg = msg;
        }
    }

    class InnerAdapter extends  RecyclerView.Adapter<InnerAdapter.InnerViewHolder>{

        /**
         * Filled once in the constructor and never changed, so positions 0 to 4 hold types 0 to 4.
         */
        private List<Accusation> mData = new ArrayList<>();
        /**
         * Null means no reason has been picked yet; row taps set it and the report button reads
         * it.
         */
        private Accusation selectData = null;
        private OnItemClickListener listener;

        InnerAdapter() {

            mData.add(new Accusation(0, "违法信息"));
            mData.add(new Accusation(1, "色情暴力"));
            mData.add(new Accusation(2, "垃圾营销"));
            mData.add(new Accusation(3, "内容侵权"));
            mData.add(new Accusation(4, "其他"));
        }

        @Override
        public InnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accusation, parent, false);
             return new InnerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(InnerViewHolder holder, int position) {

            holder.update(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class InnerViewHolder extends RecyclerView.ViewHolder {

            private final TextView content;
            private final ImageView img;

            public InnerViewHolder(View itemView) {
                super(itemView);
                content = (TextView) itemView.findViewById(R.id.content);
                img = (ImageView) itemView.findViewById(R.id.check_image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        // getAdapterPosition returns -1 while a row has no current adapter
                        // position, and such taps are ignored.
                        if(pos < mData.size() && pos != -1){
                            selectData = mData.get(pos);
                            // Rebinding every row hides the check on the previously selected row
                            // and shows it on the new one.
                            notifyDataSetChanged();
                        }

                    }
                });
            }

            public void update(Accusation data){

                content.setText(data.msg);
                // Rows are compared by type rather than by object, and with nothing selected every
                // check image stays hidden.
                if(selectData != null){
                    if(selectData.type == data.type){
                        img.setVisibility(View.VISIBLE);
                    }else{
                        img.setVisibility(View.GONE);
                    }
                }else{
                    img.setVisibility(View.GONE);
                }
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener){
            this.listener = listener;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(Accusation accusation);
    }

    public interface OnConfirmClickListener{
        void onConfirmClick(Dialog dialog, Accusation data);
    }

    public interface OnCancelClickListener{
        void onCancelClick(Dialog dialog, int reason);
    }

    /**
     * Rounds DensityUtil's dp conversion to whole pixels for use in the Rect offsets and padding.
     */
    private int dp2px(float value) {
        return Math.round(DensityUtil.dip2px(value));
    }

}
