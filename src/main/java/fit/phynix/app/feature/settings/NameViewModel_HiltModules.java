/*
 * Registers NameViewModel in Hilt's ViewModel maps under a lazy class key. BindsModule binds
 * NameViewModel as a ViewModel value for that key, and KeyModule puts the same key into the key
 * set with a boolean entry.
 */
package fit.phynix.app.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NameViewModel_HiltModules {
  private NameViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(NameViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NameViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(NameViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of the key counts here, so the value is a fixed true.
      return true;
    }
  }
}
