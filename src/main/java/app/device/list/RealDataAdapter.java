/*
 * Shows a header with the adapter's title followed by one editable row per data entry, each row
 * holding an item field and a unit field. Edits are written straight back into the entry's bean
 * through text watchers and then reported to listener, if set, as onItemChanged or onUnitChanged.
 * The editable flag picks between two row set-ups. When it is true, only the item text is filled
 * and the unit field is disabled. When it is false, both fields are filled and both report
 * changes.
 */
package app.device.list;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.model.bean.RealDataBean;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

public class RealDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Read on each bind, so changing it only affects rows bound afterwards.
     */
    public Boolean editable = false;
    public List<RealDataBean.BeanUtil> items;
    public RealDataListener listener = null;
    public String title;

    public interface RealDataListener {
        void onItemChanged(RealDataBean.BeanUtil beanUtil, String str);

        void onUnitChanged(RealDataBean.BeanUtil beanUtil, String str);
    }

    public class RealDataEditViewHolder extends RecyclerView.ViewHolder {
        public EditText itemEdit;
        public EditText unitEdit;

        public RealDataEditViewHolder(View view) {
            super(view);
            this.itemEdit = (EditText) view.findViewById(2131296514);
            this.unitEdit = (EditText) view.findViewById(2131296515);
        }
    }

    public class RealDataHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView valueView;

        public RealDataHeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) this.itemView.findViewById(2131297150);
            valueView = (TextView) this.itemView.findViewById(2131297152);
        }
    }

    @Override
    public int getItemCount() {
        List<RealDataBean.BeanUtil> list = this.items;
        if (list != null) {
            // one extra row for the header
            return list.size() + 1;
        }
        // While items is still null the list shows nothing, not even the header.
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 2 is the header at position 0; every other position is type 1, a data row.
        return i == 0 ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof RealDataHeaderViewHolder) {
            // the header shows the title given to the adapter
            ((RealDataHeaderViewHolder) holder).titleView.setText(this.title);
        } else {
            RealDataEditViewHolder realDataEditViewHolder = (RealDataEditViewHolder) holder;
            // Holders are kept out of the recycle pool because every bind adds new text watchers;
            // a reused holder would also fire the watchers of the entries bound to it earlier.
            realDataEditViewHolder.setIsRecyclable(false);
            // Data rows sit one past the header, so position 1 binds items.get(0).
            final RealDataBean.BeanUtil beanUtil = this.items.get(i - 1);
            if (this.editable.booleanValue()) {
                realDataEditViewHolder.itemEdit.setText(beanUtil.getItem());
                // The watcher is added after setText, so filling the field does not itself write
                // back into the bean or call the listener.
                realDataEditViewHolder.itemEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        beanUtil.setItem(editable.toString());
                        RealDataListener realDataListener = RealDataAdapter.this.listener;
                        if (realDataListener != null) {
                            realDataListener.onItemChanged(beanUtil, editable.toString());
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    }
                });
                // In this mode the unit field is disabled, has no watcher and keeps whatever text
                // its layout gives it.
                realDataEditViewHolder.unitEdit.setEnabled(false);
                return;
            }
            realDataEditViewHolder.unitEdit.setEnabled(true);
            realDataEditViewHolder.itemEdit.setText(beanUtil.getItem());
            realDataEditViewHolder.unitEdit.setText(beanUtil.getUnit());
            // Each watcher updates the bean first, so a listener that reads the bean sees the new
            // text.
            realDataEditViewHolder.itemEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    beanUtil.setItem(editable.toString());
                    RealDataListener realDataListener = RealDataAdapter.this.listener;
                    if (realDataListener != null) {
                        realDataListener.onItemChanged(beanUtil, editable.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
            realDataEditViewHolder.unitEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Unit edits update the bean's unit and are reported through onUnitChanged,
                    // not onItemChanged.
                    beanUtil.setUnit(editable.toString());
                    RealDataListener realDataListener = RealDataAdapter.this.listener;
                    if (realDataListener != null) {
                        realDataListener.onUnitChanged(beanUtil, editable.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 2) {
            return new RealDataHeaderViewHolder(CommonUtils.inflateView(viewGroup, 2131493126, viewGroup, false));
        }
        return new RealDataEditViewHolder(CommonUtils.inflateView(viewGroup, 2131492958, viewGroup, false));
    }

    /**
     * The list built here is not stored, so items stays null and getItemCount returns 0 until the
     * caller sets it.
     */
    public RealDataAdapter(Context context2, String str) {
        new ArrayList();
        this.context = context2;
        this.title = str;
    }
}
