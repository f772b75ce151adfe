/*
 * Binds the apply-image layout: a translated label on the button and an image loaded from
 * imageUrl. setImageUrl sets bit 0 of the dirty mask and markDirty sets bit 1. executeBindings
 * copies and clears the mask, sets the button text only on a full rebind, and reloads the image
 * whenever either bit is set. The constructor maps three views, none of them by id alone, and
 * marks itself dirty, so the first pass does both.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.util.ViewBindings;

public class EventApplyImageBinding extends ApplyImageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Starts with all bits set, so the binding reports pending work from construction onward.
   */
  private long mDirtyFlags = -1L;

  public EventApplyImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private EventApplyImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (Button) bindings[2], (ImageView) bindings[1]);
    this.applyButton.setTag(null);
    this.eventImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once after the lock is released. A later setImageUrl sets bit 0 again and schedules
    // another pass.
    java.lang.String imageUrl = this.imageUrl;
    // bit 0: image url changed, bit 1: full rebind
    long dirtyFlags_3_4 = dirtyFlags & 0x3L;
    // A mask of 0x2 alone, as from markDirty, sets both the label and the image. A mask of 0x1
    // from setImageUrl reloads only the image.
    if ((dirtyFlags & 0x2L) != 0) {
      ViewBindings.setTranslatedText(applyButton, "event.apply");
    }
    if (dirtyFlags_3_4 != 0) {
      // A null URL is passed to loadImage unchanged.
      ViewBindings.loadImage(eventImage, imageUrl);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setImageUrl(@Nullable String imageUrl) {
    this.imageUrl = imageUrl;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners on imageUrl are notified with property id 2 before the rebind is scheduled.
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  public void markDirty() {
    synchronized (this) {
      // Assignment, not OR, so a pending URL bit is replaced. The 0x3 test in executeBindings
      // still reloads the image.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }
}
