package app.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment that notifies the context it is attached to when it is done, if that context
 * implements the CallbackFragment.Callback interface.
 */
public abstract class CallbackFragment extends Fragment {

  /**
   * Callback interface
   */
  public interface Callback {

    /**
     * Called when the fragment is done.
     */
    void onDone();
  }

  /**
   * Set only while attached to a context that implements Callback, and cleared again on detach.
   */
  public Callback listener = null;
  public boolean loaded = false;
  public boolean pending = false;
  public boolean done = false;

  public CallbackFragment() {
    super();
  }

  /**
   * done is set even when no listener is attached, so it can still be checked later.
   */
  public void notifyDone() {
    done = true;
    if (listener != null) {
      this.listener.onDone();
    }
  }

  /**
   * Keeps the attached context as listener if it implements {@link Callback}.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    if (context instanceof Callback) {
      this.listener = (Callback) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.listener = null;
  }
}
