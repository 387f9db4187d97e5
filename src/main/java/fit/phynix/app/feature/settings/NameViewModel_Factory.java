/*
 * Builds NameViewModel instances for the dependency graph: create wraps a provider of
 * AccountRepository, and get pulls a repository from it and hands it to newInstance, which calls
 * the constructor.
 */
package fit.phynix.app.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.AccountRepository;

public final class NameViewModel_Factory implements Factory<NameViewModel> {
  private final Provider<AccountRepository> accountsProvider;

  private NameViewModel_Factory(Provider<AccountRepository> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public NameViewModel get() {
    // Each call constructs a new NameViewModel, resolving the repository again through the
    // provider.
    return newInstance(accountsProvider.get());
  }

  public static NameViewModel_Factory create(Provider<AccountRepository> accountsProvider) {
    return new NameViewModel_Factory(accountsProvider);
  }

  public static NameViewModel newInstance(AccountRepository accounts) {
    return new NameViewModel(accounts);
  }
}
