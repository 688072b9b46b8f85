/*
 * Builds the set of package names that RunningAppUtils leaves out when it scans running processes
 * and services. The set merges a fixed list of application ids with the input-method and
 * home-launcher packages that PackageUtils reports for the device.
 */
package com.drasara.util;

import android.content.Context;

import java.util.HashSet;

/**
 * 记录需要过滤掉的package name
 */
public final class ExcludedPackages {

	/**
	 * 这里记录的是需要过滤掉的package name
	 */
	private static String[] excludedPackages = {
			"com.facebook.katana",
			"com.facebook.orca",
			"com.pandora.android",
			"com.whatsapp",
			"com.spotify.music",
			"com.instagram.android",
			"com.google.android.apps.tachyon",
			"kik.android",
			"com.zhiliaoapp.musically",
			"com.soundcloud.android",
			"com.yahoo.mobile.client.android.mail",
			"com.skype.raider",
			"com.clearchannel.iheartradio.controller",
			"com.microsoft.office.outlook",
			"com.imo.android.imoim",
			"com.viber.voip",
			"com.pinger.textfree",
			"com.google.android.calendar",
			"com.apple.android.music",
			"jp.naver.line.android",

			"com.kakao.talk",
			"com.ktcs.whowho",
			"com.iloen.melon",
			"com.ktmusic.geniemusic",
			"com.kakao.music",

			"com.tencent.mm",
			"com.snapchat.android",

			"com.studiosol.palcomp3",
			"com.facebook.lite",
			"tube.mp3.musica.player_offline",
			"com.google.android.gms"
	};

	/**
	 * @return hashset containing the packages that need to be excluded
	 */
	public static HashSet<String> getExcludedPackages(final Context context) {
		// A new set is built on every call, so callers may change it without affecting later
		// calls, and a package found by more than one source appears only once.
		final HashSet<String> packageSet = new HashSet<String>();
		// Keyboards and launchers are looked up at call time, so the result tracks what is
		// installed now and not only the fixed list.
		packageSet.addAll(PackageUtils.getInputMethodPackages(context)); // add input method application
		packageSet.addAll(PackageUtils.getHomeLauncherPackages(context)); // add home application
		for (final String packageName : excludedPackages) {
			packageSet.add(packageName);
		}
		return packageSet;
	}
}
