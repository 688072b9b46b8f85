// Plain stand-in for the fw module's ad strategies (com.fw.basemodules.ad, not rebuilt): the action asked for.
package com.fw.basemodules.ad.strategy;

public final class StrategyAction {
    public StrategyAction(String action) {
    }
}
