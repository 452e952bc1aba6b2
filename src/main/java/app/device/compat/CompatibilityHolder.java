/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package app.device.compat;

public class CompatibilityHolder {

}
