/*
 * Declares an empty final class with no members or behavior.
 */
package fit.phynix.app;

public final class PhynixApp_ComponentTreeDeps {
}
