package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.net.Uri;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.core.MultiAdObject;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.Event;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddVoucherBean;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterCiLiuData;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterUserDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterInitialData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 领券中心的数据来源：向广告服务的领券接口请求，结果以 Resource 交给 LiveData（先 LOADING，再 SUCCESS 或 ERROR）。
 * 广告服务的应答形如 {"code":200,"message":...,"data":...}。
 */
public class VoucherCenterRepository {
    /**
     * 广告服务领券接口的地址（不含路径），由宿主或测试设置；未设置时请求直接失败
     */
    public static String serviceUrl;

    private static volatile VoucherCenterRepository instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();

    public static VoucherCenterRepository getInstance() {
        if (instance == null) {
            synchronized (VoucherCenterRepository.class) {
                if (instance == null) {
                    instance = new VoucherCenterRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<Resource<VoucherCenterInitialData>> requestInitialData(final Boolean isFirstRequest) {
        final MutableLiveData<Resource<VoucherCenterInitialData>> result = new MutableLiveData<>();
        VoucherCenterInitialData loading = new VoucherCenterInitialData();
        loading.isFirstRequest = isFirstRequest != null && isFirstRequest;
        result.setValue(Resource.loading(loading));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(request("/voucher/init", null, VoucherCenterInitialData.class));
            }
        });
        return result;
    }

    public LiveData<Resource<VoucherCenterUserDTO.VoucherCenterUserData>> requestVoucherData() {
        final MutableLiveData<Resource<VoucherCenterUserDTO.VoucherCenterUserData>> result = new MutableLiveData<>();
        result.setValue(Resource.<VoucherCenterUserDTO.VoucherCenterUserData>loading(null));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(request("/voucher/user", null, VoucherCenterUserDTO.VoucherCenterUserData.class));
            }
        });
        return result;
    }

    public LiveData<Resource<VoucherCenterCiLiuData>> requestCiLiuData(final String slotId) {
        final MutableLiveData<Resource<VoucherCenterCiLiuData>> result = new MutableLiveData<>();
        result.setValue(Resource.<VoucherCenterCiLiuData>loading(null));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(request("/voucher/ciliu", "slot_id=" + Uri.encode(slotId), VoucherCenterCiLiuData.class));
            }
        });
        return result;
    }

    public LiveData<Event<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>> requestAddVoucher(final VoucherCenterAddVoucherBean bean) {
        final MutableLiveData<Event<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>> result = new MutableLiveData<>();
        result.setValue(new Event<>(Resource.<VoucherCenterAddDTO.VoucherCenterAddData>loading(null)));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String params = "task_id=" + bean.taskId + (bean.packageName == null ? "" : "&pkg=" + Uri.encode(bean.packageName));
                Resource<VoucherCenterAddDTO.VoucherCenterAddData> resource = request("/voucher/add", params, VoucherCenterAddDTO.VoucherCenterAddData.class);
                if (resource.getData() != null) {
                    resource.getData().setTaskId(bean.taskId);
                    resource.getData().setCiLiuPackageName(bean.packageName);
                    resource.getData().setTabType(bean.isTabType);
                }
                result.postValue(new Event<>(resource));
            }
        });
        return result;
    }

    /**
     * 栏位下发的一条广告（拉活、拉新、落地页任务）
     */
    public LiveData<Resource<AdsObject>> requestCommonAd(final String slotId, final int taskId) {
        final MutableLiveData<Resource<AdsObject>> result = new MutableLiveData<>();
        result.setValue(Resource.<AdsObject>loading(null));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                result.postValue(request("/voucher/ad", "slot_id=" + Uri.encode(slotId) + "&task_id=" + taskId, AdsObject.class));
            }
        });
        return result;
    }

    /**
     * 激励视频由各广告网络的 SDK 加载，这里没有重建那些 SDK：请求以 ERROR 结束，任务按无广告处理。
     * 看完视频后加券由 addTaskIdLiveData 触发。
     */
    public LiveData<Event<Resource<MultiAdObject>>> requestInciteVideo(int taskId, String slotId, Boolean isTabType, MutableLiveData<VoucherCenterAddVoucherBean> addTaskIdLiveData) {
        return requestMultiAdObject(slotId, taskId);
    }

    /**
     * 插屏等由广告网络 SDK 加载的广告，同上
     */
    public LiveData<Event<Resource<MultiAdObject>>> requestMultiAdObject(String slotId, int taskId) {
        MutableLiveData<Event<Resource<MultiAdObject>>> result = new MutableLiveData<>();
        VoucherCenterTraceHelper.trace("广告网络未接入，栏位 " + slotId + " 任务 " + taskId + " 无广告");
        result.setValue(new Event<>(Resource.<MultiAdObject>error("no ad network for slot " + slotId, null)));
        return result;
    }

    private <T> Resource<T> request(String path, String params, Class<T> type) {
        if (serviceUrl == null) {
            return Resource.error("no voucher service", null);
        }
        try {
            String query = "app_key=" + Uri.encode(CoreConstant.APP_KEY) + "&memberid=" + Uri.encode(CoreConstant.MEMBER_ID)
                    + "&pkgname=" + Uri.encode(CoreConstant.PKGNAME) + "&is_ine=" + CoreConstant.MEMBER_INE
                    + (params == null ? "" : "&" + params);
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + path + "?" + query).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            connection.disconnect();
            JsonObject body = new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
            JsonElement data = body.get("data");
            if (body.get("code").getAsInt() != 200 || data == null || data.isJsonNull()) {
                return Resource.error(body.has("message") ? body.get("message").getAsString() : "code " + body.get("code"), null);
            }
            return Resource.success(gson.fromJson(data, type));
        } catch (Exception e) {
            VoucherCenterTraceHelper.log("请求 " + path + " 失败 " + e);
            return Resource.error(String.valueOf(e.getMessage()), null);
        }
    }
}
