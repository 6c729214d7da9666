/*
 * Moves the single selection of a SelectableTextAdapter to the tapped row and reports the row's
 * text to the adapter's listener.
 */
package app.device.list;

import android.view.View;

public class TextItemClickListener implements View.OnClickListener {
    public final SelectableTextAdapter adapter;
    public final SelectableTextAdapter.TextViewHolder holder;

    public TextItemClickListener(SelectableTextAdapter selectableTextAdapter, SelectableTextAdapter.TextViewHolder textViewHolder) {
        this.adapter = selectableTextAdapter;
        this.holder = textViewHolder;
    }

    @Override
    public void onClick(View view) {
        SelectableTextAdapter selectableTextAdapter = this.adapter;
        // Without a listener the tap changes nothing, not even the highlight.
        if (selectableTextAdapter.listener != null) {
            View view2 = selectableTextAdapter.selectedView;
            if (view2 != null) {
                view2.setSelected(false);
            }
            this.adapter.selectedView = this.holder.itemView;
            // getAdapterPosition can return -1 (NO_POSITION) while a layout update is pending, and
            // then no later bind matches the stored position.
            this.adapter.selectedPosition = this.holder.getAdapterPosition();
            this.adapter.selectedView.setSelected(true);
            this.adapter.listener.onItemSelected(this.holder.titleView.getText().toString());
        }
    }
}
