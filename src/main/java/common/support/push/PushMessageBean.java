package common.support.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息自定义内容（JSON）。type 决定点击后的去向；targetType / targetValue 等与运营位的跳转
 * 协议相同。
 */
public class PushMessageBean implements Parcelable {
    private int type;
    private String taskId;
    private String title;
    private String content;
    private int targetType;
    private String targetValue;
    private String targetTitle;
    private int fullScreen;

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    protected PushMessageBean(Parcel in) {
        type = in.readInt();
        taskId = in.readString();
        title = in.readString();
        content = in.readString();
        targetType = in.readInt();
        targetValue = in.readString();
        targetTitle = in.readString();
        fullScreen = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(taskId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(targetType);
        dest.writeString(targetValue);
        dest.writeString(targetTitle);
        dest.writeInt(fullScreen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessageBean> CREATOR = new Creator<PushMessageBean>() {
        @Override
        public PushMessageBean createFromParcel(Parcel in) {
            return new PushMessageBean(in);
        }

        @Override
        public PushMessageBean[] newArray(int size) {
            return new PushMessageBean[size];
        }
    };
}
