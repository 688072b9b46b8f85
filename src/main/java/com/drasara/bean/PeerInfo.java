package com.drasara.bean;

public final class PeerInfo {
    public String label, host, remark;
    public int level;

    public PeerInfo(String host) {
        this.label = "";
        this.level = 0;
        this.host = host;
    }
}
