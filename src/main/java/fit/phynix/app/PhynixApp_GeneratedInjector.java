/*
 * Members-injection hook for PhynixApp; the root component SingletonC implements it.
 */
package fit.phynix.app;

public interface PhynixApp_GeneratedInjector {
  void injectPhynixApp(PhynixApp phynixApp);
}
