/*
 * Parcelable task description: name, description, daily count limit, rank, jump code, full-screen
 * flag and a list of coin events. Instances are rebuilt through CREATOR, which calls the Parcel
 * constructor. That constructor reads id, channel, mode, name, description, dailyCountLimit, rank,
 * code, isFullScreen and events in exactly the order writeToParcel writes them. A new field must
 * go in the same slot in both methods, or every later read picks up the wrong data.
 */
package common.support.model.response.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class NoTimeRewardResp implements Parcelable {
    private int    id;
    private int    channel;
    private int    mode;
    //任务名称
    private String name;
    //任务描述
    private String description;
    //每日限制次数
    private int    dailyCountLimit;
    //排序（权重值，越大越靠前；默认为0）
    private int    rank;
    //任务跳转
    private String         code;
    private int            isFullScreen;
    /**
     * Written with writeList, so each EventsBean goes through its Serializable form; a null list
     * comes back as null, not as an empty list.
     */
    private ArrayList<EventsBean> events;

    protected NoTimeRewardResp(Parcel in) {
        id = in.readInt();
        channel = in.readInt();
        mode = in.readInt();
        name = in.readString();
        description = in.readString();
        dailyCountLimit = in.readInt();
        rank = in.readInt();
        code = in.readString();
        isFullScreen = in.readInt();
        // The EventsBean class loader lets the serialized elements resolve on read. The list is
        // assigned without a per-element type check, so its contents depend on writeToParcel
        // having stored only EventsBean items.
        events = in.readArrayList(EventsBean.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDailyCountLimit() {
        return dailyCountLimit;
    }

    public void setDailyCountLimit(int dailyCountLimit) {
        this.dailyCountLimit = dailyCountLimit;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsFullScreen() {
        return isFullScreen;
    }

    public void setIsFullScreen(int isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public ArrayList<EventsBean> getEvents() {
        return events;
    }

    /**
     * Keeps the given list by reference, so later changes to it show up in getEvents and in the
     * next writeToParcel.
     */
    public void setEvents(ArrayList<EventsBean> events) {
        this.events = events;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(channel);
        dest.writeInt(mode);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(dailyCountLimit);
        dest.writeInt(rank);
        dest.writeString(code);
        dest.writeInt(isFullScreen);
        dest.writeList(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoTimeRewardResp> CREATOR = new Creator<NoTimeRewardResp>() {
        @Override
        public NoTimeRewardResp createFromParcel(Parcel in) {
            return new NoTimeRewardResp(in);
        }

        @Override
        public NoTimeRewardResp[] newArray(int size) {
            return new NoTimeRewardResp[size];
        }
    };

    /**
     * writeList stores these through Java serialization because the class is Serializable, not
     * Parcelable. coin is the minimum and maxCoin the maximum, so coin 11 with maxCoin 20 gives a
     * range of 11 to 20.
     */
    public static class EventsBean implements Serializable {

        /**
         * coin : 11
         * eventId : 3
         */
        //最大金币
        private int maxCoin;
        //最小金币
        private int coin;
        //事件ID
        private int eventId;

        public int getMaxCoin() {
            return maxCoin;
        }

        public void setMaxCoin(int maxCoin) {
            this.maxCoin = maxCoin;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public int getEventId() {
            return eventId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }
    }
}
