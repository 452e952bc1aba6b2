/*
 * Lets the user edit one weekday's thermostat timer entries on a circular 24-hour dial, where 0 to
 * 1440 minutes map clockwise from the top onto 0 to 360 degrees. View model observers copy the
 * day's timers into the local entries list until hasChanges becomes true; after that, local edits
 * are never overwritten by reloads. Tapping a free part of the ring adds a one-hour entry, and
 * dragging an entry's start or end handle moves, deletes or merges it. Edits change the entries
 * list and are then redrawn, while normalizeEntries keeps slot numbers and deleted entries
 * consistent. Saving copies the edited entries into the host activity's per-day lists for every
 * weekday set in the selection bitfield, all under one new group id.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikhaellopez.circleview.CircleView;
import com.ogaclejapan.arclayout.ArcLayout;
import com.sgas.leddimapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimer;
import app.db.entity.ThermostatTimerDayGroup;
import app.db.entity.ThermostatTimerSet2;
import app.timer.thermostat.ArcSetupTask;
import app.timer.thermostat.GroupDayObserver;
import app.timer.thermostat.SlotOrderComparator;
import app.timer.thermostat.StartTimeComparator;
import app.timer.thermostat.ThermostatDialTouchListener;
import app.util.UiHelper;
import app.automation.viewmodel.ScheduleViewModel;

/**
 * Thermostat timer dialog
 */
@SuppressLint("LongLogTag")
public class ThermostatTimerSettingDialogFragment extends DialogFragment {


    /**
     * Each view's tag holds its weekday index as text. updateWeekdaySelection and select parse
     * that tag as the bit position in selectedWeekdays.
     */
    @BindViews(
            {R.id.weekday_identifier_text_view_monday, R.id.weekday_identifier_text_view_tuesday, R.id.weekday_identifier_text_view_wednesday, R.id.weekday_identifier_text_view_thursday
                    , R.id.weekday_identifier_text_view_friday, R.id.weekday_identifier_text_view_saturday, R.id.weekday_identifier_text_view_sunday})
    public List<TextView> weekDayTextViews;

    /**
     * Indexed by the weekday argument, 0 for Monday to 6 for Sunday, to build the dialog title. An
     * index outside 0 to 6 throws in onCreateDialog.
     */
    public final static int[] weekdayNameIds = {
            R.string.monday,
            R.string.tuesday,
            R.string.wednesday,
            R.string.thursday,
            R.string.friday,
            R.string.saturday,
            R.string.sunday
    };

    public static int firstWeekdayIndex = 0;
    /**
     * Each weekday owns the slot numbers weekday * 4 to weekday * 4 + 3; for example, weekday 2
     * owns slots 8 to 11. The same count caps the active entries, because a tap on the ring is
     * ignored once this many entries exist.
     */
    public static int slotsPerWeekday = 4;

    @BindView(R.id.layout_arc_menu)
    public ArcLayout buttonArcLayout;

    @BindView(R.id.live_view_color_indicator_view)
    public CircleView liveViewColorIndicatorView;
    @BindView(R.id.live_view_info_view)
    public View liveViewInfoView;
    @BindView(R.id.temp_label)
    public TextView tempLabel;
    @BindView(R.id.time_label)
    public TextView timeLabel;
    @BindView(R.id.draggable_view)
    public ImageView draggableView;
    @BindView(R.id.trashcan_view)
    public ImageView trashcanView;
    @BindView(R.id.thermostat_timer_arc_view)
    public ThermostatTimerArcView arcView;

    /**
     * Its serverId, when non-zero, becomes the timerSetId of entries created by a tap or a merge.
     * The summary observer replaces it only while there are no local changes.
     */
    public ThermostatTimerSet2 timerSet;

    public ScheduleViewModel viewModel;
    /**
     * The last group delivered for this weekday. It is stored even when null.
     */
    public ThermostatTimerDayGroup group;
    /**
     * A button's position in this list equals its tag, so tag 2i is the start handle and tag 2i+1
     * the end handle of active entry i.
     */
    public List<Button> buttons = new ArrayList<>();

    /**
     * Set by the handle touch listener to ACTION_MOVE while a boundary is dragged and to ACTION_UP
     * on release or cancel.
     */
    public int touchMode;

    /**
     * The initial values only cover weekday 0. normalizeEntries rebuilds the list for the current
     * weekday, and new or merged entries take the first element.
     */
    public List<Integer> freeSlots = new ArrayList<>(Arrays.asList(0, 1, 2, 3));

    /**
     * Index 0 to 6 of the day being edited, read from the fragment arguments.
     */
    public int weekday = 0;
    /**
     * A local working copy of the day's timers, kept sorted by start time. It also holds deleted
     * entries that must still be reported on save, so most code reads it through getActiveEntries.
     */
    public List<ThermostatTimer> entries = new ArrayList<>();
    /**
     * Bit i set means weekday i receives the edited entries on save.
     */
    public int selectedWeekdays = 0;
    /**
     * Once true, all three observers stop reloading state, and Cancel asks for confirmation before
     * discarding.
     */
    public boolean hasChanges = false;
    /**
     * True while a dragged handle would delete its entry, either because it is near the dial
     * centre or because the entry has collapsed to zero length. Releasing in that state marks the
     * entry deleted.
     */
    public boolean trashHover = false;
    /**
     * Keep track of the previous angle to calculate rotation
     */
    public float lastAngle = 0;

    /**
     * Merged entry pending while an entry boundary is dragged onto a neighbouring entry.
     * Is null when there is none.
     **/
    public ThermostatTimer pendingEntry = null;

