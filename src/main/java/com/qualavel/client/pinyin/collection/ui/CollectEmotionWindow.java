/*
 * Keyboard popup with three panels (collection, face font and emoji), shown one at a time through
 * the SimpleHolder fields. The top bar switches panels and saves its position, and initDefaultTab
 * restores that position on the next open. The constructor registers for EventBus events and
 * builds the views, handing the stored listeners to the widgets; dismiss tears this down and
 * unregisters. Taps from the collection widget return through ICollectClick and OnShowSharePanel
 * and go to the OnEmotionClickListener or to a CollectionSendExpressionWindow built on first use.
 * A keyboard-hidden event closes the whole popup.
 */
package com.qualavel.client.pinyin.collection.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.adapter.AlbumTitleAdapter;
import com.fennetec.extend.adapter.EmojiAdapter;
import com.fennetec.extend.adapter.FaceFontDetailAdapter;
import com.fennetec.extend.model.FaceFontHelper;
import com.fennetec.extend.ui.EmojiWidget;
import com.fennetec.extend.ui.EmotionTopbarWidget;
import com.fennetec.extend.ui.FaceFontWidget;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.keyboard.collect.ICollectClick;
import com.fennetec.ui.keyboard.collect.OnShowSharePanel;
import com.brinotia.inputmethod.R;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.OSUtils;
import common.support.utils.RecordIndexUtil;
import common.support.widget.KeyboardWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * 表情选择弹窗
 */
public class CollectEmotionWindow extends KeyboardWindow implements ICollectClick, OnShowSharePanel
{
    /**
     * Each holder is bound to one panel in initView; a tab switch shows one holder and hides the
     * other two.
     */
    public SimpleHolder emojiHolder = new SimpleHolder();
    public SimpleHolder emotionHolder = new SimpleHolder();
    public SimpleHolder faceFontHolder = new SimpleHolder();
    private EmotionTopbarWidget topBar;
    private Context mContext;
    private AlbumTitleAdapter albumTitleAdapter;
    private CollectEmotionWidget collectEmotionWidget;
    /**
     * Created on the first onShow and reused afterwards; dismiss clears its data but keeps the
     * instance.
     */
    private CollectionSendExpressionWindow mCollectionSendExpressionWindow;
    private FaceFontWidget faceFontWidget;
    private EmojiWidget emojiWidget;

    /**
     * Set by setGameKeyboard; it makes initDefaultTab turn a saved collection index (0) into the
     * emoji tab.
     */
    private boolean isGameKeyboard;
    //表情选择点击接口
    private OnEmotionClickListener _onEmotionClick;
    /**
     * Called only by the top bar back button, before dismiss runs; other dismiss paths do not
     * notify it.
     */
    private DisMissListener mDisMisListener;
    //权限回调
    private OnShowPermissionListener onShowPermissionListener;
    private EmojiAdapter.FaceFontItemListener emojiItemListener;
    private FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener;
    private EmojiWidget.OnEmojiDeleteClickListener emojiDeleteListener;

    public CollectEmotionWindow(Context context,
                                EmojiAdapter.FaceFontItemListener emojiItemListener,
                                FaceFontDetailAdapter.FaceFontItemListener faceFontItemListener,
                                EmojiWidget.OnEmojiDeleteClickListener emojiDeleteListener)
    {
        super();
        // Pairs with the unregister in dismiss; while registered, onSoftVisible can close the
        // popup when the keyboard hides.
        EventBus.getDefault().register(this);
        this.mContext = context;
        this.emojiItemListener = emojiItemListener;
        this.faceFontItemListener = faceFontItemListener;
        this.emojiDeleteListener = emojiDeleteListener;
        // Must follow the listener assignments, because initView hands those fields to the face
        // font and emoji widgets.
        initView();
    }

    public void setGameKeyboard(boolean gameKeyboard, String skinPath)
    {
        isGameKeyboard = gameKeyboard;
        // Call before initDefaultTab, which reads isGameKeyboard to choose the starting tab.
        emojiWidget.setGameKeyboard(isGameKeyboard, skinPath);
    }

    public void setIsInWeixin(boolean isInWeixin)
    {
        emojiWidget.setInWeixin(isInWeixin);
    }

