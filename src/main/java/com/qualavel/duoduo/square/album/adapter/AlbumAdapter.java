/*
 * Shows a photo grid for picking media, with optional day headers, and tracks which items the user
 * has picked. setData flattens the beans into realData, where each entry is either a header string
 * or an image. The view type, holder creation and binding all read that list to pick and fill a
 * DateHolder or an ImageHolder. Taps on image rows add or remove beans in selectedBeans, and
 * binding reads that list back to restore highlights on reused rows.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.MediaBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.utils.CalendarUtils;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private boolean fromAppTask;
    private static final int ITEM_TAKE_PHOTO = 1;

    /**
     * Called after each tap that adds or removes a bean. Taps refused by the GIF size or count
     * checks never reach it.
     */
    private ItemsSelectedStateChangeListener listener;
    public static final int ITEM_IMAGE = 0;
    public static final int ITEM_DATE = 2;
    /**
     * Holds date headers and images in display order, so an adapter position indexes it directly.
     */
    private List<InnerData> realData = new ArrayList<>();
    /**
     * Beans the user has picked, in tap order. Membership checks use the bean's equals method.
     */
    private List<MediaBean> selectedBeans = new ArrayList<>();

    int mItemWidth = 0;

    public AlbumAdapter(boolean fromAppTask) {
        mItemWidth = (int)((Utils.getScreenWidth(BaseApp.getContext()) - DisplayUtil.dip2px(BaseApp.getContext(),
                10f) * 5) / 4f);
        this.fromAppTask = fromAppTask;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only ITEM_DATE gets the calendar layout. Every other view type is built as an image row.
        if (viewType == ITEM_DATE) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calendar, parent, false);
            return new DateHolder(inflate);
        }

        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album, parent, false);

        return new ImageHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);

        // An image holder at a position past the list end is hidden and left unbound, so
        // realData.get is never called out of range.
        if (holder instanceof ImageHolder) {
            if (position >= realData.size()) {
                holder.itemView. setVisibility(View.INVISIBLE);
                    return;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }

        if (holder instanceof ImageHolder) {
            InnerData innerData = realData.get(position);
            if (innerData.type == InnerData.TYPE_IMAGE) {
                MediaBean bean = (MediaBean) innerData.data;
                // A GIF above 1024 gets the shade and loses its select marker, matching the size
                // limit that the click handler enforces.
                if (bean.size > 1024L && (bean.path.endsWith(".gif"))) {//GIF占位视图
                    ((ImageHolder) holder).mShade.setVisibility(View.VISIBLE);
                    ((ImageHolder) holder).mSelectView.setVisibility(View.GONE);
                } else {
                    ((ImageHolder) holder).mShade.setVisibility(View.GONE);
                    ((ImageHolder) holder).mSelectView.setVisibility(View.VISIBLE);
                }
                ((ImageHolder) holder).update((MediaBean) innerData.data);
            }
        } else if (holder instanceof DateHolder) {
            InnerData innerData = realData.get(position);
            if (innerData.type == InnerData.TYPE_DATE) {
                ((DateHolder) holder).update((String) innerData.data);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (realData == null || realData.size() == 0)
            return super.getItemViewType(position);

        if (realData.get(position).type == InnerData.TYPE_DATE) {
            return ITEM_DATE;
        }
        return ITEM_IMAGE;
    }

    @Override
    public int getItemCount() {
        return realData.size();
    }

    /**
     * With showDate, a header comes before the first bean. A new header is added whenever a bean
     * falls on a different day from the last header, until five headers exist. The fifth header
     * gets the earlier-dates suffix, and every later bean goes under it. Example: beans on days A,
     * A, B, C, D, E, F give headers A, B, C, D, then E with the suffix (count is 4 when it is
     * made). F joins E's group because count is now 5. Beans are grouped in the order given.
     */
    public void setData(List<MediaBean> beans, boolean showDate) {
        realData.clear();
        Date preDate = null;
        int count = 0;
        for (MediaBean bean : beans) {
            Date date = new Date(bean.dateStamp);
            // preDate changes only when a header is added. So each bean is compared with its
            // group's header date, not with the bean just before it.
            if (showDate && (preDate == null || (count != 5 && !CalendarUtils.isSameDay(preDate, date)))) {
                realData.add(new InnerData(InnerData.TYPE_DATE, getDateFormatString(date, count == 4)));
                count++;
                preDate = date;
            }
            realData.add(new InnerData(InnerData.TYPE_IMAGE, bean));
        }
        notifyDataSetChanged();
    }

    /**
     * The today and yesterday labels win over everything, so showBefore only adds its suffix to an
     * older date. Other dates are formatted as year, month and day.
     */
    private String getDateFormatString(Date date, boolean showBefore) {
        Calendar calendar=Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        calendar.setTime(nowDate);
        calendar.add(Calendar.DAY_OF_YEAR,-1);
        Date date1=calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        if (CalendarUtils.isSameDay(nowDate, date)) {
            return "今天";
        }
        if (CalendarUtils.isSameDay(date1, date)) {
            return "昨天";
        }
        if (showBefore) {
            return sdf.format(date) + "及更早";
        }
        return sdf.format(date);

    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        View mShade;
        ImageView mSelectView;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            mShade = itemView.findViewById(R.id.item_album_shade);
            mSelectView = itemView.findViewById(R.id.selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder is no longer bound to an item, so the
                    // tap is ignored.
                    int position = getAdapterPosition();
                    if (position < 0)
                        return;
                    InnerData innerData = realData.get(position);
                    if (innerData.type == InnerData.TYPE_IMAGE) {
                        MediaBean bean = (MediaBean) innerData.data;
                        // GIFs above 1024 are refused with a toast before any selection change, so
                        // they never enter selectedBeans.
                        if (bean.path.endsWith(".gif") || bean.path.endsWith(".GIF")) {
                            if (bean.size > 1024L) {
                                ToastUtils.showSafeToast(itemView.getContext(), "选择制作的GIF图太大,请重新选择");
                                return;
                            }
                        }
                        // update sets the view's selected state on each bind to mirror membership
                        // in selectedBeans. That state decides whether this tap removes or adds.
                        if (itemView.isSelected()) {
                            itemView.setSelected(false);
                            selectedBeans.remove(bean);
                        } else {
                            // With ten beans held, size 10 is above 9 and the toast shows. With
                            // nine, the tenth is still added.
                            if (selectedBeans.size() > 9) {
                                ToastUtils.showSafeToast(itemView.getContext(), "一次最多上传10张表情");
                                return;
                            }
                            itemView.setSelected(true);
                            selectedBeans.add(bean);
                        }

                        if (listener != null) {
                            listener.onSelectedStateChanged();
                        }
                    }
                }
            });
        }

        public void update(MediaBean data) {

            Glide.with(itemView)
                    .load(data.path)
                    .centerCrop()
                    .into(image);


            // Recycled rows carry the previous item's selected state, so it is reset here from
            // selectedBeans.
            if (selectedBeans.contains(data)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }



    class DateHolder extends RecyclerView.ViewHolder {
        private TextView itemDate;

        public DateHolder(View itemView) {
            super(itemView);
            itemDate = (TextView) itemView.findViewById(R.id.calendar);
        }

        public void update(String date) {
            itemDate.setText(date);
        }
    }

    class TakePhotoHolder extends RecyclerView.ViewHolder {
        public TakePhotoHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Class<?> aClass = Class.forName("com.brinotia.jb.makeexpression.ui.CaptureActivity");
                        Context context = itemView.getContext();
                        Intent intent = new Intent(context, aClass);
                        intent.putExtra("fromAppTask", fromAppTask);
                        context.startActivity(intent);
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    public void setOnItemsSelectedStateChangeListener(ItemsSelectedStateChangeListener listener) {
        this.listener = listener;
    }
    public interface ItemsSelectedStateChangeListener{
        void onSelectedStateChanged();
    }
    public int getSelectedCount() {
        return selectedBeans.size();
    }

    /**
     * Empties the selection without notifying, so rows on screen keep their highlight until they
     * are bound again. clearSelect also refreshes.
     */
    public void removeSelectedBeans() {
        if (selectedBeans != null) {
            selectedBeans.clear();
        }
    }

    /**
     * Returns the adapter's own list. Changes the caller makes to it change the selection that
     * binding and taps read.
     */
    public List<MediaBean> getSelectedBeans() {
        return selectedBeans;
    }

    /**
     * When type is TYPE_IMAGE, data holds a MediaBean. When type is TYPE_DATE, it holds a header
     * String. The casts in binding and clicks rely on that pairing.
     */
    class InnerData{
        static final int TYPE_IMAGE = 0;
        static final int TYPE_DATE = 1;

        int type;
        Object data;

        public InnerData(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * 清空所有选择
     */
    public void clearSelect() {
        selectedBeans.clear();
        notifyDataSetChanged();
    }
}
