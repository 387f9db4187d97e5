/*
 * Builds ProgressViewModel for the dependency graph: create wraps a ProgressRepository provider,
 * and each get call takes one repository from it and passes it to newInstance, which calls the
 * constructor.
 */
package fit.phynix.app.feature.progress;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.ProgressRepository;

public final class ProgressViewModel_Factory implements Factory<ProgressViewModel> {
  private final Provider<ProgressRepository> repoProvider;

  private ProgressViewModel_Factory(Provider<ProgressRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ProgressViewModel get() {
    // Nothing is cached here, so every get call returns a new view model.
    return newInstance(repoProvider.get());
  }

  public static ProgressViewModel_Factory create(Provider<ProgressRepository> repoProvider) {
    return new ProgressViewModel_Factory(repoProvider);
  }

  public static ProgressViewModel newInstance(ProgressRepository repo) {
    return new ProgressViewModel(repo);
  }
}