    /**
     * Returns a new thermostat timer setting dialog
     *
     * @param weekdayIndex index of weekday to edit. 0 - 6 for monday - sunday
     * @return thermostat timer dialog after it has been set up.
     */
    public static ThermostatTimerSettingDialogFragment newInstance(int weekdayIndex) {
        ThermostatTimerSettingDialogFragment f = new ThermostatTimerSettingDialogFragment();
        Bundle b = new Bundle();
        // onCreateDialog reads this key back. When the key is missing it falls back to 0, Monday.
        b.putInt("weekday index", weekdayIndex);
        f.setArguments(b);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arguments = this.getArguments();
        // Relies on the arguments bundle that newInstance sets.
        this.weekday = arguments.getInt("weekday index", 0);

        String dialogTitle = getString(weekdayNameIds[this.weekday]);
        View detailDialogView = View.inflate(this.getContext(), R.layout.dialog_thermostat_timer, null);
        // Views are bound before any observer is registered, because the observers write to these
        // views.
        ButterKnife.bind(this, detailDialogView);
        // The view model is scoped to the activity, so the save handler below can write into the
        // same maps through ThermostatTimerDetailActivity.viewModel.
        this.viewModel = ViewModelProviders.of(getActivity()).get(ScheduleViewModel.class);
        this.viewModel.summary.observe(this.getActivity(), new Observer<ThermostatTimerSet2>() {
            @Override
            public void onChanged(ThermostatTimerSet2 timerSet) {
                if (!hasChanges) {
                    ThermostatTimerSettingDialogFragment.this.timerSet = timerSet;
                }
            }
        });

        this.viewModel.settingsListByChannel.get(this.weekday).observe(this.getActivity(), new Observer<List<ThermostatTimer>>() {
            @Override
            public void onChanged(List<ThermostatTimer> timers) {
                if (hasChanges) {
                    return; // dont reload when dialog has pending changes.
                }

                // Rebuilds entries from new objects with copied fields. Drag edits therefore
                // change only the copies until Save writes them into the activity's lists.
                entries.clear();
                for (ThermostatTimer timer : timers) {
                    ThermostatTimer copy = new ThermostatTimer();
                    copy.timerSetId = timer.timerSetId;
                    copy.startTime = timer.startTime;
                    copy.endTime = timer.endTime;
                    copy.weekday = timer.weekday;
                    copy.slot = timer.slot;
                    copy.markDeleted = timer.markDeleted;
                    entries.add(copy);
                }

                // findSegment and the handle listener's neighbour lookups expect entries ordered
                // by start time, so the list is sorted before the dial is drawn.
                Collections.sort(entries, new StartTimeComparator(ThermostatTimerSettingDialogFragment.this));
                normalizeEntries();

                refreshArcView();
                updateControlVisibility();

                // With no active entries, neither the setup task nor the dial listener is
                // attached. post defers ArcSetupTask to a later pass of the UI thread's message
                // queue.
                if (getActiveEntries().size() != 0) {
                    draggableView.post(new ArcSetupTask(ThermostatTimerSettingDialogFragment.this));

                    draggableView.setOnTouchListener(new ThermostatDialTouchListener(ThermostatTimerSettingDialogFragment.this));
                }

                // Button tags are derived from the current active entries, so the buttons are
                // rebuilt after every reload.
                rebuildButtons();
            }
        });

        // Only the edited day is selected at first; for example, weekday 3 gives 1 << 3 = 8.
        this.selectedWeekdays = 1 << this.weekday;
        this.viewModel.settingByChannel.get(this.weekday).observe(this.getActivity(), new Observer<ThermostatTimerDayGroup>() {

            @Override
            public void onChanged(ThermostatTimerDayGroup group) {
                if (hasChanges) {
                    return;
                }

                ThermostatTimerSettingDialogFragment.this.group = group;
                // The group is stored before this check, so a null group still replaces the
                // previous one.
                if (group == null || getActivity() == null) {
                    return;
                }
                // collect the other days with the same group id

                List<ThermostatTimerDayGroup> groupMembers = new ArrayList<>();
                // member.weekday is a single-bit mask, so the day being edited is skipped by
                // comparing it with 1 << weekday. For example, editing index 2 skips the member
                // whose weekday is 4.
                for (MediatorLiveData<ThermostatTimerDayGroup> memberLiveData : viewModel.settingByChannel.values()) {
                    ThermostatTimerDayGroup member = memberLiveData.getValue();
                    if (member == null || !member.groupId.equals(group.groupId) || member.weekday == 1 << weekday) {
                        continue;
                    }
                    groupMembers.add(member);
                }

                // The collected members are wrapped in a fresh live data with its value already
                // set, so GroupDayObserver receives them once the activity is active.
                MediatorLiveData<List<ThermostatTimerDayGroup>> derivedLiveData = new MediatorLiveData<>();
                derivedLiveData.setValue(groupMembers);

                derivedLiveData.observe(getActivity(), new GroupDayObserver(ThermostatTimerSettingDialogFragment.this));
            }
        });

        updateWeekdaySelection(this.selectedWeekdays);
        // Together with the builder's setCancelable(false), the back key and outside taps do not
        // close the dialog; only the two buttons do.
        setCancelable(false);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.DialogBlack)
                .setTitle(dialogTitle)
                .setView(detailDialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Normalizing first drops unsynced deleted entries and frees their slots
                        // before the data is copied out.
                        normalizeEntries();

                        // The host activity must be ThermostatTimerDetailActivity; any other host
                        // makes this cast throw.
                        ThermostatTimerDetailActivity detailActivity = (ThermostatTimerDetailActivity) ThermostatTimerSettingDialogFragment.this.getActivity();
                        // This is the whole entries list, deleted ones included, so deletions of
                        // synced entries reach the per-day lists.
                        List<ThermostatTimer> activeEntries = ThermostatTimerSettingDialogFragment.this.entries;
                        int activeWeekdays = ThermostatTimerSettingDialogFragment.this.selectedWeekdays;
                        detailActivity.settingActive = true;
                        // Called before dayMembers is read below.
                        detailActivity.collectPendingMembers();

                        // One id is shared by every selected day, which is how the saved days are
                        // grouped.
                        String groupId = UUID.randomUUID().toString();

                        for (int index = 0; index < 7; index++) {
                            // only update the weekdays selected in the bitfield

                            if (!UiHelper.isBitSet(activeWeekdays, index)) {
                                continue;
                            }

                            // A day without a group gets a new one whose weekday is the single bit
                            // for that day.
                            ThermostatTimerDayGroup group = detailActivity.viewModel.settingByChannel.get(index).getValue();

                            if (group == null) {
                                group = new ThermostatTimerDayGroup();
                                group.weekday = 1 << index;
                            }

                            group.groupId = groupId;

                            // The group goes into a new live data object that replaces the map
                            // entry, so observers of the old object, including this fragment's,
                            // are not notified.
                            MediatorLiveData<ThermostatTimerDayGroup> outerLiveData = new MediatorLiveData<>();
                            outerLiveData.setValue(group);
                            detailActivity.viewModel.settingByChannel.put(index, outerLiveData);

                            // Assumes dayMembers holds a list for every selected index; a missing
                            // list makes the loop below throw.
                            List<ThermostatTimer> day = detailActivity.dayMembers.get(index);
                            // All existing timers are marked deleted first. Those matched by slot
                            // below take the local entry's deleted flag; those left unmatched stay
                            // deleted.
                            for (ThermostatTimer timer : day) {
                                timer.markDeleted = true;
                            }

                            // update from local entries
                            for (ThermostatTimer timer : activeEntries) {
                                // Keeps the entry's position within its day and moves it into the
                                // target day's slot range. For example, slot 9 (day 2, position 1)
                                // saved to day 4 becomes 4 * 4 + 1 = 17.
                                int slot = index * slotsPerWeekday + (timer.slot % slotsPerWeekday);
                                boolean slotFound = false;
                                for (ThermostatTimer dayTimer : day) { // editing
                                    if (slot == dayTimer.slot) {

                                        slotFound = true;
                                        dayTimer.startTime = timer.startTime;
                                        dayTimer.endTime = timer.endTime;
                                        dayTimer.markDeleted = timer.markDeleted;
                                        break;
                                    }
                                }

                                // Local entries that are deleted and have no matching stored timer
                                // are not added.
                                if (!slotFound && !timer.markDeleted) { // update from active entries
                                    ThermostatTimer updateTimer = new ThermostatTimer();
                                    updateTimer.timerSetId = timer.timerSetId;
                                    updateTimer.startTime = timer.startTime;
                                    updateTimer.endTime = timer.endTime;
                                    updateTimer.markDeleted = timer.markDeleted;
                                    updateTimer.slot = slot;
                                    updateTimer.weekday = 1 << index;
                                    day.add(updateTimer);
                                }
                            }

                            detailActivity.dayMembers.put(index, day);

                            ScheduleViewModel viewModel = detailActivity.viewModel;
                            List<ThermostatTimer> dayTimers = detailActivity.dayMembers.get(index);
                            MediatorLiveData<List<ThermostatTimer>> listLiveData = viewModel.settingsListByChannel.get(index);
                            // A day with no list live data yet gets a new one, which is then
                            // stored in the map.
                            if (listLiveData == null) {
                                listLiveData = new MediatorLiveData<>();
                            }

                            listLiveData.setValue(dayTimers);

                            viewModel.settingsListByChannel.put(index, listLiveData);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null).create();


        // The negative button's listener is replaced after the dialog is shown. That stops Cancel
        // from closing the dialog automatically, so it can first ask for confirmation when there
        // are changes.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (hasChanges) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getString(R.string.thermostat_timer_discard_changes_message));
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface confirmDialog, int which) {
                                    // Closes the timer dialog itself; answering no keeps it open
                                    // with the edits intact.
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface confirmDialog, int which) {
                                }
                            });
                            builder.show();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        return alertDialog;
    }

    /**
     * refresh the arc view after making a change in the active entries.
     */
    public final void refreshArcView() {
        // Only active entries are drawn. setWillNotDraw(false) lets the view's onDraw run, and the
        // tap listener is attached again on each refresh.
        List<ThermostatTimer> activeEntries = getActiveEntries();
        this.arcView.setUpWithThermostatTimer(activeEntries);
        this.arcView.setWillNotDraw(false);
        // Force re-draw using the new parameters
        this.arcView.invalidate();

        this.arcView.setOnTouchListener(this.arcTouchListener);
    }

    /**
     * Updates days of week to reflect the which days are currently selected.
     *
     * @param integer bitfield representing on and off state for every weekday
     */
    public final void updateWeekdaySelection(int integer) {
        for (TextView textView : weekDayTextViews) {
            // Each view's tag gives its bit index; for example, an argument of 5 (binary 101)
            // selects Monday and Wednesday.
            boolean selected = UiHelper.isBitSet(integer, Integer.parseInt(textView.getTag().toString()));
            textView.setSelected(selected);
        }
    }

    /**
     * Removes every handle and creates two per active entry, start first and then end, so the tags
     * match getActiveEntries order. It does nothing when the fragment has no context.
     */
    public void rebuildButtons() {
        if (this.getContext() == null) {
            return;
        }

        buttonArcLayout.removeAllViewsInLayout();
        this.buttons.clear();
        for (ThermostatTimer timer : getActiveEntries()) {
            addButton(minutesToRadians(timer.startTime)); //start
            addButton(minutesToRadians(timer.endTime)); //end
        }

        for (Button btn : this.buttons) {
            btn.setClickable(true);
            btn.setOnTouchListener(buttonTouchListener);
        }

        buttonArcLayout.invalidate();
    }

    /**
     * Converts thermostat timer slot angle to minutes in 24 hour clock
     *
     * @param angle         on-dial angle of thermostat timer in degrees
     * @param quantizedTime round the minutes to half hour slots
     * @return 24 hour clock minutes
     */
    public final int angleToMinutes(double angle, boolean quantizedTime) {
        // One degree is four minutes; for example, 100 degrees gives 400 minutes. Negative angles
        // wrap by one day, so -15 degrees gives -60 and then 1380. Angles above 360 are not
        // wrapped.
        int minutes = (int) (((angle / 360) * 24) * 60);

        if (minutes < 0) {
            minutes += 1440;
        }

        if (quantizedTime) {
            // Rounds to the nearest half hour; for example, 400 becomes round(13.33) * 30 = 390.
            // An angle near 360 can round up to 1440.
            minutes = Math.round(minutes / 30.0f) * 30;
        }

        return minutes;
    }

    /**
     * Converts minutes in 24 hour clock to an on-dial angle
     *
     * @param minutes number of elapsed minutes in 24 hour clock
     * @return angle on-dial angle of thermostat timer in radians
     */
    public final double minutesToRadians(int minutes) {
        // For example, 360 minutes gives 0.25 of a full turn, which is pi/2.
        double fraction = minutes / 1440.0f;
        return fraction * (2 * Math.PI);
    }

    /**
     * Creates an 80 by 80 pixel handle at the given dial position and appends it to buttons. Its
     * tag is its index in that list.
     */
    public final void addButton(double rawRadians) {
        Button btn = new Button(this.getContext());
        btn.setBackgroundResource(R.drawable.arc_layout_button_drawable_thermostat_timer);
        btn.setTag(this.buttons.size()); //indexes buttons from zero to slots * 2
        ArcLayout.LayoutParams arcLayoutParams = new ArcLayout.LayoutParams(80, 80);

        double degrees = (rawRadians / Math.PI) * 180;
        // An even tag (start handle) is placed 2 degrees later and an odd tag (end handle) 2
        // degrees earlier. When one entry ends where the next starts, the two handles therefore
        // sit 4 degrees apart; for example, pi/2 with tag 0 gives 92 degrees.
        arcLayoutParams.angle = (float) (degrees + (((this.buttons.size() % 2) == 0) ? +2.0 : -2.0)); //correct angle based on offset
        this.buttonArcLayout.addView(btn, arcLayoutParams);
        this.buttons.add(btn);
    }

    /**
     * Returns which two entry boundaries bound a given time.
     *
     * @param time 24 hour clock time in minutes
     * @return returns 3 number array with start and end time followed by 1 when the time lies outside every entry, 0 when it lies inside one
     */
    public final int[] findSegment(int time) {

        if (getActiveEntries().size() == 0) {
            // With no entries the whole day counts as one free segment.
            return new int[]{0, 1440, 1};
        }

        // Boundaries are listed as s0, e0, s1, e1 and so on, which is ascending only when entries
        // are sorted and do not overlap.
        List<Integer> timestamps = new ArrayList<>();
        for (int index = 0; index < getActiveEntries().size(); index++) {
            ThermostatTimer timer = getActiveEntries().get(index);
            timestamps.add(timer.startTime);
            timestamps.add(timer.endTime);
        }

        // Takes the boundary just before the first one later than time; if no boundary is later,
        // it takes the last one. For example, with 360–480 and 600–720, time 500 gives index 1 and
        // returns {480, 600, 1}; time 400 returns {360, 480, 0}.
        int firstIndex = timestamps.size() - 1;
        for (Integer timestamp : timestamps) {
            if (time < timestamp) {
                firstIndex = timestamps.indexOf(timestamp) - 1;
                break;
            }
        }

        // Index -1 wraps to the last boundary, so time 100 in that example returns {720, 360, 1},
        // a free segment across midnight. A time equal to a boundary belongs to the segment
        // starting there.
        if (firstIndex < 0) {
            firstIndex = timestamps.size() + firstIndex;
        }

        int secondIndex = firstIndex + 1;
        if (secondIndex == timestamps.size()) {
            secondIndex = 0;
        }

        // An even first index is a start time, so the segment lies inside an entry (0). An odd one
        // is an end time, so it is a gap (1).
        return new int[]{timestamps.get(firstIndex), timestamps.get(secondIndex), firstIndex % 2};
    }

    /**
     * Drags a start or end handle. It moves the boundary within its neighbours, previews deletion
     * when the handle nears the centre or the entry collapses, and previews a merge when a
     * boundary reaches the adjacent entry. The preview is committed or discarded on release.
     */
    public View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // The tag must match the current active entries, which rebuildButtons guarantees after
            // every structural change.
            int buttonTag = (int) view.getTag();
            int entryIndex = buttonTag / 2;
            boolean startButton = (buttonTag % 2) == 0;
            List<ThermostatTimer> activeEntries = getActiveEntries();
            ArcLayout.LayoutParams params = (ArcLayout.LayoutParams) view.getLayoutParams();
            Point origin = buttonArcLayout.getOrigin();

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                trashHover = false;
                pendingEntry = null;
                // Holds the handle's placed angle, including the 2 degree offset. MOVE falls back
                // to it when the finger leaves the allowed range.
                lastAngle = params.angle;
                ThermostatTimer timer = activeEntries.get(entryIndex);

                int byTime = (startButton) ? timer.startTime : timer.endTime;

                positionDraggable(minutesToRadians(byTime), false);

                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                ThermostatTimer timer = activeEntries.get(entryIndex);

                // Touch coordinates are relative to the button, so adding the button's position
                // gives coordinates in the arc layout, where origin lives.
                float entryAbsX = motionEvent.getX() + view.getX();
                float entryAbsY = motionEvent.getY() + view.getY();

                double distanceToCenter = Math.sqrt((Math.abs(entryAbsX - origin.x) * Math.abs(entryAbsX - origin.x) + Math.abs(entryAbsY - origin.y) * Math.abs(entryAbsY - origin.y)));
                // A finger within two fifths of the axis radius from the centre switches to drag
                // mode, where the trashcan is shown, and marks the entry for deletion.
                if (distanceToCenter < (buttonArcLayout.getAxisRadius() / 5) * 2) { //drag to trashcan view

                    if (activeEntries.size() > 0) {
                        setDragMode(true);
                        trashHover = true;
                    }

                    return true;
                }

                trashHover = false;
                setDragMode(false);


                float wedgeAngle = ThermostatTimerSettingDialogFragment.this.snappedAngle(entryAbsX, entryAbsY);

                // A start handle may move between the previous entry's end (or 0) and its own end.
                // An end handle may move between its own start and the next entry's start (or
                // 1440). For example, with 360–480 and 600–720, the second start is limited to 480
                // to 720.
                int minBounds = timer.startTime;
                int maxBounds = timer.endTime;
                if (startButton) {
                    if (entryIndex == 0) {
                        minBounds = 0;
                    } else {
                        minBounds = activeEntries.get(entryIndex - 1).endTime;
                    }
                } else {
                    if (entryIndex == activeEntries.size() - 1) {
                        maxBounds = 1440;
                    } else {
                        maxBounds = activeEntries.get(entryIndex + 1).startTime;
                    }
                }

                // Converts minutes to degrees, one degree per four minutes; for example, 480 gives
                // 120.
                float minBoundsAngle = (float) (minutesToRadians(minBounds) / Math.PI * 180.0);
                float maxBoundsAngle = (float) (minutesToRadians(maxBounds) / Math.PI * 180.0);

                // Despite the names, maxAngleDelta is the distance above the lower bound and
                // minAngleDelta the distance below the upper bound. Either being negative means
                // the snapped angle is out of range, so the previous angle is used instead.
                float maxAngleDelta = angleDifference(minBoundsAngle, wedgeAngle);
                float minAngleDelta = angleDifference(wedgeAngle, maxBoundsAngle);

                if (minAngleDelta < 0 || maxAngleDelta < 0) {
                    wedgeAngle = lastAngle;
                    minAngleDelta = angleDifference(wedgeAngle, maxBoundsAngle);
                    maxAngleDelta = angleDifference(minBoundsAngle, wedgeAngle);
                }

                // A start handle on its own end, or an end handle on its own start, would leave
                // the entry with zero length, so the entry is previewed as deleted.
                if (startButton && minAngleDelta == 0) {
                    trashHover = true;
                    wedgeAngle = maxBoundsAngle;
                } else if (!startButton && maxAngleDelta == 0) {
                    trashHover = true;
                }

                if (trashHover) {
                    lastAngle = wedgeAngle;
                    buttons.get(buttonTag).setVisibility(View.INVISIBLE);
                    // The partner handle of the same entry is tag + 1 for a start handle and tag -
                    // 1 for an end handle.
                    buttons.get(startButton ? buttonTag + 1 : buttonTag - 1).setVisibility(View.INVISIBLE);

                    // The preview list is a copy, so removing from it leaves entries unchanged.
                    List<ThermostatTimer> previewEntries = getActiveEntries();
                    previewEntries.remove(entryIndex);
                    updateArcView(previewEntries);
                    return true;
                }

                // Undoes a deletion preview from an earlier move once the handle is back inside
                // range, unless a merge preview is showing.
                if (pendingEntry == null) {
                    buttons.get(buttonTag).setVisibility(View.VISIBLE);
                    buttons.get(startButton ? buttonTag + 1 : buttonTag - 1).setVisibility(View.VISIBLE);

                    refreshArcView();
                }

                trashHover = false;

                // The start handle is within one 7.5 degree snap of the previous entry's end. That
                // previous entry exists whenever minBounds is not 0. A merged entry from the
                // previous start to this end is previewed, and both touching handles are hidden;
                // tag - 1 is the previous entry's end handle.
                if (startButton && minBounds != 0 && maxAngleDelta < 7.5f) {
                    if (pendingEntry == null) {

                        buttons.get(buttonTag).setVisibility(View.INVISIBLE);
                        buttons.get(buttonTag - 1).setVisibility(View.INVISIBLE);

                        pendingEntry = new ThermostatTimer();
                        pendingEntry.startTime = activeEntries.get(entryIndex - 1).startTime;
                        pendingEntry.endTime = activeEntries.get(entryIndex).endTime;


                        List<ThermostatTimer> previewEntries = getActiveEntries();
                        // The higher index is removed first so that the lower index still points
                        // at the right element.
                        previewEntries.remove(entryIndex);
                        previewEntries.remove(entryIndex - 1);
                        previewEntries.add(entryIndex - 1, pendingEntry);

                        updateArcView(previewEntries);
                    }

                    // The mirror case for an end handle reaching the next entry's start. Tag + 1
                    // is the next entry's start handle, and the merged preview runs from this
                    // start to the next end.
                    return true;
                } else if (!startButton && maxBounds != 1440 && minAngleDelta < 7.5f) {


                    float wrapAroundHackAngle = lastAngle;
                    if (pendingEntry == null) {
                        buttons.get(buttonTag).setVisibility(View.INVISIBLE);
                        buttons.get(buttonTag + 1).setVisibility(View.INVISIBLE);

                        pendingEntry = new ThermostatTimer();
                        pendingEntry.startTime = activeEntries.get(entryIndex).startTime;
                        pendingEntry.endTime = activeEntries.get(entryIndex + 1).endTime;

                        List<ThermostatTimer> previewEntries = getActiveEntries();
                        previewEntries.remove(entryIndex + 1);
                        previewEntries.remove(entryIndex);
                        previewEntries.add(entryIndex, pendingEntry);

                        updateArcView(previewEntries);
                    }

                    return true;
                }

                // Leaving the merge zone drops the pending merge and shows the neighbour's handle
                // again. That handle is tag - 1 for a start handle and tag + 1 for an end handle.
                if (pendingEntry != null) {
                    pendingEntry = null;
                    buttons.get(buttonTag).setVisibility(View.VISIBLE);
                    buttons.get(startButton ? buttonTag - 1 : buttonTag + 1).setVisibility(View.VISIBLE);

                    refreshArcView();
                }

                // start buttons sit slightly after, end buttons slightly before the boundary
                params.angle = (float) (wedgeAngle + (startButton ? 2.0 : -2.0));
                view.setLayoutParams(params);

                // From now on the observers stop reloading, so this drag is not lost.
                hasChanges = true;

                int newMinutes = angleToMinutes(wedgeAngle, true);

                // An end handle at the top of the dial means midnight at the end of the day, 1440,
                // not 0.
                if (newMinutes == 0 && !startButton) {
                    newMinutes = 1440;
                }
                // setEntryBoundary ignores a value that would reach or cross the entry's other
                // boundary.
                setEntryBoundary(entryIndex, newMinutes, startButton);
                // The entry is read again after the update so that the draggable follows the
                // boundary value that was actually stored.
                positionDraggable(minutesToRadians((startButton) ? getActiveEntries().get(entryIndex).startTime : getActiveEntries().get(entryIndex).endTime), false);
                touchMode = MotionEvent.ACTION_MOVE;


                lastAngle = wedgeAngle;
                return true;

            } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setDragMode(false);


                // Releasing while deletion is previewed marks the entry deleted. normalizeEntries
                // then removes it if it was never synced, or keeps it only while its slot stays
                // unused.
                if (trashHover && activeEntries.size() > 0) {
                    trashHover = false;
                    hasChanges = true;

                    ThermostatTimer timer = activeEntries.get(entryIndex);
                    int time = (startButton) ? timer.startTime : timer.endTime;

                    timer.markDeleted = true;
                    normalizeEntries();
                    positionDraggable(minutesToRadians(time), false);
                    ThermostatTimerSettingDialogFragment.this.refreshArcView();
                    rebuildButtons();
                }

                if (pendingEntry != null) {

                    hasChanges = true;
                    // A merge needs the neighbour on the dragged side; without one, or on
                    // ACTION_CANCEL, nothing is merged.
                    if (startButton && entryIndex - 1 < 0) {
                        return true;
                    } else if (!startButton && entryIndex + 1 == activeEntries.size()) {
                        return true;
                    }

                    if (entryIndex == activeEntries.size() || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        return true;
                    }

                    SyncableEntity entry = activeEntries.get(entryIndex);
                    SyncableEntity mergeEntry = activeEntries.get(startButton ? entryIndex - 1 : entryIndex + 1);

                    ThermostatTimer timer = pendingEntry;

                    int timerTime = (startButton) ? timer.startTime : timer.endTime;

                    // Both source entries are marked deleted before normalizing, which returns
                    // their slots to freeSlots. That keeps freeSlots from being empty when the
                    // merged entry takes one.
                    entry.markDeleted = true;
                    mergeEntry.markDeleted = true;

                    if (timerSet != null && timerSet.serverId != 0) {
                        timer.timerSetId = timerSet.serverId;
                    }

                    normalizeEntries();

                    // remove(0) removes by index and returns the lowest free slot number.
                    timer.slot = freeSlots.remove(0);
                    timer.weekday = 1 << weekday;
                    timer.markDeleted = false;

                    entries.add(timer);

                    // Subtracting start times cannot overflow, because times stay within 0 to
                    // 1440.
                    Collections.sort(entries, new Comparator<ThermostatTimer>() {
                        @Override
                        public int compare(ThermostatTimer s1, ThermostatTimer s2) {
                            return (s1.startTime - s2.startTime);
                        }
                    });

                    pendingEntry = null;

                    // A synced, deleted source entry whose slot the merged entry now reuses is
                    // removed here.
                    normalizeEntries();
                    positionDraggable(minutesToRadians(timerTime), false);
                    ThermostatTimerSettingDialogFragment.this.refreshArcView();

                    rebuildButtons();
                }

                touchMode = MotionEvent.ACTION_UP;

                return true;
            }

            // Other actions are not consumed.
            return false;
        }
    };


    /**
     * Rebuilds the free slots of the weekday and drops deleted entries that are no longer needed.
     */
    public void normalizeEntries() {

        // The free list is rebuilt from the weekday's slot range; for example, weekday 1 gives 4,
        // 5, 6 and 7.
        this.freeSlots.clear();

        for (int index = 0; index < slotsPerWeekday; index++) {
            this.freeSlots.add(new Integer(this.weekday * slotsPerWeekday + index));
        }

        // The loop runs over a copy, so removing from entries during iteration does not throw
        // ConcurrentModificationException.
        List<ThermostatTimer> allEntries = new ArrayList<>();
        allEntries.addAll(entries);

        // Remove deleted entries without server id.
        //
        for (ThermostatTimer entry : allEntries) {
            if (entry.markDeleted) {

                // A deleted entry with serverId 0 is dropped outright. One with a server id stays
                // in entries for now, and its slot stays free.
                if (entry.serverId == 0) {
                    entries.remove(entry);
                }

                continue;
            }

            this.freeSlots.remove(new Integer(entry.slot)); // this will run the integer equality check as entry.slot is an int.
        }

        allEntries.clear();
        allEntries.addAll(entries);

        // Remove the remaining deleted entries whose slot is in use.
        //
        for (ThermostatTimer entry : allEntries) {
            if (!entry.markDeleted) {
                continue;
            }

            // remove all entries from non-deleted slot.
            //
            if (this.freeSlots.indexOf(new Integer(entry.slot)) < 0) {
                entries.remove(entry);
            }
        }
    }

    /**
     * update the arc view from the list of thermostat timer entries.
     *
     * @param thermostatTimerSet list of thermostat timer entries to update the arc view from.
     */
    public void updateArcView(List<ThermostatTimer> thermostatTimerSet) {
        // Draws the given list instead of the active entries; the drag previews use this to show
        // deletions and merges without changing entries.
        arcView.setUpWithThermostatTimer(thermostatTimerSet);

        // Force re-draw using the new parameters
        arcView.setWillNotDraw(false);
        arcView.invalidate();
        arcView.setOnTouchListener(arcTouchListener);
    }

    /**
     * A signed difference with no wrap-around; for example, (120, 127.5) gives 7.5 and (127.5,
     * 120) gives -7.5.
     */
    public float angleDifference(float angle, float angle2) {
        return angle2 - angle;
    }

    /**
     * Updates thermostat timer entries with new timer boundary
     *
     * @param entryIndex `entry index` in the active entries, or -1 to add a new entry
     * @param minutes    the new minute to assign
     * @param startTime  boolean if   boundary is first or last of the timer
     */
    public void setEntryBoundary(int entryIndex, int minutes, boolean startTime) {

        ThermostatTimer modifiedEntry = null;

        // Index -1 creates a one-hour entry: from minutes to minutes + 60 for a start boundary, or
        // from minutes - 60 to minutes for an end boundary. For example, 600 as a start gives
        // 600–660.
        if (entryIndex == -1) {

            modifiedEntry = new ThermostatTimer();
            if (this.timerSet != null && this.timerSet.serverId != 0) {
                modifiedEntry.timerSetId = this.timerSet.serverId;
            }

            if (startTime) {
                modifiedEntry.startTime = minutes;
                modifiedEntry.endTime = minutes + 60;
            } else {
                modifiedEntry.startTime = minutes - 60;
                modifiedEntry.endTime = minutes;
            }

            // Takes the lowest free slot; the tap handler only gets here while fewer than
            // slotsPerWeekday entries are active.
            modifiedEntry.slot = this.freeSlots.remove(0);
            modifiedEntry.weekday = 1 << this.weekday;

            this.entries.add(modifiedEntry);

            Collections.sort(this.entries, new StartTimeComparator(this));

        } else {

            // The index counts only active entries, matching the handle tags.
            modifiedEntry = getActiveEntries().get(entryIndex);
            if (modifiedEntry != null) {
                // The change is applied only if start stays strictly before end; for example,
                // moving the start of 360–480 to 480 is ignored.
                if (startTime && minutes < modifiedEntry.endTime) {
                    modifiedEntry.startTime = minutes;
                } else if (startTime == false && minutes > modifiedEntry.startTime) {
                    modifiedEntry.endTime = minutes;
                }
            }
        }

        // The arc is redrawn even when the value was rejected.
        refreshArcView();
    }

    /**
     * Drag mode swaps the live readout for the trashcan; the trashcan shows only while enabled is
     * true.
     */
    public void setDragMode(boolean enabled) {
        liveViewColorIndicatorView.setVisibility((enabled) ? View.INVISIBLE : View.VISIBLE);
        timeLabel.setVisibility((enabled) ? View.INVISIBLE : View.VISIBLE);
        tempLabel.setVisibility((enabled) ? View.INVISIBLE : View.VISIBLE);
        draggableView.setVisibility((enabled) ? View.INVISIBLE : View.VISIBLE);
        trashcanView.setVisibility((enabled) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Adds an entry when the ring is tapped in a free segment at least two hours long. The tap
     * must be within 20 pixels of the axis radius, and fewer than slotsPerWeekday entries may be
     * active. It returns false in every case, leaving the event to the view's own handling.
     */
    public View.OnTouchListener arcTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Point origin = buttonArcLayout.getOrigin();
            List<ThermostatTimer> activeEntries = getActiveEntries();
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                if (activeEntries.size() == slotsPerWeekday) {
                    return false;
                }

                trashHover = false;

                float absX = motionEvent.getX();
                float absY = motionEvent.getY();

                double distanceToCenter = Math.sqrt((Math.abs(absX - origin.x) * Math.abs(absX - origin.x) + Math.abs(absY - origin.y) * Math.abs(absY - origin.y)));
                if (Math.abs(distanceToCenter - (float) buttonArcLayout.getAxisRadius()) > 20) { // radius handle +- 20 pixels
                    return false;
                }

                float angle = snappedAngle(absX, absY);
                int minutes = angleToMinutes(angle, true);

                int[] endPoints = findSegment(minutes);
                // A tap inside an existing entry adds nothing.
                if (endPoints[2] == 0) return false;

                int startMinutes = endPoints[0];
                int endMinutes = endPoints[1];

                // A free segment across midnight, such as {480, 360} from one entry 360–480, is
                // cut at midnight. A tap at 60 uses the part 0 to 360, and a tap at 1200 uses 480
                // to 1440.
                if (startMinutes > endMinutes) { // segment wraps around midnight

                    if (startMinutes > minutes) { // clicked inside rolled-over segment

                        int endDifference = endMinutes - minutes;
                        // A tap at 0 with the next entry starting within 30 minutes uses the
                        // evening part, with both the tap and the end set to 1440.
                        if (minutes == 0 && endDifference <= 30) { // clicked on end boundary
                            endMinutes = 1440;
                            minutes = 1440;
                        } else {
                            startMinutes = 0; // clicked at start segment.
                        }
                    } else if (startMinutes <= minutes) {
                        endMinutes = 1440; // clicked at end segment
                    }
                }

                // For example, a gap from 480 to 570 is too short, so nothing is added.
                if (endMinutes - startMinutes < 120) {
                    return false;
                }

                hasChanges = true;
                int newStartMinutes;

                // With 90 or more minutes left, the entry starts at the tap; a tap at 600 in
                // 480–1440 gives 600–660.
                if (endMinutes - minutes >= 90) { // at start segment
                    newStartMinutes = minutes;
                    setEntryBoundary(-1, newStartMinutes, true);
                } else if (minutes - startMinutes >= 90) { // at end segment
                    // Passes minutes - 30 as the new entry's end, so it spans minutes - 90 to
                    // minutes - 30. For example, a tap at 690 in 480–720 gives 600–660.
                    newStartMinutes = minutes - 30;
                    setEntryBoundary(-1, newStartMinutes, false);
                } else { // by default the first of start and end segment

                    // For example, a gap from 480 to 600 tapped at 540 gives 510–570.
                    newStartMinutes = startMinutes + 30;
                    setEntryBoundary(-1, newStartMinutes, true);
                }

                rebuildButtons();

                positionDraggable(minutesToRadians(newStartMinutes), false);
                updateControlVisibility();
            }

            return false;
        }
    };

    /**
     * hide or show controls based on number of active timer slots.
     */
    public void updateControlVisibility() {

        // Shows the live readout, draggable and trashcan when at least one active entry exists,
        // and hides them all otherwise.
        List<ThermostatTimer> activeEntries = getActiveEntries();

        if (activeEntries.size() > 0) {
            draggableView.setVisibility(View.VISIBLE);
            liveViewColorIndicatorView.setVisibility(View.VISIBLE);

            timeLabel.setVisibility(View.VISIBLE);
            tempLabel.setVisibility(View.VISIBLE);
            trashcanView.setVisibility(View.VISIBLE);

        } else {
            draggableView.setVisibility(View.INVISIBLE);
            liveViewColorIndicatorView.setVisibility(View.INVISIBLE);

            timeLabel.setVisibility(View.INVISIBLE);
            tempLabel.setVisibility(View.INVISIBLE);
            trashcanView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns touch angle snapped to 7.5 degree intervals in relation to center of arc view.
     *
     * @param touchX absolute x coord in view
     * @param touchY absolute Y coord in view
     * @return touch angle snapped to 7.5 degrees intervals from center
     */
    public float snappedAngle(float touchX, float touchY) {

        Point origin = buttonArcLayout.getOrigin();
        // The angle is measured from straight up, clockwise, with screen y growing downward. A
        // touch directly right of the origin gives atan of infinity, which is 90; directly below
        // gives 0 + 180 = 180.
        float angle = (float) (Math.atan(Math.abs(touchX - origin.x) / Math.abs(touchY - origin.y)) * 180 / Math.PI);

        if (touchX <= origin.x && touchY <= origin.y) {
            angle = 360 - angle;
        } else if (touchX <= origin.x && touchY > origin.y) {
            angle += 180;
        } else if (touchX > origin.x && touchY > origin.y) {
            angle = 180 - angle;
        }

        // Rounds to the nearest 7.5 degrees, which is 30 minutes; for example, 95 gives 97.5 and
        // 358 gives 360.
        return Math.round(angle / 7.5f) * 7.5f;
    }

    /**
     * Formats minutes in 24 hour clock to hh:mm format
     *
     * @param minutes number of minutes in 24 hour clock
     * @return formatted time in hh:mm
     */
    public final String formatTime(int minutes) {
        // For example, 570 gives "09:30" and 1440 gives "24:00".
        int hours = minutes / 60;
        minutes = minutes % 60;
        return String.format("%02d:%02d", hours, minutes);
    }

    /**
     * Returns a new list on each call, so removing from it leaves entries unchanged. The elements
     * are the same objects, though, so changing their fields changes entries.
     */
    public final List<ThermostatTimer> getActiveEntries() {

        List<ThermostatTimer> activeEntries = new ArrayList<>();
        if (entries != null) {
            for (ThermostatTimer timerEntry : entries
            ) {
                if (!timerEntry.markDeleted) {
                    activeEntries.add(timerEntry);
                }
            }
        }

        return activeEntries;
    }

    /**
     * Uses find segment to determine the boundary closest to the given angle, moves the draggable
     * view onto it and shows the entry's time range in the live view.
     *
     * @param angle         angle along the dial in radians
     * @param resetRotation mirror the angle around PI before use
     */
    public void positionDraggable(double angle, boolean resetRotation) {


        if (getActiveEntries().size() > 0) {

            liveViewInfoView.setVisibility(View.VISIBLE);

            // Converts the angle to unrounded minutes and finds the surrounding segment.
            angle = (resetRotation) ? (Math.PI - angle) : angle;
            int minutes = angleToMinutes((angle / Math.PI) * 180, false);
            int[] endpoints = findSegment(minutes);

            float ratio;
            long start = endpoints[0];
            long end = endpoints[1];

            // The segment length and the offset into it are both wrapped by one day when negative.
            // The ratio then picks the nearer boundary; for example, 400 in 360–480 gives 40 /
            // 120, below 0.5, so 360 is chosen.
            end = ((end - start) < 0) ? end - start + 1440 : end - start;
            start = ((minutes - start) < 0) ? minutes - start + 1440 : minutes - start;
            ratio = (float) start / end;

            endpoints = new int[]{endpoints[0], endpoints[1], (ratio < 0.5) ? endpoints[0] : endpoints[1]};

            double center = minutesToRadians(endpoints[2]);
            // Mirrors the boundary's angle around pi so that sin and cos place midnight at the top
            // and 06:00 on the right. The radius is half the info view's width minus half the
            // draggable's height.
            double correctAngle = -(center - Math.PI);
            float offsetX = liveViewInfoView.getWidth() / 2 - draggableView.getWidth() / 2;
            float offsetY = liveViewInfoView.getHeight() / 2 - draggableView.getHeight() / 2;

            float x = offsetX + (float) Math.sin(correctAngle) * (liveViewInfoView.getWidth() / 2 - draggableView.getHeight() / 2);
            float y = offsetY + ((float) (Math.cos(correctAngle)) * (liveViewInfoView.getWidth() / 2 - draggableView.getHeight() / 2));
            draggableView.setY(y);
            draggableView.setX(x);

            Matrix matrix = new Matrix();
            draggableView.setScaleType(ImageView.ScaleType.MATRIX);
            // The rotation is the boundary's angle in degrees, applied around the drawable's
            // centre.
            float rotationAngle = (float) -(correctAngle * 180 / Math.PI) + 180;
            matrix.postRotate((rotationAngle), draggableView.getDrawable().getBounds().width() / 2, draggableView.getDrawable().getBounds().height() / 2);

            draggableView.setImageMatrix(matrix);
            liveViewColorIndicatorView.setCircleColor(UiHelper.colorOrange);

            ThermostatTimer inProgressTimer = null;
            // Finds the first active entry that starts or ends at the chosen boundary. A match
            // always exists, because findSegment returned boundaries of active entries. When an
            // end touches the next start, the earlier entry in list order is shown.
            for (ThermostatTimer timer : getActiveEntries()) {

                if (endpoints[2] != timer.startTime && endpoints[2] != timer.endTime) {
                    continue;
                }

                inProgressTimer = timer;
                break;
            }

            int startTime = inProgressTimer.startTime;
            int endTime = inProgressTimer.endTime;

            this.timeLabel.setText(String.format("%s - %s", formatTime(startTime), formatTime(endTime)));
            this.tempLabel.setText(getString(R.string.comfort));

        } else {
            liveViewInfoView.setVisibility(View.INVISIBLE);
        }

        liveViewInfoView.requestLayout();
    }

    /**
     * A tap on the edited day is ignored, so that day stays selected; any other day's bit is
     * flipped. For example, 1 (Monday) becomes 17 after a tap on index 4. Any toggle counts as a
     * change.
     */
    @OnClick
    public void select(View view) {
        int weekdayIndex = Integer.parseInt(view.getTag().toString());

        // dont allow changing off of current weekday
        if (weekdayIndex == this.weekday) {
            return;
        }

        view.setSelected(!view.isSelected());
        this.selectedWeekdays = this.selectedWeekdays ^ (1 << weekdayIndex);
        this.hasChanges = true;
    }
}
