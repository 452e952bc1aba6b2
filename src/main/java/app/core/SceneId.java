/*
 * Wraps one int code in a final field with no range check.
 */
package app.core;

/**
 * A transfer option picked on the transfer sheet, by its code.
 */
public class SceneId
{
	public final int code;

	public SceneId(int code)
	{
		this.code = code;
	}
}
