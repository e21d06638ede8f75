/*
 * Maps each server feature to a URL and to one NetUtils send call. The URL comes from a Urls
 * getter (user, public, emotion, emotion upload, keyboard, emotion predict, plain base or Jdd)
 * joined to a literal path by plain string concatenation. The send call is one of the plain,
 * async, sync, JSON or multipart helpers. Callers supply the parse class and listener, and
 * everything after the URL and helper choice is left to NetUtils. The only state touched is the
 * static NetUtils.emotionPredictUrl, written by requestTemplateList, plus the OkGo tag that method
 * cancels. getConfig alone wraps the caller's listener, adding its own query parameters and its
 * own JSON parser.
 */
package common.support.net;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import common.support.model.GetSkinListResponse;
import common.support.model.SearchModel;
import common.support.model.config.AppConfig;
import common.support.model.config.ItemConfig;
import common.support.model.config.ModuleConfigResponse;
import common.support.model.config.ParameterConfig;
import common.support.model.response.CityDictResponse;
import common.support.model.skin.SkinCategoryResponse;
import common.support.net.NetUtils.OnGetNetDataListener;
import common.support.net.NetUtils.OnPostNetDataListener;
import common.support.net.NetUtils.OnResponseParseListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;


/**
 * Static wrappers for the app's HTTP endpoints. Each method builds a full URL from a base in Urls
 * plus a fixed path, then hands it to NetUtils with the class the response should be parsed into.
 * Request parameters are not set here: they come from the listener or from NetUtils. Get-style
 * listeners pair with the NetUtils get calls and post-style listeners with the post calls, so a
 * method's listener type also fixes its HTTP verb.
 */
public class CQRequestTool {

