/*
 * Binds a drawer layout whose only expression is a translated label. markDirty sets bit 0;
 * executeBindings copies and clears the mask and, when bit 0 is set, writes the text for the key
 * label.event. With no variables, this happens only on the first pass or after markDirty. The
 * constructor maps four views, clears the drawer's and the label's tags and marks itself dirty.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;
import com.google.android.material.navigation.NavigationView;

public class NavHostDrawerImplBinding extends NavHostDrawerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The nav host and navigation view are mapped by id alone, into slots 2 and 3. Slot 1 is the
    // label, which has an expression.
    sViewsWithIds.put(R.id.nav_host, 2);
    sViewsWithIds.put(R.id.navView, 3);
  }

  private long mDirtyFlags = -1L;

  public NavHostDrawerImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the drawer root, the label, the nav host and the navigation view.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private NavHostDrawerImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments do not follow slot order: the label in slot 1 is passed last.
    super(bindingComponent, root, 0, (DrawerLayout) bindings[0], (FragmentContainerView) bindings[2], (NavigationView) bindings[3], (TextView) bindings[1]);
    this.drawerLayout.setTag(null);
    this.labelText.setTag(null);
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

    // Bit 0 is the only flag used, so each pending pass sets the label again. The initial -1
    // includes this bit.
    if ((dirtyFlags & 0x1L) != 0) {
      ViewBindings.setTranslatedText(labelText, "label.event");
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

  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
