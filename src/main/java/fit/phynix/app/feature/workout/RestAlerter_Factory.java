/*
 * Builds a RestAlerter from an Android Context supplied through a provider. Each get call reads
 * the provider again and constructs a new alerter. newInstance lets callers build one directly
 * with a context they already hold.
 */
package fit.phynix.app.feature.workout;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RestAlerter_Factory implements Factory<RestAlerter> {
  private final Provider<Context> contextProvider;

  private RestAlerter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RestAlerter get() {
    return newInstance(contextProvider.get());
  }

  public static RestAlerter_Factory create(Provider<Context> contextProvider) {
    return new RestAlerter_Factory(contextProvider);
  }

  public static RestAlerter newInstance(Context context) {
    return new RestAlerter(context);
  }
}
