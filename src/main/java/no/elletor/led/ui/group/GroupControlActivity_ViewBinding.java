/*
 * Binds the device list and four scene buttons of a GroupControlActivity layout into the
 * activity's fields. Each scene view gets a debounced click listener that calls onSceneClicked and
 * a long-click listener that calls onSceneLongClicked. Both are handed the tapped view, so the
 * activity can tell which scene was pressed. Every lookup here is required and throws when the
 * layout lacks the view, so the three scene lists always hold four entries in scene order.
 */
package no.elletor.led.ui.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupControlActivity_ViewBinding implements Unbinder {
  public GroupControlActivity_ViewBinding(final GroupControlActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    // Required scene view; the debug text names both bound methods for the error raised when it is
    // missing.
    view = Utils.findRequiredView(source, R.id.scene1, "method 'onSceneClicked' and method 'onSceneLongClicked'");
    // DebouncingOnClickListener drops taps that arrive before its re-enable runs on the main
    // thread, so a quick double tap triggers one scene call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSceneClicked(view);
      }
    });
    // Returning true consumes the long press, so the release does not also fire onSceneClicked.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        target.onSceneLongClicked(view);
        return true;
      }
    });
    // Scenes two to four repeat the scene1 wiring on their own views, with the same methods and
    // the same debouncing.
    view = Utils.findRequiredView(source, R.id.scene2, "method 'onSceneClicked' and method 'onSceneLongClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSceneClicked(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        target.onSceneLongClicked(view);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.scene3, "method 'onSceneClicked' and method 'onSceneLongClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSceneClicked(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        target.onSceneLongClicked(view);
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.scene4, "method 'onSceneClicked' and method 'onSceneLongClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSceneClicked(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        target.onSceneLongClicked(view);
        return true;
      }
    });
    // sceneIcons, sceneViews and sceneTextViews are parallel: index 0 is scene1 and index 3 is
    // scene4, so one index works across all three lists.
    target.sceneIcons = Utils.listFilteringNull(new ImageView[] {Utils.findRequiredViewAsType(source, R.id.scene1_icon, "field 'sceneIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.scene2_icon, "field 'sceneIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.scene3_icon, "field 'sceneIcons'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.scene4_icon, "field 'sceneIcons'", ImageView.class)});
    // Looks up scene1 to scene4 again, so the same view objects that carry the listeners above
    // land in this list.
    target.sceneViews = Utils.listFilteringNull(new View[] {Utils.findRequiredView(source, R.id.scene1, "field 'sceneViews'"), Utils.findRequiredView(source, R.id.scene2, "field 'sceneViews'"), Utils.findRequiredView(source, R.id.scene3, "field 'sceneViews'"), Utils.findRequiredView(source, R.id.scene4, "field 'sceneViews'")});
    target.sceneTextViews = Utils.listFilteringNull(new TextView[] {Utils.findRequiredViewAsType(source, R.id.scene1_label, "field 'sceneTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.scene2_label, "field 'sceneTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.scene3_label, "field 'sceneTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.scene4_label, "field 'sceneTextViews'", TextView.class)});
  }

  @Override
  public void unbind() {

  }
}
