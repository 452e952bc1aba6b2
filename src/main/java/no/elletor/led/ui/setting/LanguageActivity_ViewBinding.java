/*
 * Wires all eight language buttons to saveLanguage and collects them into langButtons in the order
 * English, French, Swedish, Norwegian, German, Danish, Finnish, Dutch. saveLanguage takes its
 * index from the clicked view's tag, while selectLanguageButton and the stored language's ordinal
 * use positions in this list, so each button's tag has to equal its position here.
 */
package no.elletor.led.ui.setting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

// Generated code from Butter Knife. Do not modify!
public class LanguageActivity_ViewBinding implements Unbinder {
  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {

    // Each listener is a DebouncingOnClickListener, which ignores further clicks on any such
    // listener until a reset posted after the previous click has run, so a quick double tap does
    // not open two confirmation dialogs.
    Utils.findRequiredView(source, R.id.english,
      "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            // The clicked view is passed through because saveLanguage reads its tag to find the
            // index.
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.french,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.swedish,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.norwegian,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.german,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.danish,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.finnish,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });

    Utils.findRequiredView(source, R.id.dutch,
            "method 'saveLanguage'").setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
            target.saveLanguage(clickedView);
        }
    });
    // Clicks are handled only after the constructor returns, so saveLanguage never runs before
    // this list is assigned. findRequiredViewAsType throws on any missing view, so
    // listFilteringNull has no nulls to drop and the list always holds eight buttons.
    target.langButtons = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.english,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.french,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.swedish,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.norwegian,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.german,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.danish,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.finnish,
        "field 'langButtons'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.dutch,
        "field 'langButtons'", Button.class)
    );
    }

  @Override
  public void unbind() {
  
  }
}
