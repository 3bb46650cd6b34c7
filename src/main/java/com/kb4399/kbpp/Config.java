/*
 * Holds static settings that the rest of the app reads and may overwrite: the preferences file
 * name, the SD card folder, the bundled and copied zip names, the resource and update paths, the
 * debug switch and the API host. appPath stays empty until startup code assigns it.
 */
package com.kb4399.kbpp;

public class Config
{
	/**应用配置文件*/
	public static String appSettingFile = "kabuAppSetting";
	/**游戏资源目录*/
	public static String appFileDir = "4399kabu/kbpp";
	/**自带资源*/
	public static String assetsResZip = "Release.zip";
	/**自带资源解压至SDCard位置Apk资源*/
	public static String targetAssetsResZip = "kabuAppRelease.zip";
	/**资源路径*/
	public static String appPath = "";
	/**资源更新路径*/
	public static String appUpdateRoot = "Update";

	/**
	 * 微信app
	 */
	public static String wxAPPId= "WX_APP_ID_PLACEHOLDER";
	/**
	 * 接入接口 调试:true 发布:false
	 */
    public static boolean isDebug = false;
    /**
     *  接口服务器地址
     */
    public static String host="http://game-api.example";
}
