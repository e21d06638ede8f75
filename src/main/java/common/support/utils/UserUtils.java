/*
 * Keeps the signed-in user's profile, session values and settings in key-value storage through
 * SPUtils, under the string keys declared below. The id and token are also cached in static
 * fields. Their getters read storage only when the cached value is empty or a reload is requested,
 * and their setters update the field and storage together. saveUserData spreads a LoginData across
 * these keys: it writes the id, token and mobile on the caller's thread, and the account, inviter
 * code, activities and binds on a pool thread. Typing counts are cached objects saved as JSON off
 * the caller's thread, and a pending-save counter plus an updated flag decide when
 * getUserInputCount reloads from storage.
 */
package common.support.utils;

import android.text.TextUtils;

import com.sylelix.innocommon.pb.InnoCommon;

import common.support.base.BaseApp;
import common.support.model.ActivitiesStatus;
import common.support.model.BindsInfo;
import common.support.model.LoginAccountItem;
import common.support.model.LoginData;
import common.support.model.SoftKeyTyping;
import common.support.net.JsonUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UserUtils {
    /**
     * Storage key names passed to SPUtils; each getter and setter pair shares one key, so renaming
     * a value here leaves anything stored under the old name unreachable.
     */
    private static String USER_LOCAL_ID = "USER_LOCAL_ID";
    private static String USERID = "USERID";
    private static String TOKEN = "TOKEN";
    private static String MOBILE = "MOBILE";
    private static String ISLOGIN = "ISLOGIN";
    private static String NICKNAME = "NICKNAME";
    private static String PORTRAIT = "PORTRAIT";
    private static String AUTHOR_BG = "AUTHOR_BG";
    private static String USER_IS_AUTHOR = "USER_IS_AUTHOR";
    private static String INVITERCODE = "INVITERCODE";
    private static String ACCOUNT = "ACCOUNT";
    private static String ACTIVITIES = "ACTIVITIES";
    private static String FEEDBACK_TAG = "FEEDBACK_TAG";
    private static String OSSENDPOINT = "OSSENDPOINT";
    private static String OSSBUCKET = "OSSBUCKET";
    private static String OSSACCESSKEYID = "OSSACCESSKEYID";
    private static String OSSACCESSKEYSECRET = "OSSACCESSKEYSECRET";
    private static String USER_INPUT_KEY = "USER_INPUT_KEY";
    /**
     * The value differs from the constant name, so the updated flag is stored under
     * USER_INPUT_UPDATED.
     */
    private static String USER_INPUT_UPDATED_KEY = "USER_INPUT_UPDATED";
    private static String USAGEACCESSTITLE = "USAGEACCESSTITLE";
    private static String ANDROIDWHITELISTENABLETAG = "ANDROIDWHITELISTENABLETAG";
    private static String ANDROIDWHITELISTDISABLETAG = "ANDROIDWHITELISTDISABLETAG";
    private static String WECHATSERIESSWITCH = "WECHATSERIESSWITCH";
    private static String USER_GENDER = "USER_GENDER";
    private static String USER_LEFT_SPEED_COUNT = "USER_LEFT_SPEED_COUNT";
    private static String USER_TASK = "USER_TASK";
    private static String USER_ALL_INPUT_KEY = "USER_ALL_INPUT_KEY";
    private static String USER_INFO_DESCRIPTION = "USER_INFO_DESCRIPTION";
    private static String USER_BINDS = "USER_BINDS";
    private static String USER_ADDRESS = "USER_ADDRESS";

    private static int sLeftSpeedCount;
    /**
     * In-memory copies of the stored id and token. An empty or null value counts as not loaded and
     * makes the matching getter read storage.
     */
    private static String userId;
    private static String token;
    /**
     * Cached typing objects: softKeyTyping is read by getUserInputCount and getTodayTypingCount,
     * and allInputTyping by getUserAllInputCount. The save methods replace them at once, before
     * their background writes finish.
     */
    private static SoftKeyTyping softKeyTyping;
    private static SoftKeyTyping allInputTyping;
    /**
     * Number of saveUserInputCount writes submitted but not yet finished. It is incremented before
     * the task is queued and decremented in the task's finally block, so it returns to zero even
     * when serialization or the write throws.
     */
    private static final AtomicInteger sPendingInputSaves = new AtomicInteger();

    public static String getLocalUserId() {
        return (String) SPUtils.get(BaseApp.getContext(), USER_LOCAL_ID, "");
    }

    public static void setUserLocalId(String id) {
        SPUtils.put(BaseApp.getContext(), USER_LOCAL_ID, id);
    }

    public static String getUserId() {
        return getUserId(false);
    }

    /**
     * Returns the cached id, reloading from storage when the cache is empty or fetchFromSP is
     * true. After setUserid(""), for example, the cache and storage both hold "", so every call
     * reads storage until a non-empty id is set.
     */
    public static String getUserId(boolean fetchFromSP) {
        if (TextUtils.isEmpty(userId) || fetchFromSP) {
            userId = (String) SPUtils.get(BaseApp.getContext(), USERID, "");
        }

        return userId;
    }

    public static void setUserid(String Userid) {
        // The field is written before storage, so getUserId on the same thread sees the new id at
        // once.
        userId = Userid;
        SPUtils.put(BaseApp.getContext(), USERID, Userid);
    }

    public static String getToken() {
        return getToken(false);
    }

    public static String getToken(boolean fetchFromSP) {
        if (TextUtils.isEmpty(token) || fetchFromSP) {
            token = (String) SPUtils.get(BaseApp.getContext(), TOKEN, "");
        }
        return token;
    }

    public static void setToken(String token) {
        UserUtils.token = token;
        SPUtils.put(BaseApp.getContext(), TOKEN, UserUtils.token);
    }

    public static void setUserAddress(String address) {
        SPUtils.put(BaseApp.getContext(), USER_ADDRESS, address);
    }

    public static String getUserAddress() {
        return (String) SPUtils.get(BaseApp.getContext(), USER_ADDRESS, "");
    }

    public static void setUserGender(int gender) {
        SPUtils.put(BaseApp.getContext(), USER_GENDER, gender);
    }

    public static int getUserGender() {
        // -1 is the default when no gender has been stored; the cast requires the stored value to
        // be an int.
        return ((int) SPUtils.get(BaseApp.getContext(), USER_GENDER, -1));
    }

    public static String getMobile() {
        return (String) SPUtils.get(BaseApp.getContext(), MOBILE, "");
    }

    public static void setMobile(String Mobile) {
        SPUtils.put(BaseApp.getContext(), MOBILE, Mobile);
    }

    public static String getNickname() {
        return (String) SPUtils.get(BaseApp.getContext(), NICKNAME, "");
    }

    public static void setNickname(String Nickname) {
        SPUtils.put(BaseApp.getContext(), NICKNAME, Nickname);
    }

    public static void setPhoneLogin(boolean phoneLogin) {
        SPUtils.put(BaseApp.getContext(), ISLOGIN, phoneLogin);
    }

    public static boolean isPhoneCodeLogin() {
        return (boolean) SPUtils.get(BaseApp.getContext(), ISLOGIN, false);
    }

    public static void setUserAuthor(boolean isAuthor) {
        SPUtils.put(BaseApp.getContext(), USER_IS_AUTHOR, isAuthor);
    }

    public static void setUserDescription(String description){
        SPUtils.put(BaseApp.getContext(), USER_INFO_DESCRIPTION, description);
    }

    public static String getUserInfoDescription(){
        return (String) SPUtils.get(BaseApp.getContext(), USER_INFO_DESCRIPTION, "");
    }

    public static boolean isAuthor() {
        return (boolean) SPUtils.get(BaseApp.getContext(), USER_IS_AUTHOR, false);
    }

    /**
     * Login state comes only from the stored mobile: a mobile that StringUtils.isEmpty rejects
     * means logged out, and the token and id are not consulted.
     */
    public static boolean isLogin() {
        String mobile = getMobile();
        if (StringUtils.isEmpty(mobile)) {
            return false;
        } else {
            return true;
        }
    }

    public static void saveUserData(final LoginData loginData) {
        if (!TextUtils.isEmpty(loginData.getId() + "")) {
            InnoCommon.setUserId(loginData.getId() + "");
        }
        // The id is stored unconditionally. An empty new token keeps the previous token, while an
        // empty mobile is stored as "" and so reads as logged out.
        setUserid(loginData.getId() + "");
        if (!TextUtils.isEmpty(loginData.getToken())) {
            setToken(StringUtils.noNull(loginData.getToken()));
        }
        if (!TextUtils.isEmpty(loginData.getMobile())) {
            setMobile(StringUtils.noNull(loginData.getMobile()));
        } else {
            setMobile("");
        }

        // These four writes run on a pool thread, so reads made right after saveUserData returns
        // may still see the previous account, inviter code, activities or binds.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                setAccount(JsonUtil.jsonFromObject(loginData.getAccount()));
                setInviterCode(loginData.getInviterCode());
                setActivities(JsonUtil.jsonFromObject(loginData.getActivity()));
                setUserBinds(loginData.getBinds());
            }
        });
    }

    public static void setUserBinds(List<BindsInfo> binds) {
        // Binds are kept as one JSON array string, which getUserBinds parses back with
        // JsonUtil.readJsonArray.
        String json = JsonUtil.jsonFromObject(binds);
        SPUtils.put(BaseApp.getContext(), USER_BINDS, json);
    }

    public static List<BindsInfo> getUserBinds() {
        String json = (String) SPUtils.get(BaseApp.getContext(), USER_BINDS, new String());
        return JsonUtil.readJsonArray(json, BindsInfo.class);
    }

    public static void setUserInputCount(SoftKeyTyping typing) {
        // Replaces only the cache and writes nothing to storage; a later forced getUserInputCount
        // replaces it with the stored value.
        softKeyTyping = typing;
    }

    public static void saveUserInputCount(final SoftKeyTyping typing) {
        if (typing != null) {
            // The cache is updated synchronously and the JSON is written on a pool thread. The
            // counter is raised before the task is queued, so getUserInputCount cannot consume the
            // updated flag while this write is still pending.
            softKeyTyping = typing;
            sPendingInputSaves.incrementAndGet();

            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s = JsonUtil.jsonFromObject(typing);
                        SPUtils.put(BaseApp.getContext(), USER_INPUT_KEY, s);
                        // The flag is set after the data, so a reader that sees the flag also
                        // finds the new JSON.
                        SPUtils.put(BaseApp.getContext(), USER_INPUT_UPDATED_KEY, true);
                    } finally {
                        sPendingInputSaves.decrementAndGet();
                    }
                }
            });
        }
    }

    public static SoftKeyTyping getUserInputCount() {
        return getUserInputCount(false);
    }

    /**
     * The updated flag is set by every saveUserInputCount and cleared here on the first read made
     * while no save is still pending, so only that call is forced to reload; later calls return
     * the cached object unless forceUpdate is true.
     */
    public static SoftKeyTyping getUserInputCount(boolean forceUpdate) {
        // With two saves still queued, the counter is 2 and updated is false even if an earlier
        // save set the flag. The flag therefore stays in place for the first read made after both
        // saves finish.
        boolean updated = sPendingInputSaves.get() == 0
                && SPUtils.getBoolean(BaseApp.getContext(), USER_INPUT_UPDATED_KEY);
        forceUpdate = forceUpdate || updated;
        if (updated) {
            SPUtils.remove(BaseApp.getContext(), USER_INPUT_UPDATED_KEY);
        }

        if (softKeyTyping != null && !forceUpdate){
            return softKeyTyping;
        }

        // A fresh object is cached before parsing, so empty stored JSON yields a default
        // SoftKeyTyping rather than null.
        softKeyTyping = new SoftKeyTyping();
        String json = (String)SPUtils.get(BaseApp.getContext(), USER_INPUT_KEY, new String());
        try {
            if (!TextUtils.isEmpty(json)) {
                // getLong throws when either key is missing or not numeric, which sends control to
                // the catch block and its retry with JsonUtil's general parser.
                JSONObject jsonObject = new JSONObject(json);
                softKeyTyping.timeStamp = jsonObject.getLong("timeStamp");
                softKeyTyping.typingCount = jsonObject.getLong("typingCount");
            }
            return softKeyTyping;
        }catch (Exception e){
            e.getMessage();
            // Whatever objectFromJson returns, null included, becomes the new cache.
            softKeyTyping = JsonUtil.objectFromJson(json, SoftKeyTyping.class);
            return softKeyTyping;
        }
    }
    /**
     * Returns typingCount only when the stored timestamp falls on the current calendar day.
     * Otherwise it clears the stored count and returns 0; for example, a count stamped 23:59
     * yesterday, read at 00:01, gives 0 and removes the key.
     */
    public static long getTodayTypingCount() {
        SoftKeyTyping typing = getUserInputCount();
        if (typing != null) {
            boolean isSameDay = isSameDay(typing.timeStamp, System.currentTimeMillis());
            if (isSameDay) {
                return typing.typingCount;
            } else {
                clearUserInputCount();
            }
        }

        return 0;
    }

    private static boolean isSameDay(long d1, long d2) {
        // Calendar.getInstance uses the device's default time zone and locale, so the day boundary
        // is local midnight.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(d1);
        cal2.setTimeInMillis(d2);
        // Both the day of year and the year must match; checking the day of year alone would treat
        // the same date in different years as one day.
        boolean sameDay = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        return sameDay;
    }

    public static void clearUserInputCount() {
        // Nulling the cache makes the next getUserInputCount rebuild from storage, which after the
        // remove yields an empty SoftKeyTyping.
        softKeyTyping = null;
        SPUtils.remove(BaseApp.getContext(), USER_INPUT_KEY);
    }

    public static void saveUserAllInputCount(SoftKeyTyping typing) {
        if (typing != null) {
            allInputTyping = typing;
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    // The task serializes the field allInputTyping when it runs, not the argument.
                    // If another save or set replaces the field first, the newer object is the one
                    // written.
                    String json = JsonUtil.jsonFromObject(allInputTyping);
                    SPUtils.put(BaseApp.getContext(), USER_ALL_INPUT_KEY, json);
                }
            });
        }
    }

    public static void setUserAllInputCount(SoftKeyTyping typing) {
        allInputTyping = typing;
    }

    public static SoftKeyTyping getUserAllInputCount() {
        // Storage is read only while the cache is null. A null result from objectFromJson is
        // cached as null, so the next call reads storage again.
        if (allInputTyping == null) {
            final String json = (String)SPUtils.get(BaseApp.getContext(), USER_ALL_INPUT_KEY, new String());
            allInputTyping = JsonUtil.objectFromJson(json, SoftKeyTyping.class);
        }
        return allInputTyping;
    }

    public static String getPortrait() {
        return (String) SPUtils.get(BaseApp.getContext(), PORTRAIT, "");
    }

    /**
     * Empty values are ignored; clearUserData and clearLoginUserData store "" under the key
     * directly.
     */
    public static void setPortrait(String Portrait) {
        // Skipping empty values means a blank portrait from the server keeps the previously stored
        // one.
        if (TextUtils.isEmpty(Portrait)) {
            return;
        }
        SPUtils.put(BaseApp.getContext(), PORTRAIT, Portrait);
    }

    public static String getAuthorBg() {
        return (String) SPUtils.get(BaseApp.getContext(), AUTHOR_BG, "");
    }

    public static void setAuthorBg(String authorBg) {
        SPUtils.put(BaseApp.getContext(), AUTHOR_BG, authorBg);
    }

    public static String getInviterCode() {
        return (String) SPUtils.get(BaseApp.getContext(), INVITERCODE, "");
    }

    public static void setInviterCode(String inviterCode) {
        SPUtils.put(BaseApp.getContext(), INVITERCODE, inviterCode);
    }

    public static LoginAccountItem getAccountObject() {
        String json = (String) SPUtils.get(BaseApp.getContext(), ACCOUNT, "");
        // Returns null when nothing or "" is stored, which is what the clear methods leave behind;
        // otherwise it parses the JSON written by saveUserData.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.objectFromJson(json, LoginAccountItem.class);
    }

    public static void setAccount(String account) {
        SPUtils.put(BaseApp.getContext(), ACCOUNT, account);
    }

    public static ActivitiesStatus getActivitiesObject() {
        String json = (String) SPUtils.get(BaseApp.getContext(), ACTIVITIES, "");
        // Same empty-to-null rule as getAccountObject, applied to the activities JSON.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtil.objectFromJson(json, ActivitiesStatus.class);
    }

    public static void setActivities(String activities) {
        SPUtils.put(BaseApp.getContext(), ACTIVITIES, activities);
    }

    public static void clearUserData() {
        // Resets the profile and session keys to "" rather than removing them. The cached id and
        // token become "" as well, so their getters then read storage on each call. The
        // phone-login flag, bind flag, gender, author flag, address and typing data are left as
        // they are.
        setUserid("");
        setToken("");
        setNickname("");
        SPUtils.put(BaseApp.getContext(), PORTRAIT, "");
        setAccount("");
        setInviterCode("");
        setMobile("");
    }

    public static void clearLoginUserData() {
        // Does the same as clearUserData and also resets the phone-login flag and the bind flag to
        // false.
        setPhoneLogin(false);
        setUserid("");
        setToken("");
        setNickname("");
        SPUtils.put(BaseApp.getContext(), PORTRAIT, "");
        setAccount("");
        setInviterCode("");
        setMobile("");
        setWeiXinBinds(false);
    }

    public static String getFeedbackTag() {
        return (String) SPUtils.get(BaseApp.getContext(), FEEDBACK_TAG, "");
    }

    public static void setFeedbackTag(String feedbackTag) {
        SPUtils.put(BaseApp.getContext(), FEEDBACK_TAG, feedbackTag);
    }

    public static void refresh() {
        // Forces the cached id, typing count and token to be reloaded from storage; the updated
        // flag is still consumed if it is set and no save is pending.
        getUserId(true);
        getUserInputCount(true);
        getToken(true);
    }

    public static String getOssEndpoint() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSENDPOINT, "");
    }

    public static void setOssEndpoint(String endpoint) {
        SPUtils.put(BaseApp.getContext(), OSSENDPOINT, endpoint);
    }

    public static String getOssBucket() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSBUCKET, "");
    }

    public static void setOssBucket(String bucket) {
        SPUtils.put(BaseApp.getContext(), OSSBUCKET, bucket);
    }

    public static String getOssAccessKeyId() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSACCESSKEYID, "");
    }

    public static void setOssAccessKeyId(String keyId) {
        SPUtils.put(BaseApp.getContext(), OSSACCESSKEYID, keyId);
    }

    public static String getOssAccessKeySecret() {
        return (String) SPUtils.get(BaseApp.getContext(), OSSACCESSKEYSECRET, "");
    }

    public static void setOssAccessKeySecret(String keySecret) {
        SPUtils.put(BaseApp.getContext(), OSSACCESSKEYSECRET, keySecret);
    }

    public static String getUsageaccessTitle() {
        return (String) SPUtils.get(BaseApp.getContext(), USAGEACCESSTITLE, "");
    }

    public static void setUsageaccessTitle(String title) {
        SPUtils.put(BaseApp.getContext(), USAGEACCESSTITLE, title);
    }

    public static String getAndroidWhiteListEnableTag() {
        return (String) SPUtils.get(BaseApp.getContext(), ANDROIDWHITELISTENABLETAG, "");
    }

    public static void setAndroidWhiteListEnableTag(String tag) {
        SPUtils.put(BaseApp.getContext(), ANDROIDWHITELISTENABLETAG, tag);
    }

    public static String getAndroidWhiteListDisableTag() {
        return (String) SPUtils.get(BaseApp.getContext(), ANDROIDWHITELISTDISABLETAG, "");
    }

    public static void setAndroidWhiteListDisableTag(String tag) {
        SPUtils.put(BaseApp.getContext(), ANDROIDWHITELISTDISABLETAG, tag);
    }

    public static int getWechatSeriesSwitch() {
        // Read with a default of 0 and cast to Integer, so the stored value must be an int.
        return ((Integer) SPUtils.get(BaseApp.getContext(), WECHATSERIESSWITCH, 0));
    }

    public static void setWechatSeriesSwitch(int switchs) {
        SPUtils.put(BaseApp.getContext(), WECHATSERIESSWITCH, switchs);
    }

    /**
     * Unlike the no-argument overload, this reads no storage. It maps the four known tag keys to
     * fixed display labels, and any other tag, including an empty or null one, gets the fallback
     * label.
     */
    public static String getFeedbackTag(String tag) {
        if (!StringUtils.isEmpty(tag)) {
            if (tag.equals("suggest")) {
                return "产品建议";
            } else if (tag.equals("error")) {
                return "故障";
            } else if (tag.equals("lack")) {
                return "内容吐槽";
            } else if (tag.equals("permission")) {
                return "权限设置";
            } else {
                return "未知类型";
            }

        } else {
            return "未知类型";
        }

    }

    public static void setWeiXinBinds(boolean false_) {
        // Uses a literal key and the typed putBoolean and getBoolean calls; clearLoginUserData
        // resets it to false.
        SPUtils.putBoolean(BaseApp.getContext(), "key_wei_xin_bind", false_);
    }

    public static boolean isWeiXinBinds() {
        return SPUtils.getBoolean(BaseApp.getContext(), "key_wei_xin_bind", false);
    }
}
