/*
 * Supplies SyncLock objects with no dependencies. create hands out the single factory held in
 * InstanceHolder, while each get or newInstance call constructs a separate SyncLock.
 */
package fit.phynix.app.data.sync;

import dagger.internal.Factory;

public final class SyncLock_Factory implements Factory<SyncLock> {
  @Override
  public SyncLock get() {
    return newInstance();
  }

  public static SyncLock_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncLock newInstance() {
    return new SyncLock();
  }

  private static final class InstanceHolder {
    static final SyncLock_Factory INSTANCE = new SyncLock_Factory();
  }
}
