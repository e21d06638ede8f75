/*
 * Holds one shared instance that loads a JSON asset mapping resource names to their type, and
 * keeps a rotating list of background drawables for the current skin. parseConfig reads the asset
 * into a string and passes it to parseData, which fills the name-to-type map. isNeedReplace and
 * getResName then read that map. checkSkinBgExit builds the background list from the base
 * background plus whichever extra ids the skin provides, and getRandomSkinBg walks that list in
 * order, wrapping to the start. clear empties both the map and the list and rewinds the cursor, so
 * checkSkinBgExit must run again before backgrounds are requested.
 */
package skin.support.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import common.support.base.BaseApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import skin.support.R;
import skin.support.content.res.SkinCompatResources;

public class SkinResUtils {
    static final String TAG = "SkinResUtils";
    static final String SKIN_CONFIG_NAME = "skins/skin_config.json";
    static final String KEY_RESOURCES = "resources";
    private static SkinResUtils mInstance;

    private int mSkinBgIndex = 0;
    static List<Integer> mSkinBgResIds = new ArrayList<>();
    List<Integer> mSkinBgs = new ArrayList<>();

    private Map<String,String> mRes = new HashMap<>();

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static SkinResUtils ins() {
        if (mInstance == null) {
            synchronized (SkinResUtils.class) {
                if (mInstance == null) {
                    mInstance = new SkinResUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Fills the static candidate list when the instance is built. The base background is not in
     * this list; checkSkinBgExit adds it separately.
     */
    private SkinResUtils() {
        mSkinBgResIds.add(R.drawable.skin_input_method_bg2);
        mSkinBgResIds.add(R.drawable.skin_input_method_bg3);
        mSkinBgResIds.add(R.drawable.skin_input_method_bg4);
        mSkinBgResIds.add(R.drawable.skin_input_method_bg5);
    }

    /**
     * parse the skin config
     */
    public void parseConfig() {
        try {
            // The map is cleared before the existence check, so a missing asset leaves
            // isNeedReplace returning false instead of keeping old entries.
            mRes.clear();
            if (!SkinCompatResources.isAssetFileExit(BaseApp.getContext(), "skins", "skin_config.json")) {
                return;
            }
            InputStream input = SkinCompatResources.getAssetInputStream(BaseApp.getContext(), SKIN_CONFIG_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(input, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            inputStreamReader.close();
            String realString = sb.toString();
            parseData(realString);
        }catch (Throwable e){
            // Read failures are swallowed, and the map keeps whatever was parsed so far, which may
            // be nothing.
            e.getMessage();
            return;
        }
    }

    /**
     * parse the json data of the form {"resources":{"<type>":["<name>", ...], ...}}
     * and map each resource name to its type
     */
    private void parseData(String data) {
        try {
            JSONObject dataObj = new JSONObject(data);
            JSONObject resources = dataObj.getJSONObject(KEY_RESOURCES);
            JSONArray types = resources.names();
            if(types!=null&&types.length()>0) {
                for (int i = 0; i < types.length(); i++) {
                    String type = types.getString(i);
                    JSONArray names = resources.getJSONArray(type);
                    for (int j = 0; j < names.length(); j++) {
                        String name = names.getString(j);
                        // A name listed under two types keeps the type that comes later in
                        // names(), because put overwrites the earlier entry.
                        mRes.put(name, type);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * clear the cache and reset the skin bg index
     */
    public void clear(){
        mRes.clear();
        mSkinBgs.clear();
        mSkinBgIndex = 0;
    }

    /**
     * check whether replace resource
     */
    public boolean isNeedReplace(){
        return mRes.isEmpty()?false:true;
    }

    /**
     * get the skin resource type(drawable/color)
     */
    public String getResName(String entryName){
        if(!TextUtils.isEmpty(entryName)) {
            // A name that is not in the map gives null, but a null or empty argument gives an
            // empty string.
            return mRes.get(entryName);
        }
        return "";
    }

    /**
     * collect the skin bgs that exist in the current skin
     */
    public void checkSkinBgExit(){
        String skinName = SkinPreference.getInstance().getSkinName();
        // The empty, night and game skins add nothing to the list, so isNeedRandomSkinBg stays
        // false for them.
        if(!skinName.equals("")&&!skinName.equals("night")&&!skinName.equals("game")) {
            mSkinBgs.add(R.drawable.skin_input_method_bg);
            for (int i = 0; i < mSkinBgResIds.size(); ++i) {
                if (SkinCompatResources.isDrawableExit(BaseApp.getContext(), mSkinBgResIds.get(i))) {
                    mSkinBgs.add(mSkinBgResIds.get(i));
                }
            }
        }
    }

    /**
     * check if need random the skin bg
     */
    public boolean isNeedRandomSkinBg(){
        return mSkinBgs.size()>=2;
    }

    /**
     * cycle through the skin bgs in order, so consecutive calls return different ones
     */
    public Drawable getRandomSkinBg(){
        // Wraps the cursor: with three backgrounds, successive calls use index 0, 1, 2, then 0
        // again.
        if(mSkinBgIndex>(mSkinBgs.size()-1)){
            mSkinBgIndex = 0;
        }
        Drawable drawable = SkinCompatResources.getDrawable(BaseApp.getContext(),mSkinBgs.get(mSkinBgIndex));
        mSkinBgIndex++;
        return drawable;
    }
}
