/*
 * Holds the rows of a dictionary list in one of two modes fixed at construction: the installed
 * list, whose rows offer delete, or the online list, whose rows offer download. setNewData fills
 * the rows either from server CellDictInfo records, marking names already in PinyinCore's
 * installed config as not enabled, or from that installed config itself. Taps go to the
 * CellDictItemListener, and getCellInfoArr turns the rows back into JavaCellConfigInfo entries.
 * Config names carry a four-character suffix that rows drop and getCellInfoArr adds back as
 * ".dat".
 */
package com.qualavel.client.ui.setting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.JavaCellConfigInfo;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.personal.dict.CellDictInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 显示词库页面的适配器类
 */
public class CellDictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by each setNewData call; deleteItem removes rows from it in place.
     */
    private List<CellDictItem> mCellDictItemList;
    private CellDictItemListener mItemListener;
    // 区别是我的词库还是在线词库
    private boolean mIsMyDicts;

    /**
     * @param itemListener 点击回调
     * @param isMyGroup    是否是“我的词库”
     */
    public CellDictAdapter(CellDictItemListener itemListener, boolean isMyGroup) {
        mIsMyDicts = isMyGroup;
        mCellDictItemList = new ArrayList<>();
        mItemListener = itemListener;
    }

    @Override
    public CellDictHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_celldict_mgr, viewGroup, false);

        return new CellDictHolder(convertView);
    }

    /**
     * The cast holds because onCreateViewHolder only makes CellDictHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((CellDictHolder) viewHolder).bindView(position, mCellDictItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mCellDictItemList.size();
    }

    /**
     * 获取某行的数据
     */
    public CellDictItem getItem(int position) {
        // Returns null when position is at or past the end, e.g. position 3 of a three-row list.
        if (mCellDictItemList != null && mCellDictItemList.size() > position) {
            return mCellDictItemList.get(position);
        }
        return null;
    }

    /**
     * 词库页面新数据刷新，已安装过的词库标记为不可下载
     *
     * @param cellDictInfos 词库信息
     */
    public void setNewData(List<CellDictInfo> cellDictInfos) {
        // Installed names are stored without their last four characters so they compare with the
        // server's cikuName, e.g. an installed "foo.dat" marks a row titled "foo".
        Set<String> installedDictName = new HashSet<>();
        JavaCellConfigInfo[] javaCellConfigInfos = PinyinCore.CoreGetCell2Config();
        if (javaCellConfigInfos != null && javaCellConfigInfos.length > 0) {
            for (JavaCellConfigInfo info : javaCellConfigInfos) {
                installedDictName.add(info.m_dictName.substring(0, info.m_dictName.length() - 4));
            }
        }
        mCellDictItemList = new ArrayList<>();
        if (cellDictInfos != null) {
            for (int i = 0; i < cellDictInfos.size(); i++) {
                CellDictInfo cellDictInfo = cellDictInfos.get(i);
                CellDictItem cellDictItem = new CellDictItem();
                // mIntValue is the row's index at build time, so the third record gets 2;
                // deleteItem does not renumber it.
                cellDictItem.mIntValue = mCellDictItemList.size();
                // 标题
                cellDictItem.mTitle = cellDictInfo.cikuName;
                // 下载地址
                cellDictItem.mUrl = cellDictInfo.cikuUrl;
                // 版本号
                cellDictItem.mVersion = cellDictInfo.cikuVersion;
                cellDictItem.isDownloading = false;
                // isEnable false means already installed: bindView shows "已下载" and online-mode
                // clicks are ignored.
                cellDictItem.isEnable = !installedDictName.contains(cellDictInfo.cikuName);
                mCellDictItemList.add(cellDictItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置本地词库数据
     *
     * @param cellDictInfos 词库信息
     */
    public void setNewData(JavaCellConfigInfo[] cellDictInfos) {
        // Each installed entry becomes an enabled row with no URL; m_version must hold a decimal
        // integer for Integer.parseInt.
        mCellDictItemList = new ArrayList<>();
        if (cellDictInfos != null && cellDictInfos.length > 0) {
            for (int i = 0; i < cellDictInfos.length; i++) {
                JavaCellConfigInfo cellDictInfo = cellDictInfos[i];
                CellDictItem cellDictItem = new CellDictItem();
                cellDictItem.mIntValue = mCellDictItemList.size();
                // 标题
                cellDictItem.mTitle = cellDictInfo.m_dictName.substring(0, cellDictInfo.m_dictName.length() - 4);
                // 下载地址
                cellDictItem.mUrl = null;
                // 版本号
                cellDictItem.mVersion = Integer.parseInt(cellDictInfo.m_version);
                cellDictItem.isDownloading = false;
                cellDictItem.isEnable = true;
                mCellDictItemList.add(cellDictItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取词库信息接口（已安装在本地的词库信息接口）
     */
    public JavaCellConfigInfo[] getCellInfoArr() {
        // In the installed mode the rows themselves are the result, so rows removed with
        // deleteItem are left out; an empty list gives null.
        JavaCellConfigInfo[] cellDictInfoArr;
        // 我的词库，从界面当中获取词库信息
        if (mIsMyDicts) {
            if (mCellDictItemList.isEmpty()) {
                return null;
            }
            cellDictInfoArr = new JavaCellConfigInfo[mCellDictItemList.size()];
            for (int i = 0; i < mCellDictItemList.size(); i++) {
                CellDictItem item = mCellDictItemList.get(i);
                cellDictInfoArr[i] = new JavaCellConfigInfo();
                cellDictInfoArr[i].m_dictName = item.mTitle + ".dat";
                cellDictInfoArr[i].m_version = Integer.toString(item.mVersion);
            }
        } else {    // 在线词库, 合并本地已安装的词库与列表中已下载且未安装的词库
            // Here config names keep their suffix, because row titles get ".dat" appended before
            // the lookup. Every installed entry comes first, then each row that is not enabled and
            // whose file is not installed; e.g. installed [a.dat] with not-enabled rows a and b
            // gives [a.dat, b.dat], without a second a.dat.
            Set<String> installedDictName = new HashSet<>();
            JavaCellConfigInfo[] javaCellConfigInfos = PinyinCore.CoreGetCell2Config();
            List<JavaCellConfigInfo> cellConfigInfoList = new ArrayList<>();
            if (javaCellConfigInfos != null && javaCellConfigInfos.length > 0) {
                for (JavaCellConfigInfo info : javaCellConfigInfos) {
                    installedDictName.add(info.m_dictName);
                    cellConfigInfoList.add(info);
                }
            }
            for (int i = 0; i < mCellDictItemList.size(); i++) {
                CellDictItem item = mCellDictItemList.get(i);
                String name = item.mTitle + ".dat";
                if (!item.isEnable && !installedDictName.contains(name)) {
                    JavaCellConfigInfo info = new JavaCellConfigInfo();
                    info.m_dictName = name;
                    info.m_version = Integer.toString(item.mVersion);
                    cellConfigInfoList.add(info);
                }
            }
            // null rather than an empty array when nothing is installed or pending.
            if (cellConfigInfoList.isEmpty()) {
                return null;
            }
            cellDictInfoArr = cellConfigInfoList.toArray(new JavaCellConfigInfo[cellConfigInfoList.size()]);
        }

        return cellDictInfoArr;
    }

    /**
     * Removes by current position and animates only that row; rows after it shift up by one.
     */
    public void deleteItem(int index) {
        mCellDictItemList.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * 设定item点击事件监听，用于通知界面点击事件
     */
    public void setCellDictItemListener(CellDictItemListener listener) {
        mItemListener = listener;
    }

    // 每个对应的数据项
    public static class CellDictItem {
        /**
         * Name without suffix; getCellInfoArr rebuilds the file name as mTitle plus ".dat".
         */
        public String mTitle;
        public int    mIntValue;
        public String mUrl;
        public int    mVersion;
        public boolean isDownloading;   // 是否在下载中
        public boolean isEnable;        // 是否可用
    }

    class CellDictHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView operationView;

        public CellDictHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            operationView = itemView.findViewById(R.id.operation_tv);
        }

        public void bindView(int position, final CellDictItem cellDictItem) {
            titleView.setText(cellDictItem.mTitle);
            // Rows that are not enabled look disabled in both modes; enabled ones read 删除 in the
            // installed mode, otherwise 下载中 while downloading, or 下载.
            if (!cellDictItem.isEnable) {
                operationView.setText("已下载");
                operationView.setTextColor(0xff666666);
                operationView.setBackground(operationView.getContext().getResources()
                        .getDrawable(R.drawable.shape_celldict_op_disable_bg));
            } else {
                operationView.setTextColor(0xff7675ff);
                operationView.setBackground(operationView.getContext().getResources()
                        .getDrawable(R.drawable.shape_celldict_op_normal_bg));
                if (mIsMyDicts) {
                    operationView.setText("删除");
                } else if (cellDictItem.isDownloading) {
                    operationView.setText("下载中");
                } else {
                    operationView.setText("下载");
                }
            }

            // A new listener is set on every bind, replacing the one from the row's previous item.
            operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the item up at click time instead of using the bound position, because
                    // deleteItem shifts later rows without rebinding them; an item no longer in
                    // the list gives -1.
                    int position = mCellDictItemList.indexOf(cellDictItem);
                    if (mIsMyDicts) { // 是我的词库
                        // In the installed mode every tap reaches the listener, even on a row that
                        // is not enabled.
                        if (mItemListener != null) {
                            mItemListener.onCellDictItemClick(position, cellDictItem);
                        }
                    } else { // 在线词库
                        // Only an enabled, idle row starts a download, so repeated taps while it
                        // downloads are ignored. This class never clears isDownloading; only
                        // setNewData, by rebuilding the rows, resets it.
                        if (cellDictItem.isEnable && !cellDictItem.isDownloading) {
                            cellDictItem.isDownloading = true;
                            operationView.setText("下载中");
                            // Rebinding redraws the row from the item, which keeps the text set
                            // above.
                            notifyItemChanged(position);
                            if (mItemListener != null) {
                                mItemListener.onCellDictItemClick(position, cellDictItem);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * position is the item's index at tap time and can be -1.
     */
    public interface CellDictItemListener {
        void onCellDictItemClick(int position, CellDictItem cellDictItem);
    }
}
