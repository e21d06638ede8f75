package common.support.download.update;

/**
 * 新版本信息。isIgnore 为 0 表示不能忽略，即强制更新。
 */
public class VersionData {
    private String version;
    private String url;
    private String description;
    private String appSize;
    private int isIgnore;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** 安装包大小，已格式化，如 “12.3 MB” */
    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setIsIgnore(int isIgnore) {
        this.isIgnore = isIgnore;
    }

    public boolean isForceUpdate() {
        return isIgnore == 0;
    }
}
