/*
 * Shows a pop-up symbol keyboard: a tab strip of symbol categories beside a scrolling grid of
 * symbols, placed over the input method's keyboard window. One shared instance reads the
 * categories and symbols once from the bundled PunctuationList.plist asset into a map and one list
 * per category. setContext must run before the panel can be shown, because it builds or reuses the
 * layout and wires the adapters and buttons. A tab click swaps the grid's data. A symbol click
 * commits text through PinyinIME, updates the common list, and closes the panel unless it is
 * locked. Skin colours and drawables are applied from the skin resources on setup and again on
 * each applySkin call.
 */
package com.qualavel.client.pinyin.symbolkb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.utils.DrawableUtil;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UniCodeUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * Acts as the click listener for the panel's buttons, for the category tab strip
 * (LeftSymbolAdapter) and for the symbol grid (SymbolAdapter), so all user actions on the panel
 * come back to this one instance.
 */
public class SymbolKBHelper implements View.OnClickListener, LeftSymbolAdapter.LeftSymbolItemListener, SymbolAdapter.SymbolItemListener {
    private static final String TAG = "SymbolKBHelper";
    private Context context;
    private SkbContainer skbContainer;
    private TextView back;
    private Environment mEnvironment;
    private ImageView txtKeyDelete;
    private ImageView unlockIv;
    /**
     * When true, picking a symbol leaves the panel open; the lock button toggles it, and each
     * initView call resets it to false.
     */
    private boolean isLock;
    private View symbolView;
    private RelativeLayout fullSymbolLayout;
    /**
     * The game and full layouts are inflated once each and kept, so switching between them later
     * reuses the same view tree; symbolLayout points at whichever one initView picked last.
     */
    private RelativeLayout gameSymbolLayout;
    private RelativeLayout symbolLayout;
    private ImageView imgBtnUp;
    private ImageView imgBtnDown;

    private RecyclerView symbolRv;
    private RecyclerView symbolRvLeft;
    private LeftSymbolAdapter leftSymbolAdapter;
    private SymbolAdapter symbolAdapter;
    /**
     * Holds the copy most recently appended to the common list by onSymbolItemClick;
     * dismissSymbolKb clears it.
     */
    private SymbolItem tempItem;
    /**
     * 常用符号集合
     */
    private Set<String> commSet = new HashSet<>();

    /**
     * Set by loadSymbols even when parsing failed, so the asset is never parsed a second time on
     * the same instance.
     */
    private boolean symbolLoaded = false;

    //Symbol集合map
    private LinkedHashMap<String, LinkedList<SymbolItem>> symbolMap = new LinkedHashMap<>();
    //左侧集合
    private LinkedList<LeftSymbolItem> leftSymbolList = new LinkedList<>();
    //常用集合
    private List<SymbolItem> symbolCommonList = new ArrayList<>();

    /*
     定义各类符号键盘数据集合
     */
    //英文
    private List<SymbolItem> symbolENList = new ArrayList<>();
    //中文
    private List<SymbolItem> symbolCNList = new ArrayList<>();
    //网络
    private List<SymbolItem> symbolNetList = new ArrayList<>();
    //数学
    private List<SymbolItem> symbolMathList = new ArrayList<>();
    //邮箱
    private List<SymbolItem> symbolMailList = new ArrayList<>();
    //特殊
    private List<SymbolItem> symbolSpecialList = new ArrayList<>();
    //序号
    private List<SymbolItem> symbolOrderList = new ArrayList<>();
    //日文
    private List<SymbolItem> symbolJapaneseList = new ArrayList<>();
    //部首
    private List<SymbolItem> symbolRadicalList = new ArrayList<>();
    //俄语
    private List<SymbolItem> symbolRussianList = new ArrayList<>();
    //en音标
    private List<SymbolItem> symbolEnPhoneticList = new ArrayList<>();
    //注音
    private List<SymbolItem> symbolPhoneticList = new ArrayList<>();
    //拼音
    private List<SymbolItem> symbolPinyinList = new ArrayList<>();
    //希腊
    private List<SymbolItem> symbolGreeceList = new ArrayList<>();
    //拉丁
    private List<SymbolItem> symbolLatinList = new ArrayList<>();

    /**
     * Runs the parse and then the per-category split in that order, because addSymbolList reads
     * symbolMap, which loadSymbolRes fills; later calls do nothing.
     */
    public void loadSymbols() {
        if (!symbolLoaded) {
            loadSymbolRes();
            addSymbolList();
            symbolLoaded = true;
        }
    }

    private List<String> englishList = Arrays.asList(".", "@", ",", "*", "=", "?", "'", "!", "~", "-", "*", "_", "#", "$", "^", "&", "(", ")", "{", "}", "\"", "/", "+", "\\");
    private View leftSymbolRvBg;
    private View symbolRvBg;

    private SymbolKBHelper() {
    }

    private ChoiceNotifier mChoiceNotifier;

