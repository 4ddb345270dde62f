// Stand-in for the Facebook SDK's FacebookException (facebook-login; Facebook sign-in is not reachable here).
package com.facebook;

/**
 * Only a no-message constructor, unlike the SDK's FacebookException.
 */
public class FacebookException extends RuntimeException {
}
