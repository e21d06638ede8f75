package com.elvenor.advlib.__remote__.ui.banner.json2view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 由样式的 JSON 视图树生成视图。键 "类名@+id/序号" 为子视图（类名不带包名时为 android.widget 下的类，
 * View 为 android.view.View），其余键为属性；属性 "id":"@+id/名字" 的视图可由 getViewById(名字) 取到。
 */
public class Paser {
    private final Context mContext;
    private final Map<String, View> mViews = new HashMap<>();

    public Paser(Context context) {
        this.mContext = context;
    }

    /**
     * 弹窗等另起的视图树用；后两个参数为数据与事件回调，这里不用
     */
    public Paser(Context context, Object data, Object listener) {
        this(context);
    }

    public View json2vieWithRecode(JsonStyleBean bean) {
        try {
            JsonObject tree = new JsonParser().parse(bean.styleJson).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : tree.entrySet()) {
                if (entry.getKey().contains("@")) {
                    return createView(entry.getKey(), entry.getValue().getAsJsonObject(), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public View getViewById(String id) {
        return mViews.get(id);
    }

    private View createView(String key, JsonObject attrs, ViewGroup parent) throws Exception {
        String type = key.substring(0, key.indexOf('@'));
        String className = type.contains(".") ? type : ("View".equals(type) ? "android.view.View" : "android.widget." + type);
        View view = (View) Class.forName(className).getConstructor(Context.class).newInstance(mContext);
        ViewGroup.MarginLayoutParams params = parent instanceof LinearLayout
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] padding = new int[4];
        for (Map.Entry<String, JsonElement> entry : attrs.entrySet()) {
            if (!entry.getKey().contains("@")) {
                setAttribute(view, params, padding, entry.getKey(), entry.getValue().getAsString());
            }
        }
        view.setPadding(padding[0], padding[1], padding[2], padding[3]);
        if (parent != null) {
            parent.addView(view, params);
        } else {
            view.setLayoutParams(params);
        }
        for (Map.Entry<String, JsonElement> entry : attrs.entrySet()) {
            if (entry.getKey().contains("@")) {
                createView(entry.getKey(), entry.getValue().getAsJsonObject(), (ViewGroup) view);
            }
        }
        return view;
    }

    private void setAttribute(View view, ViewGroup.MarginLayoutParams params, int[] padding, String name, String value) {
        switch (name) {
            case "id":
                mViews.put(value.substring(value.indexOf('/') + 1), view);
                break;
            case "layout_width":
                params.width = size(value);
                break;
            case "layout_height":
                params.height = size(value);
                break;
            case "layout_weight":
                ((LinearLayout.LayoutParams) params).weight = Float.parseFloat(value);
                break;
            case "layout_marginLeft":
                params.leftMargin = size(value);
                break;
            case "layout_marginTop":
                params.topMargin = size(value);
                break;
            case "layout_marginRight":
                params.rightMargin = size(value);
                break;
            case "layout_marginBottom":
                params.bottomMargin = size(value);
                break;
            case "padding":
                padding[0] = padding[1] = padding[2] = padding[3] = size(value);
                break;
            case "orientation":
                ((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                break;
            case "gravity":
                int gravity = "center".equals(value) ? Gravity.CENTER : "center_vertical".equals(value) ? Gravity.CENTER_VERTICAL : Gravity.START;
                if (view instanceof LinearLayout) {
                    ((LinearLayout) view).setGravity(gravity);
                } else if (view instanceof TextView) {
                    ((TextView) view).setGravity(gravity);
                }
                break;
            case "background":
                view.setBackgroundColor(Color.parseColor(value));
                break;
            case "visibility":
                view.setVisibility("gone".equals(value) ? View.GONE : "invisible".equals(value) ? View.INVISIBLE : View.VISIBLE);
                break;
            case "text":
                ((TextView) view).setText(value);
                break;
            case "textColor":
                ((TextView) view).setTextColor(Color.parseColor(value));
                break;
            case "textSize":
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value.replaceAll("[a-z]", "")));
                break;
            default:
                break;
        }
    }

    /**
     * match_parent、wrap_content 或 dp 数值
     */
    private int size(String value) {
        if ("match_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(value.replaceAll("[a-z]", "")),
                mContext.getResources().getDisplayMetrics());
    }
}
