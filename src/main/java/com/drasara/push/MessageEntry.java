package com.drasara.push;

/** A push message as its notification's tap hands it to PushNotificationReceiver. */
final class MessageEntry {
	int id;
	int linkType;
	String link;
	String title;
	String appName;
}
