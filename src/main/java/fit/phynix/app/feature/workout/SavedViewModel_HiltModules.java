/*
 * Registers SavedViewModel with Hilt through two Dagger map entries sharing one class key.
 * BindsModule maps the key to the view model, and KeyModule adds the key to Hilt's view model key
 * set.
 */
package fit.phynix.app.feature.workout;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SavedViewModel_HiltModules {
  private SavedViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SavedViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SavedViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SavedViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Returning true marks SavedViewModel as present in the key set.
      return true;
    }
  }
}
