/*
 * Event types posted on the default EventBus so the home screen and its fragments can signal tab
 * selection, tab switching, tab refresh and showing or hiding the built-in keyboard. Each type
 * carries its payload in public fields and offers static send helpers. Some helpers post sticky
 * events: EventBus keeps the latest sticky instance of each type and also delivers it to
 * subscribers that register later. Other helpers post ordinary events, which reach only
 * subscribers already registered.
 */
package common.biz.home;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页跟fragment相关的事件
 */
public class HomeEvents {

    /**
     * 选择了tab item 事件
     */
    public static class TabSelectEvent {

        /**
         * The tab name that subscribers match to pick the target tab.
         */
        public String name;

        /**
         * Left false when the one-argument constructor is used.
         */
        public boolean isFromKeyboard;

        public TabSelectEvent(String name) {
            this.name = name;
        }

        public TabSelectEvent(String name, boolean isFromKeyboard) {
            this.name = name;
            this.isFromKeyboard = isFromKeyboard;
        }

        /**
         * Ordinary post: only subscribers registered at this moment receive it.
         */
        public static void send(String name) {
            EventBus.getDefault().post(new TabSelectEvent(name));
        }

        /**
         * This overload posts sticky, so a later subscriber still receives it, while the
         * one-argument send above does not.
         */
        public static void send(String name, boolean isFromKeyboard) {
            EventBus.getDefault().postSticky(new TabSelectEvent(name, isFromKeyboard));
        }
    }

    /**
     * tab fragment 切换事件
     */
    public static class TabSwitchEvent {
        public String name;

        public boolean isFromKeyboard;

        public TabSwitchEvent(String name) {
            this.name = name;
        }

        public TabSwitchEvent(String name, boolean isFromKeyboard) {
            this.name = name;
            this.isFromKeyboard = isFromKeyboard;
        }

        public static void send(String name) {
            EventBus.getDefault().post(new TabSwitchEvent(name));
        }

        /**
         * As with TabSelectEvent, only the overload that takes the keyboard flag posts sticky.
         */
        public static void send(String name, boolean isFromKeyboard) {
            EventBus.getDefault().postSticky(new TabSwitchEvent(name, isFromKeyboard));
        }
    }

    /**
     * tab 刷新事件
     */
    public static class TabRefreshEvent {

        public String name;

        public TabRefreshEvent(String name) {
            this.name = name;
        }

        public static void send(String name) {
            EventBus.getDefault().post(new TabRefreshEvent(name));
        }

        /**
         * Use this when the tab's fragment may not be subscribed yet; the last sticky refresh is
         * kept and delivered once it registers.
         */
        public static void sendSticky(String name) {
            EventBus.getDefault().postSticky(new TabRefreshEvent(name));
        }
    }

    /**
     * 内置键盘状态事件（显示或者隐藏）
     */
    public static class EmbeddedKeyboardEvent {
        /**
         * Subscribers compare action with these two codes to decide whether to show or hide the
         * keyboard.
         */
        public static final int ACTION_SHOW = 0x1;
        public static final int ACTION_HIDE = 0x2;

        public int action;

        public EmbeddedKeyboardEvent(int action) {
            this.action = action;
        }

        public static void showEmbeddedKeyboard() {
            EventBus.getDefault().post(new EmbeddedKeyboardEvent(ACTION_SHOW));
        }

        public static void hideEmbeddedKeyboard() {
            EventBus.getDefault().post(new EmbeddedKeyboardEvent(ACTION_HIDE));
        }
    }
}
