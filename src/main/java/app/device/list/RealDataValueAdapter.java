/*
 * Shows real-time data rows under one header, in one of two display modes. setData stores the
 * list, sets valueMode by comparing title with a string resource, and refreshes every row.
 * Position 0 is always the header, showing title and a fixed hint. Each later position shows
 * data[position - 1], either as name, unit and value text or as a name plus a state icon chosen
 * from valaction and value. getItemViewType and onCreateViewHolder share the type numbers 2 and 1.
 */
package app.device.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.RealDataBean;

import java.util.List;

import app.util.CommonUtils;

/**
 * 实时数据
 **/
public class RealDataValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setData and every header bind read this, so a change shows only after the next rebind.
     */
    public String title;
    /**
     * Supplies resources for the mode check and the header hint; the holders find their own views.
     */
    public Context context;

    /**
     * Null until setData is first called. The adapter keeps the caller's list reference as given.
     */
    public List<RealDataBean.BeanUtil> data;

    /**
     * When true, rows show a state icon in place of the value text; setData recomputes it each
     * time.
     */
    public boolean valueMode = false;

    public RealDataValueAdapter(String title, Context context) {
        this.title = title;
        this.context = context;
    }

    public void setData(List<RealDataBean.BeanUtil> data) {

        // title must be non-null here. valueMode is on only when the title equals this string
        // resource.
        if (title.equals(context.getResources().getString(2131820734))) {
            valueMode = true;
        } else {
            valueMode = false;
        }

        this.data = data;
        // notifyDataSetChanged rebinds every row, which also applies the new valueMode to rows
        // already on screen.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Before setData is called there are no rows, not even the header. After that the count is
        // size + 1, so an empty list shows only the header.
        if (data != null)
            return data.size() + 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // Dispatch goes by holder class rather than position, which agrees with onCreateViewHolder
        // choosing the header for type 2.
        if (viewHolder instanceof HeaderViewHolder) {

            ((HeaderViewHolder) viewHolder).titleView.setText(title);
            ((HeaderViewHolder) viewHolder).hintView.setText(context.getResources().getString(2131820835));

        } else {
            // A list shorter than the shown positions, or a holder of the wrong class, throws here
            // and ends in the catch below.
            try {
                // Position 0 is the header, so position 3 reads data index 2.
                RealDataBean.BeanUtil model = data.get(i - 1);

                if (valueMode) {
                    ((RealDataViewHolder) viewHolder).iconView.setVisibility(View.VISIBLE);
                    ((RealDataViewHolder) viewHolder).nameView.setText(model.getItem());

                    // Actions 300, 301 and 302 each pick one of two icons: value "1" selects the
                    // first, and null or any other value selects the second. Other actions leave
                    // the icon as bound before. The unit and value views are not set in this mode.
                    if (model.getValaction() == 300) {
                        // The comparison with "1" is exact, so "01" or "true" pick the second
                        // icon.
                        if (model.getValue() != null && model.getValue().equals("1")) {
                            ((RealDataViewHolder) viewHolder).iconView.setBackgroundResource(2131230971);
                        } else {
                            ((RealDataViewHolder) viewHolder).iconView.setBackgroundResource(2131230972);
                        }
                    } else if (model.getValaction() == 301) {
                        if (model.getValue() != null && model.getValue().equals("1")) {
                            ((RealDataViewHolder) viewHolder).iconView.setBackgroundResource(2131231038);
                        } else {
                            ((RealDataViewHolder) viewHolder).iconView.setBackgroundResource(2131231039);
                        }
                    } else if (model.getValaction() == 302) {
                        if (model.getValue() != null && model.getValue().equals("1")) {
                            ((RealDataViewHolder) viewHolder).iconView.setBackgroundResource(2131230968);
                        } else {
                            ((RealDataViewHolder) viewHolder).iconView.setBackgroundResource(2131230969);
                        }
                    }

                } else {
                    ((RealDataViewHolder) viewHolder).iconView.setVisibility(View.GONE);
                    ((RealDataViewHolder) viewHolder).nameView.setText(model.getItem());
                    ((RealDataViewHolder) viewHolder).unitView.setText(model.getUnit());
                    ((RealDataViewHolder) viewHolder).valueView.setText(model.getValue());
                }
            } catch (Exception e) {
                // Any exception while binding is swallowed, leaving the row as it was bound
                // before.
                common.util.AppUtils.showToast("error");
            }


        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Type 2 is the header and must match getItemViewType. Every other type inflates a data
        // row.
        if (i == 2) {
            // Both layouts are inflated with attachToRoot false, so RecyclerView attaches them
            // itself.
            View view = CommonUtils.inflateView(viewGroup, 2131493126, viewGroup, false);
            return new HeaderViewHolder(view);
        } else {

            View view = CommonUtils.inflateView(viewGroup, 2131493127, viewGroup, false);
            return new RealDataViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with three data items, positions 1 to 3 are type 1.
        if (position == 0)
            return 2;
        else
            return 1;

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView hintView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            // The header's two text views are looked up once here, so each bind only sets text.
            titleView = (TextView) itemView.findViewById(R.id.hxt);
            hintView = (TextView) itemView.findViewById(R.id.hxt2);

        }
    }

    public class RealDataViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView unitView;
        public TextView valueView;
        public ImageView iconView;

        /**
         * Lookups happen once per holder. A missing id leaves a null field, and the bind's catch
         * turns the resulting exception into a toast.
         */
        public RealDataViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.hxs);
            valueView = (TextView) itemView.findViewById(R.id.hxu);
            unitView = (TextView) itemView.findViewById(2131297154);
            iconView = (ImageView) itemView.findViewById(R.id.hxr);

        }
    }


}