    /**
     * Serves as both the tag on the expression-template request and the tag cancelled before each
     * new one is sent. Both uses must name the same value, or earlier requests will no longer be
     * cancelled.
     */
    private static final String TAG_EXPRESSION_TEMPLATE = "tag_expression_template";
    /**
     * Mobile login and registration share one endpoint. visiterLoginMobile uses the same path but
     * sends it through a different NetUtils call.
     */
    public static <T> void userLoginMobile(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/login/register";
        // postRequest gets the caller's class unchanged, so the response type is the caller's
        // choice on this shared login path. Nothing here checks the listener or the class before
        // the request is handed over.
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * Third-party login sits one segment below the mobile login path on the user base
     * ('/login/thirdparty/register' against '/login/register'). It goes through the ordinary
     * postRequest, not the visitor entry point.
     */
    public static <T> void thirdPartyUserLogin(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/login/thirdparty/register";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * Uses the same path as userLoginMobile. The only difference is the NetUtils entry point,
     * visiterFirstRequest instead of postRequest.
     */
    public static <T> void visiterLoginMobile(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/login/register";
        NetUtils.visiterFirstRequest(context, url, cls, listener);
    }

    public static <T> void checkcodeSend(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // The trailing slash is part of the path as sent. Dropping it changes the request URL.
        String url = Urls.getUserUrl() + "/sms/send/";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The caller's listener is wrapped and never handed to NetUtils directly, which is why a null
     * listener is tolerated. The caller sees the AppConfig built by the reflective parser below,
     * not a plain Gson parse of AppConfig.
     */
    public static void getConfig(Context context, final OnGetNetDataListener listener) {
        // The inner listener is typed to AppConfig, and the response is parsed by the parser
        // passed below rather than straight into a class.
        doGetConfig(context, AppConfig.class, new OnGetNetDataListener<AppConfig>() {
            // Adds to the HttpParams object it is handed and returns that same object. Any
            // parameters already on it stay alongside the two prefixList values, because neither
            // put replaces existing keys.
            @Override
            public HttpParams onParams(HttpParams params) {
                // With isReplace false, OkGo's HttpParams adds to the key's value list instead of
                // replacing it. The request therefore carries prefixList twice, as KEYBOARD and
                // APP. Passing true here would keep only APP.
                params.put("prefixList", "KEYBOARD", false);
                params.put("prefixList", "APP", false);
                return params;
            }

            @Override
            public void onSuccess(AppConfig appConfig) {
                // The outer listener may be null. The request still runs and its result is
                // dropped, both on success and on failure.
                if (listener != null) {
                    listener.onSuccess(appConfig);
                }
            }

            @Override
            public void onFail(int code, String errorResp, AppConfig appConfig) {
                // Failures pass through with the code, error body and any partly built AppConfig,
                // unchanged.
                if (listener != null) {
                    listener.onFail(code, errorResp, appConfig);
                }
            }
        }, new OnResponseParseListener() {

            // Reads the module-config JSON, an envelope holding a list of key/value items, into an
            // AppConfig. Each item's key names a ParameterConfig field and its value is written
            // into that field by reflection.
            @Override
            public AppConfig parseResponse(String json) {
                // Malformed JSON makes Gson throw JsonSyntaxException here, so parseResponse is
                // left before any AppConfig exists and no partial config is built.
                ModuleConfigResponse moduleConfigResponse = new Gson().fromJson(json, ModuleConfigResponse.class);
                // A new AppConfig for each response, so no values carry over from an earlier
                // config fetch to a later one.
                AppConfig appConfig = new AppConfig();
                // The envelope's code, message, status and error fields are copied before any
                // items are applied. A response with a failure status still reaches the caller
                // carrying its code and reason.
                appConfig.setCode(moduleConfigResponse.getCode());
                appConfig.setMessage(moduleConfigResponse.getMessage());
                appConfig.setStatus(moduleConfigResponse.isStatus());
                appConfig.setError_code(moduleConfigResponse.getError_code());
                appConfig.setError_reason(moduleConfigResponse.getError_reason());
                // A fresh ParameterConfig is attached before any items are read. Callers therefore
                // always get a non-null data object, even when the response carries no items.
                appConfig.data = new ParameterConfig();
                // A missing or empty item list leaves every field at whatever value a new
                // ParameterConfig holds.
                if (moduleConfigResponse != null && moduleConfigResponse.data != null && moduleConfigResponse.data.size() > 0) {
                    // Each config item's key names a field of ParameterConfig; its value is converted to that field's type
                    for (ItemConfig itemConfig : moduleConfigResponse.data) {
                        // Items are applied in list order, so when a key appears twice the later
                        // value wins. If the later one fails to parse, the earlier value stays.
                        try {
                            // getDeclaredField only finds fields declared on ParameterConfig
                            // itself, not inherited ones, and the match is exact and
                            // case-sensitive. An unknown key throws NoSuchFieldException, which
                            // the catch below turns into a skipped item. Renaming a
                            // ParameterConfig field therefore quietly stops it being filled, with
                            // no error.
                            Field field = appConfig.data.getClass().getDeclaredField(itemConfig.key);
                            if (field != null) {
                                // Needed because the target fields may be non-public. Without it,
                                // Field.set throws IllegalAccessException and every such item is
                                // skipped.
                                field.setAccessible(true);
                                // Each test is an exact class match, so branch order does not
                                // matter. A String field takes the item's value as is, including
                                // null or an empty string, so a blank item clears whatever an
                                // earlier item with the same key set.
                                if (String.class.equals(field.getType())) {
                                    field.set(appConfig.data, itemConfig.value);
                                } else if (long.class.equals(field.getType())) {
                                    // Long.parseLong throws NumberFormatException on null, "",
                                    // "1.5" or anything outside the long range; the item is then
                                    // skipped and the field keeps its prior value. For example,
                                    // "30" becomes 30L and " 30" is rejected.
                                    field.set(appConfig.data, Long.parseLong(itemConfig.value));
                                } else if (int.class.equals(field.getType())) {
                                    // Integer.parseInt follows the same rules as parseLong, but
                                    // within the int range: "2147483647" is accepted and
                                    // "2147483648" throws, so that item is skipped.
                                    field.set(appConfig.data, Integer.parseInt(itemConfig.value));
                                } else if (boolean.class.equals(field.getType())) {
                                    // Boolean.parseBoolean never throws. It yields true only for
                                    // "true" in any letter case, and false for everything else,
                                    // including null, "1" and "yes". So a malformed boolean value
                                    // sets the field to false instead of leaving it unchanged.
                                    field.set(appConfig.data, Boolean.parseBoolean(itemConfig.value));
                                } else {
                                    // Any other field type, such as a boxed Integer or a double,
                                    // is handed the raw string. Field.set then throws
                                    // IllegalArgumentException unless the field can hold a String,
                                    // and that item is skipped.
                                    field.set(appConfig.data, itemConfig.value);
                                }
                            }
                        } catch (Exception e) {
                            // unknown key or unparsable value: skip this item
                        }
                    }
                }
                // Returned even when no item could be applied. Callers cannot tell "no config
                // sent" from "every item rejected" by looking at data.
                return appConfig;
            }
        });
    }

    /**
     * Shared by the config fetch. The context is passed where requestTemplateList passes its tag,
     * so this request is tagged with the context object.
     */
    private static <T> void doGetConfig(Context context, Class<T> cls, OnGetNetDataListener listener, OnResponseParseListener responseParseListener) {
        // Module config is read from the public base under '/config'. doGetConfig is private, and
        // getConfig is its one caller in this class.
        String url = Urls.getPublicUrl() + "/config/module";
        // This six-argument getRequestAsync is the one call in the class that carries a response
        // parser, the one passed in from getConfig.
        NetUtils.getRequestAsync(context, url, context, cls, listener, responseParseListener);
    }

    public static <T> void requestTemplateList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Order matters. The static emotionPredictUrl is refreshed from Urls, then earlier
        // requests under the shared tag are cancelled, then the new one is sent. If the cancel
        // came after the send, it would cancel the new request too, since all of them share one
        // tag. As written, only the latest call's request stays in flight.
        NetUtils.emotionPredictUrl = Urls.getEmotionPredictUrl();
        OkGo.getInstance().cancelTag(TAG_EXPRESSION_TEMPLATE);
        // The predict URL is used as the whole URL, with no path appended. Any path has to already
        // be part of what Urls returns.
        NetUtils.getRequestAsync(context, Urls.getEmotionPredictUrl(), TAG_EXPRESSION_TEMPLATE, cls, listener);
    }

    /**
     * Keyboard base URL. The tag is the context, as in getConfig.
     */
    public static <T> void requestTemplateListFixed(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The fixed and recommend screens use the keyboard base, while requestTemplateList uses
        // the separate emotion-predict URL. Both of these are tagged with the context, so
        // cancelling TAG_EXPRESSION_TEMPLATE does not reach them.
        String url = Urls.getKeyboardUrl() + "/predict/screen/fixed";
        NetUtils.getRequestAsync(context, url, context, cls, listener);
    }

    public static <T> void requestTemplateListRecommend(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Tagged and sent the same way as requestTemplateListFixed: getRequestAsync with the
        // context as tag, and a path that differs only in the last segment.
        String url = Urls.getKeyboardUrl() + "/predict/screen/recommend";
        NetUtils.getRequestAsync(context, url, context, cls, listener);
    }

    /**
     * Although the path starts with '/predict' like the keyboard-base template calls, this one is
     * posted to the emotion base. Moving it to the keyboard base would change the host the record
     * goes to.
     */
    public static <T> void clickRecommendTemplate(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/predict/send/record";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * Client-id binding is a plain get on the public base. reportKeyboardStatus posts to the
     * sibling '/push/keyboardStatus' path on the same base.
     */
    public static <T> void bindClientId(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getPublicUrl() + "/push/setClientId";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Same endpoint as postUserExpressionTemplate, but several files go out in one multipart
     * request, through the helper named for synchronous posting.
     */
    public static <T> void postUserExpressionTemplateSync(Context context, String secret, List<File> filePathes, String tag, Class<T> cls, OnPostNetDataListener listener) {
        // Nothing here checks the file list, so an empty or single-element list reaches the
        // multipart helper unchanged, together with the secret and tag.
        String url = Urls.getEmotionUploadUrl() + "/v2/user/images";
        NetUtils.postSyncRequestUsingMultiPart(context, url, secret, filePathes, tag, cls, listener);
    }

    /**
     * Single-file form of the image upload. The secret and tag are passed through to NetUtils
     * unchanged.
     */
    public static <T> void postUserExpressionTemplate(Context context, String secret, File filePath, String tag, Class<T> cls, OnPostNetDataListener listener) {
        // The single File goes straight to postRequestUsingSingle. No existence or null check
        // happens at this level, so any such check belongs to NetUtils or the caller.
        String url = Urls.getEmotionUploadUrl() + "/v2/user/images";
        NetUtils.postRequestUsingSingle(context, url, secret, filePath, tag, cls, listener);
    }

    public static <T> void postNormalExpressStatus(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Posts to the batch status path. postSyncNormalExpressStatus posts to the identical path
        // through postSyncRequest, so a path change must be made in both places.
        String url = Urls.getEmotionUrl() + "/user/template/status/machine/batch";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The response type is fixed to CityDictResponse here, so callers cannot choose the parse
     * target.
     */
    public static void postUpdateCityDict(Context context, OnPostNetDataListener listener) {
        // The city dictionary lookup sits under '/ciku' on the public base, beside the
        // personalized, category, categorized and user sync calls that follow.
        String url = Urls.getPublicUrl() + "/ciku/getCikuUrl";
        NetUtils.postRequest(context, url, CityDictResponse.class, listener);
    }

    public static <T> void getPersonalizedDict(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Despite the get prefix in its name, this is a post, so callers must pass a post-style
        // listener.
        String url = Urls.getPublicUrl() + "/ciku/personalized";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getCellDictGroupList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Categories come from a get, while the categorized list in getCellDictInfoList is a post,
        // so the two calls take different listener types even though they read related data.
        String url = Urls.getPublicUrl() + "/ciku/categories";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getCellDictInfoList(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getPublicUrl() + "/ciku/categorized";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getCloudSyncedDictInfo(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Fetch and sync form a pair under '/ciku/user'. This one reads '/ciku/user/fetch' with a
        // get, and uploadSyncDictInfo posts to '/ciku/user/sync'.
        String url = Urls.getPublicUrl() + "/ciku/user/fetch";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void uploadSyncDictInfo(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getPublicUrl() + "/ciku/user/sync";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The listener is typed to SearchModel to match the fixed response class.
     */
    public static void getExpressionHotWord(Context context, OnGetNetDataListener<SearchModel> listener) {
        // getHotWord delegates here, so changing this path or the SearchModel class changes both
        // calls at once.
        String url = Urls.getEmotionUrl() + "/buzzword";
        NetUtils.getRequest(context, url, SearchModel.class, listener);
    }

    /**
     * The response class is fixed to SkinCategoryResponse. The listener is raw, so a mismatched
     * listener type is not caught when compiling.
     */
    public static void getSkinList(Context context, OnGetNetDataListener listener) {
        // The skin list is read at version 3 of the path. getDynamicSkinList reads
        // '/skin/list/dynamic/0' and parses into GetSkinListResponse instead of
        // SkinCategoryResponse.
        String url = Urls.getEmotionUrl() + "/skin/list/v3";
        NetUtils.getRequest(context, url, SkinCategoryResponse.class, listener);
    }

    public static <T> void searchExpression(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Text search posts to '/tag/search'. searchExpressionTag posts to '/tag/tagClickSearch'
        // on the same base, so the two differ only in path.
        String url = Urls.getEmotionUrl() + "/tag/search";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getPalaceHolder(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // A version-2 placeholder path under '/buzzword', beside getExpressionHotWord,
        // getTemplateBuzzWord, changeBuzzword and the associate call.
        String url = Urls.getEmotionUrl() + "/buzzword/placeholder/v2";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchExpressionTag(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/tag/tagClickSearch";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void uploadTemplateTags(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Add and delete share the '/tag' prefix. The batch forms addTagBatch and delTagBatch
        // append '/batch' to these same paths.
        String url = Urls.getEmotionUrl() + "/tag/add";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void deleteTemplateTags(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/tag/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getTemplateBuzzWord(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/buzzword/text";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getWatermarkList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The watermark list is a plain getRequest, while getCurrentWatermark goes through
        // getRequestAsync tagged with the context.
        String url = Urls.getEmotionUrl() + "/watermark/getWatermarkList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Async get tagged with the context, unlike the plain getRequest calls around it.
     */
    public static <T> void getCurrentWatermark(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/watermark/getCurrentWatermark";
        NetUtils.getRequestAsync(context, url, context, cls, listener);
    }

    public static <T> void selectWatermark(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Select, add and delete are all posts under '/watermark' on the emotion base, so each
        // takes a post-style listener.
        String url = Urls.getEmotionUrl() + "/watermark/selectWatermark";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void postWatermarkTemplate(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/watermark/addWatermark";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void deleteWatermark(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/watermark/deleteWatermark";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The id is appended after the trailing slash. For example, templateId 42 gives
     * ".../user/image/templates/complaint/42".
     */
    public static <T> void reportExpressionTemplate(Context context, long templateId, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/templates/complaint/";
        NetUtils.getRequest(context, url + templateId, cls, listener);
    }

    public static <T> void reportExpressionTemplateForDuoDuo(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Unlike reportExpressionTemplate, which puts the template id in the path and uses a get,
        // this report is a post with a fixed path.
        String url = Urls.getEmotionUrl() + "/images/complaint";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getUserTagList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The user's tag list is read with a get. deleteUserTagList posts to the sibling
        // '/tag/user/tagDelete' path.
        String url = Urls.getEmotionUrl() + "/tag/user/tagList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void deleteUserTagList(Context context, List<String> tag_ids, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/tag/user/tagDelete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void rankExpressionTemplate(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/template/reRank";
        // The only method here that posts through postJsonRequest; every other post uses the plain
        // form helpers.
        NetUtils.postJsonRequest(context, url, cls, listener);
    }

    /**
     * Both values become path segments. For example, source 2 and id 99 give
     * ".../images/2/images/99".
     */
    public static <T> void getExpressionImageInfo(Context context, int source, long id, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/images/" + source + "/images/";
        NetUtils.getRequest(context, url + id, cls, listener);
    }

    public static <T> void detectSensitiveWord(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/sensitiveword/detect";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getHotPhrases(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Hot phrases come from the public base, whereas getPhrases and every corpus_bag call in
        // this class use the emotion base.
        String url = Urls.getPublicUrl() + "/hotPhrases";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getPhrases(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/quick_phrase/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getHotTemplateApp(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Hot templates and camera effects both sit under '/images/material' on the emotion base.
        // getMaterialList reads a third path under that prefix.
        String url = Urls.getEmotionUrl() + "/images/material/templates/hot/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getCameraEffectList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/images/material/filter";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getUserInfo(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Profile read on the user base. saveUserInfo writes to '/profile/save' through a
        // multipart post, so reading and writing use different helpers as well as different paths.
        String url = Urls.getUserUrl() + "/profile/get";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The map's keys are the multipart part names for the profile files. No tag is passed, only an
     * empty string.
     */
    public static <T> void saveUserInfo(Context context, Map<String, File> pathParams, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/profile/save";
        // The empty string fills the tag argument. postRequestUsingMultiPart is called here with a
        // Map of part names to files, whereas the skin and swap uploads call it with a secret
        // string and a file list.
        NetUtils.postRequestUsingMultiPart(context, url, pathParams, "", cls, listener);
    }

    public static <T> void getAutherImages(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // A get on the waterfall path. getAuthorExpressions reads author content from
        // '/images/author/image' with a post instead.
        String url = Urls.getEmotionUrl() + "/waterfall/getAutherImages";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getAuthorExpressions(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/images/author/image";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void favor(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // favor and disfavor post to sibling paths under '/user/favorites', and both need a
        // post-style listener. favored reads the same prefix with a get.
        String url = Urls.getEmotionUrl() + "/user/favorites/favor";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void disfavor(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/favorites/disfavor";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The upload id becomes the last path segment. For example, 7 gives
     * ".../user/picture/uploads/7". Note that the id comes after the listener in the parameter
     * order.
     */
    public static <T> void getExpressionInfo(Context context, Class<T> cls, OnGetNetDataListener listener, long uploadId) {
        String url = Urls.getEmotionUrl() + "/user/picture/uploads/";
        NetUtils.getRequest(context, url + uploadId, cls, listener);
    }

    public static <T> void uploadFeedback(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Feedback is posted to '/feedback/submit'. queryFeedStatus and queryFeedContents read
        // under the same '/feedback' prefix with gets.
        String url = Urls.getEmotionUrl() + "/feedback/submit";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void classification(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Posts to the favorites classification path, beside favor and disfavor under
        // '/user/favorites'.
        String url = Urls.getEmotionUrl() + "/user/favorites/classification";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void templateIntervene(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // templateIntervene and pictureIntervene differ only in the segment between '/search' and
        // '/intervene'. Both are plain gets.
        String url = Urls.getEmotionUrl() + "/search/template/intervene";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void pictureIntervene(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/picture/intervene";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getMainTopics(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The topic list has no version segment, while the detail, recommend, original and image
        // calls below all build on '/topics/v2/'.
        String url = Urls.getEmotionUrl() + "/topics";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * For example, id 12 gives ".../topics/v2/12".
     */
    public static <T> void topicsDetail(Context context, Class<T> cls, OnGetNetDataListener listener, long id) {
        String url = Urls.getEmotionUrl() + "/topics/v2/";
        NetUtils.getRequest(context, url + id, cls, listener);
    }

    /**
     * For example, id 12 gives ".../topics/v2/12/recommend".
     */
    public static <T> void topicsRecommend(Context context, Class<T> cls, OnGetNetDataListener listener, long id) {
        String url = Urls.getEmotionUrl() + "/topics/v2/";
        NetUtils.getRequest(context, url + id + "/recommend", cls, listener);
    }

    /**
     * For example, id 12 gives ".../topics/v2/12/original".
     */
    public static <T> void topicsOriginal(Context context, Class<T> cls, OnGetNetDataListener listener, long id) {
        String url = Urls.getEmotionUrl() + "/topics/v2/";
        NetUtils.getRequest(context, url + id + "/original", cls, listener);
    }

    /**
     * For example, id 12 gives ".../topics/v2/12/image".
     */
    public static <T> void topicsBrowser(Context context, Class<T> cls, OnGetNetDataListener listener, long id) {
        String url = Urls.getEmotionUrl() + "/topics/v2/";
        NetUtils.getRequest(context, url + id + "/image", cls, listener);
    }

    public static <T> void zhuanJiBrowser(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/image/info";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getTopicChanel(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/topicChannel/list-v2";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getTopicChanelDetail(Context context, Class<T> cls, int id, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/topicChannel/get-type";
        NetUtils.getRequest(context, url + id, cls, listener);
    }

    public static <T> void getTopicOriginalDetail(Context context, Class<T> cls, int id, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/topicChannel/get-type";
        NetUtils.getRequest(context, url + id, cls, listener);
    }

    public static <T> void getBindList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The bind list is a get and bindOtherLogin a post, both under '/profile/binds' on the
        // user base.
        String url = Urls.getUserUrl() + "/profile/binds/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void bindOtherLogin(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/profile/binds";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void changeBuzzword(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/buzzword/change";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void validNickname(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Nickname validation is posted, not fetched, so the listener must be post-style even
        // though it only checks a value.
        String url = Urls.getUserUrl() + "/profile/nickname/valid";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void thirdPartyProfile(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/profile/thirdparty";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void saveSkin(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Save and delete use different path versions: '/skin/save' has none, and
        // '/skin/delete/v3' carries v3.
        String url = Urls.getEmotionUrl() + "/skin/save";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void delSkin(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/delete/v3";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getUserSkin(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // getSyncUserSkin reads the same '/skin/user/v2' path through getRequestSync, so the two
        // must keep matching paths.
        String url = Urls.getEmotionUrl() + "/skin/user/v2";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getSyncSkinDetail(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/mySkinDetail";
        // Goes through getRequestSync, as getSyncUserSkin does, and not through the plain
        // getRequest used by most gets here.
        NetUtils.getRequestSync(context, url, cls, listener);
    }

    public static <T> void hotTopicSearch(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/topics/hot_search";
        // Hot topic search reads '/topics/hot_search'. searchTopic reads '/search/topic', and
        // searchLocalTopic reads '/topics/search'. These are three distinct paths despite the
        // similar names.
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchTopic(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/topic";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getFlashAd(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/openscreen/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchFuzzyText(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/fuzzy_text";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void templateDownload(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/template/downloads";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchBaidu(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/crawler";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchOrgTemplate(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // orgTemplateShown reads the '/shown' child of this same path.
        String url = Urls.getEmotionUrl() + "/images/org_template";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Single-file upload to the recreation endpoint, with an empty tag.
     */
    public static <T> void recreationTemplate(Context context, String secret, File filePath, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUploadUrl() + "/v2/user/images/recreation";
        // The path extends the postUserExpressionTemplate path with '/recreation'. The two share
        // the upload base and postRequestUsingSingle.
        NetUtils.postRequestUsingSingle(context, url, secret, filePath, "", cls, listener);
    }

    public static <T> void operatePositionList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/operatePosition/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * A slash is inserted before the id. For example, 15 gives ".../operatePosition/click/15".
     */
    public static <T> void operatePositionClick(Context context, Class<T> cls, long positionId, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/operatePosition/click";
        NetUtils.postRequest(context, url + "/" + positionId, cls, listener);
    }

    public static <T> void orgTemplateShown(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/images/org_template/shown";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void unionEmotionMore(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // This call reads '/album/info', while unionEmotion reads '/album/list' and
        // unionDetailEmotion reads '/album/detail/' plus an id.
        String url = Urls.getEmotionUrl() + "/album/info";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Raw Class and listener types, so the response type is not checked when compiling.
     */
    public static void getCusSkinList(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/module/get/custom";
        NetUtils.getRequest(context, url, cls, listener);
    }


    /**
     * Multipart upload of several skin files with an empty tag, sent to the upload base URL rather
     * than the emotion base.
     */
    public static void syncUploadCusSkin(Context context, String secret, List<File> filePathes, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUploadUrl() + "/skin/update/must";
        NetUtils.postRequestUsingMultiPart(context, url, secret, filePathes, "", cls, listener);
    }

    /**
     * Same multipart form as syncUploadCusSkin, but sent to the upgrade endpoint.
     */
    public static void uploadCusUpgradeSkin(Context context, String secret, List<File> filePath, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUploadUrl() + "/skin/upgrade/custom";
        NetUtils.postRequestUsingMultiPart(context, url, secret, filePath, "", cls, listener);
    }

    public static void modifyCusSkinName(Context context, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/update/skinName/v2";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static void getCusSkinPressBtn(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/keyboardStyle/list";
        // The path is '/keyboardStyle/list', outside the '/skin' prefix that the neighbouring
        // custom-skin calls use.
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void getCusSkinFont(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/font/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void public2Private(Context context, Class cls, OnPostNetDataListener listener) {
        // private2Public posts to the mirror path ending '/private/to/public'. Swapping the two
        // paths would reverse the visibility change.
        String url = Urls.getEmotionUrl() + "/user/template/my_upload/public/to/private";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static void uploadLimit(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/template/my_upload/limit";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void destroyAccount(Context context, Class cls, OnPostNetDataListener listener) {
        // The apply call is a post. checkDestroyAccount reads '/cancellation/jdd-status' with a
        // get under the same user base.
        String url = Urls.getUserUrl() + "/cancellation/apply";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static void checkDestroyAccount(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getUserUrl() + "/cancellation/jdd-status";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void getDeviceStatus(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getUserUrl() + "/profile/device";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void saveNotificationStatus(Context context, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/profile/notification/status";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static void getMakeSkinState(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/makeSkinState";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void getPrivacyImage(Context context, Class cls, OnGetNetDataListener listener) {
        // Same path as postPrivacyImage. The GET reads the setting, and the POST there writes it.
        String url = Urls.getEmotionUrl() + "/user/config/privacy/image";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void postPrivacyImage(Context context, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/config/privacy/image";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static void getClassificationV2(Context context, Class cls, OnGetNetDataListener listener) {
        // Three sample paths exist side by side: getClassification reads '/classification/samples'
        // with no version, this call reads '/v2', and classificationV3 reads '/v3'.
        String url = Urls.getEmotionUrl() + "/classification/samples/v2";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The trailing "/0" is a fixed path segment, and the response type is fixed to
     * GetSkinListResponse.
     */
    public static void getDynamicSkinList(Context context, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/list/dynamic/0";
        NetUtils.getRequest(context, url, GetSkinListResponse.class, listener);
    }

    public static <T> void getSkinListByCategoryId(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Reads '/skin/module/get'. getCusSkinList reads its '/custom' child with raw types.
        String url = Urls.getEmotionUrl() + "/skin/module/get";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The only call built on the plain base URL rather than a service-specific one.
     */
    public static <T> void getAliToken(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getBaseUrl() + "/nls/ali/token";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchAll(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // searchAllV2 reads '/search/all/v2'. Both are plain gets that parse into the caller's
        // class.
        String url = Urls.getEmotionUrl() + "/search/all";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getPhraseBagsBySelect(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/select";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void usePhrasePackage(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/using";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getStarPhraseBags(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/list/star";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void voteDo(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // voteDo and voteUnDo post under '/vote', whereas vote and cancelVote send gets under
        // '/author'. The two pairs do not share paths or verbs.
        String url = Urls.getEmotionUrl() + "/vote/do";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void voteUnDo(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/vote/undo";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void materialInfo(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/baozou/materialInfo";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * parms goes in the slot other multipart uploads use for the secret. Files and tag are passed
     * through as given.
     */
    public static <T> void baozouUpload(Context context, String parms, List<File> filePathes, String tag, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/baozou/upload";
        // Unlike the expression and skin file uploads, this multipart post goes to the emotion
        // base, not the emotion upload base.
        NetUtils.postRequestUsingMultiPart(context, url, parms, filePathes, tag, cls, listener);
    }

    public static <T> void authorHome(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/author/home";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getExamplesSkin(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/examples";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getRecommendAuthor(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/author/recommend";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void addTagBatch(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/tag/add/batch";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void delTagBatch(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/tag/delete/batch";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static void private2Public(Context context, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/template/my_upload/private/to/public";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void queryFeedStatus(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/feedback/entranceStatus";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryFeedContents(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/feedback/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void deletePhrasePkg(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // User phrase packages are changed by posts under '/corpus_bag/user' (delete, ranking,
        // update and create), and getCustomPhrasePkg reads the list there with a get.
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getCustomPhrasePkg(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void orderPhrasePkg(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/ranking";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void updatePhrasePkg(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/update";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void createPhrasePkg(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/create";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The map's keys are the multipart part names. The images go to the upload base, not the
     * emotion base.
     */
    public static <T> void saveCustomPhraseBg(Context context, Map<String, File> piclist, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUploadUrl() + "/common/images/verifying";
        NetUtils.postRequestUsingMultiPart(context, url, piclist, "", cls, listener);
    }

    public static <T> void getMaterialList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/images/material/getMaterialList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getAppSwapSuits(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Swap suits are read here. deleteAppSwapSuits posts to the '/delete' child, and
        // getTransformationSuits reads the '/transformation' child.
        String url = Urls.getEmotionUrl() + "/swap/suits";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static void deleteAppSwapSuits(Context context, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/suits/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * Same multipart form as baozouUpload: a parameter string, a file list and a tag.
     */
    public static <T> void generateAppSwap(Context context, String parms, List<File> filePathes, String tag, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/generator";
        // Like baozouUpload, this multipart post goes to the emotion base. generateEditSwap sends
        // the same arguments to '/swap/bq/generator'.
        NetUtils.postRequestUsingMultiPart(context, url, parms, filePathes, tag, cls, listener);
    }

    public static <T> void getAppSwapDetails(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/emojis/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The id follows the trailing slash. For example, 3 gives ".../operatePosition/info/3".
     */
    public static <T> void operatePositionInfo(Context context, Class<T> cls, OnGetNetDataListener listener, int positionId) {
        String url = Urls.getEmotionUrl() + "/operatePosition/info/";
        NetUtils.getRequest(context, url + positionId, cls, listener);
    }

    public static <T> void getShareList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/h5/skin/shareList/";
        // The path ends in '/', and it is sent as is, with nothing appended after it.
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryPhraseCategoryList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/category/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryPhraseListForCategory(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/category/lang_bomb";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Same multipart form as generateAppSwap, but sent to the editor generator path.
     */
    public static <T> void generateEditSwap(Context context, String parms, List<File> filePathes, String tag, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/bq/generator";
        NetUtils.postRequestUsingMultiPart(context, url, parms, filePathes, tag, cls, listener);
    }

    public static void pullNewReport(Context context, Class cls, OnPostNetDataListener listener) {
        String url = Urls.getUserUrl() + "/pullNew/report";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getKeyboardHotWord(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Hot keywords and the images for them are separate gets. The images path carries a '/v3'
        // segment that the keyword list does not.
        String url = Urls.getEmotionUrl() + "/hotkeyword/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getImagesByKeyboardHotWord(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/hotkeyword/v3/images";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void phraseSearch(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/search";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void skinSearch(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/query/rcd";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void reOrderMakingExpression(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Reorders under '/user/image/center/template', the same path getTypingList reads with a
        // get.
        String url = Urls.getEmotionUrl() + "/user/image/center/template/re_order";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void deleteTemplate(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Same endpoint as deleteMyExpressionList. What gets deleted depends only on the
        // parameters the caller's listener sends, and changing the path here does not change the
        // other method.
        String url = Urls.getEmotionUrl() + "/user/image/v1/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * One page of the user's uploads, public or private by the caller's isPublic parameter.
     */
    public static <T> void getMyUpload(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/picture/uploads";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void deleteExpressionTemplateV2(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // The v2 delete path. deleteTemplate and deleteMyExpressionList both post to the v1 path
        // instead.
        String url = Urls.getEmotionUrl() + "/user/image/v2/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getTypingList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/center/template";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getMyExpressionList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/center/picture";
        // The picture list under '/user/image/center'. reOrderMyExpressionList posts to its
        // '/re_order' child.
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getFavorOtherEmotions(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/center/favorOthers";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getOwnMakeEmotions(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/center/makingOwn";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void deleteMyExpressionList(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Same endpoint as deleteTemplate. See the note there.
        String url = Urls.getEmotionUrl() + "/user/image/v1/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void reOrderMyExpressionList(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/image/center/picture/re_order";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getPicDetail(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/images/v2/detail";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getSwapMaterials(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Materials, check, unlock, categories and scripts all sit under '/swap/materials'. Check
        // and unlock are gets here, not posts.
        String url = Urls.getEmotionUrl() + "/swap/materials";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void checkSwapMaterial(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/materials/check";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void unlockSwapMaterial(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/materials/unlock";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getTopicDefaultKeyword(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Default keyword and suggestion sit under '/topics/search', which searchLocalTopic reads
        // directly.
        String url = Urls.getEmotionUrl() + "/topics/search/defaultKeyword";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getTopicSuggestion(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/topics/search/suggestion";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchLocalTopic(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/topics/search";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchMatch(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/match";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchMatchV2(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/match/v2";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void materialCategories(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/materials/categories";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestAuthorAlbum(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Recommend, hot, popular, get, search, images and comment calls for author works all
        // build on '/album/authorwork'.
        String url = Urls.getEmotionUrl() + "/album/authorwork/recommendList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestAuthAlbum(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Despite sitting among the author album calls, this reads '/homepage/tab/emoji'.
        String url = Urls.getEmotionUrl() + "/homepage/tab/emoji";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestAuthAlbumDetail(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/get";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void favoriteAuthAlbum(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Overloaded with the next method on listener type alone. Both target
        // '/user/favorites/album/add', this one as a post and the next as a get, so the caller
        // picks the verb by the listener it passes.
        String url = Urls.getEmotionUrl() + "/user/favorites/album/add";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void favoriteAuthAlbum(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The get overload of the same add path. A call with an untyped null listener matches both
        // overloads and fails to compile.
        String url = Urls.getEmotionUrl() + "/user/favorites/album/add";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestAuthAlbumHot(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/mostHotList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestAuthAlbumHigh(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/mostPopularAuthorList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestFavoriteAuthAlbum(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Favorite albums: list, detail and detail images are gets.
        // requestFavoriteAuthAlbumPreview reads '/list/preview', and removal and reordering are
        // posts.
        String url = Urls.getEmotionUrl() + "/user/favorites/album/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestFavoriteAuthAlbumDetail(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/favorites/album/detail";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestFavoriteAuthAlbumDetailMore(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/favorites/album/detail/images";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestAuthAlbumSearch(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/search";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Each map key can carry several files, so the multi-key helper is used instead of the
     * single-file-per-key one.
     */
    public static <T> void addAuthAlbum(Context context, Map<String, List<File>> pathParams, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorworkupload/create";
        NetUtils.postRequestUsingMultiKeyPart(context, url, pathParams, "", cls, listener);
    }

    public static <T> void requestUserAuthAlbumList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorworkupload/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void materialsScripts(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/materials/scripts";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void createBag(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // createBag and updateBag add '/bag' to the create and update paths used by
        // createPhrasePkg and updatePhrasePkg.
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/create/bag";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void updateBag(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/user/update/bag";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void schedulePrompt(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/idol/schedulePrompt";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void scheduleJourney(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/idol/journey";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Sent through the four-argument async get, with no tag, so the tag-based cancel in
     * requestTemplateList does not reach it.
     */
    public static <T> void queryWatermarkForExpression(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getKeyboardUrl() + "/predict/send/watermark";
        NetUtils.getRequestAsync(context, url, cls, listener);
    }

    /**
     * 边打边翻译: 参数 text 和 type(0 中译英, 1 英译中), 返回 TranslateResponse.
     */
    public static <T> void translate(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getKeyboardUrl() + "/translate";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void generateAppMp4(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/face/video/generateAppMp4";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void searchBuzzword(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/hotkeyword/buzzword/search";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchPunchline(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/geng";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getUserCenterHome(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/center/home";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void requestFavoriteAuthAlbumPreview(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/favorites/album/list/preview";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void userAlbumListPreview(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/list/preview/v1";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void createAlbum(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // User albums: create, update, image move, image delete and album delete are posts, while
        // the list, info, image list and preview reads are gets.
        String url = Urls.getEmotionUrl() + "/user/album/create";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void updateAlbum(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/update";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getUserAlbumList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/list/v1";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void moveUserAlbumList(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/image/move";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getUserAlbumInfo(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/info";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void deleteUserAlbumImage(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/image/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void deleteUserAlbum(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void userAlbumImageList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/album/image/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryLoversKeyboard(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/loverskeyboard/query";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void useLoversKeyboard(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // As with favoriteAuthAlbum, this name is overloaded on listener type, and both overloads
        // aim at '/loverskeyboard/use'.
        String url = Urls.getEmotionUrl() + "/loverskeyboard/use";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void useLoversKeyboard(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The get form of the use call. The verb depends only on which listener interface the
        // argument's static type implements.
        String url = Urls.getEmotionUrl() + "/loverskeyboard/use";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryLoversKeyboardStatus(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/loverskeyboard/bindstatus";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getLoversKeyboardDetail(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/loverskeyboard/get";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void acceptLoversKeyboard(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Accept, cancel and sense are posts under '/loverskeyboard', while query, bindstatus and
        // get are gets.
        String url = Urls.getEmotionUrl() + "/loverskeyboard/accept";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void cancelLoversKeyboard(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/loverskeyboard/cancel";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void querySkinByUniKey(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/detailByUniqKey";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void senseLoversKeyboard(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/loverskeyboard/sense";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void predictPrompt(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // '/predict/prompt' is on the emotion base, unlike the keyboard-base predict calls such as
        // predictBlock and sendImage.
        String url = Urls.getEmotionUrl() + "/predict/prompt";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryEmojiBombImages(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Emoji bomb images and share info are both gets under '/emoji_bomb'.
        String url = Urls.getEmotionUrl() + "/emoji_bomb/images";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchAllV2(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/all/v2";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getBombShareInfo(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/emoji_bomb/share";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchGuide(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/hotsearch/keyboard/interveneText";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void cancelVote(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/author/cancelVote";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void vote(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/author/vote";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void predictBlock(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Posted to the keyboard base, alongside sendImage and the watermark predict call.
        String url = Urls.getKeyboardUrl() + "/predict/block";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void homepage(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/homepage/v1";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void voteList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/author/voteList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void mostHotListV1(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The V1 suffix is part of the path segment itself ('mostHotListV1'), not a separate '/v1'
        // segment.
        String url = Urls.getEmotionUrl() + "/album/authorwork/mostHotListV1";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void topRanking(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/topRanking";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getNoticeboard(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/noticeboard/get";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryIpProductByAlbumId(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Both ipmall queries are gets. hotMallIp reads a third path under '/ipmall'.
        String url = Urls.getEmotionUrl() + "/ipmall/queryIpProductByAlbumId";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void queryIpProduct(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/ipmall/queryIpProduct";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getUserAchieve(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/center/achieve";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void classificationV3(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/classification/samples/v3";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void favoriteList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/classification/favoriteList";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void selectFavorite(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // favoriteList reads and selectFavorite posts, both under '/classification'.
        String url = Urls.getEmotionUrl() + "/classification/selectFavorite";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void advertise(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // This call reads '/advertise/config'. advertiseConfigs reads the plural '/configs', and
        // reportAdvertise reads '/advertise/report', each with a get.
        String url = Urls.getEmotionUrl() + "/advertise/config";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void checkMySkin(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/checkMySkin";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void hotMallIp(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/ipmall/hotMallIp";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void sendImage(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getKeyboardUrl() + "/predict/send/image";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void removeFavoritesAlbum(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Batch removal and reordering are posts under '/user/favorites/album'.
        String url = Urls.getEmotionUrl() + "/user/favorites/album/remove/batch";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void reOrderFavoritesAlbum(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/favorites/album/re_order";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void feedbackExpressionMissmatch(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/feedback/missMatchKeyword";
        NetUtils.postRequest(context, url, cls, listener);
    }


    /**
     * Jdd paths are appended with no leading slash, unlike the other bases. This only forms a
     * valid URL if getJddUrl() ends in "/". Every Jdd method in this class depends on that.
     */
    public static <T> void getCouponList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/coupon/center/balance/info";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void mdHomePageV1(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Same Jdd rule as getCouponList: the path is appended without a leading slash, so a base
        // ending in '/' gives '<base>/jdd-commerce/bean/center/homepage/v1'.
        String url = Urls.getJddUrl() + "jdd-commerce/bean/center/homepage/v1";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void mdDailyTask(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/bean/center/daily_task";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void mdSignup(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/bean/center/signup";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void completeMdTask(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Task completion is a post. completeDailyTask and drawDailyTask post to the
        // '/complete/daily' and '/draw/daily' variants.
        String url = Urls.getJddUrl() + "jdd-commerce/bean/task/complete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void mdAccountFlow(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/bean/center/account_flow";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void exchangeCoupon(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Exchange is posted, while getBalanceCoupon reads the balance with a get on the same Jdd
        // base.
        String url = Urls.getJddUrl() + "jdd-commerce/bean/task/exchangeCoupon";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getBalanceCoupon(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/bean/center/balance_coupon";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void updateMdAcct(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/acct/update";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getCusSkinUploadInfo(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // This generate call sits on the emotion base, while syncUploadCusSkin sends files to
        // '/skin/update/must' on the upload base.
        String url = Urls.getEmotionUrl() + "/skin/generate/must";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * Async get without a tag, like queryWatermarkForExpression.
     */
    public static <T> void getKeyboardGuideConfig(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/keyboard-guid/config";
        NetUtils.getRequestAsync(context, url, cls, listener);
    }

    public static <T> void reportAdvertise(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/advertise/report";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void subjectList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/list";
        // Lists subjects. subjectDetail appends an id to '/social/subject/detail/'.
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The id becomes the last path segment. For example, 5 gives ".../social/subject/detail/5".
     */
    public static <T> void subjectDetail(Context context, int id, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/detail/" + id;
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void subjectComment(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Shares its path with commentSubject. This one reads comments with a GET, and
        // commentSubject posts one.
        String url = Urls.getEmotionUrl() + "/social/subject/comment";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void templateHotTag(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/v2/template/hot_tag";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * liked is the state before the tap. true sends the cancel endpoint to remove the like; false
     * sends the like endpoint. Passing the state after the tap would reverse the action.
     */
    public static <T> void likesSubject(Context context, Class<T> cls, OnPostNetDataListener listener, boolean liked) {
        if (liked) {
            String url = Urls.getEmotionUrl() + "/social/subject/likes/cancel";
            NetUtils.postRequest(context, url, cls, listener);
        } else {
            String url = Urls.getEmotionUrl() + "/social/subject/likes";
            NetUtils.postRequest(context, url, cls, listener);
        }
    }

    public static <T> void tipOffSubject(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/tip-off";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void commentSubject(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Same path as subjectComment, but sent as a POST, which creates a comment instead of
        // listing them.
        String url = Urls.getEmotionUrl() + "/social/subject/comment";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void recommendTemplate(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/v2/template/recommend";
        // recommendTemplate, searchCommentTemplate and templateHotTag share the
        // '/search/v2/template' prefix.
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void searchCommentTemplate(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/search/v2/template/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void unreadNum(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The unread count and the message list are gets under '/social/subject/usermsg', and
        // readUserMsg posts to its '/read' child.
        String url = Urls.getEmotionUrl() + "/social/subject/usermsg/unreadNum";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void usermsgList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/usermsg/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void commentFavor(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Favor and its cancel are posts. The cancel path appends '/cancel' to the favor path.
        String url = Urls.getEmotionUrl() + "/social/subject/comment/favor";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void commentDisfavor(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/comment/favor/cancel";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void readUserMsg(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/usermsg/read";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * The listener is typed to the same T as cls, so a mismatched listener fails when compiling.
     */
    public static <T> void skinAnimateList(Context context, Class<T> cls, OnGetNetDataListener<T> listener) {
        String url = Urls.getEmotionUrl() + "/skin/animate/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Jdd path with no leading slash. It relies on getJddUrl() ending in "/", as noted at
     * getCouponList.
     */
    public static <T> void completeDailyTask(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/bean/task/complete/daily";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void drawDailyTask(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Draw posts to '/draw/daily', next to the '/complete/daily' path above. Both rely on the
        // Jdd base ending in '/'.
        String url = Urls.getJddUrl() + "jdd-commerce/bean/task/draw/daily";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void bubbleSubject(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/homepage/tab/bubble/subject";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void listCommentReply(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The reply list is a get. Reply delete and reply send are posts under the same
        // '/comment/reply' prefix.
        String url = Urls.getEmotionUrl() + "/social/subject/comment/reply/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void deleteCommentReply(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/comment/reply/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void sendCommentReply(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/comment/reply/send";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void detailComment(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Comment detail is read with a get, while share and download below are posts on sibling
        // paths.
        String url = Urls.getEmotionUrl() + "/social/subject/comment/detail";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void shareComment(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/comment/share";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void downloadComment(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/comment/download";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void favored(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/favorites/favored";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void albumAuthorWork(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/list/ids";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void configABTest(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // AB test config sits beside the module config under '/config' on the public base. It is a
        // plain get with the caller's parse class, not the reflective parser getConfig uses.
        String url = Urls.getPublicUrl() + "/config/abtest";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Jdd path with no leading slash. All withdraw calls below rely on getJddUrl() ending in "/".
     */
    public static <T> void withdrawPage(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/page";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void videoWithdrawTaskComplete(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // The three report posts differ only in the last segment: drawvideo, earnmoney and,
        // further down, taskcomplete.
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/report/drawvideo";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void moneyWithdrawTaskComplete(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/report/earnmoney";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void withdrawApply(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/apply";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getCashHistoryList(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // History is fetched with a post, so a post-style listener is needed despite the get in
        // the name.
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/history";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void bindCashAccount(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // Account binding and token retrieval sit under '/thirdpart'. Binding is a post, and the
        // token call a get.
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/thirdpart/bindAccount";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getAlipayToken(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/thirdpart/token";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void getCashEntrance(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/config/entrance";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void skinRankList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/rank/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void newUserGuideContent(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/app-guide/newUserGuideContents";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void hotSearchList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // hotSearchList reads '/hotsearch/list', and hotAppSearchList reads '/hotsearch/app/list'.
        String url = Urls.getEmotionUrl() + "/hotsearch/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void hotkeywordHotImages(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/hotkeyword/hotImages";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void materialChristHat(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // The material call and its verify call share the '/photo/material/christ_hat' path.
        // Verify posts to the '/verify' child.
        String url = Urls.getEmotionUrl() + "/photo/material/christ_hat";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void verifyChristHat(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/photo/material/christ_hat/verify";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void hotAppSearchList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/hotsearch/app/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void storeAppFeed(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Store is read with a get and record is posted, both under '/hotsearch/app/view'.
        String url = Urls.getEmotionUrl() + "/hotsearch/app/view/store";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void recordAppHotSearch(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/hotsearch/app/view/record";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void littleWithdrawTaskComplete(Context context, Class<T> cls, OnPostNetDataListener listener) {
        // The third report path under '/zq/withdraw/report'. It uses the Jdd base with no leading
        // slash.
        String url = Urls.getJddUrl() + "jdd-commerce/zq/withdraw/report/taskcomplete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void unlockCommentAdv(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/social/subject/comment/ad/unlock";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void getAlbumImgeList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/get/images";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void albumCommentList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Album comments: the list is a get, while send, likes, likes cancel and delete are posts
        // under '/album/authorwork/comment'.
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void sendAlbumComment(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/send";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void likesAlbumComment(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/likes";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void cancelAlbumComment(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/likes/cancel";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void deleteAlbumComment(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/delete";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * Overloaded with the method below on the listener type alone. A get listener fetches the
     * message list; a post listener marks messages read. A call with an untyped null listener will
     * not compile because it is ambiguous.
     */
    public static <T> void listAlbumCommentMsg(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/msg/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The post twin of the list call above. Despite the shared name, it hits the "read" endpoint.
     */
    public static <T> void listAlbumCommentMsg(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/msg/read";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void unreadNumAlbumCommentMsg(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/authorwork/comment/msg/unreadNum";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void reportAppPackage(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/app_report/app_package";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void advertiseConfigs(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/advertise/configs";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void activeAdUser(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getPublicUrl() + "/active/adUser";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * The text goes into the query as keyword, ahead of the listener's params.
     */
    public static void getAssociateWord(Context context, String txt, OnGetNetDataListener<SearchModel> listener) {
        // Uri.encode percent-encodes the text, so a space becomes %20 and '&' becomes %26, which
        // keeps the keyword from splitting into extra query parameters.
        String url = Urls.getEmotionUrl() + "/buzzword/associate?keyword=" + Uri.encode(txt);
        NetUtils.getRequest(context, url, SearchModel.class, listener);
    }

    public static void getClassification(Context context, Class cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/classification/samples";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * 搜索热词, the same buzzword list as getExpressionHotWord.
     */
    public static void getHotWord(Context context, OnGetNetDataListener<SearchModel> listener) {
        // Delegates unchanged, so both names reach '/buzzword' and parse into SearchModel.
        getExpressionHotWord(context, listener);
    }

    public static <T> void getPhraseBags(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/corpus_bag/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * getUserSkin sent synchronously when a token is stored.
     */
    public static <T> void getSyncUserSkin(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/skin/user/v2";
        NetUtils.getRequestSync(context, url, cls, listener);
    }

    public static <T> void getTransformationSuits(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/swap/suits/transformation";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void postAlbumClick(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/click";
        NetUtils.postRequest(context, url, cls, listener);
    }

    /**
     * postNormalExpressStatus sent synchronously when a token is stored.
     */
    public static <T> void postSyncNormalExpressStatus(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/user/template/status/machine/batch";
        NetUtils.postSyncRequest(context, url, cls, listener);
    }

    /**
     * Uploads the files of a temporary expression in one multipart request, synchronously when a
     * token is stored, so the listener has run when this returns.
     */
    public static <T> void postSyncTempExpress(Context context, String secret, List<File> filePathes, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getEmotionUploadUrl() + "/v2/user/images/temp";
        NetUtils.postSyncRequestUsingMultiPart(context, url, secret, filePathes, "", cls, listener);
    }

    public static <T> void postSyncUserExpressionTemplate(Context context, String secret, List<File> filePathes, String tag, Class<T> cls, OnPostNetDataListener listener) {
        // Pure delegation with identical argument order, so the two names send the same multipart
        // request.
        postUserExpressionTemplateSync(context, secret, filePathes, tag, cls, listener);
    }

    public static <T> void queryTaskInfo(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getJddUrl() + "jdd-commerce/bean/task/info";
        // Task info uses the Jdd base with no leading slash, as described at getCouponList.
        NetUtils.getRequest(context, url, cls, listener);
    }

    /**
     * Reports whether the keyboard is the default input method, next to bindClientId.
     */
    public static <T> void reportKeyboardStatus(Context context, Class<T> cls, OnPostNetDataListener listener) {
        String url = Urls.getPublicUrl() + "/push/keyboardStatus";
        NetUtils.postRequest(context, url, cls, listener);
    }

    public static <T> void requestTempletList(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Delegates to requestTemplateList, so it also refreshes NetUtils.emotionPredictUrl and
        // cancels any request tagged TAG_EXPRESSION_TEMPLATE, including one started under the
        // other name.
        requestTemplateList(context, cls, listener);
    }

    public static <T> void unionDetailEmotion(Context context, Class<T> cls, long id, OnGetNetDataListener listener) {
        // The id is concatenated after '/album/detail/'. For example, 8 gives
        // '.../album/detail/8', and -1 gives '.../album/detail/-1'.
        String url = Urls.getEmotionUrl() + "/album/detail/" + id;
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void unionEmotion(Context context, Class<T> cls, OnGetNetDataListener listener) {
        String url = Urls.getEmotionUrl() + "/album/list";
        NetUtils.getRequest(context, url, cls, listener);
    }

    public static <T> void upLoadBannerClickData(Context context, Class<T> cls, OnGetNetDataListener listener) {
        // Banner click data is sent as a get to '/banner/click' on the emotion base, not as a
        // post.
        String url = Urls.getEmotionUrl() + "/banner/click";
        NetUtils.getRequest(context, url, cls, listener);
    }
}
