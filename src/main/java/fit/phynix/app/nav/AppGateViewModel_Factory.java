/*
 * Creates AppGateViewModel instances for the Dagger graph. The factory keeps providers for the
 * user preferences, token store and account repository. Each call to get pulls one value from each
 * provider and passes the three values to the constructor.
 */
package fit.phynix.app.nav;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.AccountRepository;
import fit.phynix.app.data.UserPrefs;
import fit.phynix.app.data.auth.TokenStore;

public final class AppGateViewModel_Factory implements Factory<AppGateViewModel> {
  private final Provider<UserPrefs> prefsProvider;

  private final Provider<TokenStore> tokensProvider;

  private final Provider<AccountRepository> accountsProvider;

  private AppGateViewModel_Factory(Provider<UserPrefs> prefsProvider,
      Provider<TokenStore> tokensProvider, Provider<AccountRepository> accountsProvider) {
    this.prefsProvider = prefsProvider;
    this.tokensProvider = tokensProvider;
    this.accountsProvider = accountsProvider;
  }

  @Override
  public AppGateViewModel get() {
    // Each call asks the providers again, so each get returns a new view model. Whether the three
    // dependencies are shared between view models depends on how their providers are scoped.
    return newInstance(prefsProvider.get(), tokensProvider.get(), accountsProvider.get());
  }

  public static AppGateViewModel_Factory create(Provider<UserPrefs> prefsProvider,
      Provider<TokenStore> tokensProvider, Provider<AccountRepository> accountsProvider) {
    return new AppGateViewModel_Factory(prefsProvider, tokensProvider, accountsProvider);
  }

  /**
   * Callers that already hold the three dependencies can use this method and skip the providers.
   */
  public static AppGateViewModel newInstance(UserPrefs prefs, TokenStore tokens,
      AccountRepository accounts) {
    return new AppGateViewModel(prefs, tokens, accounts);
  }
}
