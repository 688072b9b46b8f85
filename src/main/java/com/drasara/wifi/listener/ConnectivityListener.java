/*
 * Marker type; ReceiverRegistry pairs it with a ConnectivityReceiver.
 */
package com.drasara.wifi.listener;

public interface ConnectivityListener extends WifiListener {

}
