/*
 * Holds references to a country picker screen: a search field, section labels, three dividers, a
 * no-result message and the root layout. The constructor receives every view of the screen,
 * including recyclers, list layouts and the scroll view, and stores the labels, dividers, search
 * input and root in public final fields for callers to reach.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CountryListBinding extends ViewDataBinding {
  public final TextView allLabel;

  public final TextView asiaLabel;

  public final TextView cisLabel;

  public final FrameLayout countryDivider;

  public final TextView europeLabel;

  public final TextView favoriteLabel;

  public final FrameLayout likeDivider;

  public final TextView noResultLabel;

  public final ConstraintLayout rootLayout;

  public final FrameLayout searchDivider;

  public final EditText searchInput;

  public final TextView searchHintLabel;

  public final TextView selectListLabel;

  /**
   * Arguments are renamed when stored: countryLine becomes countryDivider, etSearch searchInput,
   * layout rootLayout, and each tvX an xLabel, as tvCis becomes cisLabel.
   */
  protected CountryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, FrameLayout countryLine, ConstraintLayout countryListLayout,
      RecyclerView countryRecycler, EditText etSearch, ImageView imgSearch,
      ConstraintLayout layout, FrameLayout likeLine, ConstraintLayout likeListLayout,
      RecyclerView likeRecycler, NestedScrollView scrollView, ConstraintLayout searchBar,
      FrameLayout searchLine, ConstraintLayout searchListLayout, RecyclerView searchRecycler,
      TextView tvAll, TextView tvAsia, TextView tvCis, TextView tvEurope, TextView tvFavorite,
      TextView tvNoResult, TextView tvSearchHint, TextView tvSelectList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allLabel = tvAll;
    this.asiaLabel = tvAsia;
    this.cisLabel = tvCis;
    this.countryDivider = countryLine;
    this.europeLabel = tvEurope;
    this.favoriteLabel = tvFavorite;
    this.likeDivider = likeLine;
    this.noResultLabel = tvNoResult;
    this.rootLayout = layout;
    this.searchDivider = searchLine;
    this.searchInput = etSearch;
    this.searchHintLabel = tvSearchHint;
    this.selectListLabel = tvSelectList;
  }
}
