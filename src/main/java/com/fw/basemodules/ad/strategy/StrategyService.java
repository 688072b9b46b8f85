/*
 * Runs each intent on the IntentService worker thread. It asks StrategyManager for the strategy
 * items that match the intent's extra_action. For each item that has a listener, it posts a
 * DispatchRunnable onto a Handler.
 */
package com.fw.basemodules.ad.strategy;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

public class StrategyService extends IntentService {

    /**
     * Created while the service is constructed on the main thread, so dispatches run there, not on
     * the worker thread.
     */
    private Handler handler = new Handler();

    public StrategyService() {
        super(StrategyService.class.getClass().getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getStringExtra("extra_action");
            StrategyAction strategyAction = new StrategyAction(action);
            List<StrategyItem> items = (List<StrategyItem>) StrategyManager.getInstance(getApplicationContext()).query(strategyAction);
            for (StrategyItem item : items) {
                StrategyListener listener = item.getListener();
                // Items without a listener are skipped without any notice.
                if (listener != null) {
                    handler.post(new DispatchRunnable(this, listener, item, strategyAction));
                }
            }
        }
    }
}
