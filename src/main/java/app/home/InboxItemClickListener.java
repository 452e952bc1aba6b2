/*
 * Opens a news message from the inbox and records it as read. The first click on a message adds
 * its id to the activity's read list and saves the whole list to preferences under "readMessage".
 * Every click then starts the news screen with the message id and title as extras.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import java.util.List;

import app.control.AppPreferences;
import app.mesh.util.MeshStringUtils;

import no.elletor.led.ui.InboxActivity;
import no.elletor.led.ui.InboxNewsActivity;

public class InboxItemClickListener implements View.OnClickListener
{
	public final InboxActivity.InboxAdapter.ViewHolder holder;

	public InboxItemClickListener(InboxActivity.InboxAdapter.ViewHolder holder, InboxActivity.InboxAdapter inboxAdapter) {
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		// The contains check keeps ids unique in the list, so repeat clicks skip rewriting the
		// preference.
		if (!((InboxActivity) this.holder.itemView.getContext()).readMessageIds.contains(Long.valueOf(this.holder.newsMessage.getMessage().messageId))) {
			((InboxActivity) this.holder.itemView.getContext()).readMessageIds.add(Long.valueOf(this.holder.newsMessage.getMessage().messageId));
			AppPreferences appPreferences = AppPreferences.instance;
			InboxActivity appPreferences2 = ((InboxActivity) this.holder.itemView.getContext());
			List<Long> lifecycle = appPreferences2.readMessageIds;
			// Store the read message ids as a comma-separated list
			String stringBuilder = "";
			for (Long longValue : lifecycle) {
				// A comma goes before every id that differs from the first one, so [5, 9, 12]
				// becomes "5,9,12".
				if (!longValue.equals(lifecycle.get(0))) {
					stringBuilder = MeshStringUtils.concatTwo(stringBuilder, ",");
				}
				stringBuilder = MeshStringUtils.newBuilderWith(stringBuilder).append(longValue.toString()).toString();
			}
			MeshStringUtils.savePreferenceString(appPreferences.prefs, "readMessage", stringBuilder);
		}
		Intent intent = new Intent(((InboxActivity) this.holder.itemView.getContext()), InboxNewsActivity.class);
		intent.putExtra("message_id", this.holder.newsMessage.getMessage().messageId);
		intent.putExtra("message_title", this.holder.newsMessage.getMessage().message);
		// CLEAR_TOP with SINGLE_TOP reuses a news screen already on the back stack instead of
		// stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((InboxActivity) this.holder.itemView.getContext()).startActivity(intent);
	}
}
