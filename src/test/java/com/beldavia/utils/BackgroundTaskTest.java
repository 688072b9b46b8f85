package com.beldavia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The one task base: cancel() interrupts the running step, and onCancelled comes instead of onPostExecute. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
	private final List<String> steps = new CopyOnWriteArrayList<String>();
	private final CountDownLatch started = new CountDownLatch(1);
	private final CountDownLatch release = new CountDownLatch(1);

	private static String thread() {
		return Looper.myLooper() == Looper.getMainLooper() ? "main" : "background";
	}

	private final class RecordingTask extends BackgroundTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			steps.add("pre on " + thread());
		}

		@Override
		protected Object doInBackground(Object[] params) {
			steps.add("run " + params[0] + " on " + thread());
			started.countDown();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				steps.add("interrupted");
			}
			return params[0] + " done";
		}

		@Override
		protected void onPostExecute(Object result) {
			steps.add("post " + result + " on " + thread());
		}

		@Override
		protected void onCancelled() {
			steps.add("cancelled on " + thread());
		}
	}

	private void idleUntil(String lastStep) throws InterruptedException {
		for (int i = 0; i < 500 && !steps.contains(lastStep); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void aCancelledTaskDeliversNoResult() throws Exception {
		RecordingTask task = new RecordingTask();
		task.execute(new Void[] {null});
		assertTrue(started.await(5, TimeUnit.SECONDS));
		task.cancel();
		idleUntil("cancelled on main");
		assertEquals(Arrays.asList("pre on main", "run null on background", "interrupted", "cancelled on main"), steps);
	}
}
