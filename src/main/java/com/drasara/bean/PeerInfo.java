/*
 * Describes a peer by SSID, starting with an empty nickname, icon 0 and no remark.
 */
package com.drasara.bean;

public final class PeerInfo {
    public String nickname, ssid, remark;
    public int iconIndex;

    public PeerInfo(String ssid) {
        this.nickname = "";
        this.iconIndex = 0;
        this.ssid = ssid;
    }
}
