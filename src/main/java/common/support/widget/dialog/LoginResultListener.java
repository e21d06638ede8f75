/*
 * Login-result callback; onLoginFail defaults to a no-op, so only onLoginSuccess must be
 * implemented.
 */
package common.support.widget.dialog;

public interface LoginResultListener
{
	void onLoginSuccess();
	default void onLoginFail() {
	}
}
