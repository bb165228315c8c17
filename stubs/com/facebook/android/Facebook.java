// Stand-in for the Facebook SDK's session object (a sign-in service, not rebuilt here).
package com.facebook.android;

public class Facebook {
	public Facebook(String appId) {
	}
}
