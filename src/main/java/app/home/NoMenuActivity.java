package app.home;

/**
 * Base Activity to be used for creating activity that doesn't display the app menu
 */
public class NoMenuActivity extends VersionCheckActivity {

    /**
     * Activities that don't show the menu
     * @return false
     */
    @Override
    public boolean shouldShowMenu() {
        // With false, onCreateOptionsMenu inflates neither menu resource.
        return false;
    }
}
