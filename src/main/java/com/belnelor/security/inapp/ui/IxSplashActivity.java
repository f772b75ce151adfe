/*
 * Shows a translucent overlay with a splash image and a status line while InAppManager runs its
 * commands, which start once the window is attached. Progress arrives as local broadcasts carrying
 * an int "svcstatus". The receiver built in the constructor maps each state to a named string
 * resource and shows that string under the image. State 0 closes the splash with RESULT_OK, and so
 * does the optional timeout that a Handler posts to TimeoutTask. The back key is swallowed, so the
 * screen closes on state 0, on timeout, or at once when the splash drawable is missing.
 */
package com.belnelor.security.inapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnelor.security.inapp.InAppManager;

import sdk.core.common.exception.ResourceNotFoundException;
import sdk.core.common.util.LocalBroadcaster;

public class IxSplashActivity extends Activity {
	/**
	 * Created in the constructor so it already exists when onCreate registers it; onDestroy
	 * unregisters this same instance.
	 */
	private BroadcastReceiver stateReceiver;

	/**
	 * Pixel height of the splash image, set in onCreate and reused to size the status text and its
	 * bottom margin.
	 */
	private int splashHeight;

	/**
	 * Created only when a positive timeout is given; closeSplash clears its pending TimeoutTask
	 * and nulls it.
	 */
	private Handler handler;
	/**
	 * Null before onCreate builds it and after onDestroy clears it, which is why the receiver
	 * checks it before use.
	 */
	private TextView statusText;

	public IxSplashActivity() {
		final Activity activity = this;
		stateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String statusMessage = null;
				// A missing extra gives -1, which the state >= 0 check ignores.
				int state = intent.getIntExtra("svcstatus", -1);

				if (state >= 0) {
					Resources resource = activity.getResources();
					String packageName = activity.getPackageName();

					int resId = 0;
					try {
						// A state outside 0 to 8 matches no case and leaves resId at 0; a name
						// missing from the resources also yields 0, and both reach the exception
						// below.
						switch (state) {
							case 1:
								resId = resource.getIdentifier("zix_splash_activity_sdk_start", "string", packageName);
								break;
							case 2:
								resId = resource.getIdentifier("zix_splash_activity_update_start", "string", packageName);
								break;
							case 3:
								resId = resource.getIdentifier("zix_splash_activity_update_finish", "string", packageName);
								break;
							case 4:
								resId = resource.getIdentifier("zix_splash_activity_scan_start", "string", packageName);
								break;
							case 5:
								resId = resource.getIdentifier("zix_splash_activity_scan_finish", "string", packageName);
								break;
							case 0:
								resId = resource.getIdentifier("zix_splash_activity_sdk_end", "string", packageName);
								break;
							case 6:
								resId = resource.getIdentifier("zix_splash_activity_update_timeout", "string", packageName);
								break;
							case 7:
								resId = resource.getIdentifier("zix_splash_activity_no_pattern", "string", packageName);
								break;
							case 8:
								resId = resource.getIdentifier("zix_splash_activity_cloud_unstable_network", "string", packageName);
								break;
						}

						if (resId == 0) {
							throw new ResourceNotFoundException("String Resource not found.");
						}

						statusMessage = "" + activity.getString(resId);
					} catch (ResourceNotFoundException e) {
						e.printStackTrace();
					}

					// A failed lookup leaves statusMessage null, so the previous status text stays
					// on screen.
					if (statusText != null && !TextUtils.isEmpty(statusMessage)) {
						statusText.setText(statusMessage);
					}

					// This sits outside the try, so state 0 closes the splash even when its string
					// lookup failed.
					if (state == 0) {
						// SDK 종료 상태이면 스플래시를 닫음
						closeSplash();
					}
				}
			}
		};
	}

	private void closeSplash() {
		if (handler != null) {
			// Removing all callbacks drops a pending TimeoutTask, so it cannot call finish a
			// second time.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		Intent intent = new Intent();
		// This path and TimeoutTask both return RESULT_OK with an empty intent, so the result
		// alone does not tell a normal end from a timeout.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs after onCreate has registered stateReceiver, so state broadcasts sent once the
		// commands start already have a receiver.
		InAppManager.getInstance().startCommands(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 스플래시 화면 구성
		RelativeLayout splashView = new RelativeLayout(this);
		splashView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		splashView.setGravity(Gravity.CENTER);
		splashView.setBackgroundColor(Color.parseColor("#77000000"));

		String packageName = getPackageName();
		Resources resource = getResources();
		int splashId = resource.getIdentifier("zix_splash", "drawable", packageName);
		ImageView centerView = null;
		if (splashId != 0) {
			centerView = new ImageView(this);

			centerView.setBackgroundResource(splashId);
			DisplayMetrics metrics = resource.getDisplayMetrics();
			// Example: on a screen 1080 pixels wide the image is 810 wide and 810 * 46 / 72 = 517
			// high (integer division), with a left margin of 810 / 6 = 135.
			int centerViewWidth = metrics.widthPixels * 3 / 4;
			splashHeight = centerViewWidth * 46 / 72;
			RelativeLayout.LayoutParams centerViewParam = new RelativeLayout.LayoutParams(centerViewWidth, splashHeight);
			centerViewParam.leftMargin = centerViewWidth / 6;
			centerView.setLayoutParams(centerViewParam);
		}

		// Without the splash drawable the activity closes at once with RESULT_OK and never
		// registers the receiver.
		if (centerView == null) {
			closeSplash();
			return;
		}

		// The fixed id lets the status text's ALIGN_BOTTOM rule point at this image.
		centerView.setId(0x3636);
		splashView.addView(centerView);

		statusText = new TextView(this);
		// For the text size, splashHeight / 11 is integer pixels, then division by scaledDensity
		// turns it into sp; e.g. 517 / 11 = 47 px, which at a scaledDensity of 3.0 is about 15.7
		// sp.
		statusText.setGravity(Gravity.CENTER_HORIZONTAL);
		// 스플래시 높이에 맞춰 글자 크기를 sp 단위로 계산
		statusText.setTextSize(splashHeight / 11 / getResources().getDisplayMetrics().scaledDensity);
		statusText.setTextColor(Color.rgb(70, 70, 70));
		RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		textParam.addRule(RelativeLayout.ALIGN_BOTTOM, centerView.getId());
		// The text is aligned to the image's bottom edge and raised by 1/18 of its height, e.g.
		// 517 / 18 = 28 px, so it sits inside the lower part of the image.
		textParam.bottomMargin = splashHeight / 18;
		statusText.setLayoutParams(textParam);
		splashView.addView(statusText);

		setContentView(splashView);

		// A missing extra gives -1, and zero or negative values post no timeout, which leaves
		// state 0 to close the screen.
		int timeout = getIntent().getIntExtra("timeout", -1);
		if (timeout > 0) {
			if (handler == null) {
				handler = new Handler();
			}

			handler.postDelayed(new TimeoutTask(this), timeout);
		}

		// 상태 변경 수신 준비
		IntentFilter filter = new IntentFilter("com.belnelor.inapp.STATE_CHANGE");
		// The filter action has to match the action the state broadcasts are sent with, or no
		// status updates arrive.
		LocalBroadcaster.getInstance(this).registerReceiver(stateReceiver, filter);
	}

	@Override
	public void onDestroy() {
		LocalBroadcaster.getInstance(this).unregisterReceiver(stateReceiver);

		// Clearing statusText makes a late broadcast skip the text update.
		statusText = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 뒤로 가기 키는 무시
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Returning false without calling super keeps the default back handling from finishing
			// the activity.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
