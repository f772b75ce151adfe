/*
 * Builds GetInternationalRecipients instances for javax.inject. get() asks the held Provider of
 * ServiceRepository for a repository and passes it to newInstance, so every call constructs a
 * separate GetInternationalRecipients.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetInternationalRecipients_Factory implements Provider<GetInternationalRecipients> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetInternationalRecipients_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetInternationalRecipients get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create only wraps the provider; the repository is requested later, once per get() call.
   */
  public static GetInternationalRecipients_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetInternationalRecipients_Factory(repositoryProvider);
  }

  public static GetInternationalRecipients newInstance(ServiceRepository repository) {
    return new GetInternationalRecipients(repository);
  }
}