    /**
     * Must be called before showOrDismissSymbolKB. It loads the symbols first, because initView
     * hands the common list and the tab list straight to the adapters, and those lists have to be
     * filled by then. It can be called again to rebuild the panel for the other mode.
     */
    public void setContext(Context context, PinyinIME pinyinIME, ChoiceNotifier mChoiceNotifier,
                           SkbContainer skbContainer, boolean isGame) {
        loadSymbols();
        this.skbContainer = skbContainer;
        this.context = context;
        this.pinyinIME = pinyinIME;
        this.mChoiceNotifier = mChoiceNotifier;
        mEnvironment = Environment.getInstance();
        initPopWindows(isGame);
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SymbolKBHelper symbolKBHelper;
    private PinyinIME pinyinIME;

    public static SymbolKBHelper getInstance() {
        if (symbolKBHelper == null) {
            synchronized (SymbolKBHelper.class) {
                if (symbolKBHelper == null) {
                    symbolKBHelper = new SymbolKBHelper();
                }
            }
        }
        return symbolKBHelper;
    }

    /**
     * Expects the plist root to be an array of dictionaries, each with a type string and a
     * punctuations array. Each category becomes a symbolMap entry plus one tab item, in file
     * order.
     */
    private void loadSymbolRes() {
        try {
            // Taken once for the whole parse, so all items are stamped relative to the same
            // instant.
            long updateTime = System.currentTimeMillis();
            // The casts assume this layout; a different root type throws ClassCastException, which
            // none of the catch blocks below handles.
            NSArray root = (NSArray) PropertyListParser.parse(BaseApp.getContext().getAssets().open("PunctuationList.plist"));
            NSDictionary dictionary;
            LinkedList<SymbolItem> symbolList;
            SymbolItem mSymbolItem;
            // A category is stored only after all its items are parsed. A caught failure partway
            // through therefore keeps the earlier categories whole and drops the one being read.
            for (int i = 0; i < root.count(); i++) {
                dictionary = (NSDictionary) root.objectAtIndex(i);
                //类型
                String type = dictionary.objectForKey("type").toJavaObject().toString();
                //标点符号集合
                NSArray innerData = (NSArray) dictionary.objectForKey("punctuations");
                // A category name that appears twice replaces the earlier list in symbolMap, but
                // it still adds a second tab item.
                symbolList = new LinkedList<>();
                // isEnglish counts as true for any value except the literal text false. A
                // clickCount that is not an integer throws NumberFormatException, which is not
                // among the caught exceptions.
                for (int index = 0; index < innerData.count(); index++) {
                    NSDictionary innerDictionary = (NSDictionary) innerData.objectAtIndex(index);
                    //即标点，unicode值
                    String label = innerDictionary.objectForKey("name").toJavaObject().toString();
                    //是否是英文
                    boolean isEnglish = !innerDictionary.objectForKey("isEnglish").toJavaObject()
                            .toString().equals("false");
                    //点击次数
                    int clickCount = Integer.parseInt(innerDictionary
                            .objectForKey("clickCount")
                            .toJavaObject().toString());
                    //补全字段
                    String completion = null;
                    // completion is optional; items without it keep null, which onSymbolItemClick
                    // treats as plain label input.
                    if (innerDictionary.containsKey("completion")) {
                        completion = innerDictionary.objectForKey("completion")
                                .toJavaObject().toString();
                    }
                    // Each item is a new object, and the same objects are later shared between
                    // symbolMap and the per-category lists.
                    mSymbolItem = new SymbolItem();
                    mSymbolItem.setLabel(label);
                    mSymbolItem.setEnglish(isEnglish);
                    mSymbolItem.setClickCount(clickCount);
                    // Stamps descending times in file order. With start time t, index 0 gets t,
                    // index 1 gets t-20 and index 3 gets t-60, so earlier entries always carry the
                    // later timestamp.
                    mSymbolItem.setUpdateTime(updateTime - index * 20);
                    mSymbolItem.setCompletion(completion);
                    // Only the 常用, 英文 and 中文 categories get a symbol type here; items in every
                    // other category keep whatever SymbolItem starts with, until a click sets one
                    // in onSymbolItemClick. Labels of the 常用 category also go into commSet, which
                    // decides whether a click updates an existing common entry or appends a new
                    // one.
                    if (type.equals("常用")) {
                        //常用根据是否英文来分，0 英文，1 中文
                        mSymbolItem.setSymbolType(isEnglish ? 0 : 1);
                        //常用符号集合初始化
                        commSet.add(label);
                    } else if (type.equals("英文")) {
                        // The 英文 category always gets type 0 and the 中文 category type 1, whatever
                        // each item's isEnglish flag says.
                        mSymbolItem.setSymbolType(0);
                    } else if (type.equals("中文")) {
                        mSymbolItem.setSymbolType(1);
                    }
                    symbolList.add(mSymbolItem);
                }
                // symbolMap is a LinkedHashMap, so iterating getSymbolMap() gives the categories
                // in the plist's order.
                symbolMap.put(type, symbolList);
                // The tab text is the raw category name, and onLeftSymbolItemClick switches on
                // that same text. A name the switch does not know still shows as a tab, but
                // clicking it changes nothing.
                LeftSymbolItem leftSymbolItem = new LeftSymbolItem();
                leftSymbolItem.setText(type);
                leftSymbolList.add(leftSymbolItem);
            }
        } catch (IOException e) {
            // 解析失败时保留已加载的数据
        } catch (PropertyListFormatException e) {
            // 解析失败时保留已加载的数据
        } catch (ParseException e) {
            // 解析失败时保留已加载的数据
        } catch (ParserConfigurationException e) {
            // 解析失败时保留已加载的数据
        } catch (SAXException e) {
            // 解析失败时保留已加载的数据
        }

    }

    /**
     * 将符号数据按类型填充到各集合
     */
    private void addSymbolList() {
        // addAll copies references, not items, so each category list holds the same SymbolItem
        // objects as symbolMap. A category missing from the plist leaves its list empty, and its
        // tab shows an empty grid. The 音标 key feeds symbolEnPhoneticList.
        if (symbolMap.get("常用") != null) {
            symbolCommonList.addAll(symbolMap.get("常用"));
        }
        if (symbolMap.get("英文") != null) {
            symbolENList.addAll(symbolMap.get("英文"));
        }
        if (symbolMap.get("中文") != null) {
            symbolCNList.addAll(symbolMap.get("中文"));
        }
        if (symbolMap.get("网络") != null) {
            symbolNetList.addAll(symbolMap.get("网络"));
        }
        if (symbolMap.get("邮箱") != null) {
            symbolMailList.addAll(symbolMap.get("邮箱"));
        }
        if (symbolMap.get("数学") != null) {
            symbolMathList.addAll(symbolMap.get("数学"));
        }
        if (symbolMap.get("特殊") != null) {
            symbolSpecialList.addAll(symbolMap.get("特殊"));
        }
        if (symbolMap.get("序号") != null) {
            symbolOrderList.addAll(symbolMap.get("序号"));
        }
        if (symbolMap.get("日文") != null) {
            symbolJapaneseList.addAll(symbolMap.get("日文"));
        }
        if (symbolMap.get("部首") != null) {
            symbolRadicalList.addAll(symbolMap.get("部首"));
        }
        if (symbolMap.get("俄语") != null) {
            symbolRussianList.addAll(symbolMap.get("俄语"));
        }
        if (symbolMap.get("音标") != null) {
            symbolEnPhoneticList.addAll(symbolMap.get("音标"));
        }
        if (symbolMap.get("注音") != null) {
            symbolPhoneticList.addAll(symbolMap.get("注音"));
        }
        if (symbolMap.get("拼音") != null) {
            symbolPinyinList.addAll(symbolMap.get("拼音"));
        }
        if (symbolMap.get("希腊") != null) {
            symbolGreeceList.addAll(symbolMap.get("希腊"));
        }
        if (symbolMap.get("拉丁") != null) {
            symbolLatinList.addAll(symbolMap.get("拉丁"));
        }
    }


    /**
     * Computes the panel size before building the view; showOrDismissSymbolKB later uses width and
     * height as the layout params.
     */
    private void initPopWindows(boolean isGame) {
        //单元素符号键盘
        width = mEnvironment.getSkbWidth(skbContainer.mSkbLayout);
        // The panel covers the input area plus the candidate bar, so it fills the whole keyboard
        // height, candidates included.
        height = mEnvironment.getInputAreaHeight(skbContainer.mSkbLayout)
                + mEnvironment.getHeightForCandidates();

        // symbolView is what show, dismiss, isShowing and getDeleteView all test; it stays null
        // until setContext has run.
        symbolView = initView(isGame);
    }

    private int width;
    private int height;

    /**
     * Wires the chosen layout's buttons and both lists, and returns it. Because a cached layout is
     * reused, each call attaches new listeners and new adapters to the same views, replacing the
     * earlier ones.
     */
    private View initView(boolean isGame) {
        // Game mode uses its own layout and always a 4-column grid; otherwise the column count
        // follows the screen orientation.
        if (isGame) {
            if (gameSymbolLayout == null) {
                gameSymbolLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.pop_symbol_layout_game, null, false);
            }
            symbolLayout = gameSymbolLayout;
        } else {
            if (fullSymbolLayout == null) {
                fullSymbolLayout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.pop_symbol_layout, null, false);
            }
            symbolLayout = fullSymbolLayout;
        }
        // The view ids must exist in both layouts, since the same lookups run for either one.
        txtKeyDelete = symbolLayout.findViewById(R.id.keyBack);
        back = symbolLayout.findViewById(R.id.back);
        unlockIv = symbolLayout.findViewById(R.id.unlockIv);
        unlockIv.setOnClickListener(this);
        back.setOnClickListener(this);
        txtKeyDelete.setOnClickListener(this);
        // The delete key also passes its touch events to SkbContainer, besides the click that
        // posts a delete.
        txtKeyDelete.setOnTouchListener(skbContainer);
        imgBtnUp = symbolLayout.findViewById(R.id.btn_up);
        imgBtnDown = symbolLayout.findViewById(R.id.btn_down);
        imgBtnUp.setOnClickListener(this);
        imgBtnDown.setOnClickListener(this);

