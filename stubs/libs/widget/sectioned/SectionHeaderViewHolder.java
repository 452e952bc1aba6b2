/*
 * Stand-in (see SectionedRecyclerViewAdapter): the holder of a section's header row and its title.
 */
package widget.sectioned;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public SectionHeaderViewHolder(View itemView, int titleId) {
        super(itemView);
        title = itemView.findViewById(titleId);
    }
}
