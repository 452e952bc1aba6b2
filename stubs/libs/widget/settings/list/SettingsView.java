/*
 * Stand-in (see widget.settings.list.item.SettingItem): puts a list of setting items into a
 * RecyclerView. A tap on a row edits it by its kind (choice dialog, number dialog, toggle; headers
 * do nothing) and then tells the listener.
 */
package widget.settings.list;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import widget.settings.list.item.ChoiceItem;
import widget.settings.list.item.HeaderItem;
import widget.settings.list.item.NumberItem;
import widget.settings.list.item.SettingItem;
import widget.settings.list.item.ToggleItem;
import widget.settings.list.listener.ItemChangeListener;

public class SettingsView {

    public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<SettingItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new TextView(parent.getContext()));
            row.addView(new TextView(parent.getContext()));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SettingItem item = items.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            TextView title = (TextView) row.getChildAt(0);
            TextView value = (TextView) row.getChildAt(1);
            title.setText(item.title);
            title.setTypeface(null, item instanceof HeaderItem ? Typeface.BOLD : Typeface.NORMAL);
            value.setText(item.getValue());
            value.setVisibility(item instanceof HeaderItem ? View.GONE : View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit(item);
                }
            });
        }
    }

    public final Context context;
    public final ItemChangeListener listener;
    public final SettingsAdapter settingsAdapter = new SettingsAdapter();

    public SettingsView(Context context, RecyclerView recyclerView, ItemChangeListener listener) {
        this.context = context;
        this.listener = listener;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(settingsAdapter);
    }

    public void changed(SettingItem item, String value) {
        item.value = value;
        listener.onItemChanged(item);
        settingsAdapter.notifyDataSetChanged();
    }

    public void edit(final SettingItem item) {
        if (item instanceof ToggleItem) {
            ToggleItem toggle = (ToggleItem) item;
            changed(item, toggle.onValue.equals(item.value) ? toggle.offValue : toggle.onValue);
        } else if (item instanceof ChoiceItem) {
            final List<String> choices = ((ChoiceItem) item).choices;
            new AlertDialog.Builder(context)
                    .setTitle(((ChoiceItem) item).dialogTitle)
                    .setSingleChoiceItems(choices.toArray(new String[0]), choices.indexOf(item.value), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            changed(item, choices.get(which));
                        }
                    })
                    .show();
        } else if (item instanceof NumberItem) {
            final EditText input = new EditText(context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            input.setText(item.value);
            new AlertDialog.Builder(context)
                    .setTitle(item.title)
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changed(item, input.getText().toString());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
