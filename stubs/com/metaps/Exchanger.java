// Stand-in for an ad service's SDK, which is not rebuilt here: it shows no ad and only records
// whether the prelude ad would show.
package com.metaps;

import android.app.Activity;

public class Exchanger {

	private static boolean sPreludeShown;

	public static void showPrelude(final Activity pActivity, final Object pListener, final Object pOptions) {
		sPreludeShown = true;
	}

	public static void dismissPrelude() {
		sPreludeShown = false;
	}
}