    /**
     * Restores the tab saved by the top bar click handler: 0 shows collection, 1 shows face font,
     * and any other value shows emoji. Without a top bar nothing changes. For a game keyboard with
     * saved index 0, the index becomes 3, so the emoji branch runs.
     */
    public void initDefaultTab(int emojiType)
    {
        int defaultPosition = RecordIndexUtil.getExpressionIndex(0, 0);
        //如果是打开游戏键盘，收藏默认需要定位到emoji页面
        if (isGameKeyboard && defaultPosition == 0)
        {
            defaultPosition = 3;
        }
        if (topBar != null)
        {
            topBar.setGameKeyboard(isGameKeyboard);
            if (defaultPosition == 0)
            {
                emotionHolder.show();
                faceFontHolder.hide();
                emojiHolder.hide();
                topBar.setCollectionSelect();
                if (collectEmotionWidget != null)
                {
                    // Collection content is reloaded only when that tab opens.
                    collectEmotionWidget.flushView();
                }
            } else if (defaultPosition == 1)
            {
                emotionHolder.hide();
                faceFontHolder.show();
                emojiHolder.hide();
                topBar.setFaceFontSelect();
            } else
            {
                emojiHolder.show();
                faceFontHolder.hide();
                emotionHolder.hide();
                topBar.setEmojiSelect();
            }
            if (emojiWidget != null)
            {
                // Emoji data is initialised whichever tab opens.
                emojiWidget.initData();
            }
        }
    }

    public void setTopbarHeight(int topBarHeight)
    {
        // The cast expects the top bar to sit in a LinearLayout; any other parent makes it throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.height = topBarHeight;
        topBar.setLayoutParams(layoutParams);
    }

