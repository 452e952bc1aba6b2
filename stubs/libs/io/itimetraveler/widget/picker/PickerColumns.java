/*
 * Stand-in for WheelPicker's column row (see WheelPicker): holds one wheel, a single-choice list.
 */
package io.itimetraveler.widget.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickerColumns extends LinearLayout {
    public final List<ListView> wheels = new ArrayList<>();
    public final WheelPicker picker;

    public PickerColumns(Context context, WheelPicker picker) {
        super(context);
        this.picker = picker;
        ListView wheel = new ListView(context) {
            @Override
            public void setSelection(int position) {
                super.setSelection(position);
                setItemChecked(position, true);
            }
        };
        wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        wheel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickerColumns.this.picker.onPicked();
            }
        });
        wheels.add(wheel);
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void applyOptions(PickerOptions options) {
        for (ListView wheel : wheels) {
            wheel.setDivider(options.builder.showDivider ? new ColorDrawable(options.builder.dividerColor) : null);
            wheel.setDividerHeight(options.builder.showDivider ? 1 : 0);
        }
    }

    public void setAdapter(final PickerAdapter adapter) {
        wheels.get(0).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getLabel(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                row.setText(adapter.getLabel(position));
                row.setCompoundDrawablesWithIntrinsicBounds(adapter.getIcon(position), 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
                row.setActivated(((ListView) parent).isItemChecked(position));
                return row;
            }
        });
    }
}
