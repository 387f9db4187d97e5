/*
 * Builds ShieldViewModel for the dependency graph: create wraps a ProgressRepository provider, and
 * each get call takes one repository from it and passes it to newInstance, which calls the
 * constructor.
 */
package fit.phynix.app.feature.progress;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.ProgressRepository;

public final class ShieldViewModel_Factory implements Factory<ShieldViewModel> {
  private final Provider<ProgressRepository> repoProvider;

  private ShieldViewModel_Factory(Provider<ProgressRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ShieldViewModel get() {
    // Nothing is cached, so every get call returns a new view model.
    return newInstance(repoProvider.get());
  }

  public static ShieldViewModel_Factory create(Provider<ProgressRepository> repoProvider) {
    return new ShieldViewModel_Factory(repoProvider);
  }

  public static ShieldViewModel newInstance(ProgressRepository repo) {
    return new ShieldViewModel(repo);
  }
}
