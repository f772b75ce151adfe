/*
 * Binds one country row: it maps the five row views, then on each rebind reads the url and name
 * from the held InternationalCountry and pushes them to the flag image and name text. Dirty bits
 * decide whether that work runs; invalidateAll sets bit 1, which lies inside the 0x3 mask, so the
 * first pass always loads the row.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.InternationalCountry;
import com.welrania.coinshot.util.ViewBindings;

public class CountryItemBindingImpl extends CountryItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the star views have ids; slots 0 to 2 (root, flag and name) are found by their binding
    // tags, which the constructor clears.
    sViewsWithIds.put(R.id.btnStar, 3);
    sViewsWithIds.put(R.id.imgStar, 4);
  }

  private long mDirtyFlags = -1L;

  public CountryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private CountryItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[2]
        );
    this.flagImage.setTag(null);
    this.rootLayout.setTag(null);
    this.nameLabel.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // 2L sets bit 1, and the 0x3 tests in executeBindings cover bits 0 and 1, so 2 & 3 = 2 is
      // nonzero and the row is rebound.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Copies and clears the flags under the lock, then works on the copy, so a flag set during
    // this pass triggers a later pass instead of being lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Reads the field once into a local so the whole pass uses one country even if the field is
    // reassigned meanwhile.
    InternationalCountry country = this.country;
    java.lang.String countryUrl = null;
    java.lang.String countryName = null;

    if ((dirtyFlags & 0x3L) != 0) {


        // A null country leaves url and name null, and those nulls are still passed to both views
        // below.
        if (country != null) {
          // read country.url
          countryUrl = country.getUrl();
          // read country.name
          countryName = country.getName();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // ViewBindings.loadImage receives the url, which may be null.
      ViewBindings.loadImage(this.flagImage, countryUrl);
      TextViewBindingAdapter.setText(this.nameLabel, countryName);
    }
  }
}
