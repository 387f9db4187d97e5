/*
 * Supplies ApiClient objects. create stores the two providers. Each get call then fetches a
 * PhynixApi and a Json from them and passes both to newInstance, which calls the ApiClient
 * constructor.
 */
package fit.phynix.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class ApiClient_Factory implements Factory<ApiClient> {
  private final Provider<PhynixApi> apiProvider;

  private final Provider<Json> jsonProvider;

  private ApiClient_Factory(Provider<PhynixApi> apiProvider, Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ApiClient get() {
    // Both providers are queried on every call, so whether instances are shared depends on what
    // those providers return.
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static ApiClient_Factory create(Provider<PhynixApi> apiProvider, Provider<Json> jsonProvider) {
    return new ApiClient_Factory(apiProvider, jsonProvider);
  }

  public static ApiClient newInstance(PhynixApi api, Json json) {
    return new ApiClient(api, json);
  }
}
