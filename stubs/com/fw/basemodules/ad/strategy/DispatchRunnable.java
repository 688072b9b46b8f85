// Plain stand-in for the fw module's ad strategies (com.fw.basemodules.ad, not rebuilt): hands one strategy to
// its listener on the main thread.
package com.fw.basemodules.ad.strategy;

final class DispatchRunnable implements Runnable {
    private final StrategyListener listener;
    private final StrategyItem item;
    private final StrategyAction action;

    DispatchRunnable(StrategyService service, StrategyListener listener, StrategyItem item, StrategyAction action) {
        this.listener = listener;
        this.item = item;
        this.action = action;
    }

    @Override
    public void run() {
        listener.onStrategy(item, action);
    }
}
