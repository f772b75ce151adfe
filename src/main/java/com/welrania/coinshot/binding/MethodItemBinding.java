/*
 * Holds a method row's text view and root layout, receiving the row's image view as a constructor
 * argument alongside them.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class MethodItemBinding extends ViewDataBinding {
  public final TextView methodLabel;

  public final ConstraintLayout rootLayout;

  /**
   * The rootLayout argument shares its name with the field, so this. is needed to store it.
   */
  protected MethodItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgMethod, ConstraintLayout rootLayout, TextView tvMethod) {
    super(_bindingComponent, _root, _localFieldCount);
    this.methodLabel = tvMethod;
    this.rootLayout = rootLayout;
  }
}
