/*
 * One-shot bridge: the first list from a source is copied into a MediatorLiveData, and then that
 * source is detached.
 */
package app.automation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

public class ListSourceObserver implements Observer {
    public final MediatorLiveData target;
    public final LiveData source;

    public ListSourceObserver(ScheduleViewModel Owner, MediatorLiveData target, LiveData source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void onChanged(Object source) {
        List list = (List) source;
        target.setValue(list);
        // this.source is the field, not the parameter that shadows it; removing it stops any later
        // emission from reaching target.
        target.removeSource(this.source);
    }
}
