/*
 * Binds the country picker screen. mapBindings fills 23 slots: 0 is the root, 1 to 9 are the
 * search field and labels found by their binding tags, and 10 to 22 come from the id table. The
 * only bound content is fixed text: when bit 0 is set, executeBindings passes one string key per
 * view to ViewBindings for the search hint and each label. That text depends on no variable, so
 * once the flag is cleared later passes write nothing until invalidateAll sets it again.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class CountryListBindingImpl extends CountryListBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Lists only views with ids and no bound text; indices start at 10 because 0 to 9 are taken by
    // tagged views.
    sViewsWithIds.put(R.id.btnClose, 10);
    sViewsWithIds.put(R.id.searchBar, 11);
    sViewsWithIds.put(R.id.imgSearch, 12);
    sViewsWithIds.put(R.id.scrollView, 13);
    sViewsWithIds.put(R.id.likeListLayout, 14);
    sViewsWithIds.put(R.id.likeLine, 15);
    sViewsWithIds.put(R.id.likeRecycler, 16);
    sViewsWithIds.put(R.id.countryListLayout, 17);
    sViewsWithIds.put(R.id.countryLine, 18);
    sViewsWithIds.put(R.id.countryRecycler, 19);
    sViewsWithIds.put(R.id.searchListLayout, 20);
    sViewsWithIds.put(R.id.searchLine, 21);
    sViewsWithIds.put(R.id.searchRecycler, 22);
  }

  /**
   * All bits set marks the binding pending until invalidateAll narrows it to bit 0 in the
   * constructor.
   */
  private long mDirtyFlags = -1L;

  public CountryListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 23 slots, indices 0 to 22, one more than the highest index in the id table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private CountryListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each index must agree with the slot layout: bindings[2] is cast to EditText and becomes
    // searchInput, and bindings[0] is the root ConstraintLayout stored as rootLayout.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[10]
        , (android.widget.FrameLayout) bindings[18]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
        , (androidx.recyclerview.widget.RecyclerView) bindings[19]
        , (android.widget.EditText) bindings[2]
        , (android.widget.ImageView) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
        , (androidx.recyclerview.widget.RecyclerView) bindings[16]
        , (androidx.core.widget.NestedScrollView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (android.widget.FrameLayout) bindings[21]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
        , (androidx.recyclerview.widget.RecyclerView) bindings[22]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the tags mapBindings read for the ten tagged views, slots 0 to 9.
    this.searchInput.setTag(null);
    this.rootLayout.setTag(null);
    this.allLabel.setTag(null);
    this.asiaLabel.setTag(null);
    this.cisLabel.setTag(null);
    this.europeLabel.setTag(null);
    this.favoriteLabel.setTag(null);
    this.noResultLabel.setTag(null);
    this.searchHintLabel.setTag(null);
    this.selectListLabel.setTag(null);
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
      // Bit 0 is the only flag this binding tests; it gates the label writes.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Takes a snapshot of the flags and clears them under the lock, so a flag set during the pass
    // is kept for the next one.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // With flags 1 after invalidateAll, 1 & 0x1 = 1 and every label is written; with flags 0
    // nothing is.
    if ((dirtyFlags & 0x1L) != 0) {
        // The search field is the only view passed to setTranslatedHint; the others go through
        // setTranslatedText.
        ViewBindings.setTranslatedHint(this.searchInput, "label.search");
        ViewBindings.setTranslatedText(this.allLabel, "label.all");
        ViewBindings.setTranslatedText(this.asiaLabel, "label.asia");
        ViewBindings.setTranslatedText(this.cisLabel, "label.cis");
        ViewBindings.setTranslatedText(this.europeLabel, "label.europe");
        ViewBindings.setTranslatedText(this.favoriteLabel, "international.transfer.country.favorite");
        ViewBindings.setTranslatedText(this.noResultLabel, "label.search.noResult");
        ViewBindings.setTranslatedText(this.searchHintLabel, "international.transfer.country.search");
        ViewBindings.setTranslatedText(this.selectListLabel, "international.transfer.select.country.list");
    }
  }
}
