/*
 * Registers AppGateViewModel in Hilt's view-model map through two Dagger modules. BindsModule maps
 * the class key to the view-model binding. KeyModule adds the same class key to the key set.
 */
package fit.phynix.app.nav;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppGateViewModel_HiltModules {
  private AppGateViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppGateViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AppGateViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppGateViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true only marks that the key is present in the set.
      return true;
    }
  }
}
