/*
 * Shows a header row followed by one row per user permission, each with subscribe and control
 * checkboxes and a settings button. Toggling a box only changes the widget. Nothing reaches the
 * bean or the caller until the settings button is tapped, and then listener receives the bean with
 * both boxes' current states.
 */
package app.device.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.model.bean.SetPermissionBean;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<SetPermissionBean.DataBean> items = new ArrayList();
    public PermissionListener listener = null;

    public interface PermissionListener {
        void onPermissionChanged(SetPermissionBean.DataBean dataBean, boolean subscribe, boolean control);
    }

    public class PermissionHeaderViewHolder extends RecyclerView.ViewHolder {
        public PermissionHeaderViewHolder(View view) {
            super(view);
        }
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public CheckBox controlBox;
        public TextView nameView;
        public Button settingsButton;
        public CheckBox subscribeBox;

        public PermissionViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(2131297222);
            this.subscribeBox = (CheckBox) view.findViewById(2131297221);
            this.controlBox = (CheckBox) view.findViewById(2131297219);
            this.settingsButton = (Button) view.findViewById(2131297224);
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the header
        return this.items.size() + 1;
    }

    /**
     * Type 2 marks the header at position 0 and type 1 marks every permission row;
     * onCreateViewHolder picks the layout from this value.
     */
    @Override
    public int getItemViewType(int i) {
        return i == 0 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof PermissionViewHolder) {
            // Positions are shifted by one past the header, so position 3 binds items.get(2).
            final SetPermissionBean.DataBean dataBean = this.items.get(i - 1);
            final PermissionViewHolder permissionViewHolder = (PermissionViewHolder) holder;
            permissionViewHolder.nameView.setText(dataBean.getUserid());
            // A stored value of 1 means checked; 0 or any other number leaves the box clear.
            permissionViewHolder.subscribeBox.setChecked(dataBean.getSubscribe() == 1);
            permissionViewHolder.controlBox.setChecked(dataBean.getControl() == 1);
            permissionViewHolder.settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionListener permissionListener = PermissionAdapter.this.listener;
                    if (permissionListener != null) {
                        // The states are read when the button is tapped, not at bind time, so they
                        // reflect any box changes the user has made since the row was bound.
                        permissionListener.onPermissionChanged(dataBean, permissionViewHolder.subscribeBox.isChecked(), permissionViewHolder.controlBox.isChecked());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only type 2 gets the header layout; any other type gets a permission row.
        if (i == 2) {
            return new PermissionHeaderViewHolder(CommonUtils.inflateView(viewGroup, 2131493134, viewGroup, false));
        }
        return new PermissionViewHolder(CommonUtils.inflateView(viewGroup, 2131493133, viewGroup, false));
    }
}
