package app.core;

/**
 * Posted when the current sector changes; carries nothing but its type.
 */
public class EmptyCallback
{
}
