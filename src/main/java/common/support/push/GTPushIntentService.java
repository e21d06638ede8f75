/*
 * Declares a class whose only member is a logging tag constant.
 */
package common.support.push;

public class GTPushIntentService {
    private static final String TAG = "GTPushIntentService";
}
