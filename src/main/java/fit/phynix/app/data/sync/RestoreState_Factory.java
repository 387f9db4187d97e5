/*
 * Supplies RestoreState objects, which need no inputs. create always returns the single factory
 * held in InstanceHolder, but each get or newInstance call constructs a new RestoreState.
 */
package fit.phynix.app.data.sync;

import dagger.internal.Factory;

public final class RestoreState_Factory implements Factory<RestoreState> {
  @Override
  public RestoreState get() {
    return newInstance();
  }

  public static RestoreState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RestoreState newInstance() {
    return new RestoreState();
  }

  private static final class InstanceHolder {
    static final RestoreState_Factory INSTANCE = new RestoreState_Factory();
  }
}
