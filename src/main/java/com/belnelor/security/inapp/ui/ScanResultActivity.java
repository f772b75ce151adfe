/*
 * Lists detected items read from LogStore's malware list and lets the user uninstall them, either
 * one at a time by tapping a row or all type 1 entries through the delete button. The layout,
 * count button and delete button are looked up by name, and a missing one finishes the activity in
 * onCreate. Each onResume reloads the list, drops packages no longer installed and updates the
 * count; when nothing is left it cancels the notification and finishes. A package-removed
 * broadcast repeats the same pruning, and on destroy the activity reports to InAppManager and
 * releases its receiver and views.
 */
package com.belnelor.security.inapp.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.belnelor.engine.service.ScanResult;
import com.belnelor.security.inapp.InAppManager;

import sdk.core.common.exception.ResourceNotFoundException;
import sdk.core.common.util.MalwareRecord;
import sdk.core.common.util.ViewRecycler;
import app.scanlog.LogStore;
import app.scan.update.UpdateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResultActivity extends ListActivity implements View.OnClickListener {
	private Button countButton;
	private Button deleteButton;

	private ScanResultAdapter adapter;
	/**
	 * Raw list of ScanResult shared with the adapter; refreshResults removes from it in place, so
	 * after loadScanResults replaces it the adapter must be handed the new list, as onResume does
	 * with setItems.
	 */
	private ArrayList results;
	/**
	 * Count label from zix_scanresult_malware_count; refreshResults appends the current size, e.g.
	 * the prefix followed by 3.
	 */
	private String countPrefix;
	private PackageRemovedReceiver packageReceiver;

	/**
	 * PACKAGE_REMOVED broadcasts carry a package: data URI, so the filter needs this scheme to
	 * match them.
	 */
	private String dataScheme = "package";

	/**
	 * Called from onCreate and onNewIntent; builds a fresh adapter over a newly loaded list.
	 */
	private void initAdapter() {
		results = loadScanResults();
		Resources resource = getResources();
		String packageName = getPackageName();
		int resId = resource.getIdentifier("zix_result_row", "layout", packageName);
		if (resId == 0) {
			finish();
		}

		adapter = new ScanResultAdapter(this, resId, results);
		setListAdapter(adapter);
	}

	private void refreshResults() {
		if (results != null && results.size() > 0) {
			for (int i = 0; i < results.size(); i++) {
				PackageManager manager = getApplicationContext().getPackageManager();
				PackageInfo packageInfo = null;
				try {
					// getPackageInfo throws for a package that is not installed, which leaves
					// packageInfo null.
					packageInfo = manager.getPackageInfo(((ScanResult) results.get(i)).getPackageName(),
							PackageManager.GET_CONFIGURATIONS);
				} catch (Exception e) {

				}

				// 이미 제거된 경우 목록에서 제거
				if (packageInfo == null) {
					results.remove(i);
					// Stepping i back after a removal makes the loop check the element that
					// shifted into slot i; e.g. removing index 1 of [a, b, c] moves c to index 1,
					// which is checked next.
					i--;
				}
			}
		}

		if (results == null || results.isEmpty() || results.size() == 0) {
			// With nothing left, the scan notification is cancelled and the screen closes.
			UpdateUtil.cancelNotification(getApplicationContext());
			finish();
		}

		countButton.setText(countPrefix + results.size());
		// Redraws the list from the pruned shared list.
		adapter.notifyDataSetChanged();
	}

	private ArrayList loadScanResults() {
		ArrayList scanResults = new ArrayList();
		LogStore malwareLog = LogStore.getInstance(this);
		List malwares = malwareLog.getMalwareList();

		if (!malwares.isEmpty() && malwares.size() > 0) {
			Iterator iterator = malwares.iterator();
			while (iterator.hasNext()) {
				MalwareRecord malwareData = (MalwareRecord) iterator.next();
				// Each record becomes a ScanResult of package name, diagnosis name and type, in
				// LogStore order.
				ScanResult result = new ScanResult(malwareData.getPackageName(), malwareData.getDiagName(),
						malwareData.getType());
				scanResults.add(result);
			}
		}

		// An empty log also cancels the notification and finishes the activity; the empty list is
		// still returned to the caller.
		if (scanResults.isEmpty() || scanResults.size() == 0) {
			results = null;
			UpdateUtil.cancelNotification(getApplicationContext());
			finish();
		}

		return scanResults;
	}

	@Override
	public void onClick(View v) {
		String packageName = getPackageName();
		Resources resource = getResources();
		// The delete button's id is resolved by name, the same lookup onCreate uses.
		int id = resource.getIdentifier("all_delete_btn", "id", packageName);

		if (v.getId() == id) {
			for (Iterator iterator = results.iterator(); iterator.hasNext();) {
				ScanResult result = (ScanResult) iterator.next();

				// Only type 1 entries are uninstalled; the list itself changes later, through the
				// package-removed receiver or the next onResume.
				if (1 == result.getType()) {
					MalwareRecord.uninstallApp(this, result.getPackageName());
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String packageName = getPackageName();
		Resources resource = getResources();
		int resId = 0;
		int listLayoutResId = resource.getIdentifier("zix_activity_scanresult", "layout", packageName);
		int countButtonResId = resource.getIdentifier("tv_find_num", "id", packageName);
		int deleteButtonResId = resource.getIdentifier("all_delete_btn", "id", packageName);
		try {
			resId = resource.getIdentifier("zix_scanresult_malware_count", "string", packageName);
			countPrefix = getString(resId);

			// getIdentifier returns 0 for a missing layout or id, so all three must resolve and
			// the prefix must be non-empty.
			if (listLayoutResId == 0 || countButtonResId == 0 || deleteButtonResId == 0 || TextUtils.isEmpty(countPrefix)) {
				throw new ResourceNotFoundException("String Resource not found.");
			}
		} catch (ResourceNotFoundException exception) {
			exception.printStackTrace();
			finish();
			return;
		}

		setContentView(listLayoutResId);

		countButton = (Button) this.findViewById(countButtonResId);
		deleteButton = (Button) this.findViewById(deleteButtonResId);
		deleteButton.setOnClickListener(this);

		initAdapter();

		// 패키지 리무버블 리시버 추가
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addDataScheme(dataScheme);
		packageReceiver = new PackageRemovedReceiver();
		// Registered in onCreate and released in onDestroy, so it covers the activity's whole life
		// after setup.
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Reports on every destroy, whichever path led to it.
		InAppManager.getInstance().notifyResult(this);

		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			packageReceiver = null;
		}

		if (adapter != null) {
			adapter.recycleViews();
		}

		// Below API 16 only the decor view's background is dropped; from API 16 on, ViewRecycler
		// handles the whole decor view.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setBackgroundDrawable(null);
		} else {
			ViewRecycler.recycle(getWindow().getDecorView());
		}

		System.gc();
	}

	@Override
	public void onListItemClick(ListView listView, View clickView, int position, long id) {
		// position indexes results directly, which matches the rows because the adapter holds the
		// same list.
		String selectedApp = ((ScanResult) results.get(position)).getPackageName();

		if (!TextUtils.isEmpty(selectedApp)) {
			MalwareRecord.uninstallApp(this, selectedApp);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent to the running instance rebuilds the adapter from the log.
		initAdapter();
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume runs after onCreate and on return from an uninstall prompt, so the list is
		// reloaded and pruned each time the screen comes back.
		results = loadScanResults();
		adapter.setItems(results);
		refreshResults();
	}

	/**
	 * Receiver bound to the enclosing activity; it prunes the list on package removal, but only
	 * once results has been loaded.
	 */
	public class PackageRemovedReceiver extends BroadcastReceiver {
		private ScanResultActivity activity;

		public PackageRemovedReceiver() {
			this.activity = ScanResultActivity.this;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (activity.results != null) {
				if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					refreshResults();
				}
			}
		}
	}

}
