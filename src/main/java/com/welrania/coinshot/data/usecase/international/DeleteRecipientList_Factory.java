/*
 * Makes DeleteRecipientList instances. get() fetches a ServiceRepository from the held provider
 * and passes it to newInstance, and newInstance constructs a fresh DeleteRecipientList each time.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class DeleteRecipientList_Factory implements Provider<DeleteRecipientList> {
  private final Provider<ServiceRepository> repositoryProvider;

  public DeleteRecipientList_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeleteRecipientList get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create wraps the given provider in a new factory and does not call the provider, so creating
   * the factory does not touch the repository.
   */
  public static DeleteRecipientList_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new DeleteRecipientList_Factory(repositoryProvider);
  }

  public static DeleteRecipientList newInstance(ServiceRepository repository) {
    return new DeleteRecipientList(repository);
  }
}
