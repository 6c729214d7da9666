package app.device.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

/**
 * Single-choice text list. selectedPosition is the chosen row, 0 until the user picks another;
 * selectedView holds the view last bound or clicked for it. The context argument is not kept.
 */
public class SelectableTextAdapter extends RecyclerView.Adapter {
    public List<String> items = new ArrayList();
    public TextSelectListener listener = null;
    public View selectedView = null;
    public int selectedPosition = 0;

    public interface TextSelectListener {
        void onItemSelected(String str);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView = ((TextView) this.itemView.findViewById(2131296465));

        public TextViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TextViewHolder textViewHolder = (TextViewHolder) holder;
        String str = this.items.get(i);
        // the first entry starts out selected; a reused row view is highlighted only for the
        // chosen position
        textViewHolder.itemView.setSelected(i == selectedPosition);
        if (i == selectedPosition) {
            // Each bind of the chosen position points selectedView back at that row's view.
            this.selectedView = textViewHolder.itemView;
        }
        textViewHolder.titleView.setText(str);
        // The listener is tied to this holder, so the reported text is what the holder currently
        // shows.
        textViewHolder.itemView.setOnClickListener(new TextItemClickListener(this, textViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TextViewHolder(CommonUtils.inflateView(viewGroup, 2131492951, viewGroup, false));
    }

    public SelectableTextAdapter(Context context) {
    }
}
