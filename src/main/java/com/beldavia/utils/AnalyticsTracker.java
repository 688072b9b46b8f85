package com.beldavia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import analytics.tracking.core.AnalyticsClient;
import analytics.tracking.core.DebugFlags;
import analytics.tracking.core.EventSender;
import analytics.tracking.core.Hit;
import analytics.tracking.core.HitDispatcher;
import analytics.tracking.core.HitDispatchTask;
import analytics.tracking.core.Logger;

import java.util.Map;

public final class AnalyticsTracker {
	
  private static AnalyticsTracker instance;
  private Context appContext;
  private static AnalyticsClient tracker;
  private static EventSender dispatcher;
  
  private static String endpointUrl = "http://stats.example/analytics";
  private static String appId = "YOUR_APP_ID";
  
  public static AnalyticsTracker getInstance(Context context) {
    synchronized (AnalyticsClient.class) {
      if (instance == null) {
        instance = new AnalyticsTracker(context);
      }
      return instance;
    }
  }

  private AnalyticsTracker(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context cannot be null");
    }
      tracker = AnalyticsClient.getInstance(context, endpointUrl, appId, com.fw.basemodules.info.ClientInfo.get(context));
      dispatcher = tracker.newTracker();
	  this.appContext = context.getApplicationContext();
  }

  public final void logEvent(String eventName, Map<String, String> payload) {
    if (dispatcher != null) {
    	try {
    	  payload.put("device_id", DeviceUtils.getAndroidId(appContext));
    	  payload.put("google_aid", DeviceUtils.getGoogleAdId(appContext));

		  dispatchHits();
		  StringBuilder sb = new StringBuilder();
			if (payload.size() > 0) {
				for (Map.Entry<String,String> entry : payload.entrySet()) {
					if (entry.getKey() != null) {
						sb.append("  &" + entry.getKey() + " : " + entry.getValue());
					}
				}
			}
		  Log.e("SelfAnalytics", "LogName: " + eventName + " " + sb.toString());
    	} catch (Exception e) {
    	}
    }
  }

  public final void sendEvent(String category, String action, String label) {
    if (dispatcher != null) {
    	try {
    		EventSender sender = dispatcher;
    		Hit hit = new Hit(category, action, label, 0, System.currentTimeMillis(), 0, false);
    		if (DebugFlags.enabled) {
    			Logger.log("tracker send start");
    		}
    		sender.queue.add(hit);
    		dispatchHits();
    	} catch (Exception e) {
    	}
    	Log.e("SelfAnalytics", "C:" + category + ", A:" + action + ", L:" + label);
    }
  }
  
  private void dispatchHits() {
    if (tracker != null) {
    	 SharedPreferences p = appContext.getSharedPreferences("beldavia_analytics", Context.MODE_PRIVATE);
    	 p.edit().putLong("dispatch_lastime", 0).commit();
    	 AnalyticsClient client = tracker;
    	 synchronized (client) {
    		 HitDispatcher hitDispatcher = client.dispatcher;
    		 hitDispatcher.enqueue(new HitDispatchTask(hitDispatcher));
    		 Logger.log("sampleco analytics dispatchHits");
    	 }
    }
  }
}
