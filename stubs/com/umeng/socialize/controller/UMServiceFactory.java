// Stand-in for the Umeng social SDK's service factory (com.umeng.socialize.controller.UMServiceFactory),
// written from this app's callers.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/** A new service per caller, so one screen's share content never leaks into another's. */
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
