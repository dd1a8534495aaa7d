package com.garvenix.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The phone's ids sent with the start registration and the feedback. Where the device refuses an id
 * (no permission, no SIM, no telephony) the answer is null, never an exception.
 */
public class PhoneMsgTools {

	public static String getImei(Context context) {
		try {
			return telephony(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getImsi(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 机型 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
