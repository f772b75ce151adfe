/*
 * Assembles InternationalCountryViewModel from six use cases, each held as a Provider and resolved
 * only when get runs. The static create wraps providers in a new factory, and newInstance builds
 * the view model from already resolved use cases.
 */
package com.welrania.coinshot.view.international.renew.country;

import com.welrania.coinshot.data.usecase.international.DeleteInternationalBookmark;
import com.welrania.coinshot.data.usecase.international.GetInternationalBookmark;
import com.welrania.coinshot.data.usecase.international.GetInternationalCountries;
import com.welrania.coinshot.data.usecase.international.GetInternationalMethods;
import com.welrania.coinshot.data.usecase.international.PostInternationalBookmark;
import com.welrania.coinshot.data.usecase.user.GetUserProfile;

import javax.inject.Provider;

public final class InternationalCountryViewModelFactory implements Provider {
  /**
   * The six providers are stored in the same order the view model constructor takes its arguments.
   */
  private final Provider<GetInternationalCountries> countries;

  private final Provider<GetInternationalMethods> methods;

  private final Provider<GetUserProfile> profile;

  private final Provider<GetInternationalBookmark> bookmark;

  private final Provider<PostInternationalBookmark> postBookmark;

  private final Provider<DeleteInternationalBookmark> deleteBookmark;

  public InternationalCountryViewModelFactory(Provider<GetInternationalCountries> countries,
      Provider<GetInternationalMethods> methods, Provider<GetUserProfile> profile,
      Provider<GetInternationalBookmark> bookmark,
      Provider<PostInternationalBookmark> postBookmark,
      Provider<DeleteInternationalBookmark> deleteBookmark) {
    this.countries = countries;
    this.methods = methods;
    this.profile = profile;
    this.bookmark = bookmark;
    this.postBookmark = postBookmark;
    this.deleteBookmark = deleteBookmark;
  }

  @Override
  public InternationalCountryViewModel get() {
    // Resolves all six providers on every call, in field order, then builds a new view model. If
    // any provider throws, no view model is made.
    return newInstance(countries.get(), methods.get(), profile.get(), bookmark.get(), postBookmark.get(), deleteBookmark.get());
  }

  public static InternationalCountryViewModelFactory create(
      Provider<GetInternationalCountries> countries, Provider<GetInternationalMethods> methods,
      Provider<GetUserProfile> profile, Provider<GetInternationalBookmark> bookmark,
      Provider<PostInternationalBookmark> postBookmark,
      Provider<DeleteInternationalBookmark> deleteBookmark) {
    // Same as calling the constructor, with no added checks or caching.
    return new InternationalCountryViewModelFactory(countries, methods, profile, bookmark, postBookmark, deleteBookmark);
  }

  public static InternationalCountryViewModel newInstance(
      GetInternationalCountries countries, GetInternationalMethods methods,
      GetUserProfile profile, GetInternationalBookmark bookmark,
      PostInternationalBookmark postBookmark, DeleteInternationalBookmark deleteBookmark) {
    // Argument order must match the view model constructor. The six parameter types all differ, so
    // a reordering fails to compile rather than swapping a dependency.
    return new InternationalCountryViewModel(countries, methods, profile, bookmark, postBookmark, deleteBookmark);
  }
}
