/*
 * Command names matched against the cmd field that JsApi uses as the registry key. The lookup is
 * an exact HashMap match, so the values are case-sensitive, and all of them are lowercase with no
 * separators. Constant names do not always echo their values: for example, SET_KEY_DATA is setitem
 * and GET_NETWORK_STATUS is getnetworktype.
 */
package com.belvitec.jsnative.bean;

/**
 * Holds only static String constants and has no behavior, so code refers to commands here instead
 * of repeating the literal text.
 */
public final class JNativeMethodName {
    /*request*/
    public static final String REQUEST = "request";
    /*setnavigationbar*/
    public static final String SET_ACTION_BAR = "setnavigationbar";
    /*shareMessage*/
    public static final String ON_MENU_SHARE_APP_MESSAGE = "onmenushareappmessage";
    /*opennewpage*/
    public static final String OPEN_NEW_PAGE = "opennewpage";
    /*reported*/
    public static final String TRACK_REPORT = "reported";
    /*gobacktopage*/
    public static final String GO_BACK_TO_PAGE = "gobacktopage";
    /*setitem*/
    public static final String SET_KEY_DATA = "setitem";
    /*getitem*/
    public static final String GET_KEY_DATA = "getitem";
    /*removeitem*/
    public static final String REMOVE_KEY_DATA = "removeitem";
    /*setbreakbackinfos*/
    public static final String SET_BREAK_BACK_INFO = "setbreakbackinfos";
    /*clearbreakbackinfos*/
    public static final String CLEAR_BREAK_BACK_INFO = "clearbreakbackinfos";
    /*getnetworktype*/
    public static final String GET_NETWORK_STATUS = "getnetworktype";
    /*getlbsinfo*/
    public static final String GET_LBS_INFO = "getlbsinfo";
    /*showsharecontroller*/
    public static final String SHOW_SHARE_CONTROLLER = "showsharecontroller";
    /*showsharewindow*/
    public static final String SHOW_SHARE_WINDOW = "showsharewindow";
    /*evokeadplayer*/
    public static final String AD_PLAYER = "evokeadplayer";
    /*chooseimage*/
    public static final String CHOOSE_IMAGE = "chooseimage";
    /*uploadimages*/
    public static final String UPLOAD_IMAGE = "uploadimages";
    /*jumpnativeuiview*/
    public static final String JUMP_NATIVE_UI = "jumpnativeuiview";
    /*previewimage*/
    public static final String PREVIEW_IMAGE = "previewimage";
    /*getauthinfo*/
    public static final String GET_AUTH_INFO = "getauthinfo";
    /*requireauth*/
    public static final String REQUIRE_AUTH = "requireauth";
}
