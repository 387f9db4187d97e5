/*
 * Builds WeeklyTargetViewModel from an AccountRepository and a TimeSource. create keeps one
 * provider for each, and get pulls a value from both and hands them to newInstance, which calls
 * the constructor.
 */
package fit.phynix.app.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.core.TimeSource;
import fit.phynix.app.data.AccountRepository;

public final class WeeklyTargetViewModel_Factory implements Factory<WeeklyTargetViewModel> {
  private final Provider<AccountRepository> accountsProvider;

  /**
   * The time source is resolved through a provider, just like the repository, so the binding in
   * the graph decides which TimeSource the view model sees.
   */
  private final Provider<TimeSource> timeProvider;

  private WeeklyTargetViewModel_Factory(Provider<AccountRepository> accountsProvider,
      Provider<TimeSource> timeProvider) {
    this.accountsProvider = accountsProvider;
    this.timeProvider = timeProvider;
  }

  @Override
  public WeeklyTargetViewModel get() {
    // The repository is resolved before the time source, matching the constructor's parameter
    // order, and every call yields a new view model.
    return newInstance(accountsProvider.get(), timeProvider.get());
  }

  public static WeeklyTargetViewModel_Factory create(Provider<AccountRepository> accountsProvider,
      Provider<TimeSource> timeProvider) {
    return new WeeklyTargetViewModel_Factory(accountsProvider, timeProvider);
  }

  public static WeeklyTargetViewModel newInstance(AccountRepository accounts, TimeSource time) {
    return new WeeklyTargetViewModel(accounts, time);
  }
}
