/*
 * Asks the server to grant coins for one ad interaction and reports the outcome through
 * AddCoinCallback. It builds TaskModel.AddCoinParams from an AddCoinInfo and calls
 * TaskModel.addCoin. Server code 1 counts as success. Any other code, or a network failure, counts
 * as failure. Toasts are shown for each result, chosen by interaction type, and shown only when
 * isNeedToast is set; the network-failure toast is the one exception. A null response body calls
 * neither callback.
 */
package com.elvenor.advlib.__remote__.business.misu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.AddCoinToast;
import com.elvenor.advlib.__remote__.ui.incite.HttpLite;
import com.elvenor.advlib.__remote__.ui.incite.ResponseBody;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSuAddCoinHelper {
    @SuppressWarnings("Convert2Lambda")
    public static void addCoin(@Nullable final AddCoinInfo addCoinInfo, final String memberId, final int coinResourceType, final boolean isNeedToast, final AddCoinCallback addCoinCallback) {
        // A null info returns at once without calling either callback.
        if (addCoinInfo == null) {
            return;
        }
        final Context mContext = ContextUtils.getAppContext();
        TaskModel.AddCoinParams params = new TaskModel.AddCoinParams();
        params.searchId = addCoinInfo.mTraceRcvBean.getSearchid();
        params.memberid = memberId;
        int coin = addCoinInfo.mCoin;
        params.new_coin = coin;
        //旧字段 coin 取新字段金币数除以 6 后向上取整
        if (params.new_coin > 0) {
            // The legacy coin field is the new amount divided by 6 and rounded up: 13 gives
            // ceil(2.17) = 3. A value of zero or less leaves it unset.
            params.coin = (int) Math.ceil(params.new_coin / 6d);
        }
        params.resourceType = coinResourceType;
        params.moduleId = 3;
        // The resource id is the hash of the search id, so the same search id always gives the
        // same resource id.
        params.resourceId = params.searchId.hashCode();
        String packageName = ContextUtils.getAppContext().getPackageName();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", packageName);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // extra carries {"packageName": ...}; if the put throws, the object stays empty and "{}"
        // is sent.
        params.extra = jsonObject.toString();
        final int interactionType = addCoinInfo.mInteractionType;
        new TaskModel().addCoin(params, new HttpLite.HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                if (responseBody != null) {
                    int code = responseBody.getCode();
                    String msg = responseBody.getMessage();
                    // On success, interaction type 1 shows the AddCoinToast with the coin amount;
                    // any other type shows the download thank-you toast.
                    if (code == 1) {
                        if (interactionType == 1) {
                            if (isNeedToast) {
                                new AddCoinToast(mContext).show(coin);
                            }
                        } else {
                            if (isNeedToast) {
                                ToastUtils.showInciteToast(ContextUtils.getAppContext(), "感谢您的下载，送您", coin);
                            }
                        }
                        addCoinCallback.onAddCoinSuccess(addCoinInfo.mTraceRcvBean);
                    } else {
                        // Code 2 means a repeat claim, with wording that depends on the
                        // interaction type. Other codes show the server message if there is one,
                        // or else a generic failure text.
                        if (code == 2) {
                            if (interactionType == 1) {
                                if (isNeedToast) {
                                    ToastUtils.showLong(mContext, "相同广告一天内不能重复领取金币");
                                }
                            } else {
                                if (isNeedToast) {
                                    ToastUtils.showLong(mContext, "下载相同应用不能重复领取金币");
                                }
                            }
                        } else if (!TextUtils.isEmpty(msg)) {
                            if (isNeedToast) {
                                ToastUtils.showLong(mContext, msg);
                            }
                        } else {
                            if (isNeedToast) {
                                ToastUtils.showShort(mContext, "加金币失败");
                            }
                        }
                        addCoinCallback.onAddCoinFailure(addCoinInfo.mTraceRcvBean);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure always shows the bottom toast, even when isNeedToast is
                // false.
                addCoinCallback.onAddCoinFailure(addCoinInfo.mTraceRcvBean);
                ToastUtils.showBottomLong(mContext, "金币发放失败！");
                LogMan.wqculog("addCoin fail=" + e.getMessage());
            }
        });
    }

    public interface AddCoinCallback{
        void onAddCoinSuccess(TraceRcvBean traceRcvBean);
        void onAddCoinFailure(TraceRcvBean traceRcvBean);
    }



   /**
    * Immutable carrier for the trace bean that is passed back to the callbacks, the coin amount
    * and the interaction type.
    */
   public static class AddCoinInfo{
        public final TraceRcvBean mTraceRcvBean;
        public final int mCoin;
        public final int mInteractionType;

        public AddCoinInfo(TraceRcvBean traceRcvBean, int coin, int interactionType) {
            this.mTraceRcvBean = traceRcvBean;
            this.mCoin = coin;
            this.mInteractionType = interactionType;
        }
   }

}
