/*
 * Orders inbox messages newest first by comparing rhs's date to lhs's date; the constructor
 * argument is ignored.
 */
package app.home;

import java.util.Comparator;

import app.control.EmailMessage;

public class MessageDateComparator implements Comparator
{
	public MessageDateComparator(InboxLoadCallback inboxLoadCallback) {
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return ((EmailMessage) rhs).getMessage().messageDate.compareTo(((EmailMessage) lhs).getMessage().messageDate);
	}
}
