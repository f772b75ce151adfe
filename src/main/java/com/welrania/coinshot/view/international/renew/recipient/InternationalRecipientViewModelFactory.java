/*
 * Builds InternationalRecipientViewModel from GetInternationalRecipients and DeleteRecipientList,
 * either taken from Providers in get or passed directly to the static newInstance.
 */
package com.welrania.coinshot.view.international.renew.recipient;

import com.welrania.coinshot.data.usecase.international.DeleteRecipientList;
import com.welrania.coinshot.data.usecase.international.GetInternationalRecipients;

import javax.inject.Provider;

public final class InternationalRecipientViewModelFactory implements Provider {
  private final Provider<GetInternationalRecipients> recipients;

  private final Provider<DeleteRecipientList> deleteList;

  public InternationalRecipientViewModelFactory(Provider<GetInternationalRecipients> recipients,
      Provider<DeleteRecipientList> deleteList) {
    this.recipients = recipients;
    this.deleteList = deleteList;
  }

  @Override
  public InternationalRecipientViewModel get() {
    // Resolves both providers on every call, recipients first, and returns a new view model each
    // time.
    return newInstance(recipients.get(), deleteList.get());
  }

  public static InternationalRecipientViewModelFactory create(
      Provider<GetInternationalRecipients> recipients, Provider<DeleteRecipientList> deleteList) {
    return new InternationalRecipientViewModelFactory(recipients, deleteList);
  }

  public static InternationalRecipientViewModel newInstance(
      GetInternationalRecipients recipients, DeleteRecipientList deleteList) {
    // Argument order follows the view model constructor. The two types differ, so swapping them
    // will not compile.
    return new InternationalRecipientViewModel(recipients, deleteList);
  }
}
