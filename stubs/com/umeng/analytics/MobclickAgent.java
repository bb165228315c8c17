// Stand-in for the Umeng analytics agent (an outside service, not rebuilt here): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
