/*
 * Declares an empty class with no members or behaviour.
 */
package common.support.push;

public class GTPushService {
}
