/* Stand-in for Vitamio's library check: the stand-in player needs no native libraries. */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
