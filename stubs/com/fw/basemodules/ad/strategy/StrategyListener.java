// Plain stand-in for the fw module's ad strategies (com.fw.basemodules.ad, not rebuilt): runs a strategy.
package com.fw.basemodules.ad.strategy;

public interface StrategyListener {
    void onStrategy(StrategyItem item, StrategyAction action);
}
