/*
 * Declares an empty ViewModel with no state or behaviour beyond the ViewModel base class.
 */
package app.automation.viewmodel;

import androidx.lifecycle.ViewModel;

public class PlaceholderViewModel extends ViewModel {
}
