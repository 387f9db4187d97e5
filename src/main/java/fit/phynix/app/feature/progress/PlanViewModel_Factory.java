/*
 * Builds PlanViewModel for the dependency graph: create wraps a ProgressRepository provider, and
 * each get call takes one repository from it and passes it to newInstance, which calls the
 * constructor.
 */
package fit.phynix.app.feature.progress;

import dagger.internal.Factory;
import dagger.internal.Provider;

import fit.phynix.app.data.ProgressRepository;

public final class PlanViewModel_Factory implements Factory<PlanViewModel> {
  private final Provider<ProgressRepository> repoProvider;

  private PlanViewModel_Factory(Provider<ProgressRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public PlanViewModel get() {
    // No caching, so every get call returns a new view model.
    return newInstance(repoProvider.get());
  }

  public static PlanViewModel_Factory create(Provider<ProgressRepository> repoProvider) {
    return new PlanViewModel_Factory(repoProvider);
  }

  public static PlanViewModel newInstance(ProgressRepository repo) {
    return new PlanViewModel(repo);
  }
}
