/*
 * Plain mutable holder; selectedIndex starts at -1, outside any list index.
 */
package app.home;

public class PendingState
{
	public boolean enabled = false;
	public Object value = null;
	public int selectedIndex = -1;
	public boolean hasValue = false;
	public boolean visible = false;
}
