/*
 * Shows a non-cancelable two-button dialog whose title, message and button labels are string
 * resources looked up by name at run time. If any lookup fails or gives an empty string, the
 * activity finishes without showing anything. The positive button opens ScanResultActivity in a
 * new task, and the negative button reports to InAppManager through notifyResult. Either button
 * also dismisses the dialog and finishes this activity, so the activity lives as long as the
 * dialog does.
 */
package com.belnelor.security.inapp.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.belnelor.security.inapp.InAppManager;

import sdk.core.common.exception.ResourceNotFoundException;

public class AlertDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content is added; it hides the title bar of
		// the otherwise empty window that hosts the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final Activity activity = this;
		String packageName = getPackageName();
		Resources resource = getResources();
		int resId = 0;

		String title = "";
		String message = "";
		String btnPositive = "";
		String btnNegative = "";

		try {
			// getIdentifier returns 0 for a missing name, and getString(0) then throws
			// Resources.NotFoundException, which the second catch turns into finish(); the empty
			// check below covers strings that exist but are blank.
			resId = resource.getIdentifier("zix_alert_dialog_title", "string", packageName);
			title = getString(resId);

			resId = resource.getIdentifier("zix_alert_dialog_message", "string", packageName);
			message = getString(resId);

			resId = resource.getIdentifier("zix_alert_dialog_btn_possitive", "string", packageName);
			btnPositive = getString(resId);

			resId = resource.getIdentifier("zix_alert_dialog_btn_negative", "string", packageName);
			btnNegative = getString(resId);

			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message) || TextUtils.isEmpty(btnPositive)
					|| TextUtils.isEmpty(btnNegative)) {
				throw new ResourceNotFoundException("String Resource not found.");
			}
		} catch (ResourceNotFoundException exception) {
			exception.printStackTrace();
			finish();
			return;
		} catch (Resources.NotFoundException exception) {
			exception.printStackTrace();
			finish();
			return;
		}

		AlertDialog.Builder builder;
		// Below API 14 the builder uses the activity's own theme; from API 14 on it is wrapped in
		// the device default dialog theme.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			builder = new AlertDialog.Builder(this);
		} else {
			final ContextThemeWrapper wrappedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_DeviceDefault_Dialog);
			builder = new AlertDialog.Builder(wrappedContext);
		}
		// setCancelable(false) keeps back presses and outside taps from closing the dialog, so the
		// user leaves through one of the two buttons.
		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, ScanResultActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);

						dialog.dismiss();
						activity.finish();
					}
				}).setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// notifyResult receives this activity, which is finished right after.
						InAppManager.getInstance().notifyResult(activity);

						dialog.dismiss();
						activity.finish();
					}
				}).create();

		builder.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
