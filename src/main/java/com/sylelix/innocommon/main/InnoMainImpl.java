/*
 * Keeps process-wide tracking state in static fields and turns page, fragment and custom events
 * into TrackerInfo records handed to EventUtil.setAction with the stored Context. startInno must
 * run first: it fixes the Context and Option, configures the server address, registers the network
 * receiver and activity lifecycle listener, and builds the DeviceInfo shared through
 * AppInfomation. Page timing pairs setCreate or setResume, which store an elapsedRealtime start
 * per page name, with setPause, which consumes that start to report a duration. Every event method
 * catches its own exceptions, so a failure drops that event instead of reaching the caller.
 */
package com.sylelix.innocommon.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sylelix.innocommon.bean.DeviceInfo;
import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.filter.FilterManager;
import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.model.DBApi;
import com.sylelix.innocommon.pb.ActivityLifeCallbackListener;
import com.sylelix.innocommon.pb.Option;
import com.sylelix.innocommon.utils.ActivityLifeListener;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.NetworkConnectChangedReceiver;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;

import java.util.HashMap;
import java.util.Map;

public class InnoMainImpl {
    /**
     * Set by init, or by startInno when init was not called first; every event is sent with this
     * Context.
     */
    private static Context context;
    private static Option option;
    /**
     * Extra values shared by setValueMap, getValueMap and getInfo; created lazily by whichever
     * runs first, and attached to deviceInfo as cp on each getInfo call.
     */
    private static Map<String, Object> ValueMap;
    private static DeviceInfo deviceInfo;
    /**
     * Maps a page name to the elapsedRealtime when it was created or resumed; setPause removes the
     * entry, so one stored start yields at most one page_hide.
     */
    private static Map<String, Long> pageMap;
    /**
     * Created by startInno; while it is null, setActivityLifeCallbackListener and both fragment
     * actions return without doing anything.
     */
    private static ActivityLifeListener activityLifeListener;
    public static SparseArray<Long> sAliveFragMapDuration = new SparseArray<>();
    private static String oaid;
    public static String app_key;
    /**
     * Set by the first startInno that passes the context and cid checks and never reset in this
     * class, so later startInno calls return at once.
     */
    public static boolean isStart;

    public static void init(Context context) {
        InnoMainImpl.context = context;
    }

    public static void startInno(Context context, String cid, Option option, String ak) {
        if (context == null || isStart) return;
        // A null or empty cid logs a prompt and returns before isStart is set, so startInno can be
        // retried with a valid cid.
        if (cid == null || cid.equals("")) {
            Tools.logLonge("**********************************");
            Tools.logLonge("请填写cid");
            return;
        }
        try {
            // Set before the rest of the setup, so even if a later step throws, this method will
            // not run again.
            isStart = true;
            HttpConnection.app_key = ak;
            app_key = ak;
            // A Context passed to init earlier takes precedence over the one given here.
            if (InnoMainImpl.context == null)
                InnoMainImpl.context = context;
            if (option == null) {
                option = new Option();
            }
            // Clamps the caller's Option object itself: for example an interval of 1 is stored as
            // 3, while 5 is kept.
            if (option.getInterval() < 3)
                option.setInterval(3);
            InnoMainImpl.option = option;
            Tools.DEBUG = option.isDebug();
            ServiceAddress.setAddress(option.getAddress());
            // The debug flag feeds both Tools.DEBUG and ServiceAddress's environment choice.
            ServiceAddress.setEnvironment(option.isDebug());

            NetworkConnectChangedReceiver.regist(InnoMainImpl.context);

            activityLifeListener = new ActivityLifeListener();
            ((Application) InnoMainImpl.context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifeListener);
            // Reuses a DeviceInfo already published in AppInfomation, for example by setOpenId, so
            // its fields are kept apart from those overwritten just below.
            if (AppInfomation.deviceInfo != null) {
                deviceInfo = AppInfomation.deviceInfo;
            } else
                deviceInfo = new DeviceInfo(InnoMainImpl.context);
            if (option!=null){
                deviceInfo._ch=option.getChannel()+"";
                deviceInfo._openId=option.getOpenId();
                // This replaces any oaid stored earlier through setOaId.
                oaid=option.getOaid();
            }
            deviceInfo.setCid(cid);/*设置cid*/
            // Publishing the same object means setOpenId and setUserID, which write through
            // AppInfomation, change the DeviceInfo returned by getInfo.
            AppInfomation.deviceInfo = deviceInfo;
            if (option.isRefreshFilterConfig()) {
                FilterManager.init();
            }

        } catch (Exception e) {
            Tools.e(e);
        } catch (Throwable e) {
            Tools.e(e);
        }
    }

