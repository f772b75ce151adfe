/*
 * Builds InternationalCompleteViewModel from a GetInternationalHistoryDetail, either through a
 * Provider in get or passed directly to the static newInstance.
 */
package com.welrania.coinshot.view.international.renew.complete;

import com.welrania.coinshot.data.usecase.international.GetInternationalHistoryDetail;

import javax.inject.Provider;

public final class InternationalCompleteViewModelFactory implements Provider {
  private final Provider<GetInternationalHistoryDetail> detail;

  public InternationalCompleteViewModelFactory(Provider<GetInternationalHistoryDetail> detail) {
    this.detail = detail;
  }

  @Override
  public InternationalCompleteViewModel get() {
    // Asks the provider on each call and returns a new view model each time. Nothing is cached.
    return newInstance(detail.get());
  }

  public static InternationalCompleteViewModelFactory create(
      Provider<GetInternationalHistoryDetail> detail) {
    return new InternationalCompleteViewModelFactory(detail);
  }

  public static InternationalCompleteViewModel newInstance(
      GetInternationalHistoryDetail detail) {
    return new InternationalCompleteViewModel(detail);
  }
}
