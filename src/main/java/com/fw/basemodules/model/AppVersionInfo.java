package com.fw.basemodules.model;

/** The newest version of the app as the update check reports it. */
public final class AppVersionInfo {
	public int versionCode;
	public String versionName;
	public String size;
	public String updateTime;
	public String whatsNew;
	public String url;
	public String downloadUrl;
	public boolean installable;
}
