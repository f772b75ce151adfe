/*
 * Loads an event's banner image into a list item. setEvent sets bit 0 and markDirty sets bit 1 of
 * the dirty mask. executeBindings copies and clears the mask under the lock; if either bit is set,
 * it reads the banner URL and passes it to ViewBindings.loadImage. The constructor maps the root
 * and the image, clears their tags and marks itself dirty, so the first pass loads the banner.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.data.Event;
import com.welrania.coinshot.util.ViewBindings;

public class EventItemImplBinding extends EventItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * -1 marks everything pending until the first pass clears it.
   */
  private long mDirtyFlags = -1L;

  public EventItemImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root layout at 0 and the banner image at 1. No views are mapped by id alone.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private EventItemImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1]);
    this.bannerImage.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  public void setEvent(@Nullable Event event) {
    this.event = event;
    synchronized (this) {
      // OR keeps a pending full rebind set by markDirty.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void markDirty() {
    synchronized (this) {
      // Plain assignment drops bit 0, but both bits lead to the same image load, so nothing is
      // skipped.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.welrania.coinshot.data.Event event = this.event;
    java.lang.String eventBannerImg = null;

    // bit 0: event changed, bit 1: full rebind
    long dirtyFlags_3_4 = dirtyFlags & 0x3L;
    if (dirtyFlags_3_4 != 0) {
      // A null event still reaches loadImage, with a null URL.
      if (event != null) {
        // read event.banner_img
        eventBannerImg = event.getBanner_img();
      }
    }
    // Both checks test the same mask, so the URL is read and loaded in the same pass.
    if (dirtyFlags_3_4 != 0) {
      ViewBindings.loadImage(bannerImage, eventBannerImg);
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
}
