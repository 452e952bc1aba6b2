/*
 * Shows the user's locations followed by pending invitations in one swipeable list. onCreate
 * observes non-deleted sectors ordered by name, using LiveData kept in the view model. It also
 * observes the memberships whose email matches the stored email, ignoring case, and asks the
 * gateway for inbox messages. Positions below sectors.size() are location rows (view type 1), and
 * later positions are invitation rows (type 2). Tapping a location makes it the current one and
 * closes the screen. A long press or "more" opens an admin or user bottom sheet, chosen by the
 * member's role. openSwipeLayouts collects bound swipe layouts and is emptied before each full
 * redraw.
 */
package no.elletor.led.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppState;
import app.core.DataModelManager;
import app.control.AppPreferences;
import app.control.EmailMessage;
import app.db.dao.SectorDaoImpl;
import app.db.dao.SectorLiveData;
import app.db.dao.SectorMemberDaoImpl;
import app.db.dao.SectorMemberLiveData;
import app.db.entity.Account;
import app.db.entity.Household;
import app.home.VersionCheckActivity;
import led.app.ui.home.dialog.LoadingDialog;
import app.location.listeners.AcceptSectorClickListener;
import app.location.listeners.DeclineSectorClickListener;
import app.location.listeners.SectorSwipeListener;
import app.location.listeners.SectorsLoadCallback;
import app.util.UiHelper;
import app.automation.viewmodel.SelectionViewModel;

import no.elletor.led.ui.HomeActivity;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.util.Attributes;

public class LocationListActivity extends VersionCheckActivity {

    @BindView(R.id.location_list)
    public
    RecyclerView recyclerView;

    public int pendingPosition = -100;
    public boolean showHouseholdIds = false;
    public SelectionViewModel sectorViewModel;
    /**
     * Keyed by each membership's userId and looked up with a sector's serverId in showBottomSheet.
     * The shown code only adds or overwrites entries and never removes them.
     */
    public Map<Long, Account> memberships;
    public List<Household> sectors;
    /**
     * getItemCount treats a null list as empty.
     */
    public List<EmailMessage> invitations;
    public SectorAdapter sectorAdapter;
    public LoadingDialog dialogHelper;
    public AdminLocationBottomSheetDialogFragment adminSheet;
    public UserLocationBottomSheetDialogFragment userSheet;
    public AppPreferences session;

    /**
     * Every bind of a location row adds its swipe layout here. The list is cleared when sectors
     * change and in onResume, just before all rows are rebound.
     */
    public List<SwipeLayout> openSwipeLayouts;
    public FragmentManager fragmentManager;

