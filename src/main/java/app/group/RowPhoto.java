/*
 * Pairs at most one LiveData with its observer. release detaches and forgets the pair; observe
 * attaches a new pair under the given lifecycle owner.
 */
package app.group;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.db.entity.GroupPhoto;

/**
 * The one group-photo observation a list row keeps. The row releases it when it is bound again,
 * so a recycled row no longer hears the photo of the group it showed before.
 */
public class RowPhoto {
    /**
     * Null while nothing is observed, so release before any observe, or twice in a row, does
     * nothing.
     */
    private LiveData<GroupPhoto> data;
    private Observer<? super GroupPhoto> observer;

    public void release() {
        if (data != null) {
            data.removeObserver(observer);
            data = null;
            observer = null;
        }
    }

    /** Call after release(). */
    public void observe(LifecycleOwner owner, LiveData<GroupPhoto> data, Observer<? super GroupPhoto> observer) {
        this.data = data;
        this.observer = observer;
        data.observe(owner, observer);
    }
}