    @Override
    public void show(View parent)
    {
        super.show(parent);
        // The skin tint is reapplied on every show, so a skin change made between shows takes
        // effect.
        updateSkin();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "4");
        CountUtil.doShow(61, 497, params);
    }

    @Override
    public void dismiss()
    {
        // The collection widget closes its own UI before the window does. Afterwards the send
        // panel's bean is dropped, EventBus delivery to this instance stops, and the emoji history
        // is saved.
        if (collectEmotionWidget != null)
        {
            collectEmotionWidget.dismiss();
        }
        super.dismiss();

        if (mCollectionSendExpressionWindow != null)
        {
            mCollectionSendExpressionWindow.setData(null);
        }
        EventBus.getDefault().unregister(this);
        FaceFontHelper.getInstance().saveEmojiHistory();
    }

    @Override
    public void onCollectClick(EmotionBean bean, int position, int from)
    {
        // Passes the position as libId, with empty content and type 0; does nothing when no
        // listener is set.
        if (_onEmotionClick != null)
        {
            _onEmotionClick.onItemClickListener(bean, position, "", 0, from);
        }
    }

    @Override
    public void onCollectLongClick(EmotionBean bean, int position, int from)
    {
        if (_onEmotionClick != null)
        {
            _onEmotionClick.onItemLongClickListener(bean, position, "", 0, from);
        }
    }

    @Override
    public void onEmptyClick()
    {
        // An empty-collection tap behaves like the add button, followed by its own click report.
        onAddClick();
        CountUtil.doClick(15, 2084);
    }

    /**
     * Shows the send panel for one bean at the bottom, sized from this window's width and height
     * fields. If the panel is already showing, it is dismissed first, so the new data and size
     * apply to a fresh showAtLocation.
     */
    @Override
    public void onShow(View parent, EmotionBean bean, int showSendExpressionWindoWidth, int showSendExpressionWindoHeight, int from)
    {
        int width = this.width;
        int height = this.height;
        if (mCollectionSendExpressionWindow == null)
        {
            mCollectionSendExpressionWindow = new CollectionSendExpressionWindow(mContext, width, height);
        }
        mCollectionSendExpressionWindow.setFrom(from);
        if (mCollectionSendExpressionWindow.isShowing())
        {
            mCollectionSendExpressionWindow.dismiss();
        }
        mCollectionSendExpressionWindow.setWidth(width);
        mCollectionSendExpressionWindow.setHeight(height);
        mCollectionSendExpressionWindow.setData(bean);
        mCollectionSendExpressionWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // After a delete inside the panel, the collection widget reloads its made-expression view;
        // each call replaces this listener.
        mCollectionSendExpressionWindow.setOnDelSuccessListener(bean1 ->
        {
            if (collectEmotionWidget != null)
            {
                collectEmotionWidget.flushMakeExpressionView();
            }
        });
        HashMap<String, String> params = new HashMap<>();
        // bean must not be null here, since getImgId is called on it.
        params.put("TpgId", bean.getImgId());
        CountUtil.doShow(70, 902, params);
    }

    /**
     * 直接选中我的收藏tab
     */
    public void selectCollection()
    {
        if (emojiHolder != null)
        {
            // Unlike the top bar handler, this does not reload the collection widget or save the
            // tab index.
            emotionHolder.show();
            faceFontHolder.hide();
            emojiHolder.hide();
            topBar.setCollectionSelect();
        }
    }

    public void updateSkin()
    {
        // contentView is set in initView, so this works at any point after construction.
        contentView.setBackgroundTintList(SkinCompatResources.getColorStateList(mContext, R.color.skin_input_method_pop_bg_tint_color_new));
    }

    public void setOnEmotionClickListener(OnEmotionClickListener onEmotionClickListener)
    {
        // Also registers this window as the widget's collect-click target, so widget taps come
        // back through onCollectClick and onCollectLongClick to this listener; portrait taps go to
        // the listener directly.
        this._onEmotionClick = onEmotionClickListener;
        collectEmotionWidget.setCollectClick(this);
        collectEmotionWidget.setPortraitClickListener(onEmotionClickListener);
    }

    public void setOnShowPermissionListener(OnShowPermissionListener onShowPermissionListener)
    {
        this.onShowPermissionListener = onShowPermissionListener;
        // The widget receives the listener too, so it can raise the permission tip by itself.
        collectEmotionWidget.setOnShowPermissionListener(onShowPermissionListener);
    }

    public void setCollectEmotionWH(int availableWidth, int emotionHeight)
    {
        if (collectEmotionWidget != null)
        {
            collectEmotionWidget.setWH(availableWidth, emotionHeight);
        }
    }

    /**
     * Called once from the constructor: inflates the layout, binds each panel to its holder, and
     * wires the top bar and album title handlers.
     */
    private void initView()
    {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.window_collect_emotion, null);
        faceFontWidget = contentView.findViewById(R.id.faceFontContainer);
        emojiWidget = contentView.findViewById(R.id.emojiContainer);
        collectEmotionWidget = contentView.findViewById(R.id.collectEmotionWidget);
        emotionHolder.bindView(collectEmotionWidget);
        faceFontHolder.bindView(faceFontWidget);
        emojiHolder.bindView(emojiWidget);
        faceFontWidget.setFaceFontItemListener(faceFontItemListener);
        emojiWidget.setFaceFontItemListener(emojiItemListener, faceFontItemListener);
        emojiWidget.setOnEmojiDeleteListener(emojiDeleteListener);
        //topBar
        topBar = (EmotionTopbarWidget) contentView.findViewById(R.id.topBar);
        // Back notifies the DisMissListener first and then dismisses.
        topBar.setBackClickListener(new EmotionTopbarWidget.BackClickListener()
        {
            @Override
            public void onBack()
            {
                if (mDisMisListener != null)
                {
                    mDisMisListener.onDismiss();
                }
                dismiss();
            }
        });
        topBar.setOnItemClickListener(new EmotionTopbarWidget.OnItemClickListener()
        {
            @Override
            public void onItemClick(int position, EmotionTopbarWidget.ItemEntity npEntity)
            {
                // Saves the top bar position, which initDefaultTab later reads; the switch below
                // acts on the item type, not the position.
                RecordIndexUtil.saveExpressionIndex(position, 0, 0);
                int topType = npEntity.getType();
                // Report value: 0 for collection, 1 for emoji, 2 for face font; an unknown type
                // keeps 2 and leaves the panels as they are.
                String typeParam = "2";
                switch (topType)
                {
                    case 0:
                        //收藏
                        emojiHolder.hide();
                        emotionHolder.show();
                        faceFontHolder.hide();
                        collectEmotionWidget.flushView();
                        CountUtil.doClick(1, 3029);
                        typeParam = "0";
                        break;

                    case 1:
                        emojiHolder.hide();
                        emotionHolder.hide();
                        faceFontHolder.show();
                        faceFontWidget.flushView();
                        // The face font and emoji tabs close any open send panel, while the
                        // collection tab leaves it open.
                        isGoneSharePanel();
                        typeParam = "2";
                        break;

                    case 3:
                        //emoji
                        emojiHolder.show();
                        emotionHolder.hide();
                        faceFontHolder.hide();
                        emojiWidget.flushView();
                        isGoneSharePanel();
                        typeParam = "1";
                        break;
                    default:
                        break;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("type", typeParam);
                CountUtil.doClick(70, 900, params);
            }
        });
        //列表
        albumTitleAdapter = new AlbumTitleAdapter(mContext, R.layout.item_album_title);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A title tap marks that item selected and hides the collection and emoji widgets;
        // refreshEmotionList makes the collection widget visible again. Any exception, such as a
        // position past the end of mDatas, is swallowed.
        albumTitleAdapter.setOnItemClickListener((holder, position, data) ->
        {
            try
            {
                albumTitleAdapter.updateItemSelectStatus(position);
                albumTitleAdapter.mDatas.get(position);
                collectEmotionWidget.setVisibility(View.GONE);
                emojiWidget.setVisibility(View.GONE);
            } catch (Exception ignored)
            {
            }
        });
    }

    private void isGoneSharePanel()
    {
        // Does nothing when the panel was never created or is already hidden.
        if (mCollectionSendExpressionWindow != null && mCollectionSendExpressionWindow.isShowing())
        {
            mCollectionSendExpressionWindow.dismiss();
        }
    }

    /**
     * Clears the album title selection, restores the collection widget, then refreshes each
     * panel's foot bar; an exception silently skips the remaining steps.
     */
    public void refreshEmotionList()
    {
        try
        {
            albumTitleAdapter.clearStatus();
            collectEmotionWidget.setVisibility(View.VISIBLE);
            collectEmotionWidget.refreshFootBar();
            emojiWidget.refreshFootBar();
            faceFontWidget.refreshFootBar();
        } catch (Exception ignored)
        {
        }
    }

    public void refreshEmotionSpanCount(boolean landscape)
    {
        // Exceptions thrown by the widget are swallowed.
        try
        {
            //根据横竖屏切换emotion列数
            collectEmotionWidget.refreshEmotionSpanCount();
        } catch (Exception ignored)
        {
        }
    }

    public boolean isEmotionCollectionVisible()
    {
        // True after refreshEmotionList or the collection tab; false after an album title tap or a
        // switch to another tab.
        return collectEmotionWidget.getVisibility() == View.VISIBLE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event)
    {
        // Only a hide event acts: first the send panel closes, then the window, then the widget's
        // edit view.
        if (!event.isShow)
        {
            if (mCollectionSendExpressionWindow != null && mCollectionSendExpressionWindow.isShowing())
            {
                mCollectionSendExpressionWindow.dismiss();
            }
            dismiss();
            if (collectEmotionWidget != null)
            {
                collectEmotionWidget.dismissEditView();
            }
        }
    }

    public void onAddClick()
    {
        try
        {
            //判断是否允许操作
            if (!OSUtils.canBackgroundStart(mContext))
            {
                // Without background-start permission, only the tip is shown, and the method
                // returns before the click report.
                if (onShowPermissionListener != null)
                {
                    onShowPermissionListener.onShowPermissionTip();
                }
                return;
            }
            // The make-expression callback runs only after the permission check passes.
            if (_onEmotionClick != null)
            {
                _onEmotionClick.onMakeExpressionClickListener();
            }
            CountUtil.doClick(mContext, 70, 857);
        } catch (Exception e)
        {
            // Failures are printed and otherwise ignored.
            e.printStackTrace();
        }

    }

    public void setDisMissListener(DisMissListener listener)
    {
        this.mDisMisListener = listener;
    }

    public interface DisMissListener
    {
        void onDismiss();
    }

    //点击事件接口
    public interface OnEmotionClickListener
    {
        /**
         * From onCollectClick, libId holds the item position, content is empty and type is 0.
         */
        void onItemClickListener(EmotionBean resourceBean, int libId, String content, int type, int from);

        void onItemLongClickListener(EmotionBean resourceBean, int libId, String content, int type, int from);

        /**
         * Called from onAddClick once the permission check passes.
         */
        void onMakeExpressionClickListener();

        void onPortraitItemClick(EmotionBean resourceBean);
    }

    public interface OnShowPermissionListener
    {
        void onShowPermissionTip();
    }

    /**
     * Groups views that are shown or hidden together; hide uses GONE, so hidden panels take no
     * space. bindView appends, so binding a view twice keeps two entries, and an empty holder
     * turns show and hide into no-ops.
     */
    class SimpleHolder
    {
        private List<View> pannelViews;

        SimpleHolder()
        {
            pannelViews = new ArrayList<>();
        }

        /**
         * 清理持有的面板，释放内存
         */
        public void release()
        {
            // Only drops the references; the views keep their current visibility.
            pannelViews.clear();
        }

        public void bindView(View... panelView)
        {
            pannelViews.addAll(Arrays.asList(panelView));
        }

        public void show()
        {
            for (View panelView : pannelViews)
            {
                panelView.setVisibility(View.VISIBLE);
            }
        }

        public void hide()
        {
            for (View panelView : pannelViews)
            {
                panelView.setVisibility(View.GONE);
            }
        }
    }

}
