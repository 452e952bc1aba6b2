/*
 * ViewModel with no state or behavior of its own.
 */
package app.automation.viewmodel;

import androidx.lifecycle.ViewModel;

public class EmptyViewModel extends ViewModel {
}
