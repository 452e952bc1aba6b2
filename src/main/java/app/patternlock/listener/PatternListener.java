/*
 * Callback contract for pattern-lock events: start and clear carry no data, while progress and
 * detection receive the current dot list.
 */
package app.patternlock.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternListener {
    void onPatternDetected(List<PatternLockView.Dot> pattern);

    void onPatternProgress(List<PatternLockView.Dot> pattern);

    void onPatternCleared();

    void onPatternStarted();
}
