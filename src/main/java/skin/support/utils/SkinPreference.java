package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists the applied skin (name and loader strategy), the last skin the user chose, and the skin
 * to return to after the game keyboard. getInstance returns null until init has run in the process.
 */
public class SkinPreference {
    private static final String FILE_NAME = "skin_meta_data";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";
    private static final String KEY_LAST_SKIN_NAME = "skin-last-name";
    private static final String KEY_GAME_PREVIOUS_SKIN_NAME = "skin-game-previous-name";
    /**
     * The build-in skin that night mode loads.
     */
    private static final String NIGHT_SKIN_NAME = "night";

    private static volatile SkinPreference sInstance;
    private final SharedPreferences mPref;
    private final SharedPreferences.Editor mEditor;

    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (SkinPreference.class) {
                if (sInstance == null) {
                    sInstance = new SkinPreference(context.getApplicationContext());
                }
            }
        }
    }

    public static SkinPreference getInstance() {
        return sInstance;
    }

    private SkinPreference(Context context) {
        mPref = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    /**
     * "" is the app's own (default) skin.
     */
    public String getSkinName() {
        return mPref.getString(KEY_SKIN_NAME, "");
    }

    public SkinPreference setSkinName(String skinName) {
        mEditor.putString(KEY_SKIN_NAME, skinName);
        return this;
    }

    /**
     * -1 (no loader) until a skin has been applied.
     */
    public int getSkinStrategy() {
        return mPref.getInt(KEY_SKIN_STRATEGY, -1);
    }

    public SkinPreference setSkinStrategy(int strategy) {
        mEditor.putInt(KEY_SKIN_STRATEGY, strategy);
        return this;
    }

    public String getLastSkinName() {
        return mPref.getString(KEY_LAST_SKIN_NAME, "");
    }

    /**
     * Stored at once; commitEditor may still be chained.
     */
    public SkinPreference setLastSkinName(String skinName) {
        mEditor.putString(KEY_LAST_SKIN_NAME, skinName).apply();
        return this;
    }

    public String getGamePreviousSkinName() {
        return mPref.getString(KEY_GAME_PREVIOUS_SKIN_NAME, "");
    }

    public SkinPreference setGamePreviousSkinName(String skinName) {
        mEditor.putString(KEY_GAME_PREVIOUS_SKIN_NAME, skinName).apply();
        return this;
    }

    public boolean isNightModel() {
        return NIGHT_SKIN_NAME.equals(getSkinName());
    }

    public void commitEditor() {
        mEditor.apply();
    }
}
