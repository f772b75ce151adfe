/*
 * Declares the typed view references for a recipient row, plus the bound Recipient whose name,
 * bank and account number the subclass writes into the three text views. The delete frame and row
 * layout are kept as fields; the image view argument is accepted but not stored.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.data.Recipient;

public abstract class RecipientItemBinding extends ViewDataBinding {

  /**
   * Bound recipient read during executeBindings; when it is null, all three texts are set to null.
   */
  @Bindable
  protected Recipient mRecipient;

  @NonNull
  public final FrameLayout btnDelete;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  protected RecipientItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnDelete, ImageView imageView, ConstraintLayout constraintLayout,
      TextView tvBank, TextView tvName, TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.constraintLayout = constraintLayout;
    this.tvBank = tvBank;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }
}
