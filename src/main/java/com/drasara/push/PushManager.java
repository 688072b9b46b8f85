/*
 * Holds the context and a main-side Handler shared by the push threads, and the Timer that runs
 * periodic polls. Each PushTask run fetches the push endpoint and, when the reply parses into a
 * TransferMessage, posts it on EventBus wrapped in a MessageHolder. cancel marks the manager as
 * cancelled and stops the timer if one has been assigned.
 */
package com.drasara.push;

import android.content.Context;
import android.os.Handler;

import com.drasara.transfer.message.TransferMessage;
import com.drasara.transfer.model.MessageHolder;
import com.drasara.transfer.server.FileServer;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public final class PushManager {

    Context context;
    Handler handler;

    public boolean cancelled;
    public Timer timer;

    public PushManager(Context context) {
        this.context = context;
        // Created in the constructor, so it is bound to the looper of the thread that builds the
        // manager; ConnectThread posts its results there.
        handler = new Handler();
    }

    public final void cancel() {
        cancelled = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    public final class PushTask extends TimerTask {
        /**
         * Starts true and is reset to true after each poll.
         */
        private boolean done = true;

        @Override
        public final void run() {
            // wait until the previous poll has finished
            while (!done) {
                try {
                    Thread.sleep(340L);
                } catch (InterruptedException ignore) {
                }
            }

            try {
                String url = FileServer.getDefaultUrl() + "/" + "push" + "?v=1";

                HttpHelper manager = new HttpHelper();
                // A failed request gives "", which reaches TransferMessage.parse; only a non-null
                // result is posted.
                TransferMessage message = TransferMessage.parse(manager.httpGet(url));
                if (message != null) {
                    EventBus.getDefault().post(new MessageHolder(message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                done = true;
            }
        }

        private PushTask() {
        }

        /**
         * The byte argument is unused; this public constructor just reaches the private one.
         */
        public PushTask(byte marker) {
            this();
        }
    }
}
