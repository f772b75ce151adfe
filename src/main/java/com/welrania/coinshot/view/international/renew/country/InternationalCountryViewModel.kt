/*
 * Holds private observable state for the country selection step: the available countries and
 * methods, the user profile, and three country lists for bookmarks. Every holder is private, and
 * none is exposed as LiveData, so no other class can observe or change them.
 */
package com.welrania.coinshot.view.international.renew.country

import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.InternationalMethod
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.usecase.international.DeleteInternationalBookmark
import com.welrania.coinshot.data.usecase.international.GetInternationalBookmark
import com.welrania.coinshot.data.usecase.international.GetInternationalCountries
import com.welrania.coinshot.data.usecase.international.GetInternationalMethods
import com.welrania.coinshot.data.usecase.international.PostInternationalBookmark
import com.welrania.coinshot.data.usecase.user.GetUserProfile

/**
 * The use cases are declared without val, so they are plain constructor parameters rather than
 * fields. They can be read only in initializers, not in later methods.
 */
class InternationalCountryViewModel(
  getInternationalCountries: GetInternationalCountries,
  getInternationalMethods: GetInternationalMethods,
  getUserProfile: GetUserProfile,
  getInternationalBookmark: GetInternationalBookmark,
  postInternationalBookmark: PostInternationalBookmark,
  deleteInternationalBookmark: DeleteInternationalBookmark,
) : BaseViewModel() {

  private val countries = MutableLiveData<List<InternationalCountry>>()
  private val methods = MutableLiveData<List<InternationalMethod>>()
  private val userProfile = MutableLiveData<UserProfile>()

  /**
   * Bookmark state uses the same element type as countries, so a bookmark entry is an
   * InternationalCountry.
   */
  private val bookmarks = MutableLiveData<List<InternationalCountry>>()
  /**
   * saveBookmarks and removeBookmarks are kept apart from bookmarks, so additions and removals can
   * be held separately from the loaded list.
   */
  private val saveBookmarks = MutableLiveData<List<InternationalCountry>>()
  private val removeBookmarks = MutableLiveData<List<InternationalCountry>>()
}
