package app.core;

/**
 * Declares no members; an instance carries nothing but its type.
 */
public class EmptyAction
{
}
