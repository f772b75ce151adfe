/*
 * Abstract binding for one event list item, with a single banner image and a bindable Event. Its
 * inflate methods build the view from R.layout.item_event, with the short form passing
 * DataBindingUtil's default component to the deprecated long form. The subclass turns the event
 * into an image load.
 */
package com.welrania.coinshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.Event;

public abstract class EventItemBinding extends ViewDataBinding {

  @NonNull
  public final ImageView bannerImage;

  /**
   * Set only through setEvent. No getter is declared here, unlike the branch item binding.
   */
  @Bindable
  protected Event event;

  protected EventItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerImage = bannerImage;
  }

  @NonNull
  public static EventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Both overloads share one inflation path through inflateInternal.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is null, the inflater ignores attachToRoot and returns the item unattached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_event, root, attachToRoot, component);
  }

  public abstract void setEvent(@Nullable Event event);
}
