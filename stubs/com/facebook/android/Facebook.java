// Stand-in for the Facebook SDK's session object (a sign-in service, not rebuilt here).
package com.facebook.android;

public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}
}
