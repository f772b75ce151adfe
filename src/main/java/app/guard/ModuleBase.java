/*
 * Empty abstract base that modules such as MasterKeyChecker extend.
 */
package app.guard;

public abstract class ModuleBase {
}
