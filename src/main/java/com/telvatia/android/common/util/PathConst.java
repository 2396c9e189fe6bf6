/*
 * External-storage paths, computed once at class load: the app folder and its crash subfolder,
 * both ending with a slash.
 */
package com.telvatia.android.common.util;

import android.os.Environment;

/**
 * @ClassName: PathConst
 * @Description: 路径常量保存
 *
 */
public class PathConst {
	public static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String FILEDIR= SDPATH+"/telvatia/";
	public static String CrashPath = FILEDIR+"crash/";

}
