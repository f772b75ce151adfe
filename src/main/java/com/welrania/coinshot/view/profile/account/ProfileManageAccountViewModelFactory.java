package com.welrania.coinshot.view.profile.account;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

/**
 * Each get() resolves the repository again and returns a new view model. Whether the repository is
 * shared depends on how its provider is bound.
 */
public final class ProfileManageAccountViewModelFactory implements Provider<ProfileManageAccountViewModel> {
  private final Provider<ServiceRepository> repositoryProvider;

  public ProfileManageAccountViewModelFactory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProfileManageAccountViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ProfileManageAccountViewModelFactory create(
      Provider<ServiceRepository> repositoryProvider) {
    return new ProfileManageAccountViewModelFactory(repositoryProvider);
  }

  /**
   * Builds from a resolved repository without a provider. get() goes through here.
   */
  public static ProfileManageAccountViewModel newInstance(ServiceRepository repository) {
    return new ProfileManageAccountViewModel(repository);
  }
}
