// Plain stand-in for the fw module's ad statistics (com.fw.basemodules.stats, not rebuilt): one ad-log record.
package com.fw.basemodules.stats.model;

public final class AdLogInfo {
    public int placement;
    public int adType;
    public String slotName;
    public int slotIndex;
    public int priority;
}
