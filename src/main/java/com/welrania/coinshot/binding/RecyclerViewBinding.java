/*
 * Abstract binding that exposes a single RecyclerView. It has no bindable variables, so any
 * adapter must be set on recyclerView from outside.
 */
package com.welrania.coinshot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewBinding extends ViewDataBinding {

  @NonNull
  public final RecyclerView recyclerView;

  protected RecyclerViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
