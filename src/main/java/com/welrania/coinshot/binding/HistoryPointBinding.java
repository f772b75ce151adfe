/*
 * Abstract binding for a history header row that exposes only its date text view. It declares no
 * bindable variables, so any date text has to be set on dateText from outside the binding. The
 * inflate pair builds it from R.layout.header_history_point, with the short form supplying the
 * default binding component.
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

import com.welrania.coinshot.R;

public abstract class HistoryPointBinding extends ViewDataBinding {

  @NonNull
  public final TextView dateText;

  protected HistoryPointBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateText = dateText;
  }

  @NonNull
  public static HistoryPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates so both overloads share one inflation path through inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HistoryPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.header_history_point, root, attachToRoot, component);
  }
}
