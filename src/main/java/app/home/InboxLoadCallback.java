/*
 * Fills the inbox from a notifications response. Request messages stay first, followed by news and
 * automation history entries merged and sorted newest first.
 */
package app.home;

import java.util.Collections;
import java.util.List;

import app.model.response.NotificationsResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.InboxActivity;

public class InboxLoadCallback implements NetworkManager.ResultCallback
{
	public final InboxActivity inbox;

	public InboxLoadCallback(InboxActivity inbox)
	{
		this.inbox = inbox;
	}

	@Override
	public void onResult(Object object, Exception exception)
	{
		NotificationsResponse notificationsResponseResponse = (NotificationsResponse) object;
		// On a null response or an error, the inbox keeps its current content.
		if (notificationsResponseResponse != null && exception == null) {
			inbox.messages = notificationsResponseResponse.messages;
			List newsMessages = notificationsResponseResponse.news;
			// Appends to the response's own news list; the sorted result is then placed after the
			// request messages.
			newsMessages.addAll(notificationsResponseResponse.automationHistories);
			Collections.sort(newsMessages, new MessageDateComparator(InboxLoadCallback.this));
			inbox.messages.addAll(newsMessages);
			inbox.inboxAdapter.notifyDataSetChanged();
		}
	}
}