        // The up button starts disabled because a new grid starts at the top; onScrollChanged
        // corrects both buttons once the list scrolls.
        imgBtnUp.setEnabled(false);
        imgBtnDown.setEnabled(true);

        // Resets the lock icon to the unlocked one to match isLock being reset on the next line.
        unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME,
                R.drawable.input_sym_unlock_icon));
        isLock = false;
        // 1.准备好要显示的数据
        symbolRv = symbolLayout.findViewById(R.id.symbolRv);
        symbolRvBg = symbolLayout.findViewById(R.id.symbolRv_bg);
        // 2.设置布局管理器，可以是GridLayoutManager或StaggerGridLayoutManager，后者是瀑布流效果
        GridLayoutManager layoutManager;
        // Portrait or game mode gives 4 columns and landscape gives 5, so one row holds 4 or 5
        // symbols.
        if (DisplayUtil.isPortrait(context) || isGame) {
            layoutManager = new GridLayoutManager(context, 4);
        } else {
            layoutManager = new GridLayoutManager(context, 5);
        }
        symbolRv.setLayoutManager(layoutManager);
        // 3.创建适配器
        symbolAdapter = new SymbolAdapter(context, isGame);
        symbolAdapter.setItemClickListener(this);
        symbolRv.setAdapter(symbolAdapter);

        // Fills the grid with the common list before the tab strip exists, so the panel always
        // opens on the common symbols.
        setSymbolCommon();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        symbolRvLeft = symbolLayout.findViewById(R.id.leftSymbolRv);
        leftSymbolRvBg = symbolLayout.findViewById(R.id.leftSymbolRv_bg);
        symbolRvLeft.setLayoutManager(linearLayoutManager);
        leftSymbolAdapter = new LeftSymbolAdapter(context, isGame);
        leftSymbolAdapter.setItemClickListener(this);
        symbolRvLeft.setAdapter(leftSymbolAdapter);
        // Tabs follow plist order.
        leftSymbolAdapter.setDatas(leftSymbolList);
        // Highlights the first tab while the grid shows the common list. The two agree only when
        // 常用 is the first category in the plist.
        leftSymbolAdapter.updateCellSelectStatue(0);
        // Both lists get rounded clipping so their items do not draw past the rounded backgrounds.
        setOutLineClip(symbolRvLeft);
        setOutLineClip(symbolRv);
        // Registered after the adapter is set, so the first scroll callback already has a layout
        // manager and an item count.
        setScrollListener();
        // Applies skin drawables only now, because initBtnBackground skips any view that is still
        // null.
        initBtnBackground();
        return symbolLayout;
    }

    /**
     * Only onScrolled does work; every scroll step recomputes the enabled state of the up and down
     * buttons from the real positions.
     */
    private void setScrollListener() {
        symbolRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onScrollChanged();
            }
        });
    }

    /**
     * Uses only fully visible items, so a half-shown first or last row still counts as more
     * content in that direction.
     */
    private void onScrollChanged() {
        int firstVisiblePosition, lastVisiblePosition;
        RecyclerView.LayoutManager layoutManager = symbolRv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            // 获取第一个完全显示在屏幕上的item的位置
            firstVisiblePosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            // 获取最后一个完全显示在屏幕上的item的位置
            lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
            // If no item is fully visible, GridLayoutManager returns -1, so the up button stays
            // enabled.
            if (firstVisiblePosition == 0) {
                imgBtnUp.setEnabled(false);
            } else {
                imgBtnUp.setEnabled(true);
            }
            // Down is disabled only when the adapter's last item is fully on screen; with an empty
            // adapter this compares against -1.
            if (lastVisiblePosition == symbolAdapter.getItemCount() - 1) {
                imgBtnDown.setEnabled(false);
            } else {
                imgBtnDown.setEnabled(true);
            }
        }
    }

    /**
     * Clips the view to a rectangle of its current size with 4dp corners; the outline is read
     * again from getWidth and getHeight each time the view needs it.
     */
    private void setOutLineClip(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(),
                        view.getHeight(), DisplayUtil.dip2px(context, 4));
            }
        });
        //设置view剪切成圆角
        view.setClipToOutline(true);
    }

    /**
     * The only setter that turns on common mode in the adapter; every other category setter turns
     * it off. Each setter also scrolls back to the top so a new list does not open mid-way.
     */
    public void setSymbolCommon() {
        symbolAdapter.setCommonMode(true);
        symbolAdapter.setDatas(symbolCommonList);
        symbolRv.scrollToPosition(0);
    }

    /**
     * Same steps as setSymbolCommon with common mode off; the setters below differ only in which
     * category list they hand to the adapter.
     */
    public void setSymbolEn() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolENList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolCn() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolCNList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolNet() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolNetList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolMath() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolMathList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolMail() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolMailList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolSpecial() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolSpecialList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolOrder() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolOrderList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolJapanese() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolJapaneseList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolRadical() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolRadicalList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolRussian() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolRussianList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolEnPhonetic() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolEnPhoneticList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolPhonetic() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolPhoneticList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolPinyin() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolPinyinList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolGreece() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolGreeceList);
        symbolRv.scrollToPosition(0);
    }

    public void setSymbolLatin() {
        symbolAdapter.setCommonMode(false);
        symbolAdapter.setDatas(symbolLatinList);
        symbolRv.scrollToPosition(0);
    }

    /**
     * Returns the live map, not a copy, so changes to its items also show in the per-category
     * lists.
     */
    public LinkedHashMap<String, LinkedList<SymbolItem>> getSymbolMap() {
        return symbolMap;
    }

    /**
     * Returns true only when the panel was attached and has now been removed, so a caller can tell
     * whether this call closed it.
     */
    public boolean dismissSymbolKb() {
        if (symbolView != null && symbolView.getParent() != null) {
            // Restores the keyboard container's handwriting data before the panel is detached.
            if (pinyinIME != null && pinyinIME.mSkbContainer != null) {
                pinyinIME.mSkbContainer.initFullHwData();
            }
            ((ViewGroup) symbolView.getParent()).removeView(symbolView);
            // Clears the item most recently added to the common list by a click.
            tempItem = null;
            return true;
        }
        return false;
    }

    /**
     * Toggles on whether the view has a parent. It does nothing before setContext has built
     * symbolView.
     */
    public void showOrDismissSymbolKB() {
        if (symbolView != null) {
            if (symbolView.getParent() != null) {
                dismissSymbolKb();
            } else {
                // The panel is added on top of the keyboard window with the size fixed in
                // initPopWindows. A later orientation change does not update it until setContext
                // runs again.
                pinyinIME.keyboardWindowContainer.addView(symbolView, new ViewGroup.LayoutParams(width, height));
            }
        }
    }

    /**
     * Showing means the panel is attached to a parent; it says nothing about whether it is visible
     * on screen.
     */
    public boolean isShowing() {
        return null != symbolView && null != symbolView.getParent();
    }


    /**
     * Looks up the delete key in the current layout. It returns null before setContext, and
     * otherwise the same view as txtKeyDelete.
     */
    public View getDeleteView() {
        if (symbolView != null) {
            return symbolView.findViewById(R.id.keyBack);
        }
        return null;
    }

    /**
     * Restores the normal delete background. Both delete-key handlers need initView to have run,
     * or txtKeyDelete is null.
     */
    public void onDelKeyUp() {
        txtKeyDelete.setBackground(SkinCompatResources.getDrawable(context,
                R.drawable.input_sym_del_bg));
    }

    /**
     * Shows the pressed delete background, overriding the selector set by initBtnBackground until
     * onDelKeyUp swaps it back.
     */
    public void onDelKeyDown() {
        txtKeyDelete.setBackground(SkinCompatResources.getDrawable(context,
                R.drawable.input_sym_del_bg_pressed));
    }

    /**
     * 该方法的主要作用是为删除view设置背景
     *
     * @param colorRes 背景颜色资源
     */
    private void setDelViewBackground(int colorRes) {
        // Builds the delete key background in code: a filled shape in the skin colour with 6dp
        // corners, an outline of the same radius for clipping, and a 2dp elevation for the shadow.
        if (txtKeyDelete != null) {
            float radius = DisplayUtil.dip2px(context, 6);
            RectF mRect = new RectF(0, 0, 0, 0);
            // Eight values, an x and a y radius for each of the four corners, all 6dp.
            float[] innerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(innerRadii, mRect, null));
            shapeDrawable.getPaint().setColor(SkinCompatResources.getColor(context, colorRes));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
            txtKeyDelete.setBackground(shapeDrawable);
            // The outline uses the same 6dp radius as the shape, so the shadow follows the rounded
            // corners.
            txtKeyDelete.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int outLineR = DisplayUtil.dip2px(context, 6);
                    //对删除view进行裁剪
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), outLineR);
                }
            });
            //设置阴影
            txtKeyDelete.setElevation(DisplayUtil.dip2px(context, 2f));
        }
    }

    /**
     * Dispatches on the view id: delete, close, lock toggle, and page up or down. Clicks from any
     * other id are ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.keyBack) {
            // Posts a delete to the input method; this does not close the panel.
            pinyinIME.postDeleteKey(0);
        } else if (i == R.id.back) {
            dismissSymbolKb();
        } else if (i == R.id.unlockIv) {
            // Only the icon and the flag change here; onSymbolItemClick reads isLock to decide
            // whether to close the panel.
            if (isLock) {
                unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME,
                        R.drawable.input_sym_unlock_icon));
                isLock = false;
            } else {
                unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME,
                        R.drawable.input_sym_lock_icon));
                isLock = true;
            }
        } else if (i == R.id.btn_up) {
            scrollUp();
        } else if (i == R.id.btn_down) {
            scrollDown();
        }
    }

    /**
     * 向上滚动一页
     */
    private void scrollUp() {
        // One page is the distance between the first and last fully visible items. For example,
        // with first 8 and last 15 the target is 8 - 7 = 1, and because 1 <= 4 the up button is
        // disabled right away.
        try {
            RecyclerView.LayoutManager layoutManager = symbolRv.getLayoutManager();
            int firstVisiblePosition, lastVisiblePosition;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

                // 获取第一个完全显示在屏幕上的item的位置
                firstVisiblePosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                // 获取最后一个完全显示在屏幕上的item的位置
                lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                // The target can go below zero near the top. For example, first 2 and last 9 give
                // -5; any exception from the scroll call is caught below.
                int temp = firstVisiblePosition - (lastVisiblePosition - firstVisiblePosition);
                symbolRv.smoothScrollToPosition(temp);
                imgBtnDown.setEnabled(true);
                // Disables the up button early, before the scroll ends; onScrolled then sets both
                // buttons from the real positions.
                if (temp <= 4) {
                    imgBtnUp.setEnabled(false);
                }
            }
        } catch (Exception e) {
            // On failure the scroll and the button states are left as they were.
            e.printStackTrace();
        }
    }

    /**
     * 向下滚动一页
     */
    private void scrollDown() {
        // Mirror of scrollUp that moves one page past the last fully visible item. For example,
        // with first 0, last 15 and 40 items, the target is 30; since 30 < 36, the down button
        // stays enabled.
        try {
            RecyclerView.LayoutManager layoutManager = symbolRv.getLayoutManager();
            int firstVisiblePosition, lastVisiblePosition;
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);

                // 获取第一个完全显示在屏幕上的item的位置
                firstVisiblePosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                // 获取最后一个完全显示在屏幕上的item的位置
                lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                // The target can pass the last index; the 4-item check below disables the down
                // button when it lands near the end.
                int temp = lastVisiblePosition + (lastVisiblePosition - firstVisiblePosition);
                symbolRv.smoothScrollToPosition(temp);
                imgBtnUp.setEnabled(true);
                // Counts from the adapter size. For example, with 40 items, any target from 36 on
                // disables the down button at once.
                if (temp >= symbolAdapter.getItemCount() - 4) {
                    imgBtnDown.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First commits the symbol in a way that depends on the current input state. Then it records
     * the click in the common list, and finally it closes the panel unless it is locked. A null
     * item or an empty label returns before anything happens.
     */
    @Override
    public void onSymbolItemClick(int position, SymbolItem data) {
        if (data == null) {
            return;
        }
        String labelData = data.getLabel();
        if (TextUtils.isEmpty(labelData)) {
            return;
        }
        // Logs every character of the label, including each character of a multi-character symbol.
        for (int i = 0; i < labelData.length(); i++) {
            LogInputUtil.INSTANCE.logSyllable(labelData.charAt(i));
        }
        // With nothing being composed, the symbol goes straight into the editor.
        if (pinyinIME.mDecInfo == null ||
                TextUtils.isEmpty(pinyinIME.mDecInfo.getComposingStr())) {

            // A completion is committed instead of the label, followed by one left-arrow key
            // event, so the cursor ends one position before the end of the committed text.
            if (!TextUtils.isEmpty(data.getCompletion())) {
                pinyinIME.commitResultText(UniCodeUtils
                        .unicodeToString(data.getCompletion()));
                // Sent after the commit so the cursor move applies to the newly inserted text.
                pinyinIME.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            } else {
                pinyinIME.commitResultText(
                        UniCodeUtils.unicodeToString(labelData));
            }
        } else {
            // While text is being composed, QWERTY or English-word mode lets the symbol go through
            // the composing logic instead of a plain commit.
            if (KeyboardManager.getInstance().isQuertyKeyBoardMode() ||
                    pinyinIME.mInputModeSwitcher.isEnglishWord()) {
                // getBytes uses the platform default charset, so a one-byte label is a plain ASCII
                // character. It goes to the candidate handling as a single char, and its
                // completion is not used.
                if (labelData.getBytes().length == 1) {
                    pinyinIME.sendCharToCandidate(data.getLabel().charAt(0),
                            false);
                } else {
                    // Multi-byte labels end the current input. English-word mode passes the whole
                    // label, while the Chinese path passes only its first character.
                    if (pinyinIME.mInputModeSwitcher.isEnglishWord()) {
                        pinyinIME.finishEnglishWordMode(data.getLabel());
                    } else {
                        pinyinIME.finishChineseTextInput(
                                data.getLabel().charAt(0));
                    }
                }
            } else {
                // In other keyboard modes the label is committed as text even while composing.
                pinyinIME.commitResultText(UniCodeUtils
                        .unicodeToString(labelData));
            }
        }
        // Sends -1 to the choice notifier after every committed symbol, on all the paths above.
        mChoiceNotifier.onClickChoice(-1);
        //标记数据点击更新时间
        if (commSet.contains(labelData)) {
            //如果是常用符号中的就直接更新时间
            for (int i = 0; i < symbolCommonList.size(); i++) {
                // Does not stop at the first match, so every common entry with the same label gets
                // the new time.
                if (labelData.equals(symbolCommonList.get(i).getLabel())) {
                    symbolCommonList.get(i).setUpdateTime(System.currentTimeMillis());
                }
            }
        } else {
            // Sets the symbol type on the clicked item itself. That object is shared with
            // symbolMap and its category list, so the change stays there too.
            boolean isEnglish = data.isEnglish();
            if (isEnglish) {
                data.setSymbolType(0);
            } else {
                data.setSymbolType(1);
            }
            //如果点击的不在常用符号集合中,加入常用符号集合
            tempItem = new SymbolItem();
            // The copy carries the current time, which is later than any time stamped at load, so
            // it is the newest entry in the list.
            tempItem.setUpdateTime(System.currentTimeMillis());
            tempItem.setEnglish(isEnglish);
            tempItem.setSymbolType(data.getSymbolType());
            tempItem.setClickCount(data.getClickCount());
            tempItem.setLabel(data.getLabel());
            tempItem.setCompletion(data.getCompletion());
            // Appending to the common list and to commSet together means the next click on the
            // same label takes the update branch, so one label is never appended twice.
            symbolCommonList.add(tempItem);
            //加入集合
            commSet.add(labelData);
        }
        // Closes the panel after the pick unless the lock is on.
        if (!isLock) {
            dismissSymbolKb();
        }
    }

    /**
     * Swaps the grid to the clicked category by matching the tab text, then reports the tab's
     * position with CountUtil under the type key.
     */
    @Override
    public void onLeftSymbolItemClick(int position, String symbolClassify) {
        // Each case string has to match a category name in the plist exactly; the default case
        // leaves the grid unchanged.
        switch (symbolClassify) {
            case "常用":
                setSymbolCommon();
                break;
            case "英文":
                setSymbolEn();
                break;
            case "中文":
                setSymbolCn();
                break;
            case "网络":
                setSymbolNet();
                break;
            case "邮箱":
                setSymbolMail();
                break;
            case "数学":
                setSymbolMath();
                break;
            case "特殊":
                setSymbolSpecial();
                break;
            case "序号":
                setSymbolOrder();
                break;
            case "日文":
                setSymbolJapanese();
                break;
            case "部首":
                setSymbolRadical();
                break;
            case "俄语":
                setSymbolRussian();
                break;
            case "音标":
                setSymbolEnPhonetic();
                break;
            case "注音":
                setSymbolPhonetic();
                break;
            case "拼音":
                setSymbolPinyin();
                break;
            case "希腊":
                setSymbolGreece();
                break;
            case "拉丁":
                setSymbolLatin();
                break;
            default:
                break;
        }
        // Reported for every tab click, including names the switch does not match.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(position));
        CountUtil.doClick(BaseApp.getContext(), 67, 540, params);
    }

    /**
     * Can run before setContext, because each view and both adapters are checked for null first.
     */
    public void applySkin() {
        initBtnBackground();
        if (symbolAdapter != null) {
            symbolAdapter.applySkin();
        }
        if (leftSymbolAdapter != null) {
            leftSymbolAdapter.applySkin();
        }
    }

    /**
     * Each background view gets its skin drawable. A skin tint colour of 0 means no tint and
     * clears the tint list, so the drawable's own colours show.
     */
    private void initBtnBackground() {
        if (symbolLayout != null) {
            symbolLayout.setBackground(SkinCompatResources.getDrawable(pinyinIME,
                    R.drawable.sk_symbol_hx_bg));
            int bgColor = SkinCompatResources.getColor(pinyinIME, R.color.skin_input_method_pop_bg_tint_color);
            // A tint of 0 removes any earlier tint, so a skin change does not leave the last
            // skin's colour behind.
            if (bgColor != 0) {
                symbolLayout.setBackgroundTintList(DrawableUtil.getColorStateList(bgColor));
            } else {
                symbolLayout.setBackgroundTintList(null);
            }
        }
        if (symbolRvBg != null) {
            symbolRvBg.setBackground(SkinCompatResources.getDrawable(pinyinIME,
                    R.drawable.skin_symbol_list_bg));
            int bgColor = SkinCompatResources.getColor(pinyinIME, R.color.input_sys_bg_tint_color);
            if (bgColor != 0) {
                symbolRvBg.setBackgroundTintList(DrawableUtil.getColorStateList(bgColor));
            } else {
                symbolRvBg.setBackgroundTintList(null);
            }
        }
        if (leftSymbolRvBg != null) {
            leftSymbolRvBg.setBackground(SkinCompatResources.getDrawable(pinyinIME,
                    R.drawable.skin_symbol_syllable_list_bg));
            int bgColor = SkinCompatResources.getColor(pinyinIME, R.color.input_sys_bg_tint_color);
            if (bgColor != 0) {
                leftSymbolRvBg.setBackgroundTintList(DrawableUtil.getColorStateList(bgColor));
            } else {
                leftSymbolRvBg.setBackgroundTintList(null);
            }
        }
        // The button section below needs pinyinIME for colours and resources, so it is skipped
        // when no input method has been set.
        if (pinyinIME == null) {
            return;
        }
        // These are read once here and reused for every button below.
        int imgBtnTintColor = SkinCompatResources.getColor(pinyinIME, R.color.skin_img_normal_tint_color);
        String skinName = SkinPreference.getInstance().getSkinName();
        int tintCoverColor = SkinCompatResources.getColor(pinyinIME, R.color.sk_icon_tint_cover_color);
        // The night skin overrides the tint rules: buttons get no background tint and a white icon
        // tint, whatever imgBtnTintColor is.
        boolean isNightSkin = skinName.equals("night");
        ColorStateList colorStateList;
        // The icon tint is white in the night skin and the skin's icon tint colour list in every
        // other skin.
        if (isNightSkin) {
            colorStateList = ColorStateList.valueOf(
                    pinyinIME.getResources().getColor(R.color.white));
        } else {
            colorStateList = SkinCompatResources.getColorStateList(pinyinIME,
                    R.color.sk_icon_tint_cover_color);
        }
        // The unlocked icon is set here whatever isLock currently holds.
        if (unlockIv != null) {
            unlockIv.setBackground(getBtnBg(R.drawable.input_sym_lock_bg,
                    R.drawable.input_sym_lock_bg_pressed));
            // Same three-way pattern for every icon button: night skin, skin tint colour, or no
            // tint at all.
            unlockIv.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME,
                    R.drawable.input_sym_unlock_icon));
            // The night skin drops the background tint and keeps only the white icon tint.
            if (isNightSkin) {
                unlockIv.setBackgroundTintList(null);
                unlockIv.setImageTintList(colorStateList);
            } else if (imgBtnTintColor != 0) {
                unlockIv.setBackgroundTintList(DrawableUtil
                        .getColorSelector(imgBtnTintColor, tintCoverColor));
                unlockIv.setImageTintList(colorStateList);
            } else {
                unlockIv.setBackgroundTintList(null);
                unlockIv.setImageTintList(null);
            }
        }
        // The up and down icons are enable-state selectors, so the icon follows the setEnabled
        // calls made while scrolling.
        if (imgBtnUp != null) {
            imgBtnUp.setBackground(getBtnBg(R.drawable.input_sym_up_bg,
                    R.drawable.input_sym_up_bg_pressed));
            // Holds the disabled and enabled drawables, in that order.
            StateListDrawable drawable = DrawableUtil.getDrawableEnableSelector(pinyinIME,
                    R.drawable.input_sym_up_unenable_icon,
                    R.drawable.input_sym_up_enable_icon);
            imgBtnUp.setImageDrawable(drawable);
            if (isNightSkin) {
                imgBtnUp.setBackgroundTintList(null);
                imgBtnUp.setImageTintList(colorStateList);
            } else if (imgBtnTintColor != 0) {
                imgBtnUp.setBackgroundTintList(DrawableUtil.getColorSelector(
                        imgBtnTintColor, tintCoverColor));
                imgBtnUp.setImageTintList(colorStateList);
            } else {
                imgBtnUp.setBackgroundTintList(null);
                imgBtnUp.setImageTintList(null);
            }
        }
        if (imgBtnDown != null) {
            imgBtnDown.setBackground(getBtnBg(R.drawable.input_sym_down_bg,
                    R.drawable.input_sym_down_bg_pressed));
            StateListDrawable drawable = DrawableUtil.getDrawableEnableSelector(pinyinIME,
                    R.drawable.input_sym_down_unenable_icon,
                    R.drawable.input_sym_down_enable_icon);
            imgBtnDown.setImageDrawable(drawable);
            if (isNightSkin) {
                imgBtnDown.setBackgroundTintList(null);
                imgBtnDown.setImageTintList(colorStateList);
            } else if (imgBtnTintColor != 0) {
                imgBtnDown.setBackgroundTintList(DrawableUtil.getColorSelector(
                        imgBtnTintColor, tintCoverColor));
                imgBtnDown.setImageTintList(colorStateList);
            } else {
                imgBtnDown.setBackgroundTintList(null);
                imgBtnDown.setImageTintList(null);
            }
        }
        if (txtKeyDelete != null) {
            txtKeyDelete.setBackground(getBtnBg(R.drawable.input_sym_del_bg,
                    R.drawable.input_sym_del_bg_pressed));
            txtKeyDelete.setImageDrawable(SkinCompatResources.getDrawable(pinyinIME,
                    R.drawable.input_sym_del_icon));
            if (isNightSkin) {
                txtKeyDelete.setBackgroundTintList(null);
                txtKeyDelete.setImageTintList(colorStateList);
            } else if (imgBtnTintColor != 0) {
                txtKeyDelete.setBackgroundTintList(DrawableUtil.getColorSelector(
                        imgBtnTintColor, tintCoverColor));
                txtKeyDelete.setImageTintList(colorStateList);
            } else {
                txtKeyDelete.setBackgroundTintList(null);
                txtKeyDelete.setImageTintList(null);
            }
        }
        // The close button shows text, not an icon. It gets no night-skin case; it takes the
        // background tint when a tint colour exists, and its text colour from the skin.
        if (back != null) {
            back.setBackground(getBtnBg(R.drawable.input_sym_back_bg,
                    R.drawable.input_sym_back_bg_pressed));
            // Without a tint colour the selector's own pressed and normal drawables show untinted.
            if (imgBtnTintColor != 0) {
                back.setBackgroundTintList(DrawableUtil.getColorSelector(
                        imgBtnTintColor, tintCoverColor));
            } else {
                back.setBackgroundTintList(null);
            }
            back.setTextColor(SkinCompatResources.getColor(pinyinIME,
                    R.color.input_sym_back_txt_color));
        }
    }

    /**
     * Builds a normal and pressed selector from two skin drawables, loaded through pinyinIME, so
     * the result follows the current skin.
     */
    private Drawable getBtnBg(int bgResId, int pressBgResId) {
        Drawable bgDrawable = SkinCompatResources.getDrawable(pinyinIME, bgResId);
        Drawable pressBgDrawable = SkinCompatResources.getDrawable(pinyinIME, pressBgResId);
        return DrawableUtil.getDrawableSelector(bgDrawable, pressBgDrawable);
    }
}
