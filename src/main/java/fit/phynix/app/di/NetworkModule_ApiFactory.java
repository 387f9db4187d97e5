/*
 * Produces the PhynixApi by passing an OkHttpClient and a Json instance to NetworkModule. On each
 * get, both providers are resolved, client first, and the results go to api. api can also be
 * called directly with objects that are already built.
 */
package fit.phynix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import fit.phynix.app.data.remote.PhynixApi;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class NetworkModule_ApiFactory implements Factory<PhynixApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_ApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PhynixApi get() {
    // The client is resolved before the Json instance, so a failure while building the client
    // stops the call before Json is requested.
    return api(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new NetworkModule_ApiFactory(clientProvider, jsonProvider);
  }

  public static PhynixApi api(OkHttpClient client, Json json) {
    // checkNotNullFromProvides throws if the module returns null, so callers of this method either
    // receive an API object or see an exception.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.api(client, json));
  }
}
