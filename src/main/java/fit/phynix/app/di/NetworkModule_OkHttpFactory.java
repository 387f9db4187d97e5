/*
 * Supplies the OkHttpClient by passing the AuthInterceptor from the stored provider to
 * NetworkModule. The interceptor is therefore an input to every client this factory returns, and
 * get resolves it again on each call.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.remote.AuthInterceptor;

import okhttp3.OkHttpClient;

public final class NetworkModule_OkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authProvider;

  private NetworkModule_OkHttpFactory(Provider<AuthInterceptor> authProvider) {
    this.authProvider = authProvider;
  }

  @Override
  public OkHttpClient get() {
    return okHttp(authProvider.get());
  }

  public static NetworkModule_OkHttpFactory create(Provider<AuthInterceptor> authProvider) {
    return new NetworkModule_OkHttpFactory(authProvider);
  }

  public static OkHttpClient okHttp(AuthInterceptor auth) {
    // A null client from the module method raises an exception here instead of being returned.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.okHttp(auth));
  }
}
