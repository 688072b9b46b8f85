/*
 * Common marker type; ReceiverRegistry chooses receivers by the subinterfaces an instance
 * implements.
 */
package com.drasara.wifi.listener;

public interface WifiListener {
}
