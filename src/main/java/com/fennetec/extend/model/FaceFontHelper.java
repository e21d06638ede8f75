/*
 * Loads three groups of emoticons from bundled property-list assets (emoji.plist, facefont.plist
 * and emoji_game.plist) into maps keyed by category title. It also keeps recently used emojis in a
 * 15-entry LruCache and saves them to key-value storage as one string joined with ';'. One lazily
 * created instance does all of the loading in its constructor, on whichever thread first calls
 * getInstance. Saved history labels are read before the emoji asset is parsed so that matching
 * parsed items can be picked out. Only items from emoji.plist can return to history after a
 * restart. Getters hand out the live maps and lists held by the singleton.
 */
package com.fennetec.extend.model;

import android.text.TextUtils;
import android.util.LruCache;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.fennetec.extend.model.bean.BottomEmotionItem;
import com.fennetec.extend.model.bean.FaceFontItem;

import common.support.base.BaseApp;
import common.support.kv.IKVStorage;
import common.support.kv.KVStorage;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FaceFontHelper {

    private static final String TAG = "FaceFontHelper";
    private static final String HISTORY_CACHE_FILE = "emoji_history";
    private static final String KEY_HISTORY_CACHE = "key_emoji_history";

    /**
     * Maps each category title to its face-font items from facefont.plist. The LinkedHashMap keeps
     * asset order, which matches the order of faceFontBottomList.
     */
    private LinkedHashMap<String, LinkedList<FaceFontItem>> faceFontSymbolMap;
    /**
     * Holds one bottom tab per face-font category, in the same order as the map's keys.
     */
    private LinkedList<BottomEmotionItem> faceFontBottomList;

    /**
     * Holds emoji categories from emoji.plist, keyed by each entry's 'type' title. If a title
     * repeats, the later list replaces the earlier one in the map, but a second bottom item is
     * still added.
     */
    private LinkedHashMap<String, LinkedList<FaceFontItem>> emojiSmbolMap;
    private LinkedList<BottomEmotionItem> emojiBottomList;

    /**
     * Holds game emoji categories from emoji_game.plist, keyed by title. No bottom tab list is
     * built for them.
     */
    private LinkedHashMap<String, LinkedList<FaceFontItem>> emojiGameMap;

    /**
     * Holds recently used emojis keyed by label, up to 15 entries; the least recently put or read
     * entry is evicted first. saveEmojiHistory and getAllHistoryEmojis both rely on its snapshot
     * order, which runs from oldest to newest access.
     */
    private LruCache<String, FaceFontItem> emojiHistory;

    /**
     * Holds saved labels that have not yet been matched while emoji.plist is parsed. Each label is
     * removed once matched, so only the first item with that label is kept.
     */
    private Set<String> historyEmojiSet;
    /**
     * Maps each matched saved label to the parsed emoji item, for replay into emojiHistory.
     */
    private Map<String,FaceFontItem> historyEmojiMap;
    /**
     * Holds saved labels in stored order, newest first. It stays null when nothing was saved.
     */
    private String[] historyEmojiArray;

    private static final String EMOJI_SPLITTER = ";";

    /**
     * Volatile so the double-checked locking in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile FaceFontHelper faceFontHelper;

    private FaceFontHelper() {

        faceFontSymbolMap = new LinkedHashMap<>();
        faceFontBottomList = new LinkedList<>();

        emojiSmbolMap = new LinkedHashMap<>();
        emojiBottomList = new LinkedList<>();

        emojiGameMap = new LinkedHashMap<>();

        emojiHistory = new LruCache<>(15);
        historyEmojiSet = new HashSet<>();
        historyEmojiMap = new HashMap<>();

        // Order matters here: history labels must already be in historyEmojiSet before
        // loadEmojiSymbleRes runs, or no saved entry can be matched.
        loadLocalHistory();
        loadFaceFontSymbolRes();
        loadEmojiSymbleRes();
        loadEmojiGameRes();


        // Replays saved labels oldest first, because the stored string is newest first and each
        // put makes its key the most recent. For example, stored 'a;b;c' puts c, then b, then a,
        // which leaves a as the newest, as it was before. Labels with no matching item in
        // emoji.plist are dropped.
        if (historyEmojiArray != null && historyEmojiArray.length > 0) {
            for (int i = historyEmojiArray.length - 1; i >= 0; i--) {
                String getItem = historyEmojiArray[i];
                FaceFontItem item = historyEmojiMap.get(getItem);
                if (item != null) {
                    emojiHistory.put(getItem, item);
                }
            }
        }
    }

    private void loadLocalHistory() {
        // Reads the string written by saveEmojiHistory. A missing or empty value leaves
        // historyEmojiArray null.
        IKVStorage storage = KVStorage.get(HISTORY_CACHE_FILE, 1);
        if (storage != null) {
            String history = storage.getString(KEY_HISTORY_CACHE, "");
            if (!TextUtils.isEmpty(history)) {
                // String.split drops trailing empty pieces, so 'a;b;' gives two labels.
                historyEmojiArray = history.split(EMOJI_SPLITTER);

                if (historyEmojiArray != null && historyEmojiArray.length > 0) {
                    for (String key : historyEmojiArray) {
                        historyEmojiSet.add(key);
                    }
                }
            }
        }
    }

    /**
     * Uses double-checked locking: the first call parses all three assets, and later calls skip
     * the lock.
     */
    public static FaceFontHelper getInstance() {
        if (faceFontHelper == null) {
            synchronized (FaceFontHelper.class) {
                if (faceFontHelper == null) {
                    faceFontHelper = new FaceFontHelper();
                }
            }
        }
        return faceFontHelper;
    }

    /**
     * Parses emoji.plist, whose root is an array of dictionaries. Each has a 'type' title and a
     * 'punctuations' array of dictionaries with 'name' and an optional 'path'. Each category
     * becomes an ordered list in emojiSmbolMap plus one bottom tab. Any of the caught exceptions
     * ends parsing and keeps the categories already added.
     */
    private void loadEmojiSymbleRes() {
        try {
            NSArray emojiRoot = (NSArray) PropertyListParser.parse(
                    BaseApp.getContext().getAssets().open("emoji.plist"));
            for (int i = 0; i < emojiRoot.count(); i++) {
                NSDictionary child = (NSDictionary) emojiRoot.objectAtIndex(i);
                String title = child.objectForKey("type").toJavaObject().toString();
                NSArray itemArry = (NSArray) child.objectForKey("punctuations");
                LinkedList<FaceFontItem> emojiList = new LinkedList<>();
                // Flags every item in the 组合 category as a combo. EmojiWidget shows that category
                // with its combination adapter.
                boolean isCombo = "组合".equals(title);
                for (int j = 0; j < itemArry.count(); j++) {
                    NSDictionary item = (NSDictionary) itemArry.objectAtIndex(j);
                    String name = item.objectForKey("name").toJavaObject().toString();
                    FaceFontItem faceFontItem = new FaceFontItem();
                    faceFontItem.setLabel(name);
                    faceFontItem.type = FaceFontItem.TYPE_EMOJI;
                    faceFontItem.isCombo = isCombo;
                    // path is optional and stays null when the entry has none.
                    if (item.containsKey("path")) {
                        faceFontItem.path = item.objectForKey("path").toJavaObject().toString();
                    }
                    emojiList.add(faceFontItem);

                    // Only emoji items take part in history matching; face-font and game items are
                    // never checked here.
                    if (historyEmojiSet != null && historyEmojiSet.contains(name)) {
                        historyEmojiMap.put(name,faceFontItem);
                        historyEmojiSet.remove(name);
                    }
                }
                emojiSmbolMap.put(title, emojiList);
                BottomEmotionItem emotionItem = new BottomEmotionItem();
                emotionItem.setText(title);
                emojiBottomList.add(emotionItem);
            }
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (PropertyListFormatException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (ParseException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (ParserConfigurationException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (SAXException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        }
    }

    /**
     * Parses facefont.plist in the same layout as emoji.plist, but reads only 'name'. Items get
     * TYPE_FACE_FONT, no path and no combo flag.
     */
    private void loadFaceFontSymbolRes() {
        try {
            NSArray faceFontRoot = (NSArray) PropertyListParser.parse(
                    BaseApp.getContext().getAssets().open("facefont.plist"));
            for (int i = 0; i < faceFontRoot.count(); i++) {
                NSDictionary child = (NSDictionary) faceFontRoot.objectAtIndex(i);
                String title = child.objectForKey("type").toJavaObject().toString();
                NSArray itemArry = (NSArray) child.objectForKey("punctuations");
                LinkedList<FaceFontItem> faceFontList = new LinkedList<>();
                for (int j = 0; j < itemArry.count(); j++) {
                    NSDictionary item = (NSDictionary) itemArry.objectAtIndex(j);
                    String emotionName = item.objectForKey("name").toJavaObject().toString();
                    FaceFontItem faceFontItem = new FaceFontItem();
                    faceFontItem.setLabel(emotionName);
                    faceFontItem.type = FaceFontItem.TYPE_FACE_FONT;
                    faceFontList.add(faceFontItem);
                }
                faceFontSymbolMap.put(title, faceFontList);
                BottomEmotionItem emotionItem = new BottomEmotionItem();
                emotionItem.setText(title);
                faceFontBottomList.add(emotionItem);
            }
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (PropertyListFormatException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (ParseException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (ParserConfigurationException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (SAXException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        }
    }

    /**
     * Parses emoji_game.plist like emoji.plist, and also reads an optional 'game' label. Results
     * go only into emojiGameMap, with no bottom tabs and no history matching.
     */
    private void loadEmojiGameRes() {
        try {
            NSArray emojiRoot = (NSArray) PropertyListParser.parse(
                    BaseApp.getContext().getAssets().open("emoji_game.plist"));
            for (int i = 0; i < emojiRoot.count(); i++) {
                NSDictionary child = (NSDictionary) emojiRoot.objectAtIndex(i);
                String title = child.objectForKey("type").toJavaObject().toString();
                NSArray itemArry = (NSArray) child.objectForKey("punctuations");
                LinkedList<FaceFontItem> emojiList = new LinkedList<>();
                boolean isCombo = "组合".equals(title);
                for (int j = 0; j < itemArry.count(); j++) {
                    NSDictionary item = (NSDictionary) itemArry.objectAtIndex(j);
                    String name = item.objectForKey("name").toJavaObject().toString();
                    FaceFontItem faceFontItem = new FaceFontItem();
                    faceFontItem.setLabel(name);
                    faceFontItem.type = FaceFontItem.TYPE_EMOJI;
                    faceFontItem.isCombo = isCombo;
                    if (item.containsKey("path")) {
                        faceFontItem.path = item.objectForKey("path").toJavaObject().toString();
                    }
                    if (item.containsKey("game")){
                        faceFontItem.setGameLabel(item.objectForKey("game").toJavaObject().toString());
                    }
                    emojiList.add(faceFontItem);
                }
                emojiGameMap.put(title, emojiList);
            }
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (PropertyListFormatException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (ParseException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (ParserConfigurationException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        } catch (SAXException e) {
            StringBuilder builder = new StringBuilder(TAG);
            builder.append(e.getMessage());
        }
    }

    /**
     * The getters return the singleton's own collections, so any change a caller makes is seen by
     * every other user.
     */
    public LinkedList<BottomEmotionItem> getFaceFontBottomList() {
        return faceFontBottomList;
    }

    public LinkedHashMap<String, LinkedList<FaceFontItem>> getFaceFontSymbolMap() {
        return faceFontSymbolMap;
    }

    public LinkedList<BottomEmotionItem> getEmojiBottomList() {
        return emojiBottomList;
    }

    public LinkedHashMap<String, LinkedList<FaceFontItem>> getEmojiSymbolMap() {
        return emojiSmbolMap;
    }

    public LinkedHashMap<String, LinkedList<FaceFontItem>> getEmojiGameMap() {
        return emojiGameMap;
    }

    /**
     * Writes history newest first. Snapshot keys run from least to most recently used, so walking
     * them backwards turns keys [a, b, c] into 'c;b;a'. An empty cache writes nothing, so the
     * previously stored string is kept.
     */
    public void saveEmojiHistory(){
        LinkedHashMap<String, FaceFontItem> snapshot = (LinkedHashMap<String, FaceFontItem>) emojiHistory.snapshot();
        Object[] keys = snapshot.keySet().toArray();
        if (keys != null && keys.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = keys.length - 1; i >= 0; i--) {
                builder.append(keys[i]);
                if (i != 0) {
                    builder.append(EMOJI_SPLITTER);
                }
            }
            IKVStorage storage = KVStorage.get(HISTORY_CACHE_FILE, 1);
            storage.saveString(KEY_HISTORY_CACHE,builder.toString());
        }
    }

    /**
     * Keyed by label, so re-adding an emoji moves it to newest instead of adding a duplicate, and
     * a 16th distinct label evicts the oldest. Nothing is saved until saveEmojiHistory is called.
     */
    public void addEmojiToHistory(FaceFontItem item) {
        emojiHistory.put(item.getLabel(), item);
    }

    /**
     * Reverses the snapshot so the newest item comes first. The result is a new ArrayList, so
     * callers may change it.
     */
    public List<FaceFontItem> getAllHistoryEmojis() {
        LinkedHashMap<String, FaceFontItem> snapshot = (LinkedHashMap<String, FaceFontItem>) emojiHistory.snapshot();
        ArrayList<FaceFontItem> items = new ArrayList<>(snapshot.values());
        Collections.reverse(items);
        return items;
    }

    /**
     * Returns the same newest-first list without items whose label starts with '['. EmojiWidget
     * uses this list outside Weixin.
     */
    public List<FaceFontItem> getStandardHistoryEmojis(){
        List<FaceFontItem> allHistoryEmojis = getAllHistoryEmojis();
        if (allHistoryEmojis != null && allHistoryEmojis.size() > 0) {
            Iterator<FaceFontItem> iterator = allHistoryEmojis.iterator();
            while (iterator.hasNext()){
                FaceFontItem next = iterator.next();
                if (next.getLabel() != null && next.getLabel().startsWith("[")) {
                    iterator.remove();
                }
            }
        }
        return allHistoryEmojis;
    }
}
