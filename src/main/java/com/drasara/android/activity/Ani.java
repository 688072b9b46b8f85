/*
 * Acts as a trampoline screen: onCreate keeps the intent passed in the "target_intent" extra, and
 * onResume forwards to it and finishes. It forwards only on the second resume, so the first time
 * it comes to the foreground it stays open. onDestroy drops the stored intent.
 */
package com.drasara.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Ani extends Activity {
	
	public Intent targetIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		targetIntent = getIntent().getParcelableExtra("target_intent");
	}

	public boolean resumed;

	@Override
	protected void onResume() {
		super.onResume();

		// the first resume only marks the activity; the next one forwards to the target
		if (!resumed) {
			resumed = true;
			return;
		}

		startActivity(targetIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		targetIntent = null;
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		

	};
	
}
