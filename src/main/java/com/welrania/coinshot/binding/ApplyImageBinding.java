/*
 * Abstract binding for a layout with an apply button and an event image. It exposes both views as
 * final fields and holds a bindable image URL that a subclass pushes into the views.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ApplyImageBinding extends ViewDataBinding {

  @NonNull
  public final Button applyButton;

  @NonNull
  public final ImageView eventImage;

  @Bindable
  protected String imageUrl;

  protected ApplyImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button applyButton, ImageView eventImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applyButton = applyButton;
    this.eventImage = eventImage;
  }

  /**
   * The subclass stores the URL, marks it dirty and requests a rebind, so the image changes on the
   * next binding pass rather than at once.
   */
  public abstract void setImageUrl(@Nullable String imageUrl);
}
