/*
 * One phone number of a contact, with its type label and a selection flag.
 */
package com.qualavel.client.pinyin.contact;

public class PhoneBean {
    public String label;//标签
    public String phoneNumber;
    public boolean selected;
}
