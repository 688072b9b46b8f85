// Plain stand-in for the fw module's ad strategies (com.fw.basemodules.ad, not rebuilt): one strategy.
package com.fw.basemodules.ad.strategy;

public final class StrategyItem {
    private StrategyListener listener;

    public StrategyListener getListener() {
        return listener;
    }
}
