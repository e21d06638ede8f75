/*
 * City dictionary entry with name, version and URL exposed through getters only, plus an update
 * time that callers may set, all carried through a Parcel in one fixed order.
 */
package common.support.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CityDictData implements Parcelable {

    public static final Parcelable.Creator<CityDictData> CREATOR = new Parcelable.Creator<CityDictData>() {
        @Override
        public final CityDictData createFromParcel(Parcel in) {
            return new CityDictData(in);
        }

        @Override
        public final CityDictData[] newArray(int size) {
            return new CityDictData[size];
        }
    };
    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 词库版本
     */
    private int cikuVersion;
    /**
     * 词库url
     */
    private String cikuUrl;

    private long updateTime;


    /**
     * Reads the four fields in the same order writeToParcel writes them; reordering either side
     * alone misassigns values.
     */
    protected CityDictData(Parcel in) {
        cityName = in.readString();
        cikuVersion = in.readInt();
        cikuUrl = in.readString();
        updateTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeInt(cikuVersion);
        dest.writeString(cikuUrl);
        dest.writeLong(updateTime);
    }

    public String getCityName() {
        return cityName;
    }

    public int getCikuVersion() {
        return cikuVersion;
    }

    public String getCikuUrl() {
        return cikuUrl;
    }

    /**
     * updateTime is the only field with a setter, so it is the one value callers can change after
     * the object is built.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
