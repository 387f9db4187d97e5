/*
 * Registers TrainViewModel in Hilt's ViewModel maps under a lazy class key. BindsModule binds
 * TrainViewModel as a ViewModel value for that key, and KeyModule adds the same key to the key set
 * with a boolean entry.
 */
package fit.phynix.app.feature.train;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TrainViewModel_HiltModules {
  private TrainViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TrainViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TrainViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TrainViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of the key counts here, so the value is a fixed true.
      return true;
    }
  }
}