    /**
     * Has no effect until startInno has created the lifecycle listener.
     */
    public static void setActivityLifeCallbackListener(ActivityLifeCallbackListener callbackListener) {
        try {
            if (activityLifeListener == null)
                return;
            activityLifeListener.setActivityLifeCallbackListener(callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null if neither startInno nor setOpenId has built a DeviceInfo; otherwise the
     * current ValueMap is attached as cp before returning.
     */
    public static DeviceInfo getInfo() {
        if (ValueMap == null)
            ValueMap = new HashMap<>();
        if (deviceInfo != null)
            deviceInfo.setCp(ValueMap);
        return deviceInfo;
    }

    /**
     * Result is sv, then "-android-", then Tools.encrypt of the device value; deviceInfo must
     * already be set, because nothing here checks it for null.
     */
    public static String getDeviceAc() {
        return new StringBuffer().append(deviceInfo.getSv()).append("-android-").append(Tools.encrypt(deviceInfo.getValue())).toString();
    }

    public static Context getContext() {
        return context;
    }

    public static Option getOption() {
        return option;
    }

    public static void setOption(Option option) {
        InnoMainImpl.option = option;
    }


    public static void setValueMap(String key, Object obj) {
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        ValueMap.put(key, obj);
    }

    /**
     * Returns the live map, so changes made by the caller show up in the next getInfo result.
     */
    public static Map<String, Object> getValueMap() {
        if (ValueMap == null) {
            ValueMap = new HashMap<>();
        }
        return ValueMap;
    }

    public static void setParam(Map<String, String> map) {
        // A null or empty map is ignored: nothing is stored and no _ts is added.
        if (map == null || map.size() == 0)
            return;
        try {
            // Writes _ts into the caller's own map; an unmodifiable map throws here and the
            // Throwable catch drops the whole call.
            map.put("_ts", System.currentTimeMillis() + "");
            boolean isFirst = true;
            StringBuilder stringBuilder = new StringBuilder();
            // entries are separated by the record separator, key and value by the unit separator
            for (String key : map.keySet()) {
                if (!isFirst) {
                    stringBuilder.append("\u001e");
                }
                // Example: for a map holding k=v this yields k, unit separator, v, record
                // separator, _ts, unit separator, millis, in the map's iteration order.
                stringBuilder.append(key).append("\u001f").append(map.get(key));
                isFirst = false;
            }
            DBApi.setParam(stringBuilder.toString());
        } catch (Throwable e) {
            Tools.e(e);
        }
    }


    /**
     * Stores the start time under page and emits page_show as a non-fragment page with the current
     * Constant.PAGE_SEQ; a later setPause for the same page reports the time since this call.
     */
    public static void setResume(String page, String page_depth) {
        try {
            if (pageMap == null)
                pageMap = new HashMap<>();
            // elapsedRealtime is used for durations because it does not jump with wall-clock
            // changes, while ts uses currentTimeMillis.
            pageMap.put(page, SystemClock.elapsedRealtime());
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType("page_show")
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(page)
                    .setPage_depth(page_depth)
                    .setIs_fragment_page("0")
                    .setPage_seq(String.valueOf(Constant.PAGE_SEQ))
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //onCreat
    public static void setCreate(String page, String page_depth) {
        try {
            if (pageMap == null)
                pageMap = new HashMap<>();
            // Also starts the page timer, so setPause with no setResume in between measures from
            // creation; a following setResume overwrites this start.
            pageMap.put(page, SystemClock.elapsedRealtime());
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType("page_create")
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(page)
                    .setPage_depth(page_depth)
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes _openId on the published DeviceInfo; if none exists yet, builds one from the stored
     * context and publishes it in both fields so startInno later reuses it.
     */
    public static void setOpenId(String browserId) {
        try {
            if (AppInfomation.deviceInfo != null) {
                AppInfomation.deviceInfo._openId = browserId;
            } else {
                deviceInfo = new DeviceInfo(context);
                deviceInfo._openId = browserId;
                AppInfomation.deviceInfo = deviceInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTk() {
         return null;
    }

    public static void setOaId(String id) {
        oaid = id;
    }

    public static String getOaId() {
        return oaid;
    }

    public static void setPause(String page, String page_depth) {
        try {
            if (pageMap == null)
                pageMap = new HashMap<>();
            // Without a stored start (no create or resume, or already paused) no page_hide is
            // sent.
            if (pageMap.get(page) == null)
                return;
            else {
                long onResumeTime = pageMap.get(page);
                pageMap.remove(page);
                // Example: a start stored at 10000 ms and a pause at 12500 ms give duration 2500;
                // a negative difference is reported as 0.
                onResumeTime = SystemClock.elapsedRealtime() - onResumeTime;
                TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                        .setType("page_hide")
                        .setTs(System.currentTimeMillis() + "")
                        .setPage(page)
                        .setPage_depth(page_depth)
                        .setDuration(String.valueOf(onResumeTime < 0 ? 0 : onResumeTime))
                        .bulid();
                EventUtil.setAction(context, trackerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUserID(String id) {
        try {
            // If AppInfomation.deviceInfo is still null, the exception is caught and the id is
            // dropped.
            AppInfomation.deviceInfo._member_id = id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic event carrying only type, ts and extra; no page fields are filled.
     */
    public static void setAction(String type, Map<String, String> extra) {
        try {
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType(type)
                    .setTs(System.currentTimeMillis() + "")
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form plus a caller-supplied duration string passed through
     * unchanged.
     */
    public static void setAction(String type, String duration, Map<String, String> extra) {
        try {
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType(type)
                    .setTs(System.currentTimeMillis() + "")
                    .setDuration(duration)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type custom, with code stored as page_action alongside category.
     */
    public static void setcustom(String category, String code, Map<String, String> extra) {
        try {
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType("custom")
                    .setTs(System.currentTimeMillis() + "")
                    .setCategory(category)
                    .setPage_action(code)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setAction but with a filter value attached; the event type is whatever the caller
     * passes.
     */
    public static void setFilterAction(String type,String filter, Map<String, String> extra) {
        try {
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType(type)
                    .setTs(System.currentTimeMillis() + "")
                    .setFilter(filter)
                    .setExtraMap(extra)
                    .bulid();
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadFilter() {
        try {
            EventUtil.uploadFilter(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Emits a fragment page_show whose page is the host activity's name, whose page_depth is the
     * listener's activity count and whose fragment name comes from Constant.ALL_FRAGMENT_VIEW or,
     * failing that, getFragmentViewName.
     */
    public static void onFragmentResumeAction(Activity activity, String fragmentClassName) {
        // 获取Activity显示页面名称
        try {
            if (activityLifeListener == null) {
                return;
            }
            String activityViewName = activityLifeListener.getViewName(activity);
            // An empty name from getViewName falls back to getActivityViewName.
            if (TextUtils.isEmpty(activityViewName)) {
                activityViewName = activityLifeListener.getActivityViewName(activity);
            }

            String fragmentViewName = Constant.ALL_FRAGMENT_VIEW.get(fragmentClassName);
            // 如果用户未调strat设置注解的Fragment的名字，自动生产
            if (TextUtils.isEmpty(fragmentViewName)) {
                fragmentViewName = getFragmentViewName(fragmentClassName);
            }
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType("page_show")
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(activityViewName)
                    .setPage_depth(activityLifeListener.getActivity_num()+"")
                    .setIs_fragment_page("1")
                    .setFragment_page(fragmentViewName)
                    .setPage_seq(String.valueOf(Constant.PAGE_SEQ))
                    .bulid();
            new StringBuilder("Fragment resume").append(trackerInfo.toJsonObject());
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception o) {
            o.printStackTrace();
        }


    }

    /**
     * Unlike setPause, the duration is supplied by the caller rather than timed here; a negative
     * stopTime is sent as 0.
     */
    public static void onFragmentPauseAction(Activity activity, String fragmentClassName, long stopTime) {
        try {
            if (activityLifeListener == null) {
                return;
            }
            String activityViewName = activityLifeListener.getViewName(activity);
            if (TextUtils.isEmpty(activityViewName)) {
                activityViewName = activityLifeListener.getActivityViewName(activity);
            }
            String fragmentViewName = Constant.ALL_FRAGMENT_VIEW.get(fragmentClassName);
            // 如果用户未调strat设置注解的Fragment的名字，自动生产
            if (TextUtils.isEmpty(fragmentViewName)) {
                fragmentViewName = getFragmentViewName(fragmentClassName);
            }
            TrackerInfo trackerInfo = new TrackerInfo.Bulder()
                    .setType("page_hide")
                    .setTs(System.currentTimeMillis() + "")
                    .setPage(activityViewName)
                    .setPage_depth(activityLifeListener.getActivity_num()+"")
                    .setIs_fragment_page("1")
                    .setFragment_page(fragmentViewName)
                    .setDuration(String.valueOf(stopTime < 0 ? 0 : stopTime))
                    .bulid();
            new StringBuilder("Fragment pause").append(trackerInfo.toJsonObject());
            EventUtil.setAction(context, trackerInfo);
        } catch (Exception o) {
            o.printStackTrace();
        }
    }

    /**
     * Removes every case-sensitive occurrence of Fragment, or of fragment only when Fragment is
     * absent, then trims spaces: HomeFragment becomes Home, user_fragment becomes user_,
     * FragmentFragment becomes empty. A name with neither is returned unchanged; null comes back
     * as null after the caught exception.
     */
    private static String getFragmentViewName(String fragmentName) {
        try {
            if (fragmentName.contains("Fragment")) {
                return fragmentName.replace("Fragment", "").trim();
            }
            if (fragmentName.contains("fragment")) {
                return fragmentName.replace("fragment", "").trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentName;
    }

	/**
	 * Same shape as setcustom but with type click.
	 */
	public static void setClickcustom(String category, String code, Map<String,String> map) {
		try {
			TrackerInfo trackerInfo = new TrackerInfo.Bulder()
					.setType("click")
					.setTs(System.currentTimeMillis() + "")
					.setCategory(category)
					.setPage_action(code)
					.setExtraMap(map)
					.bulid();
			EventUtil.setAction(context, trackerInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type show; otherwise identical to setClickcustom.
	 */
	public static void setShowcustom(String category, String code, Map<String,String> map) {
		try {
			TrackerInfo trackerInfo = new TrackerInfo.Bulder()
					.setType("show")
					.setTs(System.currentTimeMillis() + "")
					.setCategory(category)
					.setPage_action(code)
					.setExtraMap(map)
					.bulid();
			EventUtil.setAction(context, trackerInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type close; otherwise identical to setClickcustom.
	 */
	public static void setClosecustom(String category, String code,  Map<String,String> map) {
		try {
			TrackerInfo trackerInfo = new TrackerInfo.Bulder()
					.setType("close")
					.setTs(System.currentTimeMillis() + "")
					.setCategory(category)
					.setPage_action(code)
					.setExtraMap(map)
					.bulid();
			EventUtil.setAction(context, trackerInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
