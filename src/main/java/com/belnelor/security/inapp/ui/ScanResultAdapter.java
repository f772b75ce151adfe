/*
 * Binds the shared ScanResult list to rows inflated from a layout id supplied by
 * ScanResultActivity. Each row shows the app name and the diagnosis name behind labels from string
 * resources, plus a 50x50 icon for type 1 entries. Each returned row is kept through a weak
 * reference, so recycleViews can release row drawables when the activity is destroyed without the
 * adapter keeping rows alive. The context has to be an Activity, since rows are inflated with its
 * layout inflater.
 */
package com.belnelor.security.inapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnelor.engine.service.ScanResult;

import sdk.core.common.util.PackageInfoHelper;
import sdk.core.common.util.ViewRecycler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScanResultAdapter extends BaseAdapter {
	private Context context;
	private int layoutResId;
	private ArrayList items;
	/**
	 * Weak references to rows handed out; getView adds one per call, reused rows included, so the
	 * list grows as the user scrolls.
	 */
	private List viewRefs = new ArrayList();

	ScanResultAdapter(Context context, int resId, ArrayList items) {
		this.context = context;
		this.items = items;
		this.layoutResId = resId;
	}

	public final void recycleViews() {
		Iterator iterator = this.viewRefs.iterator();

		while (iterator.hasNext()) {
			WeakReference reference = (WeakReference) iterator.next();
			View viewRef = (View) reference.get();
			// Rows that were already garbage collected are skipped.
			if (viewRef == null) {
				continue;
			}
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				viewRef.setBackgroundDrawable(null);
			} else {
				ViewRecycler.recycle(viewRef);
			}
		}
	}

	/**
	 * Swaps the list without notifying the view; the caller has to call notifyDataSetChanged,
	 * which refreshResults does.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		View resultRow = convertView;

		// Reuses a recycled row when one is given; otherwise it inflates one without attaching it,
		// leaving that to the ListView.
		if (resultRow == null) {
			resultRow = ((Activity) context).getLayoutInflater().inflate(layoutResId, viewGroup, false);
		}

		Resources resource = context.getResources();
		String packageName = context.getPackageName();
		String appInfo = "";
		String diagInfo = "";
		int appNameId = resource.getIdentifier("appname", "id", packageName);
		int virusNameId = resource.getIdentifier("virusname", "id", packageName);
		int appIconId = resource.getIdentifier("iconItem", "id", packageName);
		appInfo = context.getString(resource.getIdentifier("zix_scanresult_app", "string", packageName));
		diagInfo = context.getString(resource.getIdentifier("zix_scanresult_diag", "string", packageName));

		// A missing id or blank label makes this return null instead of a row.
		if (appNameId == 0 || virusNameId == 0 || appIconId == 0 || TextUtils.isEmpty(appInfo) || TextUtils.isEmpty(diagInfo)) {
			return null;
		}

		TextView textView = (TextView) resultRow.findViewById(appNameId);
		textView.setText(appInfo + PackageInfoHelper.getAppName(context, ((ScanResult) items.get(position)).getPackageName()));

		textView = (TextView) resultRow.findViewById(virusNameId);
		textView.setText(diagInfo + ((ScanResult) items.get(position)).getDiagName());

		ImageView icon = (ImageView) resultRow.findViewById(appIconId);

		// Type 1 entries get the installed app's icon scaled to 50x50 pixels without filtering;
		// other types clear the icon so a reused row shows none.
		if (1 == ((ScanResult) items.get(position)).getType()) {
			Drawable viewIcon = PackageInfoHelper.getIcon(context, ((ScanResult) items.get(position)).getPackageName());
			// Clearing the callback keeps the drawable from holding a reference to a view.
			viewIcon.setCallback(null);
			Bitmap scaledIcon = Bitmap.createScaledBitmap(((BitmapDrawable) viewIcon).getBitmap(), 50, 50, false);
			viewIcon = new BitmapDrawable(context.getResources(), scaledIcon);
			viewIcon.setCallback(null);
			icon.setImageDrawable(viewIcon);
		} else {
			icon.setImageDrawable(null);
		}

		viewRefs.add(new WeakReference(resultRow));

		return resultRow;
	}

}
