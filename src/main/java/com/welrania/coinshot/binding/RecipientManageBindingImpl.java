/*
 * Resolves the recipient management layout into a 16-slot array and, whenever bit 0x1 is set,
 * fills the search hint, the add and delete labels, the empty-list message and the title with
 * translated text looked up by key. Slot 0 is the root, slots 1 to 5 are the tagged views that
 * receive text, and slots 6 to 15 are the views located by id.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class RecipientManageBindingImpl extends RecipientManageBinding   {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * tvStep is found by id in slot 8, so executeBindings gives it no translated text.
   */
  static
  {
    sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.imgStep, 7);
        sViewsWithIds.put(R.id.tvStep, 8);
        sViewsWithIds.put(R.id.deleteLayout, 9);
        sViewsWithIds.put(R.id.imgDelete, 10);
        sViewsWithIds.put(R.id.addLayout, 11);
        sViewsWithIds.put(R.id.imgAdd, 12);
        sViewsWithIds.put(R.id.searchBar, 13);
        sViewsWithIds.put(R.id.imgSearch, 14);
        sViewsWithIds.put(R.id.recipientRecycler, 15);
  }

  @NonNull

  private final ConstraintLayout mboundView0;

  private  long mDirtyFlags = -1L;

  public RecipientManageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private RecipientManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[11]
        , (ConstraintLayout) bindings[9]
        , (EditText) bindings[4]
        , (ImageView) bindings[12]
        , (ImageView) bindings[10]
        , (ImageView) bindings[14]
        , (ImageView) bindings[7]
        , (RecyclerView) bindings[15]
        , (NestedScrollView) bindings[6]
        , (ConstraintLayout) bindings[13]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        , (TextView) bindings[1]
        );
    // Clears the tags on the root and the five views found by binding tag rather than by id.
    this.edtSearch.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.tvAdd.setTag(null);
    this.tvDelete.setTag(null);
    this.tvNoRecipient.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // 0x1 is the only bit in use; markDirty sets it, so the translations are written on the first
    // pass and again after each markDirty call, and never on a pass where the flag is 0.
    if ((dirtyFlags & 0x1L) != 0) {
      ViewBindings.setTranslatedHint(this.edtSearch, "label.search");
        ViewBindings.setTranslatedText(this.tvAdd, "label.add");
        ViewBindings.setTranslatedText(this.tvDelete, "btn.delete");
        ViewBindings.setTranslatedText(this.tvNoRecipient, "message.noRecipient");
        ViewBindings.setTranslatedText(this.tvTitle, "myhistory.international");
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void markDirty() {
    // Assigns 0x1 rather than OR-ing it in; with only one bit in use, the result is the same.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }requestRebind();
  }
}
