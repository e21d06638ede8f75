/*
 * Handles the raw response body of a finished network request by picking a branch from the request
 * URL, parsing the body into a BaseResponse and treating code 0 as success. Most branches only
 * report the outcome to the optional callback and the log. Two branches also persist data: the
 * user-info branch stores the returned guid and the log-config branch stores the parsed config. A
 * URL that matches no branch is ignored.
 */
package com.brinotia.innotechpush.utils;

import android.content.Context;

import com.brinotia.innotechpush.bean.BaseResponse;
import com.brinotia.innotechpush.bean.ClientLogConfig;
import com.brinotia.innotechpush.bean.Guid;
import com.brinotia.innotechpush.callback.RequestCallback;
import com.brinotia.innotechpush.socket.SocketCons;

/**
 * 数据保存工具类
 */
public class SaveData {

    /**
     * Compares url with equals against each known endpoint in turn, so url must not be null. The
     * callback may be null, and each branch checks it before use.
     */
    public static void saveData( Context context, String result, String url ,RequestCallback callback) {
        //更新用户资料接口
        if (url.equals(NetWorkUtils.URL_UPDATEUSERINFO)) {
            // The user-info reply carries a Guid payload, so its class name is passed to the
            // parser. The alias, tag, log and notify branches pass null instead, because they read
            // only the code.
            BaseResponse baseResponse = new DataAnalysis<Guid>().analysisData(result, Guid.class.getName());
            // Only code 0 counts as success. Any other value, for example 1, goes to the else
            // branch and reports "update user info fail".
            if (baseResponse.getCode() ==0) {
                try {
                    // A failure while saving the guid is swallowed, so the callback below still
                    // receives the guid even if it was not persisted.
                    TokenUtils.saveGuid(context,((Guid) baseResponse.getData()).getGuid());
                } catch (Exception e) {
                }
                if (callback != null) {
                    callback.onSuccess(((Guid)baseResponse.getData()).getGuid());
                }
                LogUtils.e(context,"update user info success");
            }  else {
                if (callback != null) {
                    callback.onFail("update user info fail");
                }
                LogUtils.e(context,"update user info fail");
            }
			
        } else if (url.equals(NetWorkUtils.URL_ALIAS)) { //绑定、解绑 alias
            // Binding and unbinding share this URL, so success and failure messages say "bind" for
            // both.
            BaseResponse baseResponse = new DataAnalysis<Guid>().analysisData(result, null);
            if (baseResponse.getCode() == 0){
                LogUtils.e(context,"bind alias success");
                if (callback != null) {
                    callback.onSuccess("bind alias success");
                }
            } else {
                LogUtils.e(context,"bind alias fail");
                if (callback != null) {
                    callback.onFail("bind alias fail");
                }
            }
        } else if (url.equals(NetWorkUtils.URL_TAG)) {//绑定、解绑  tag
            BaseResponse baseResponse = new DataAnalysis<Guid>().analysisData(result, null);
            if (baseResponse.getCode() == 0){
                LogUtils.e(context,"bind tag success");
                if (callback != null) {
                    callback.onSuccess("bind tag success");
                }
            } else {
                LogUtils.e(context,"bind tag fail");
                if (callback != null) {
                    callback.onFail("bind tag fail");
                }
            }

        } else if (url.equals(SocketCons.socketAddr())) {     //获取 socket 链接地址
            // The payload is parsed as a String and handed to the callback unchanged as the socket
            // address.
            BaseResponse baseResponse = new DataAnalysis<String>().analysisData(result,String.class.getName());
            if (baseResponse.getCode() == 0) {
                if (callback != null) {
                    callback.onSuccess((String) baseResponse.getData());
                }
            } else {
                if (callback != null) {
                    callback.onFail("获取socket地址失败！");
                }
            }
        } else if (url.equals(NetWorkUtils.URL_LOG)) {   //SDK上报日志
            BaseResponse baseResponse = new DataAnalysis<Guid>().analysisData(result,null);
            if (baseResponse.getCode() == 0){
                if (callback != null) {
                    callback.onSuccess("log server successful");
                }
            } else {
                if (callback != null) {
                    callback.onFail("log server fail");
                }
            }
        } else if (url.equals(NetWorkUtils.URL_CLIENT_MSG_NOTIFY)) {    //上报消息点击、丢弃状态
            BaseResponse baseResponse = new DataAnalysis<Guid>().analysisData(result,null);
            if (baseResponse.getCode() == 0){
                if (callback != null) {
                    callback.onSuccess("Client message notify success");
                }
            } else {
                if (callback != null) {
                    callback.onFail("Client message notify fail");
                }
            }
        } else if (url.equals(NetWorkUtils.URL_CLIENT_LOG_CONFIG)) {    //获取日志配置
            // This branch never invokes the callback, on success or on failure. Its only effects
            // are logging and saving the config.
            BaseResponse baseResponse = new DataAnalysis<ClientLogConfig>().analysisData(result,ClientLogConfig.class.getName());
            if (baseResponse.getCode() == 0){
                ClientLogConfig config = (ClientLogConfig) baseResponse.getData();
                // A success code with no payload is neither logged nor saved.
                if(config != null){
                    LogUtils.e(context,("get client log config success,log_open:" + config.getLog_open() + ",log_url:" + config.getLog_url()));
                    try {
                        // Errors while persisting the config are swallowed, so a failed save is
                        // not reported anywhere.
                        TokenUtils.saveLogConfig(context,config);
                    } catch (Exception e) {
                    }
                }
            } else {
                LogUtils.e(context,("get client log config fail"));
            }
        }
    }
}
