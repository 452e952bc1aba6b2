/*
 * Shows the user's inbox as a vertical RecyclerView of EmailMessage items in three row styles.
 * onCreate sets up the adapter over the shared messages list. It then asks gatewayNetworkManager
 * to fetch messages, passing an InboxLoadCallback that holds this activity. onResume reloads the
 * read message ids from AppPreferences and rebinds every row. The adapter chooses the layout by
 * each message's type, which is 1, 2 or any other value, and fills only the fields that exist in
 * that layout.
 */
package no.elletor.led.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sgas.leddimapp.R;

import app.mesh.util.MeshStringUtils;
import app.control.AppPreferences;
import app.control.EmailMessage;
import app.core.AppState;
import app.home.AcceptSectorClickListener;
import app.home.DeclineSectorClickListener;
import app.home.InboxItemClickListener;
import app.home.InboxLoadCallback;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class InboxActivity extends VersionCheckActivity {

  @BindView(R.id.inbox_list)
  public RecyclerView recyclerView;

  /**
   * Loaded in onResume and read by onBindViewHolder for news rows to decide whether the read
   * button shows.
   */
  public List<Long> readMessageIds;
  public InboxAdapter inboxAdapter;
  /**
   * Starts empty, so getItemCount is 0 until messages are added.
   */
  public List<EmailMessage> messages = new ArrayList<>();
  public LoadingDialog inboxLoader;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_inbox);
    ButterKnife.bind(this);

    inboxLoader = new LoadingDialog(this);

    inboxAdapter = new InboxAdapter();
    recyclerView.setAdapter(inboxAdapter);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(linearLayoutManager);

    // Issued after the adapter and layout manager are attached, so the callback has a ready list
    // to update.
    AppState.gatewayNetworkManager.fetchInboxMessages(new InboxLoadCallback(this));
  }

  @Override
  public boolean hasAntennaMenu() {
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    readMessageIds = AppPreferences.instance.getReadMessages();
    // Rebinds all rows so each news row's read button reflects the ids just loaded.
    inboxAdapter.notifyDataSetChanged();
  }

  public static String getLogTag() {
    return "InboxActivity";
  }

  /**
   * --------------------------------
   * InboxAdapter
   * --------------------------------
   */
  public class InboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Overwritten by both getItemViewType and onBindViewHolder, so it holds the message for
     * whichever position was queried last.
     */
    public EmailMessage currentMessage;
    @Override
    public long getItemId(int position) {
      // The item id is simply the position, so ids change when messages shift.
      return position;
    }

    /**
     * --------------------------------
     * ViewHolder
     * --------------------------------
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      @BindView(R.id.news_layout)
      public ConstraintLayout newsLayout;

      @BindView(R.id.read)
      public Button readButton;

      @BindView(R.id.news)
      public TextView newsText;

      @BindView(R.id.name)
      public TextView name;

      @BindView(R.id.email)
      public TextView email;

      @BindView(R.id.accept_button)
      public Button acceptButton;

      @BindView(R.id.decline_button)
      public Button declineButton;

      @BindView(R.id.automation_name)
      public TextView automationName;

      @BindView(R.id.datetime)
      public TextView datetime;

      @BindView(R.id.message)
      public TextView messageText;

      public EmailMessage requestMessage;
      public EmailMessage newsMessage;

      public ViewHolder(View itemView, final InboxLoadCallback inboxLoadCallback) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Each row layout includes only some of these views; the null checks skip listeners for
        // views the layout lacks.
        if (acceptButton != null) {
          // The accept and decline listeners receive the holder and the enclosing adapter, so they
          // can reach the row's requestMessage and the list.
          acceptButton.setOnClickListener(new AcceptSectorClickListener(this, InboxAdapter.this, this));
        }
        if (declineButton != null) {
          declineButton.setOnClickListener(new DeclineSectorClickListener(this, InboxAdapter.this, this));
        }
        if (newsLayout != null) {
          newsLayout.setOnClickListener(new InboxItemClickListener(this, InboxAdapter.this));
        }
      }

      @Override
      public void onClick(View v) {
        getLogTag();
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View view;
      // viewType is the message type returned by getItemViewType: 1 gives the request row, 2 the
      // news row, and any other value the automation row.
      if (viewType == 1) {
        view = MeshStringUtils.inflateView(parent, R.layout.recycler_view_inbox_item, parent, false);
      } else if (viewType == 2) {
        view = MeshStringUtils.inflateView(parent, R.layout.recycler_view_inbox_news_item, parent, false);
      } else {
        view = MeshStringUtils.inflateView(parent, R.layout.recycler_view_inbox_autmation_item, parent, false);
      }
      return new ViewHolder(view, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      ViewHolder taskViewHolder = (ViewHolder)holder;
      // The holder's cast assumes onCreateViewHolder built it, which it does for every view type.
      currentMessage = messages.get(position);

      int type = currentMessage.getMessage().type;
      if (type == 1) { // request with accept and decline buttons
        // The message is stored on the holder so the accept and decline listeners can act on the
        // row's request.
        taskViewHolder.requestMessage = currentMessage;
        taskViewHolder.name.setText(currentMessage.getMessage().name);
        taskViewHolder.email.setText(currentMessage.fromEmail);
      } else if (type == 2) { // news
        taskViewHolder.newsMessage = currentMessage;
        taskViewHolder.newsText.setText(currentMessage.getMessage().message);
        // INVISIBLE hides the read button but keeps its space, so news rows keep the same layout
        // whether read or not.
        taskViewHolder.readButton.setVisibility(readMessageIds.contains(currentMessage.getMessage().messageId) ?
            View.INVISIBLE : View.VISIBLE);
      } else { // automation; deleted automations are shown struck through
        CharSequence name = currentMessage.getMessage().name;
        // For a deleted automation named "Lights", the text becomes "<strike>Lights</strike>",
        // which Html.fromHtml renders struck through; other names are shown as is.
        CharSequence displayName = currentMessage.getMessage().isDeleted
            ? Html.fromHtml(MeshStringUtils.newBuilderWith("<strike>").append(currentMessage.getMessage().name)
                .append("</strike>").toString())
            : name;
        taskViewHolder.automationName.setText(displayName);
        // The pattern shows the date to the minute on a 24-hour clock; a new formatter is built on
        // each bind.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        taskViewHolder.datetime.setText(dateFormat.format(currentMessage.getMessage().messageDate));
        taskViewHolder.messageText.setText(currentMessage.getMessage().message);
      }
    }

    @Override
    public int getItemCount() {
      return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
      // Also caches the message in currentMessage; the type value becomes the view type used by
      // onCreateViewHolder.
      currentMessage = messages.get(position);
      return currentMessage.getMessage().type;
    }
  }
}