    /**
     * Creating the lists up front lets the adapter count items before the first query result
     * arrives. For example, 0 sectors and 0 invitations give 0 rows.
     */
    public LocationListActivity() {
        memberships = new HashMap<>();
        session = AppPreferences.instance;
        sectors = new ArrayList<>();
        invitations = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        ButterKnife.bind(this);
        dialogHelper = new LoadingDialog(this);
        adminSheet = new AdminLocationBottomSheetDialogFragment();
        userSheet = new UserLocationBottomSheetDialogFragment();
        fragmentManager = getSupportFragmentManager();

        sectorAdapter = new SectorAdapter();
        // Single swipe mode: reset the open positions and shown layouts
        SwipeItemRecyclerMangerImpl itemManager = sectorAdapter.mItemManger;
        // Single mode keeps at most one row swiped open at a time.
        itemManager.setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(sectorAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        openSwipeLayouts = new ArrayList<>();
        sectorViewModel = new ViewModelProvider(this).get(SelectionViewModel.class);
        // The view model outlives a recreated activity, so the query LiveData is built only the
        // first time and reused afterwards.
        if (sectorViewModel.sectors == null) {
            SectorDaoImpl sectorDao = (SectorDaoImpl) DataModelManager.INSTANCE.sectorDao();
            RoomSQLiteQuery sectorQuery = RoomSQLiteQuery.acquire("SELECT * FROM Sector where markDeleted = 0 ORDER BY name", 0);
            sectorViewModel.sectors = new SectorLiveData(sectorDao, sectorDao.__db.getQueryExecutor(), sectorQuery).getLiveData();
        }
        // Replacing the list and clearing the collected swipe layouts before notifying lets the
        // rebind fill them again from scratch.
        sectorViewModel.sectors.observe(this, sectors -> {
            this.sectors = sectors;
            openSwipeLayouts.clear();
            sectorAdapter.notifyDataSetChanged();
        });
        String email = session.getEmail();
        SectorMemberDaoImpl memberDao = (SectorMemberDaoImpl) DataModelManager.INSTANCE.sectorMemberDao();
        // Applying upper to both sides makes the email match ignore case, and the single argument
        // is bound below.
        RoomSQLiteQuery memberQuery = RoomSQLiteQuery.acquire("select * from SectorMember where upper(email) = upper(?)", 1);
        // A null email is bound as SQL NULL. The equality then yields NULL, so no membership rows
        // match.
        if (email == null) {
            memberQuery.bindNull(1);
        } else {
            memberQuery.bindString(1, email);
        }
        // Each emission adds or overwrites entries without redrawing the list. The map is read
        // only when a bottom sheet is requested.
        new SectorMemberLiveData(memberDao, memberDao.db.getQueryExecutor(), memberQuery).getLiveData().observe(this, sectorMembers -> {
            // Map the memberships
            for(Account sectorMembership : sectorMembers) {
                memberships.put(sectorMembership.userId, sectorMembership);
            }
        });

        // The inbox request gets a SectorsLoadCallback built around this activity.
        AppState.gatewayNetworkManager.fetchInboxMessages(new SectorsLoadCallback(this));
        showHouseholdIds = AppPreferences.instance.isDebugMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.location_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        Intent intent = null;
        switch (item.getItemId()) {
            // The details screen is opened with no "uuid" extra, so it starts in add mode.
            // CLEAR_TOP with SINGLE_TOP reuses an existing details instance on the stack instead
            // of stacking a new one.
            case R.id.add:
                intent = new Intent(this, LocationDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                break;
        }

        if(intent != null) {
            startActivity(intent);
        }
        // The superclass result is returned even when "add" was handled here.
        return super.onOptionsItemSelected(item);
    }

    public class SectorAdapter extends RecyclerSwipeAdapter<SectorAdapter.ViewHolder> {
        public final LocationListActivity activity = LocationListActivity.this;

        @Override
        public int getItemCount() {
            // For example, 3 sectors and 2 invitations give 5 rows, and 3 sectors with null
            // invitations give 3.
            int count = invitations != null ? invitations.size() : 0;
            return sectors.size() + count;
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 sectors, positions 0 to 2 are type 1 (location) and positions 3 and 4 are
            // type 2 (invitation).
            return position < sectors.size() ? 1 : 2;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {

            @BindView(R.id.swipe_layout)
            public
            SwipeLayout swipeLayout;

            @Nullable
            @BindView(R.id.sector_icon)
            public
            ImageView sectorIcon;

            @Nullable
            @BindView(R.id.sector_name)
            public
            TextView sectorName;

            @Nullable
            @BindView(R.id.name)
            public
            TextView name;

            @Nullable
            @BindView(R.id.email)
            public
            TextView email;

            @Nullable
            @BindView(R.id.accept_button)
            public Button acceptButton;

            @Nullable
            @BindView(R.id.decline_button)
            public Button declineButton;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);

                // Click and long-click listeners go on the surface view, so they are set only for
                // rows whose root view is a SwipeLayout.
                if(view instanceof SwipeLayout) {
                    SwipeLayout swipeLayout = (SwipeLayout)view;
                    View swipeLayoutSurfaceView = swipeLayout.getSurfaceView();
                    swipeLayoutSurfaceView.setOnClickListener(this);
                    swipeLayoutSurfaceView.setOnLongClickListener(this);
                    // LayDown show mode is set through the bound field, not through the local
                    // cast.
                    this.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                showBottomSheet();
                return true;
            }

            @Override
            public void onClick(View view) {

                // The layout position is used directly as the index into sectors.
                Household sector = sectors.get(getLayoutPosition());
                String tag = sector.name;
                // When no location is current yet, HomeActivity is started first. The tapped
                // location is then stored as current, its route node server is fetched, and this
                // screen finishes.
                if(AppPreferences.instance.getCurrentSectorUuid() == null) {
                    Intent intent = new Intent(LocationListActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                AppPreferences.instance.setCurrentSectorUuid(sector.uuid);
                AppPreferences.instance.setCurrentSectorHouseholdId(sector.householdId);
                AppState.gatewayNetworkManager.fetchRouteNodeServer(AppPreferences.instance.getCurrentSectorUuid());
                finish();
            }

            @OnClick(R.id.more)
            @Optional
            public void showBottomSheet() {
                Household sector = sectors.get(getLayoutPosition());
                // Without a loaded membership for this sector, the method returns without opening
                // a sheet.
                Account member = memberships.get(sector.serverId);
                if(member == null) {
                    return;
                }

                // An Admin role opens the admin sheet, and any other role opens the user sheet.
                // Both store the chosen sector in the view model for the sheet to read.
                if(member.role.equals(Household.MemberRole.Admin)) {
                    sectorViewModel.selectedSector = sectors.get(getLayoutPosition());
                    adminSheet.showBottomSheet(fragmentManager);
                    // Rebinds this row after the sheet opens.
                    SectorAdapter.this.notifyItemChanged(getLayoutPosition());
                } else {
                    sectorViewModel.selectedSector = sectors.get(getLayoutPosition());
                    userSheet.showSheet(fragmentManager);
                    SectorAdapter.this.notifyItemChanged(getLayoutPosition());
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if(getItemViewType(position) == 1) {
                Household sector = sectors.get(position);
                // The icon is highlighted only when the current uuid equals this sector's uuid,
                // and never when no location is current.
                if(AppPreferences.instance.getCurrentSectorUuid() != null) {
                    holder.sectorIcon.setImageDrawable(UiHelper.getSmallSectorIcon(getApplicationContext(), sector.iconId, AppPreferences.instance.getCurrentSectorUuid().equals(sector.uuid), true));
                } else {
                    holder.sectorIcon.setImageDrawable(UiHelper.getSmallSectorIcon(getApplicationContext(), sector.iconId, false, true));
                }
                // The swipe layout is added on every bind, so rebinding the same row adds it again
                // until the list is cleared.
                openSwipeLayouts.add(holder.swipeLayout);
                // Debug mode puts the household id before the name in hex and in decimal. For
                // example, id 300 and name Kitchen become "(12c,300) Kitchen".
                String sectorName = showHouseholdIds ? String.format("(%s,%d) %s", Integer.toHexString(sector.householdId), sector.householdId, sector.name) : sector.name;
                holder.sectorName.setText(sectorName);
                // The SectorSwipeListener receives this adapter and the row position.
                holder.swipeLayout.addSwipeListener(new SectorSwipeListener(this, position));
            } else {
                // Invitations follow the sectors. For example, with 3 sectors, position 3 maps to
                // invitation 0 and position 4 to invitation 1.
                int offset = position - sectors.size();
                EmailMessage invitation = invitations.get(offset);
                holder.name.setText(invitation.getMessage().name);
                holder.email.setText(invitation.fromEmail);
                // setOnClickListener replaces whatever listener a recycled row held, so the
                // buttons always act on this row's invitation.
                holder.acceptButton.setOnClickListener(new AcceptSectorClickListener(this, invitation));
                holder.declineButton.setOnClickListener(new DeclineSectorClickListener(this, invitation));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            // Type 1 inflates the location layout, and any other type inflates the invitation
            // layout.
            if(viewType == 1) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_location_item, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_location_invitation_item, parent, false);
            }
            return new ViewHolder(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume(); // Always call the superclass method first
        // Rebinding every row reapplies the current-location highlight from the preferences, and
        // the swipe layouts are gathered again.
        openSwipeLayouts.clear();
        sectorAdapter.notifyDataSetChanged();
    }

}
