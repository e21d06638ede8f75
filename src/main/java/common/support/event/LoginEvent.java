package common.support.event;

/**
 * 登录状态变化（登录、退出或注销后都会发出）。Extends com.account.event.LoginEvent, so the
 * subscribers of that type receive it too.
 */
public class LoginEvent extends com.account.event.LoginEvent {
}
