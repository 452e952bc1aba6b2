/*
 * Stand-in for androidx.viewbinding.ViewBinding (Google's own repository only; not on the
 * registries reached here). The served Balloon library's generated layout bindings implement it.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
