/*
 * Persists UI positions for the expression, search and phrase panels through SPUtils, plus a
 * collection id and a one-shot red-dot flag. Expression positions are stored as strings under one
 * of four keys chosen by type and subType, and are read back through StringUtils.parseInt. Each
 * save method therefore pairs with a getter that must pick the same key for the same arguments.
 * Search positions are stored as ints and phrase ids as strings, each split across two keys by a
 * type flag.
 */
package common.support.utils;

import common.support.base.BaseApp;

public final class RecordIndexUtil {

    private static final String KEY_RECODE_EXPRESSION_INDEX = "KEY_RECODE_EXPRESSION_INDEX";// 记录表情列表位置
    private static final String KEY_RECODE_EXPRESSION_COLLECTION_INDEX = "KEY_RECODE_EXPRESSION_COLLECTION_INDEX";// 记录收藏表情列表位置
    private static final String KEY_RECODE_EXPRESSION_FACE_FONT_INDEX = "KEY_RECODE_EXPRESSION_FACE_FONT_INDEX";// 记录颜文字表情列表位置
    private static final String KEY_RECODE_EXPRESSION_EMOJI_INDEX = "KEY_RECODE_EXPRESSION_EMOJI_INDEX";// 记录emoji表情列表位置
    private static final String KEY_RECODE_SEARCH_INDEX = "KEY_RECODE_SEARCH_INDEX";
    private static final String KEY_RECODE_SEARCH_TOP_INDEX = "KEY_RECODE_SEARCH_TOP_INDEX";
    private static final String KEY_RECODE_PHRASE_INDEX = "KEY_RECODE_PHRASE_INDEX";// 记录短语tab位置
    private static final String KEY_RECODE_PHRASE_SUB_INDEX = "KEY_RECODE_PHRASE_SUB_INDEX";
    private static final String KEY_RECODE_EXPRESSION_COLLECTION_ID = "KEY_RECODE_EXPRESSION_COLLECTION_ID";
    private static final String KEY_MAKE_EXPRESSION_RED_DOT_MARK = "KEY_MAKE_EXPRESSION_RED_DOT_MARK";

    /**
     * Type 0 writes the main expression key whatever subType is. Any other type uses subType 0, 1
     * or 2 to pick the collection, face-font or emoji key, and any other subType writes nothing.
     * For example, (5, 1, 2) stores "5" under the emoji key.
     */
    public static void saveExpressionIndex(int position, int type, int subType) {
        if (type == 0) {
            SPUtils.putString(BaseApp.getContext(), KEY_RECODE_EXPRESSION_INDEX, position + "");
        } else if (subType == 0) {
            SPUtils.putString(BaseApp.getContext(), KEY_RECODE_EXPRESSION_COLLECTION_INDEX, position + "");
        } else if (subType == 1) {
            SPUtils.putString(BaseApp.getContext(), KEY_RECODE_EXPRESSION_FACE_FONT_INDEX, position + "");
        } else if (subType == 2) {
            SPUtils.putString(BaseApp.getContext(), KEY_RECODE_EXPRESSION_EMOJI_INDEX, position + "");
        }
    }

    public static void saveCollectionId(long collectionId) {
        SPUtils.putLong(BaseApp.getContext(), KEY_RECODE_EXPRESSION_COLLECTION_ID, collectionId);
    }

    /**
     * Returns -1 when no id has been saved.
     */
    public static long getCollectionId() {
        return SPUtils.getLong(BaseApp.getContext(), KEY_RECODE_EXPRESSION_COLLECTION_ID, -1);
    }

    /**
     * Picks keys exactly as saveExpressionIndex does, and a nonzero type with an unmatched subType
     * returns 0. Only the collection key defaults to "1", so an unsaved collection position parses
     * the string "1" while the other keys parse an empty string.
     */
    public static int getExpressionIndex(int type, int subType) {
        if (type == 0) {
            return getIndex(KEY_RECODE_EXPRESSION_INDEX);
        } else if (subType == 0) {
            String indexStr = SPUtils.getString(BaseApp.getContext(), KEY_RECODE_EXPRESSION_COLLECTION_INDEX, "1");
            return StringUtils.parseInt(indexStr);
        } else if (subType == 1) {
            return getIndex(KEY_RECODE_EXPRESSION_FACE_FONT_INDEX);
        } else if (subType == 2) {
            return getIndex(KEY_RECODE_EXPRESSION_EMOJI_INDEX);
        }
        return 0;
    }

    /**
     * Type 0 writes KEY_RECODE_SEARCH_INDEX and any other type writes KEY_RECODE_SEARCH_TOP_INDEX;
     * both read back as 0 when missing.
     */
    public static void saveSearchIndex(int searchTopPosition, int type) {
        if (type == 0) {
            SPUtils.putInt(BaseApp.getContext(), KEY_RECODE_SEARCH_INDEX, searchTopPosition);
        } else {
            SPUtils.putInt(BaseApp.getContext(), KEY_RECODE_SEARCH_TOP_INDEX, searchTopPosition);
        }
    }

    /**
     * Reads the value saved with type 0.
     */
    public static int getSearchTopIndex() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_RECODE_SEARCH_INDEX, 0);
    }

    /**
     * Reads the value saved with a nonzero type.
     */
    public static int getSearchBottomIndex() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_RECODE_SEARCH_TOP_INDEX, 0);
    }

    /**
     * Type 0 stores the top-level phrase tab id and any other type stores under the sub key.
     */
    public static void savePhraseIndexId(String indexId, int type) {
        if (type == 0) {
            SPUtils.putString(BaseApp.getContext(), KEY_RECODE_PHRASE_INDEX, indexId);
        } else {
            SPUtils.putString(BaseApp.getContext(), KEY_RECODE_PHRASE_SUB_INDEX, indexId);
        }
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public static String getPhraseIndexId() {
        return SPUtils.getString(BaseApp.getContext(), KEY_RECODE_PHRASE_INDEX, "");
    }

    /**
     * True until setRedDotMark has been called once, because the missing key defaults to true and
     * setRedDotMark only ever writes false.
     */
    public static boolean needShowRedDot() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_MAKE_EXPRESSION_RED_DOT_MARK, true);
    }

    public static void setRedDotMark() {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_MAKE_EXPRESSION_RED_DOT_MARK, false);
    }

    /**
     * Shared by the expression getters; a missing key passes the empty default string to
     * StringUtils.parseInt.
     */
    private static int getIndex(String key) {
        String index = SPUtils.getString(BaseApp.getContext(), key, "");
        return StringUtils.parseInt(index);
    }
}
