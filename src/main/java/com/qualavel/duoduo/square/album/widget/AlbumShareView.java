/*
 * Builds a share card for a topic: a title, a three-column grid of the topic's emotions, a row of
 * five preview tiles, and a QR image decoded from a Base64 string. setData fills all of these from
 * one SubjectShareModule. It sorts emotions into a plain queue and a labelled queue, and
 * pollNextEmotion draws from them in a fixed order, so the first two tiles favour plain beans and
 * the last three favour labelled ones. A task posted with a delay then sizes the background view
 * to the laid-out content.
 */
package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.adapter.AlbumShareAdapter;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class AlbumShareView extends RelativeLayout {
    private Context context = null;
    private View rootView;
    private LinearLayout contentLayout;
    private View contentBgView;
    private PowerfulImageView qrcodeImage;
    private TextView titleText;
    private TextView titleInputText;
    private RecyclerView recyclerView;
    private AlbumShareAdapter adapter;
    private AlbumShareBottomItemView bottomItem1;
    private AlbumShareBottomItemView bottomItem2;
    private AlbumShareBottomItemView bottomItem3;
    private AlbumShareBottomItemView bottomItem4;
    private AlbumShareBottomItemView bottomItem5;

    public AlbumShareView(Context context) {
        this(context, null);
    }

    public AlbumShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumShareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = inflate(getContext(), R.layout.layout_album_share, this);
        contentLayout = rootView.findViewById(R.id.album_share_content);
        contentBgView = rootView.findViewById(R.id.album_share_content_bg);
        qrcodeImage = rootView.findViewById(R.id.album_share_qrcode_img);
        titleText = rootView.findViewById(R.id.album_share_title);
        titleInputText = rootView.findViewById(R.id.album_share_title_input);
        recyclerView = rootView.findViewById(R.id.album_share_recycler);
        // Nested scrolling is disabled so the grid takes no part in nested scroll dispatch with an
        // enclosing scrolling parent.
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        int screenWidth = DisplayUtil.screenWidthPx;
        int margin3 = DisplayUtil.dip2px(17f);
        int padding = DisplayUtil.dip2px(9f);
        int margin2 = DisplayUtil.dip2px(11f);
        int itemPadding = DisplayUtil.dip2px(4.5f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every side of each item gets 4.5 dp, so neighbouring items sit 9 dp apart, while
                // the grid's outer edge gets only 4.5 dp.
                outRect.left = itemPadding;
                outRect.top = itemPadding;
                outRect.bottom = itemPadding;
                outRect.right = itemPadding;
            }
        });
        adapter = new AlbumShareAdapter();
        recyclerView.setAdapter(adapter);
        bottomItem1 = rootView.findViewById(R.id.album_share_img1);
        bottomItem2 = rootView.findViewById(R.id.album_share_img2);
        bottomItem3 = rootView.findViewById(R.id.album_share_img3);
        bottomItem4 = rootView.findViewById(R.id.album_share_img4);
        bottomItem5 = rootView.findViewById(R.id.album_share_img5);
    }

    /**
     * A null module skips all filling but still posts the background resize at the end.
     */
    public void setData(SubjectShareModule shareModule) {
        if (shareModule != null) {
            titleText.setText("#" + shareModule.name);
            titleInputText.setText(shareModule.name);

            Deque<EmotionBean> emotionStock = new ArrayDeque<>();
            Deque<EmotionBean> gifStock = new ArrayDeque<>();
            if (shareModule.emotions != null) {
                int imageCount = shareModule.emotions.size();
                List<EmotionBean> emotions = shareModule.emotions;
                // The adapter list is cleared before adding, so a second call shows only the new
                // topic's emotions.
                adapter.dataList.clear();
                if (emotions != null) {
                    adapter.dataList.addAll(emotions);
                }
                adapter.notifyDataSetChanged();
                // Beans go to emotionStock or gifStock in list order. The loop stops once it holds
                // three labelled and two plain beans, exactly five, or else it consumes the whole
                // list. Example: plain A, labelled B, plain C, labelled D, labelled E give
                // emotionStock [A, C] and gifStock [B, D, E], and the loop stops.
                for (EmotionBean emotionBean : shareModule.emotions) {
                    if (!emotionBean.isTemplate() && emotionBean.getImgType() != 4 && !emotionBean.isBackstageConfig()) {
                        emotionStock.add(emotionBean);
                    } else {
                        gifStock.add(emotionBean);
                    }
                    if (gifStock.size() >= 3 && emotionStock.size() >= 2) {
                        //control count
                        break;
                    }
                }
                // Tile width in px is the screen width minus two 45 dp margins, six 5 dp gaps and
                // 16 dp, divided by five with integer division. Example: a 1080 px screen at 3 px
                // per dp gives (1080 - 270 - 90 - 48) / 5 = 134.
                int itemSize = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(45f) * 2 - DisplayUtil.dip2px(5f) * 6 - DisplayUtil.dip2px(16f)) / 5;
                //这是为了根据图片数量和 gif 的数量来确定显示方式
                EmotionBean emotionBean = pollNextEmotion(emotionStock, gifStock);
                // Tiles 1 and 2 poll the plain queue first, and tiles 3 to 5 pass the queues in
                // reverse. With the queues above, the row reads A, C, B, D, E. With only three
                // plain beans x, y, z it reads x, y, z, and tiles 4 and 5 go invisible.
                if (emotionBean != null) {
                    bottomItem1.setData(emotionBean);
                } else {
                    // INVISIBLE rather than GONE keeps the empty tile's space, so the other tiles
                    // hold their places.
                    bottomItem1.setVisibility(View.INVISIBLE);
                }
                // The width is set whether or not the tile got data, and the cast needs the tile's
                // parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomItem1.getLayoutParams();
                layoutParams.width = itemSize;
                bottomItem1.setLayoutParams(layoutParams);
                EmotionBean emotionBean2 = pollNextEmotion(emotionStock, gifStock);
                if (emotionBean2 != null) {
                    bottomItem2.setData(emotionBean2);
                } else {
                    bottomItem2.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bottomItem2.getLayoutParams();
                layoutParams2.width = itemSize;
                bottomItem2.setLayoutParams(layoutParams2);
                EmotionBean emotionBean3 = pollNextEmotion(gifStock, emotionStock);
                if (emotionBean3 != null) {
                    bottomItem3.setData(emotionBean3);
                } else {
                    bottomItem3.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) bottomItem3.getLayoutParams();
                layoutParams3.width = itemSize;
                bottomItem3.setLayoutParams(layoutParams3);
                EmotionBean emotionBean4 = pollNextEmotion(gifStock, emotionStock);
                if (emotionBean4 == null && imageCount > 3) {
                    bottomItem4.setData(emotionBean);
                } else if (emotionBean4 != null) {
                    bottomItem4.setData(emotionBean4);
                } else {
                    bottomItem4.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) bottomItem4.getLayoutParams();
                layoutParams4.width = itemSize;
                bottomItem4.setLayoutParams(layoutParams4);
                EmotionBean emotionBean5 = pollNextEmotion(gifStock, emotionStock);
                if (emotionBean5 == null && imageCount > 4) {
                    bottomItem5.setData(emotionBean2);
                    emotionBean5 = emotionBean2;
                }
                if (emotionBean5 != null) {
                    bottomItem5.setData(emotionBean5);
                } else {
                    bottomItem5.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) bottomItem5.getLayoutParams();
                layoutParams5.width = itemSize;
                bottomItem5.setLayoutParams(layoutParams5);
            }
            // Invalid Base64 throws, and the exception is caught and logged, leaving the QR image
            // as it was. Bytes that are valid Base64 but not an image give a null bitmap.
            if (!TextUtils.isEmpty(shareModule.shareCode)) {
                try {
                    byte[] bytes = Base64.decode(shareModule.shareCode, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    qrcodeImage.setImageBitmap(bitmap);
                    qrcodeImage.setCornerRadius(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // getWidth and getHeight return 0 until contentLayout has been laid out, so the resize
        // waits 100 ms and relies on layout having happened by then.
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentLayout.getLayoutParams();
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) contentBgView.getLayoutParams();
                int dp = DisplayUtil.dip2px(17f);
                // The background gets 17 dp less on each side. Example: content 1000 px wide at 3
                // px per dp gives 1000 - 51 * 2 = 898 px.
                layoutParams1.width = contentLayout.getWidth() - dp * 2;
                layoutParams1.height = contentLayout.getHeight();
                contentBgView.setLayoutParams(layoutParams1);
            }
        }, 100);
    }

    /**
     * Pops the head of s1 if it is non-empty, otherwise the head of s2, and returns null when both
     * are empty. Each pop removes the bean, so beans keep list order within a queue and no bean
     * comes out twice.
     */
    private static EmotionBean pollNextEmotion(Deque<EmotionBean> s1, Deque<EmotionBean> s2) {
        EmotionBean emotionBean;
        if (!s1.isEmpty()) {
            emotionBean = s1.pop();
        } else if (!s2.isEmpty()) {
            emotionBean = s2.pop();
        } else {
            emotionBean = null;
        }
        return emotionBean;
    }

}
