package common.support.swienvironment.bean;

/**
 * 一套服务器环境：名称与接口根地址。
 */
public class UrlInfo {
    public String name;
    public String url;

    public UrlInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
