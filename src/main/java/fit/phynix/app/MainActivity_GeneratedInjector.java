/*
 * Members-injection hook for MainActivity, implemented by the activity-level component ActivityC.
 */
package fit.phynix.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
