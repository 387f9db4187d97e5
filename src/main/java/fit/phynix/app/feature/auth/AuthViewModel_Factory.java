/*
 * Builds AuthViewModel for the dependency graph: create wraps a SignInService provider, and each
 * get call pulls one SignInService from it and hands it to newInstance, which calls the
 * constructor directly.
 */
package fit.phynix.app.feature.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.SignInService;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<SignInService> accountsProvider;

  private AuthViewModel_Factory(Provider<SignInService> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public AuthViewModel get() {
    // Nothing is cached here, so every call yields a new view model.
    return newInstance(accountsProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<SignInService> accountsProvider) {
    return new AuthViewModel_Factory(accountsProvider);
  }

  public static AuthViewModel newInstance(SignInService accounts) {
    return new AuthViewModel(accounts);
  }
}
