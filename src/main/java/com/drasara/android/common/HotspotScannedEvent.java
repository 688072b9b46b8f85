package com.drasara.android.common;

/**
 * Carries the hotspot ssid read from a scanned QR code.
 */
public final class HotspotScannedEvent {
    public String ssid;

    /**
     * Accepts any string, null included, with no check or copy.
     */
    public HotspotScannedEvent(String ssid){
        this.ssid = ssid;
    }
}
