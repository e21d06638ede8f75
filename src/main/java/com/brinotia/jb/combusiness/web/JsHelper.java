/*
 * Registers the native methods that web pages call through the JS bridge, and implements four of
 * them: a proxied HTTP request, event tracking, opening a new page, and routing to an in-app
 * screen. init must run before any page invokes a method. It sets up the X5 engine on the bridge
 * singleton and binds each lowercase method name to a handle; the handle's constructor receives
 * the class its arguments are delivered as. Request outcomes go back through IWebViewProxy.send:
 * status 200 carries the raw reply, and 400 carries a JsFailEntity with a code and message.
 */
package com.brinotia.jb.combusiness.web;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.brinotia.jb.combusiness.web.bean.DownloadInfoBean;
import com.brinotia.jb.combusiness.web.bean.OpenAppPageInfo;
import com.brinotia.jb.combusiness.web.bean.ShareInfoBean;
import com.brinotia.jb.combusiness.web.handle.DownloadImageHandle;
import com.brinotia.jb.combusiness.web.handle.GetAuthInfoHandle;
import com.brinotia.jb.combusiness.web.handle.RequireAuthHandle;
import com.brinotia.jb.combusiness.web.handle.ShareControllerHandle;
import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.JsBridgeKit;
import com.belvitec.jsnative.bean.NewPageInfo;
import com.belvitec.jsnative.bean.RequestInfo;
import com.belvitec.jsnative.widget.IWebViewProxy;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.WebReportBean;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.utils.CountUtil;
import common.support.utils.JumpUtils;
import common.support.utils.StringUtils;
import common.support.widget.banner.BannerRoute;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsHelper {

    /**
     * Names must match exactly as written here. For example, a page must call "jumpnativeuiview"
     * to reach OpenAppPageHandle.
     */
    public static void init(Context context) {
        JsBridgeKit kit = JsBridgeKit.getInstance();
        kit.initX5(context, false);
        kit.registerMethod("request", new RequestHandle(RequestInfo.class));
        kit.registerMethod("reported",new TrackReportHandle(WebReportBean.class));
        kit.registerMethod("opennewpage",new OpenNewPageHandle(NewPageInfo.class));
        kit.registerMethod("jumpnativeuiview",new OpenAppPageHandle(OpenAppPageInfo.class));
        kit.registerMethod("requireauth",new RequireAuthHandle());
        kit.registerMethod("getauthinfo",new GetAuthInfoHandle());
        kit.registerMethod("downloadimage",new DownloadImageHandle(DownloadInfoBean.class));
        kit.registerMethod("shareimage",new ShareControllerHandle(ShareInfoBean.class));
    }



    /**
     * Forwards a page's HTTP call to the host from Urls.getJddUrl and maps the JSON reply onto a
     * bridge success or failure.
     */
    static class RequestHandle extends JsBridgeHandle<RequestInfo> {

        public RequestHandle(Class<RequestInfo> requestInfoClass) {
            super(requestInfoClass);
        }

        @Override
        public void onInvoke(final String id, final String name, final RequestInfo requestInfo, final IWebViewProxy proxy) {
            // A request with no arguments or an empty URL is dropped, and the page receives no
            // reply at all.
            if(requestInfo==null)return;
            if(TextUtils.isEmpty(requestInfo.url))return;
            String pfx = Urls.getJddUrl();
            String path = requestInfo.url;
            // The URL is treated as a path under the prefix. One leading slash is removed, so
            // "/api/x" is appended as "api/x".
            if(requestInfo.url.startsWith("/")){
                path = requestInfo.url.replaceFirst("/","");
            }
            // Any method other than "get", in any case and including a missing one, is sent as
            // POST. Calling equalsIgnoreCase on the literal keeps a null method from throwing.
            if(!"get".equalsIgnoreCase(requestInfo.method)){
                NetUtils.JSAPIUtils.postJsRequest(pfx+path, new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        // Only a body that Gson parsed into a LinkedTreeMap, meaning a JSON
                        // object, is forwarded. Here the values keep their parsed types, while the
                        // GET branch turns them into text.
                        if(requestInfo.body instanceof LinkedTreeMap){
                            LinkedTreeMap<String,Object> map = (LinkedTreeMap) requestInfo.body;
                            for(Map.Entry<String,Object> entry:map.entrySet()){
                                Object v = entry.getValue();
                                params.put(entry.getKey(),v);
                            }
                        }
                        return params;
                    }
                    @Override
                    public void onSuccess(Object o) {
                        // A result that is not an OkHttp Response, or a response with no body,
                        // produces no reply to the page.
                        if(o instanceof okhttp3.Response){
                            okhttp3.Response rp = (okhttp3.Response)o;
                            try {
                                okhttp3.ResponseBody body = rp.body();
                                if(body==null){
                                    return;
                                }
                                String res = body.string();
                                JSONObject resp = new JSONObject(res);
                                // getString accepts a numeric code because JSONObject converts it
                                // to text. A missing "code" or "message", or a code that is not an
                                // integer, throws into the catch below.
                                String code = resp.getString("code");
                                String msg = resp.getString("message");

                                // For example, {"code":500,"message":"x"} yields send(400) with
                                // JsFailEntity code 500 and message "x". Only code 200 forwards
                                // the whole reply unchanged.
                                if(200==Integer.parseInt(code)){
                                    proxy.send(200,id,name,resp.toString());
                                }else{
                                    JsFailEntity fe = new JsFailEntity();
                                    fe.code = Integer.parseInt(code);
                                    fe.message = msg;
                                    proxy.send(400,id,name,fe);

                                }

                            }catch (Exception e){
                                // Code -1 marks failures inside the app, such as malformed JSON,
                                // as opposed to codes returned by the server or the network layer.
                                JsFailEntity fe = new JsFailEntity();
                                fe.code=-1;
                                fe.message = "app throw expression:"+e.getMessage();
                                proxy.send(400,id,name,fe);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object o) {
                        // Transport failures pass the network layer's own code and message
                        // straight to the page.
                        JsFailEntity fe = new JsFailEntity();
                        fe.code=code;
                        fe.message=msg;
                        proxy.send(400,id,name,fe);
                    }


                });
            }else{
                // The GET listener handles responses exactly as the POST one does. Only the way
                // body fields become parameters differs.
                NetUtils.JSAPIUtils.getJsRequest(pfx+path, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object o) {

                        if(o instanceof okhttp3.Response){
                            okhttp3.Response rp = (okhttp3.Response)o;
                            try {
                                okhttp3.ResponseBody body = rp.body();
                                if(body==null){
                                    return;
                                }
                                String res = body.string();
                                JSONObject resp = new JSONObject(res);
                                String code = resp.getString("code");
                                String msg = resp.getString("message");

                                if(200==Integer.parseInt(code)){
                                    proxy.send(200,id,name,resp.toString());
                                }else{
                                    JsFailEntity fe = new JsFailEntity();
                                    fe.code = Integer.parseInt(code);
                                    fe.message = msg;
                                    proxy.send(400,id,name,fe);

                                }

                            }catch (Exception e){
                                JsFailEntity fe = new JsFailEntity();
                                fe.code=-1;
                                fe.message = "app throw expression:"+e.getMessage();
                                proxy.send(400,id,name,fe);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object o) {
                        JsFailEntity fe = new JsFailEntity();
                        fe.code=code;
                        fe.message=msg;
                        proxy.send(400,id,name,fe);
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        if(requestInfo.body instanceof LinkedTreeMap){
                            LinkedTreeMap<String,Object> map = (LinkedTreeMap) requestInfo.body;
                            for(Map.Entry<String,Object> entry:map.entrySet()){
                                Object v = entry.getValue();
                                // Each value becomes text through String.valueOf. Gson reads JSON
                                // numbers as Double, so a body value 3 is sent as "3.0".
                                params.put(entry.getKey(),String.valueOf(v));
                            }
                        }
                        return params;
                    }


                });
            }
        }
    }

    /**
     * Turns a page's tracking report into a CountUtil show, click or close event. It sends no
     * reply back to the page.
     */
    public static class TrackReportHandle extends JsBridgeHandle<WebReportBean>{

        public TrackReportHandle(Class<WebReportBean> webReportBeanClass) {
            super(webReportBeanClass);
        }

        @Override
        public void onInvoke(String clientId, String cmd, WebReportBean webReportBean, IWebViewProxy iWebViewProxy) {
            try {
                // Page and event numbers arrive as strings and are converted with
                // StringUtils.parseInt before reporting.
                int page_no = StringUtils.parseInt(webReportBean.getPageNo());
                int event_id = StringUtils.parseInt(webReportBean.getEventId());
                HashMap<String,String> event_data = webReportBean.getEventData();
                String action = webReportBean.getAction();
                // Event data is attached only when the map is non-empty. Otherwise the shorter
                // overloads without data are used.
                if(event_data!=null&&event_data.size()>0){
                    // An action other than show, click or close records nothing. A null bean or
                    // action throws and is swallowed by the Throwable catch, so reporting cannot
                    // break the page.
                    if(action.equals("show")){
                        CountUtil.doShow(BaseApp.getContext(),page_no,event_id,event_data);
                    }
                    else if(action.equals("click")){
                        CountUtil.doClick(BaseApp.getContext(),page_no,event_id,event_data);
                    }
                    else if(action.equals("close")){
                        CountUtil.doClose(BaseApp.getContext(),page_no,event_id,event_data);
                    }

                }else{
                    if(action.equals("show")){
                        CountUtil.doShow(BaseApp.getContext(),page_no,event_id);
                    }
                    else if(action.equals("click")){
                        CountUtil.doClick(BaseApp.getContext(),page_no,event_id);
                    }
                    else if(action.equals("close")){
                        CountUtil.doClose(BaseApp.getContext(),page_no,event_id);
                    }
                }
            }catch (Throwable e){
            }
        }
    }

    static class OpenNewPageHandle extends JsBridgeHandle<NewPageInfo>{

        public OpenNewPageHandle(Class<NewPageInfo> newPageInfoClass) {
            super(newPageInfoClass);
        }

        @Override
        public void onInvoke(String clientId, String cmd, NewPageInfo newPageInfo, IWebViewProxy iWebViewProxy) {
            // The call is ignored when arguments are missing or the proxy has no Context, and no
            // reply is sent either way.
            if(newPageInfo!=null){
                Context context = iWebViewProxy.getConText();
                if(context!=null)
                    JumpUtils.openUrl(context,newPageInfo);
            }
        }
    }

    static class OpenAppPageHandle extends JsBridgeHandle<OpenAppPageInfo>{

        public OpenAppPageHandle(Class<OpenAppPageInfo> openAppPageInfoClass) {
            super(openAppPageInfoClass);
        }

        @Override
        public void onInvoke(String clientId, String cmd, OpenAppPageInfo openAppPageInfo, IWebViewProxy iWebViewProxy) {
            // Only the url field is used. It is passed with the proxy's Context to
            // BannerRoute.handleBannerRouteURL, and a missing Context skips the call.
            if(openAppPageInfo!=null){

                Context context = iWebViewProxy.getConText();
                if(context!=null)
                    BannerRoute.handleBannerRouteURL(openAppPageInfo.url,context);
            }
        }
    }
}
