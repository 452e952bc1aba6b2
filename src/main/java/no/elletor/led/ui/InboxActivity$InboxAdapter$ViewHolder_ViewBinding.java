/*
 * Binds the inbox row views onto an InboxAdapter.ViewHolder. A single holder class serves three
 * row layouts, so every lookup tolerates a missing id. newsLayout uses the optional helper, and
 * each other field uses findViewById followed by castView, which leaves the field null when its id
 * is absent from the inflated row. That is why the ViewHolder constructor null-checks the buttons
 * and newsLayout before attaching listeners.
 */
package no.elletor.led.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class InboxActivity$InboxAdapter$ViewHolder_ViewBinding implements Unbinder {

  public InboxActivity$InboxAdapter$ViewHolder_ViewBinding(InboxActivity.InboxAdapter.ViewHolder target,
      View source) {
    target.newsLayout = Utils.findOptionalViewAsType(source, R.id.news_layout, "field 'newsLayout'", ConstraintLayout.class);
    // findViewById returns null when the row layout lacks this id, and castView passes the null
    // through instead of throwing.
    target.readButton = Utils.castView(source.findViewById(R.id.read), R.id.read, "field 'readButton'", Button.class);
    target.newsText = Utils.castView(source.findViewById(R.id.news), R.id.news, "field 'newsText'", TextView.class);
    target.name = Utils.castView(source.findViewById(R.id.name), R.id.name, "field 'name'", TextView.class);
    target.email = Utils.castView(source.findViewById(R.id.email), R.id.email, "field 'email'", TextView.class);
    target.acceptButton = Utils.castView(source.findViewById(R.id.accept_button), R.id.accept_button, "field 'acceptButton'", Button.class);
    target.declineButton = Utils.castView(source.findViewById(R.id.decline_button), R.id.decline_button, "field 'declineButton'", Button.class);
    target.automationName = Utils.castView(source.findViewById(R.id.automation_name), R.id.automation_name, "field 'automationName'", TextView.class);
    target.datetime = Utils.castView(source.findViewById(R.id.datetime), R.id.datetime, "field 'datetime'", TextView.class);
    target.messageText = Utils.castView(source.findViewById(R.id.message), R.id.message, "field 'messageText'", TextView.class);
  }

  /**
   * No state is kept here, so there is nothing to clear.
   */
  @Override
  public void unbind() {
  }
}
