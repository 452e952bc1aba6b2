/*
 * Class with a single constructor that takes a name string.
 */
package app.core;

public class NamedTag
{
	public NamedTag(String name)
	{
	}
}
