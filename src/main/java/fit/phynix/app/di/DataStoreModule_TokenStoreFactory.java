/*
 * Supplies the TokenStore by delegating to DataStoreModule. get resolves a Context from the stored
 * provider on every call and passes it to tokenStore.
 */
package fit.phynix.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.auth.TokenStore;

public final class DataStoreModule_TokenStoreFactory implements Factory<TokenStore> {
  private final Provider<Context> contextProvider;

  private DataStoreModule_TokenStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenStore get() {
    return tokenStore(contextProvider.get());
  }

  public static DataStoreModule_TokenStoreFactory create(Provider<Context> contextProvider) {
    return new DataStoreModule_TokenStoreFactory(contextProvider);
  }

  public static TokenStore tokenStore(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so callers of this method
    // never receive a null TokenStore.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.tokenStore(context));
  }
}
