package com.garvenix.info;

/** Answers of the app's server, filled by Gson from the "response" object. */
public class UpdateInfo {

	/** /cu/v1/start: the client's id and the app's share link. */
	public static class CientId {
		public String clientId;
		public String url;
	}

	/** /mg/v1/update */
	public static class Response {
		public String versionCode;
		public int isForce;
		public String downUrl;
		public String desc;
	}
}
