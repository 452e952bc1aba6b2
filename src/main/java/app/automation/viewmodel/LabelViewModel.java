/*
 * Holds a title and a description string, both null until set.
 */
package app.automation.viewmodel;

import androidx.lifecycle.ViewModel;

public class LabelViewModel extends ViewModel {

    public String title;
    public String description;
}
