/*
 * Shows product cards from a list submitted to the ListAdapter base, which diffs the old and new
 * lists with ProductDiffCallback on a background thread to decide which rows change. Each bind
 * loads the product image with Glide, fills the title and feature text, and attaches a
 * ProductClickListener that starts ADActivity for the product. The context passed to the
 * constructor is not kept.
 */
package app.device.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.StartProductBean;

import kotlin.jvm.internal.Intrinsics;

public final class ProductAdapter extends ListAdapter {
    public ProductAdapter(Context context) {
        super(ProductDiffCallback.DIFF_CALLBACK);
    }

    public static final class ProductViewHolder extends RecyclerView.ViewHolder {
        public ProductViewHolder(View view) {
            super(view);
        }
    }

    public static final class ProductDiffCallback extends DiffUtil.ItemCallback<StartProductBean.DataBean> {
        public static final ProductDiffCallback DIFF_CALLBACK = new ProductDiffCallback();

        @Override
        public boolean areItemsTheSame(StartProductBean.DataBean dataBean, StartProductBean.DataBean dataBean2) {
            // Rows are matched by product name, so two products that share a name count as one
            // item; areEqual also treats two null names as equal.
            return Intrinsics.areEqual((Object) dataBean.getName(), (Object) dataBean2.getName());
        }

        @Override
        public boolean areContentsTheSame(StartProductBean.DataBean dataBean, StartProductBean.DataBean dataBean2) {
            // Matched rows are redrawn only when this equality check on the whole bean fails.
            return Intrinsics.areEqual(dataBean, dataBean2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131493136, viewGroup, false);
        return new ProductViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        StartProductBean.DataBean dataBean = (StartProductBean.DataBean) getItem(i);
        View view = holder.itemView;
        // The image and text views are looked up on every bind, because the holder keeps no
        // references to them.
        Glide.with(holder.itemView.getContext()).load(dataBean.getImage()).into((ImageView) view.findViewById(R.id.product_img));
        TextView textView = (TextView) view.findViewById(R.id.product_title);
        textView.setText(dataBean.getName());
        TextView textView2 = (TextView) view.findViewById(R.id.product_content);
        textView2.setText(dataBean.getFeature());
        view.setOnClickListener(new ProductClickListener(view, dataBean));
    }
}
