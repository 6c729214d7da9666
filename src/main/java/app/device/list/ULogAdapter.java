/*
 * Shows user log entries from a list submitted to the ListAdapter base, which diffs with
 * ULogDiffCallback. Each row fills three text views, for title, content and date. Each text is
 * built from a resource label, a separator character and one bean field: user id, item and add
 * time. The context passed to the constructor is not kept.
 */
package app.device.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.ULogBean;

import app.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ULogAdapter extends ListAdapter {
    public ULogAdapter(Context context) {
        super(ULogDiffCallback.DIFF_CALLBACK);
    }

    public static final class ULogViewHolder extends RecyclerView.ViewHolder {
        public ULogViewHolder(View view) {
            super(view);
        }
    }

    public static final class ULogDiffCallback extends DiffUtil.ItemCallback<ULogBean.DataBean> {
        public static final ULogDiffCallback DIFF_CALLBACK = new ULogDiffCallback();

        @Override
        public boolean areItemsTheSame(ULogBean.DataBean dataBean, ULogBean.DataBean dataBean2) {
            // Entries are matched by user id, so several entries from the same user are treated as
            // the same item by the diff.
            return Intrinsics.areEqual((Object) dataBean.getUserid(), (Object) dataBean2.getUserid());
        }

        @Override
        public boolean areContentsTheSame(ULogBean.DataBean dataBean, ULogBean.DataBean dataBean2) {
            // Matched entries are redrawn only when the whole-bean equality check fails.
            return Intrinsics.areEqual(dataBean, dataBean2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row layout is inflated against the parent without being attached, because
        // RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(2131493151, viewGroup, false);
        return new ULogViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ULogBean.DataBean dataBean = (ULogBean.DataBean) getItem(i);
        View view = holder.itemView;
        TextView textView = (TextView) view.findViewById(R.id.u_log_title);
        // The text is built by appending to the builder that CommonUtils.bindTextView returns for
        // this view and key, and is then set on the view.
        StringBuilder bindTextView = CommonUtils.bindTextView(textView, "u_log_title");
        Context context = holder.itemView.getContext();
        // All three rows use the same order: label, then separator, then value, with no space
        // between them.
        bindTextView.append(context.getResources().getString(2131820842)).append('\uff1a').append(dataBean.getUserid());
        textView.setText(bindTextView.toString());
        TextView textView2 = (TextView) view.findViewById(R.id.u_log_content);
        StringBuilder bindTextView2 = CommonUtils.bindTextView(textView2, "u_log_content");
        Context context2 = holder.itemView.getContext();
        bindTextView2.append(context2.getResources().getString(2131820844)).append('\uff1a').append(dataBean.getItem());
        textView2.setText(bindTextView2.toString());
        TextView textView3 = (TextView) view.findViewById(R.id.u_log_date);
        StringBuilder bindTextView3 = CommonUtils.bindTextView(textView3, "u_log_date");
        Context context3 = holder.itemView.getContext();
        bindTextView3.append(context3.getResources().getString(2131820843)).append('\uff1a').append(dataBean.getAddtime());
        textView3.setText(bindTextView3.toString());
    }
}
