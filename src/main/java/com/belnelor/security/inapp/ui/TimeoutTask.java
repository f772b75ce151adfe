/*
 * Posted by IxSplashActivity after the requested timeout, it closes the splash with RESULT_OK and
 * an empty intent, as state 0 does.
 */
package com.belnelor.security.inapp.ui;

import android.app.Activity;
import android.content.Intent;

final class TimeoutTask implements Runnable {
	private IxSplashActivity activity;

	TimeoutTask(IxSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
