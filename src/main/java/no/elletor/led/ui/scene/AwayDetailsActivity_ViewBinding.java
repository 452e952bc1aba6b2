/*
 * Connects the away screen's layout to AwayDetailsActivity by storing the device list and the
 * search box on the activity. It gives all eight delay views the same debounced click handler,
 * which passes the tapped view to selectAwayTimer so the handler can read that view's tag. The
 * same eight views are also gathered into the timerTextViews list, in the same order, for
 * refreshTimers.
 */
package no.elletor.led.ui.scene;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class AwayDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Runs inside ButterKnife.bind(this) in onCreate, so the fields are set before the adapter and
     * search listener are attached.
     */
    public AwayDetailsActivity_ViewBinding(final AwayDetailsActivity target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.away_list, "field 'recyclerView'", RecyclerView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        View view;
        // Only the view is looked up here because the click goes to a method and no single field
        // holds this view.
        view = Utils.findRequiredView(source, R.id.now, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped view is passed on, and selectAwayTimer reads its tag to decide the
                // delay.
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._10s, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._30s, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._1min, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._5mins, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._10mins, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._30mins, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id._1hr, "method 'selectAwayTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectAwayTimer(p0);
            }
        });
        // Each view is looked up a second time as a TextView; listFilteringNull keeps the non-null
        // ones, and since every lookup is required, all eight end up in the list.
        target.timerTextViews = Utils.listFilteringNull(
            Utils.findRequiredViewAsType(source, R.id.now, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._10s, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._30s, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._1min, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._5mins, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._10mins, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._30mins, "field 'timerTextViews'", TextView.class), 
            Utils.findRequiredViewAsType(source, R.id._1hr, "field 'timerTextViews'", TextView.class));
    }

    @Override
    public void unbind() {
        // Bound views are kept on the target.
    }
}
