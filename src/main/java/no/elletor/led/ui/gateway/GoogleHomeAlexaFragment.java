/*
 * Loads the active locations in the background, then on the UI thread observes each location's
 * members, and GoogleHomeAlexaLoadObserver builds the sections from them. Each member's switch
 * writes straight into its Account and records it in changedMembers. Save uploads a copy of that
 * list through GoogleHomeAlexaSyncRunnable, and the PermissionGrantedEvent or UploadFailureEvent
 * from the bus then closes the screen or shows the error; with nothing changed, save just pops
 * back.
 */
package no.elletor.led.ui.gateway;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.control.AppPreferences;
import app.core.AppState;
import app.db.dao.SectorDaoImpl;
import app.db.dao.SectorMemberDaoImpl;
import app.db.entity.Account;
import app.db.entity.Household;
import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import app.gateway.detail.GoogleHomeAlexaLoadObserver;
import app.gateway.detail.GoogleHomeAlexaSyncRunnable;
import app.net.response.PermissionGrantedEvent;
import app.net.response.UploadFailureEvent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableItem;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.ExpandableViewHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import led.app.ui.home.dialog.LoadingDialog;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Which members of each location served by a gateway may control it by voice (Google Home /
 * Alexa). Each location is a section with its members under it; save uploads the changes.
 */
public class GoogleHomeAlexaFragment extends Fragment {

    public RecyclerView recyclerView;
    public SectorAdapter adapter;
    public LoadingDialog dialogHelper;
    public String myEmail;

    public List<Household> sectors = new ArrayList<>();
    public Map<Household, List<Account>> membersBySector = new HashMap<>();
    public List<AbstractExpandableItem> sectorItems = new ArrayList<>();
    /**
     * Members whose permission was switched and not yet saved.
     */
    public List<Account> changedMembers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myEmail = AppPreferences.instance.getEmail();
        dialogHelper = new LoadingDialog(getActivity());
        // Started in onCreate, before any view exists; the loader checks on the UI thread that the
        // fragment still has an activity before it uses the fragment.
        AppState.runInBackground(new SectorLoader(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_home_alexa, container, false);
        recyclerView = view.findViewById(R.id.sector_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPendingChanges()) {
                    // A copy is passed, so switches flipped during the upload and the clear on
                    // success do not alter the batch being sent.
                    AppState.runInBackground(new GoogleHomeAlexaSyncRunnable(GoogleHomeAlexaFragment.this,
                            new ArrayList<>(changedMembers)));
                } else {
                    navigateBack();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionUploaded(PermissionGrantedEvent event) {
        // The list is cleared before leaving, so hasPendingChanges is false if it is asked again.
        dialogHelper.dismiss();
        changedMembers.clear();
        navigateBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionUploadFailed(UploadFailureEvent event) {
        // changedMembers is kept on failure, so the next save sends the same members again.
        dialogHelper.showError();
    }

    /**
     * Any switch flipped since the last save or discard counts, even one flipped back to its first
     * value.
     */
    public boolean hasPendingChanges() {
        return !changedMembers.isEmpty();
    }

    /**
     * "Yes" in the discard dialog of GatewayActivity.
     */
    public void onLeaveConfirmed(DialogInterface dialog, int option) {
        // Only the list is cleared; the Account objects keep their switched googleHomeEnabled
        // values in memory.
        changedMembers.clear();
        navigateBack();
    }

    public void navigateBack() {
        // Pops the back stack of the manager holding this fragment, so it leaves the screen only
        // if the fragment was added to that back stack.
        getFragmentManager().popBackStack();
    }

    /**
     * Reads the locations off the main thread, then watches the members of each
     * (GoogleHomeAlexaLoadObserver builds the sections once all have reported).
     */
    public static class SectorLoader implements Runnable {
        public final GoogleHomeAlexaFragment fragment;

        public SectorLoader(GoogleHomeAlexaFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Cast to SectorDaoImpl for getAllActive, so householdDao must return that
            // implementation.
            final List<Household> sectors = ((SectorDaoImpl) Household.householdDao()).getAllActive();
            AppState.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be gone by the time the read ends; then nothing is stored
                    // or observed.
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    fragment.sectors = sectors;
                    // One observation per location, each with the fragment as its lifecycle owner
                    // and an observer that knows which household it serves.
                    for (Household household : sectors) {
                        ((SectorMemberDaoImpl) Account.accountDao()).observeBySectorId(household.serverId)
                                .observe(fragment, new GoogleHomeAlexaLoadObserver(SectorLoader.this, household));
                    }
                }
            });
        }
    }

    /**
     * A location's header; its members are the sub items.
     */
    public class SectorSection extends AbstractExpandableItem {
        public final Household household;

        public SectorSection(Household household) {
            this.household = household;
            // Starts expanded so the members show without a tap.
            setExpanded(true);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_view_google_home_sector_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new ExpandableViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(household.name);
        }
    }

    /**
     * One member with the switch for voice control.
     */
    public class MemberItem extends AbstractFlexibleItem {
        public final Account account;
        public final int sectionIndex;

        public MemberItem(Account account, int sectionIndex) {
            this.account = account;
            this.sectionIndex = sectionIndex;
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recycler_view_google_home_member_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
            return new FlexibleViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
            ((TextView) holder.itemView.findViewById(R.id.email)).setText(account.email);
            SwitchCompat permission = holder.itemView.findViewById(R.id.permission_switch);
            // The old listener is dropped before setChecked; otherwise setting the bound value on
            // a recycled row would fire the previous item's listener and mark a member as changed.
            permission.setOnCheckedChangeListener(null);
            permission.setChecked(account.googleHomeEnabled);
            permission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    account.googleHomeEnabled = isChecked;
                    // Each account is listed once however often its switch flips; switching back
                    // to the first value still leaves it listed, so save uploads it.
                    if (!changedMembers.contains(account)) {
                        changedMembers.add(account);
                    }
                }
            });
        }
    }

    public class SectorAdapter extends FlexibleAdapter<AbstractExpandableItem> {
        public SectorAdapter(List<AbstractExpandableItem> items) {
            super(items);
        }
    }
}
