package com.qualavel.client.pinyin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.brinotia.inputmethod.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取 R.xml.skb_* 键盘布局。格式：
 * <pre>
 * &lt;keyboard sticky="true" key_xmargin="0.06" key_ymargin="0.1"&gt;
 *   &lt;row height="0.25" row_id="16" start="0.05"&gt;
 *     &lt;key code="45" label="q" sub_label="1" width="0.1" type="1" repeat="true"
 *          balloon="true" icon="@drawable/..." popup="@xml/..."&gt;
 *       &lt;toggle state="4" label="Q" code="-1" icon="@drawable/..."/&gt;
 *     &lt;/key&gt;
 *     &lt;gap width="0.05"/&gt;
 *   &lt;/row&gt;
 * &lt;/keyboard&gt;
 * </pre>
 * 宽高都是相对键盘宽高的比例；type 0 为普通键，1 为功能键。读出的键盘按资源 id 缓存。
 */
public class XmlKeyboardLoader {
    private static final SparseArray<SoftKeyboard> sCache = new SparseArray<>();

    private final Context mContext;
    private final Resources mResources;
    private SoftKeyType[] mKeyTypes;

    public XmlKeyboardLoader(Context context) {
        mContext = context;
        mResources = context.getResources();
    }

    public SoftKeyboard loadKeyboard(int skbXmlId) {
        SoftKeyboard cached = sCache.get(skbXmlId);
        if (cached != null) {
            return cached;
        }
        try (XmlResourceParser parser = mResources.getXml(skbXmlId)) {
            SoftKeyboard keyboard = null;
            float rowTop = 0;
            float keyLeft = 0;
            SoftKeyboard.KeyRow row = null;
            SoftKeyToggle toggleKey = null;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && "key".equals(parser.getName())) {
                    toggleKey = null;
                    continue;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("keyboard".equals(tag)) {
                    keyboard = new SoftKeyboard(skbXmlId, parser.getAttributeBooleanValue(null, "sticky", true),
                            getFloat(parser, "key_xmargin", 0f), getFloat(parser, "key_ymargin", 0f));
                } else if ("row".equals(tag) && keyboard != null) {
                    float height = getFloat(parser, "height", 0.25f);
                    int rowId = parser.getAttributeIntValue(null, "row_id", SoftKeyboard.ALWAYS_SHOW_ROW_ID);
                    // same_line 的行与上一行占同一位置，按行号只显示启用的那一行
                    if (row != null && parser.getAttributeBooleanValue(null, "same_line", false)) {
                        rowTop = row.mTopF;
                    }
                    row = keyboard.beginNewRow(rowId, rowTop, rowTop + height);
                    rowTop += height;
                    keyLeft = getFloat(parser, "start", 0f);
                } else if ("gap".equals(tag)) {
                    keyLeft += getFloat(parser, "width", 0f);
                } else if ("key".equals(tag) && keyboard != null && row != null) {
                    SoftKey key = parser.getAttributeBooleanValue(null, "toggle", false)
                            ? new SoftKeyToggle() : new SoftKey();
                    float width = getFloat(parser, "width", 0.1f);
                    key.setKeyDimensions(keyLeft, row.mTopF, keyLeft + width, row.mBottomF);
                    keyLeft += width;
                    int type = parser.getAttributeIntValue(null, "type", SoftKeyType.KEYTYPE_ID_NORMAL_KEY);
                    key.setKeyType(keyType(type), getDrawable(parser, "icon"), getDrawable(parser, "icon_popup"));
                    key.setIcons(getDrawable(parser, "icon_pressed"), getDrawable(parser, "icon_sec"),
                            getDrawable(parser, "icon_sec_pressed"));
                    key.setKeyAttribute(parser.getAttributeIntValue(null, "code", 0), getString(parser, "label"),
                            getString(parser, "sub_label"), parser.getAttributeBooleanValue(null, "repeat", false),
                            parser.getAttributeBooleanValue(null, "balloon", false));
                    key.setTwoLabels(getString(parser, "first_label"), getString(parser, "second_label"));
                    key.setPopupSkbId(parser.getAttributeResourceValue(null, "popup", 0));
                    keyboard.addSoftKey(key);
                    toggleKey = key instanceof SoftKeyToggle ? (SoftKeyToggle) key : null;
                } else if ("toggle".equals(tag) && toggleKey != null) {
                    SoftKeyToggle.ToggleState state = new SoftKeyToggle.ToggleState();
                    state.mIdInSkb = parser.getAttributeIntValue(null, "state", 0);
                    state.mKeyCode = parser.getAttributeIntValue(null, "code", 0);
                    state.mLabel = getString(parser, "label");
                    state.mIcon = getDrawable(parser, "icon");
                    int type = parser.getAttributeIntValue(null, "type", -1);
                    state.mKeyType = type < 0 ? null : keyType(type);
                    toggleKey.addToggleState(state);
                }
            }
            if (keyboard != null) {
                sCache.put(skbXmlId, keyboard);
            }
            return keyboard;
        } catch (Exception e) {
            return null;
        }
    }

    private SoftKeyType keyType(int id) {
        if (mKeyTypes == null) {
            SoftKeyType normal = new SoftKeyType(SoftKeyType.KEYTYPE_ID_NORMAL_KEY,
                    mContext.getDrawable(R.drawable.skb_key_bg), mContext.getDrawable(R.drawable.skb_key_bg_hl));
            SoftKeyType function = new SoftKeyType(SoftKeyType.KEYTYPE_ID_FUNCTION_KEY,
                    mContext.getDrawable(R.drawable.skb_function_key_bg), mContext.getDrawable(R.drawable.skb_key_bg_hl));
            for (SoftKeyType type : new SoftKeyType[]{normal, function}) {
                type.setColors(mContext.getColor(R.color.skb_key_text), mContext.getColor(R.color.skb_key_text_hl),
                        mContext.getColor(R.color.skb_key_text), mContext.getColor(R.color.skb_key_sub_text),
                        mContext.getColor(R.color.skb_key_text_hl), mContext.getColor(R.color.skb_key_shadow));
            }
            mKeyTypes = new SoftKeyType[]{normal, function};
        }
        return mKeyTypes[id == SoftKeyType.KEYTYPE_ID_NORMAL_KEY ? 0 : 1];
    }

    private String getString(XmlResourceParser parser, String name) {
        int resId = parser.getAttributeResourceValue(null, name, 0);
        if (resId != 0) {
            return mResources.getString(resId);
        }
        return parser.getAttributeValue(null, name);
    }

    private Drawable getDrawable(XmlResourceParser parser, String name) {
        int resId = parser.getAttributeResourceValue(null, name, 0);
        return resId == 0 ? null : mContext.getDrawable(resId);
    }

    private static float getFloat(XmlResourceParser parser, String name, float defaultValue) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
