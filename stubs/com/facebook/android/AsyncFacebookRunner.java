// Stand-in for the Facebook SDK's asynchronous Graph API runner (a social service, not rebuilt
// here): keeps the last request and hands its listener a completion on the main looper.
package com.facebook.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);
	}

	/** The graph path, method and parameters of the last request, for a test to read. */
	public static String lastRequest;
	public static Bundle lastParams;
	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, Bundle params, String method, final RequestListener listener, final Object state) {
		lastRequest = method + " " + graphPath;
		lastParams = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("true", state);
			}
		});
	}
}
