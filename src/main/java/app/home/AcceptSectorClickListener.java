/*
 * Sends an accept request for an inbox sector request and updates the inbox when the gateway
 * answers. The click shows the activity's loader. The network call then carries the uuid of the
 * parent holder's message. The result callback dismisses the loader on both paths. On success it
 * removes the holder's request message from the activity's list and refreshes the adapter; on
 * failure it shows a long toast with the exception text instead.
 */
package app.home;

import android.view.View;
import android.widget.Toast;

import app.core.AppState;
import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.InboxActivity;

public class AcceptSectorClickListener implements View.OnClickListener
{
	/**
	 * Holder whose request message is removed on success, while parentHolder supplies the uuid and
	 * the context.
	 */
	public final InboxActivity.InboxAdapter.ViewHolder holder;
	public final InboxActivity.InboxAdapter.ViewHolder parentHolder;

	/**
	 * The adapter argument is not kept.
	 */
	public AcceptSectorClickListener(InboxActivity.InboxAdapter.ViewHolder parentHolder, InboxActivity.InboxAdapter inboxAdapter, InboxActivity.InboxAdapter.ViewHolder viewHolder) {
		this.parentHolder = parentHolder;
		this.holder = viewHolder;
	}

	@Override
	public void onClick(View view) {
		((InboxActivity) this.parentHolder.itemView.getContext()).inboxLoader.show();
		// The context is cast to InboxActivity on every use, so this listener must sit on a view
		// inside that activity.
		AppState.gatewayNetworkManager.acceptSector(this.parentHolder.requestMessage.getMessage().uuid, new NetworkManager.ResultCallback() {
			@Override
			public void onResult(Object object, Exception exception)
			{
				BaseResponse response = (BaseResponse) object;
				InboxActivity.getLogTag();
				String logMessage = "acceptSector onComplete exception: " + exception;
				// On failure the item stays in the list, so the user can retry.
				if (exception != null) {
					((InboxActivity) AcceptSectorClickListener.this.parentHolder.itemView.getContext()).inboxLoader.dismiss();
					Toast.makeText(AcceptSectorClickListener.this.parentHolder.itemView.getContext(), logMessage, Toast.LENGTH_LONG).show();
					return;
				}
				((InboxActivity) AcceptSectorClickListener.this.parentHolder.itemView.getContext()).messages.remove(AcceptSectorClickListener.this.holder.requestMessage);
				((InboxActivity) AcceptSectorClickListener.this.parentHolder.itemView.getContext()).inboxLoader.dismiss();
				((InboxActivity) AcceptSectorClickListener.this.parentHolder.itemView.getContext()).inboxAdapter.notifyDataSetChanged();
			}
		});
	}
}
