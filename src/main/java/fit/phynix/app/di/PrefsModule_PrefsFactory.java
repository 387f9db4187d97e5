/*
 * Provides the preferences DataStore by passing an Android Context to PrefsModule. get resolves
 * the Context from the stored provider on every call, and prefs forwards it to the module.
 */
package fit.phynix.app.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PrefsModule_PrefsFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  private PrefsModule_PrefsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return prefs(contextProvider.get());
  }

  public static PrefsModule_PrefsFactory create(Provider<Context> contextProvider) {
    return new PrefsModule_PrefsFactory(contextProvider);
  }

  public static DataStore<Preferences> prefs(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so callers either receive
    // a DataStore or see an exception, never null.
    return Preconditions.checkNotNullFromProvides(PrefsModule.INSTANCE.prefs(context));
  }
}
