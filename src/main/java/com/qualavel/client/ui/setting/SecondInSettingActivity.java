/*
 * Holds only a public string key constant and has no other members.
 */
package com.qualavel.client.ui.setting;

public class SecondInSettingActivity{

    public static final String KEY_INPUTSWITCH_TITLE = "KEY_INPUTSWITCHTITLE";
}
