/*
 * Parcelable description of an advertised app: display text and links, size and checksum, lists of
 * tracking URLs for impression, click, download and install stages, and activation entries.
 * writeToParcel() writes the fields in one fixed order and the Parcel constructor reads them back
 * in that same order, with CREATOR joining the two for Android's unparceling. The public
 * no-argument constructor serves code that fills the object through setters. A field added to the
 * class must be written and read at the same position in both methods, or every later field is
 * read from the wrong bytes.
 */
package common.support.model.cpc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CPCAppList implements Parcelable {
    /**
     * Public and directly mutable, unlike the other fields; it is parcelled last, as a single
     * byte.
     */
    public boolean isOnGoingTask;

    private String interactionType;//是
    private String title;//是
    private String desc;//是
    private String url;//是
    private String cUrl;//是
    private int width;//是
    private int height;//是
    private List<String> imp;//是
    private List<String> clk;//是
    private String appName;//app名称
    private String appPackage;//app包名
    private String appMd5;//app文件md5
    private long appSize;//app文件大小（kb）
    private String appLogo;//app 绿色图标
    private String longDesc;//app描述（大长图描述，180字）
    private List<String> downloadBeginMonitor;//开始下载上报地址
    private List<String> installationBeginMonitor;//开始安装上报地址
    private List<String> downloadEndMonitor;
    private List<String> installationEndMonitor;
    private List<CPCAct> activationUrl;
    private String amountId;
    private String apkSource;


    /**
     * The Parcel holds no field names, so this read sequence must match writeToParcel() exactly;
     * the sequence itself is the format.
     */
    protected CPCAppList(Parcel in) {
        interactionType = in.readString();
        title = in.readString();
        desc = in.readString();
        url = in.readString();
        cUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        // createStringArrayList returns null when a null list was written, so imp, clk and the
        // monitor lists can come back null.
        imp = in.createStringArrayList();
        clk = in.createStringArrayList();
        appName = in.readString();
        appPackage = in.readString();
        appMd5 = in.readString();
        // readLong matches the writeLong on the write side; mixing int and long here would shift
        // every field after it.
        appSize = in.readLong();
        appLogo = in.readString();
        longDesc = in.readString();
        downloadBeginMonitor = in.createStringArrayList();
        installationBeginMonitor = in.createStringArrayList();
        downloadEndMonitor = in.createStringArrayList();
        installationEndMonitor = in.createStringArrayList();
        // CPCAct.CREATOR rebuilds each activation entry, so CPCAct must itself be Parcelable with
        // its own matching order.
        activationUrl = in.createTypedArrayList(CPCAct.CREATOR);
        amountId = in.readString();
        apkSource = in.readString();
        // Any nonzero byte means true, mirroring the 1 or 0 written for isOnGoingTask.
        isOnGoingTask = in.readByte() != 0;
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR; newArray only allocates an array of nulls.
     */
    public static final Creator<CPCAppList> CREATOR = new Creator<CPCAppList>() {
        @Override
        public CPCAppList createFromParcel(Parcel in) {
            return new CPCAppList(in);
        }

        @Override
        public CPCAppList[] newArray(int size) {
            return new CPCAppList[size];
        }
    };

    /**
     * Leaves every field at its default: null references, 0 sizes and false.
     */
    public CPCAppList() {

    }

    public String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getcUrl() {
        return cUrl;
    }

    public void setcUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<String> getImp() {
        return imp;
    }

    public void setImp(List<String> imp) {
        this.imp = imp;
    }

    public List<String> getClk() {
        return clk;
    }

    public void setClk(List<String> clk) {
        this.clk = clk;
    }

    /**
     * getApp_name and setApp_name read and write the same appName field as getAppName and
     * setAppName, so either pair sees the other's changes.
     */
    public String getApp_name() {
        return appName;
    }

    public void setApp_name(String app_name) {
        this.appName = app_name;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public List<String> getDownloadEndMonitor() {
        return downloadEndMonitor;
    }

    public void setDownloadEndMonitor(List<String> downloadEndMonitor) {
        this.downloadEndMonitor = downloadEndMonitor;
    }

    public List<String> getInstallationEndMonitor() {
        return installationEndMonitor;
    }

    public void setInstallationEndMonitor(List<String> installationEndMonitor) {
        this.installationEndMonitor = installationEndMonitor;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public List<String> getDownloadBeginMonitor() {
        return downloadBeginMonitor;
    }

    public void setDownloadBeginMonitor(List<String> downloadBeginMonitor) {
        this.downloadBeginMonitor = downloadBeginMonitor;
    }

    public List<String> getInstallationBeginMonitor() {
        return installationBeginMonitor;
    }

    public void setInstallationBeginMonitor(List<String> installationBeginMonitor) {
        this.installationBeginMonitor = installationBeginMonitor;
    }

    public List<CPCAct> getActivationUrl() {
        return activationUrl;
    }

    public void setActivationUrl(List<CPCAct> activationUrl) {
        this.activationUrl = activationUrl;
    }

    public String getAmountId() {
        return amountId;
    }

    public void setAmountId(String amountId) {
        this.amountId = amountId;
    }

    public String getApkSource() {
        return apkSource;
    }

    public void setApkSource(String apkSource) {
        this.apkSource = apkSource;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor reads back; keep both sequences in
        // step when adding or reordering fields.
        dest.writeString(interactionType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(url);
        dest.writeString(cUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        // writeStringList accepts a null list and records it so the reader gets null back.
        dest.writeStringList(imp);
        dest.writeStringList(clk);
        dest.writeString(appName);
        dest.writeString(appPackage);
        dest.writeString(appMd5);
        dest.writeLong(appSize);
        dest.writeString(appLogo);
        dest.writeString(longDesc);
        dest.writeStringList(downloadBeginMonitor);
        dest.writeStringList(installationBeginMonitor);
        dest.writeStringList(downloadEndMonitor);
        dest.writeStringList(installationEndMonitor);
        // writeTypedList writes each CPCAct through its own writeToParcel; CPCAct.CREATOR reads
        // them back.
        dest.writeTypedList(activationUrl);
        dest.writeString(amountId);
        dest.writeString(apkSource);
        // The boolean is encoded as one byte, 1 or 0, and must stay the last value written because
        // the constructor reads it last.
        dest.writeByte((byte) (isOnGoingTask ? 1 : 0));
    }
}
