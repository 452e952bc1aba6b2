/*
 * Class with no fields, methods or constructors of its own.
 */
package app.net.response;

public class EmptyMarker {}
