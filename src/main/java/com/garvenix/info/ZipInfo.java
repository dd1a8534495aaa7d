/*
 * Holds one material pack entry: its id, thumbnail link and description.
 */
package com.garvenix.info;

/**
 * 贴图素材包列表（/pk/v1/list 的 response）
 */
public class ZipInfo {

	public static class Matter {
		public int id;
		public String thumbnailUrl;
		public String desc;
	}
}
