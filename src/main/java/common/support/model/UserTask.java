/*
 * Task record that can be passed between Android components as a Parcelable and also stored or
 * sent by Java serialization. The Parcel constructor reads fields back in exactly the sequence
 * that writeToParcel writes them, and CREATOR rebuilds instances through that constructor. Both
 * parcel methods must therefore be changed together whenever a field is added or removed.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class UserTask implements Parcelable, Serializable {
	public int id;
	/** 任务类型 1=应用市场 2=op运营 3=下载-安装-静默 4=下载-安装-卸载 */
	public int type;
	/** 数据来源模式 1-运营配置  2-三方APP  3-三方H5  */
	public int mode;
	/** 图片 */
	public String icon;
	/** 大图 */
	public String image;
	/** app名称 */
	public String name;
	/** 描述 */
	public String description;
	/** 小图 */
	public String smallImage;
	/** 渠道 */
	public int channel;
	/** 应用市场要跳转到指定页面code。其它类型尚未使用 */
	public String code;
	/** 应用市场要跳转到指定页面所需要的扩展参数。 */
	public String form;
	public int countLimit;
	/** 下载地址：对于第三方APP 是下载地址，对于op运营是跳转地址，对于OAD是OAD的跳转地址。 */
	public String url;
	/** 按钮名称 */
	public String buttonName;
	public int dailyCountLimit;
	/** 排序  DESC 降序 */
	public int rank;
	/** 过期时间 */
	public long expirationTime;
	public String remark;
	public List<TaskEvent> events;
	public int finshNum;
	/** 是否非沉浸式页面 1:非沉浸式页面, 2:沉浸式页面 */
	public int isFullScreen;
	/** 上报 Gdt Activate 类型：0,默认类型 ；3,付费广告  ；8 应用下载  */
	public int category;
	public long attendCount;
	/** 当type为3时，显示的图片,中间是文字用# 隔开 例如：恭喜获得# +12  里面的 +12 颜色不同*/
	public String extShow;
	/** 当按钮是去完成时 显示的文字例如 关注公众号获取红包*/
	public String buttonIcon;
	/** 包名，如果是下载安装应用，需要判断是否安装这个字段不为空 */
	public String packageName;
	public String oldExtShow;
	/** 灰色图 系素材*/
	public String greyLogo;
	public int coin;
	/** 渠道，默认为空表示没有渠道，所以的apk渠道跳转都是这个字段 */
	public String apkSource;

	public UserTask() {
	}

	/**
	 * Values are read purely by position, because a Parcel carries no field names, so this
	 * sequence must mirror writeToParcel one for one. The wire order is not the declaration order:
	 * code, remark, form and the fields after them sit at different places than they are declared.
	 * A new field must go at the same place in both methods, or every value after it lands in the
	 * wrong field.
	 */
	protected UserTask(Parcel in) {
		id = in.readInt();
		type = in.readInt();
		mode = in.readInt();
		icon = in.readString();
		image = in.readString();
		name = in.readString();
		description = in.readString();
		smallImage = in.readString();
		channel = in.readInt();
		countLimit = in.readInt();
		dailyCountLimit = in.readInt();
		url = in.readString();
		buttonName = in.readString();
		rank = in.readInt();
		expirationTime = in.readLong();
		code = in.readString();
		remark = in.readString();
		// TaskEvent.CREATOR rebuilds each element; a null list written by writeTypedList comes
		// back as null, not as an empty list.
		events = in.createTypedArrayList(TaskEvent.CREATOR);
		isFullScreen = in.readInt();
		category = in.readInt();
		attendCount = in.readLong();
		extShow = in.readString();
		finshNum = in.readInt();
		buttonIcon = in.readString();
		packageName = in.readString();
		form = in.readString();
		oldExtShow = in.readString();
		greyLogo = in.readString();
		coin = in.readInt();
		apkSource = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(type);
		dest.writeInt(mode);
		dest.writeString(icon);
		dest.writeString(image);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(smallImage);
		dest.writeInt(channel);
		dest.writeInt(countLimit);
		dest.writeInt(dailyCountLimit);
		dest.writeString(url);
		dest.writeString(buttonName);
		dest.writeInt(rank);
		dest.writeLong(expirationTime);
		dest.writeString(code);
		dest.writeString(remark);
		// Each element is flattened through TaskEvent's own writeToParcel; the list itself may be
		// null.
		dest.writeTypedList(events);
		dest.writeInt(isFullScreen);
		dest.writeInt(category);
		dest.writeLong(attendCount);
		dest.writeString(extShow);
		dest.writeInt(finshNum);
		dest.writeString(buttonIcon);
		dest.writeString(packageName);
		dest.writeString(form);
		dest.writeString(oldExtShow);
		dest.writeString(greyLogo);
		dest.writeInt(coin);
		dest.writeString(apkSource);
	}

	/**
	 * Entry point Android uses to rebuild single instances and typed arrays from a Parcel.
	 */
	public static final Creator<UserTask> CREATOR = new Creator<UserTask>() {
		@Override
		public UserTask createFromParcel(Parcel in) {
			return new UserTask(in);
		}

		@Override
		public UserTask[] newArray(int size) {
			return new UserTask[size];
		}
	};
}
