/*
 * Gives the KeyModule key-set entry for AuthViewModel its string key; keepFieldType keeps the type
 * referenced.
 */
package fit.phynix.app.feature.auth;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "fit.phynix.app.feature.auth.AuthViewModel";

  static AuthViewModel keepFieldType;
}
