/*
 * Serializable holder pairing an activation code string with a list of KeyboardPopBean entries;
 * the setters store the given references directly, not copies.
 */
package common.support.model;

import java.io.Serializable;
import java.util.List;

public class KeyboardPopConfig implements Serializable {

    /**
     * 激活后可进入用户系统
     */
    private String activeCode;
    private List<KeyboardPopBean> configList;

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public List<KeyboardPopBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<KeyboardPopBean> configList) {
        this.configList = configList;
    }
}
