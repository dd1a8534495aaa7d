/*
 * Holds one pack download's URL, zip name and extraction root, and answers questions about the
 * packs already extracted under that root: their folders, the folder name made from a zip name,
 * and whether an id's folder exists.
 */
package com.garvenix.tools;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * 素材包下载参数：下载地址、压缩包名（"/id.zip"）、解压根目录
 */
public class ZipDownConstants {

	public String ZipDownUrl;
	public String ZipName;
	public String UnZipPhonePath = Constants.UnZipPhonePath;

	/** 已解压的素材包文件夹（UnZipPhonePath 下），没有该目录时为 null */
	public File[] getUnZipListCount(ZipDownConstants zipObj) {
		File[] dirs = new File(zipObj.UnZipPhonePath).listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		if (dirs != null) {
			// File sorting compares path names as text, so a folder "10" comes before "9".
			Arrays.sort(dirs);
		}
		return dirs;
	}

	/** "/12.zip" -> "/12" */
	public String surString(String zipName) {
		return zipName.substring(0, zipName.lastIndexOf('.'));
	}

	/** 该 id 的素材包是否已解压 */
	public boolean getDownPathTest(int id) {
		return new File(UnZipPhonePath + "/" + id).isDirectory();
	}
}
