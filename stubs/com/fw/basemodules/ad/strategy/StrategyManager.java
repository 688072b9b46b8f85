// Plain stand-in for the fw module's ad strategies (com.fw.basemodules.ad, not rebuilt): no strategy is
// configured, so every query finds none.
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class StrategyManager {
    private static final StrategyManager instance = new StrategyManager();

    public static StrategyManager getInstance(Context context) {
        return instance;
    }

    public List<StrategyItem> query(StrategyAction action) {
        return new ArrayList<StrategyItem>();
    }
}
