/*
 * Gives typed access to the four text views of the item_transaction_detail layout, fixed once at
 * construction as final fields. Instances come only from the static inflate methods, because the
 * constructor is protected and is reached through ViewDataBinding.inflateInternal.
 */
package com.welrania.coinshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ItemTransactionDetailBinding extends ViewDataBinding {
	public final TextView titleText;
	public final TextView amountText;
	public final TextView dateText;
	public final TextView statusText;

	protected ItemTransactionDetailBinding(Object d, View root, int localFieldCount, TextView titleText, TextView amountText, TextView dateText, TextView statusText) {
		super(d, root, localFieldCount);
		this.titleText = titleText;
		this.amountText = amountText;
		this.dateText = dateText;
		this.statusText = statusText;
	}

	public static ItemTransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
													   @Nullable ViewGroup root, boolean attachToRoot) {
		// Uses the default component from DataBindingUtil, so callers need not pass one; the
		// four-argument overload it delegates to is marked deprecated.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	@Deprecated
	public static ItemTransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
													   @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// The layout resource passed here decides which binding inflateInternal builds, and the
		// cast relies on that binding being this type.
		return (ItemTransactionDetailBinding) ViewDataBinding.inflateInternal(inflater, com.welrania.coinshot.R.layout.item_transaction_detail,
				root, attachToRoot, component);
	}
}
