/*
 * Declares the contract for a holder of URL entries: reading the current base URL and selected
 * entry, changing the selection, adding or removing entries, counting, clearing and refreshing.
 */
package common.support.swienvironment;

import common.support.swienvironment.bean.UrlInfo;

import java.util.Collection;
import java.util.List;

/**
 * 地址管理类
 */
public interface IBaseUrlManager {
    public String getBaseUrl();

    public List<UrlInfo> getUrlInfos();

    public UrlInfo getUrlInfo();

    /**
     * 获取默认地址
     */
    public List<String> getDefaultUrls();

    public void setUrlInfo(UrlInfo info);

    public void addUrlInfo(UrlInfo info);

    public void addUrlInfo(Collection<UrlInfo> infos);

    public void remove(UrlInfo info);

    public void clear();

    public int getCount();

    /**
     * 刷新数据
     */
    public void refreshData();
}
