// Plain stand-in: the app's own no-ad placeholder for the ad card's tracking request; it sends
// nothing.
package com.zalvevia.security.mobilecharging.view;

public class TrackingThread extends Thread {

    public TrackingThread(MobileChargingView view, String url) {
    }
}
