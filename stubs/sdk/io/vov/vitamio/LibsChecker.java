// Stand-in for Vitamio (io.vov.vitamio), written for this project.
package io.vov.vitamio;

import android.app.Activity;

/**
 * 原生播放库检查; 这里没有原生库要检查, 总是就绪
 */
public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		// Always true here, unlike Vitamio, which returns false and starts its setup activity when
		// native libraries are uninitialized.
		return true;
	}
}
