/*
 * Holds references to a country row's views and the InternationalCountry it shows; the constructor
 * stores the star container, flag image, root layout and name text, while country is left for a
 * subclass to fill and read when binding.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.data.InternationalCountry;

public abstract class CountryItemBinding extends ViewDataBinding {
  /**
   * CountryItemBindingImpl.executeBindings reads the url and name from this; when it is null, null
   * is passed on for both.
   */
  protected InternationalCountry country;

  public final ImageView flagImage;

  public final ConstraintLayout rootLayout;

  public final FrameLayout starButton;

  public final TextView nameLabel;

  protected CountryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnStar, ImageView imgFlag, ImageView imgStar, ConstraintLayout layout,
      TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.starButton = btnStar;
    this.flagImage = imgFlag;
    this.rootLayout = layout;
    this.nameLabel = tvName;
  }
}
