/*
 * Declares the typed view references for a recipient management screen with a search field, add
 * and delete labels, an empty-list message, a step label and a title. The constructor receives 15
 * views from the subclass but keeps only these six; the layouts, images, list and scroll view are
 * passed in and not stored.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecipientManageBinding extends ViewDataBinding {

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvNoRecipient;

  @NonNull
  public final TextView tvStep;

  @NonNull
  public final TextView tvTitle;

  /**
   * Views are matched by position to the subclass's casts, not by name.
   */
  protected RecipientManageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout addLayout, ConstraintLayout deleteLayout, EditText edtSearch,
      ImageView imgAdd, ImageView imgDelete, ImageView imgSearch, ImageView imgStep,
      RecyclerView recipientRecycler, NestedScrollView scrollView, ConstraintLayout searchBar,
      TextView tvAdd, TextView tvDelete, TextView tvNoRecipient, TextView tvStep, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtSearch = edtSearch;
    this.tvAdd = tvAdd;
    this.tvDelete = tvDelete;
    this.tvNoRecipient = tvNoRecipient;
    this.tvStep = tvStep;
    this.tvTitle = tvTitle;
  }
}
