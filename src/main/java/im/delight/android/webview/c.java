/*
 * Final class with no members; its private constructor blocks outside instantiation.
 */
package im.delight.android.webview;

public final class c {

	private c() {
	}

}
