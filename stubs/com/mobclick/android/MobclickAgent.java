// Stand-in for the MobclickAgent analytics service: it reports nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * Does nothing here, whereas the real agent's update checks for a newer version of the app.
	 */
	public static void update(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
