/*
 * One contact's display name together with its list of phone entries.
 */
package com.qualavel.client.pinyin.contact;

import java.util.List;

public class ContactBean {
    public String name; //联系人名称
    public List<PhoneBean> phoneBeanList;
}
