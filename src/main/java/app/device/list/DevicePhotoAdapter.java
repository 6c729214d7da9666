package app.device.list;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.example.smartgencloud.R;
import com.example.smartgencloud.model.bean.DeviceList;

import uk.co.senab.photoview.PhotoView;

@k.c
public final class DevicePhotoAdapter extends ListAdapter<DeviceList.DataBean, PhotoViewHolder> {
    public DevicePhotoAdapter() {
        super(PhotoDiffCallback.instance);
    }

    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        k.r.b.o_2.d(holder, "holder");
        View itemView = holder.itemView;
        h.d.a.k.k_2 retriever = h.d.a.b.c(itemView.getContext());
        h.d.a.f_2 requestManager;
        // resolve the request manager from the fragment or activity that hosts the view
        if (h.d.a.p.j_2.b()) {
            requestManager = retriever.b(itemView.getContext().getApplicationContext());
        } else {
            f.w.r_2.a(itemView, "Argument must not be null");
            f.w.r_2.a((Object) itemView.getContext(), "Unable to obtain a request manager for a view without a Context");
            Activity activity = retriever.a(itemView.getContext());
            if (activity != null) {
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // The view-to-fragment map is filled just for this lookup and cleared
                    // afterwards, so no views or fragments stay referenced between binds.
                    retriever.f.clear();
                    h.d.a.k.k_2.a(fragmentActivity.getSupportFragmentManager().getFragments(), retriever.f);
                    View content = fragmentActivity.findViewById(android.R.id.content);
                    Fragment fragment = null;
                    // The loop reassigns itemView, so afterwards it no longer refers to the row;
                    // holder.itemView is read again below for that reason. The walk stops at the
                    // content view, at a mapped fragment, or when the parent is not a View.
                    for (; !itemView.equals(content); itemView = (View) itemView.getParent()) {
                        fragment = retriever.f.getOrDefault(itemView, null);
                        if (fragment != null || !(itemView.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.f.clear();
                    if (fragment != null) {
                        f.w.r_2.a((Object) fragment.getActivity(),
                                "You cannot start a load on a fragment before it is attached or after it is destroyed");
                        if (h.d.a.p.j_2.b()) {
                            requestManager = retriever.b(fragment.getActivity().getApplicationContext());
                        } else {
                            androidx.fragment.app.FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            requestManager = retriever.a(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                        }
                    } else {
                        requestManager = retriever.a(activity);
                    }
                } else {
                    retriever.g.clear();
                    retriever.a(activity.getFragmentManager(), retriever.g);
                    View content = activity.findViewById(android.R.id.content);
                    android.app.Fragment fragment = null;
                    for (; !itemView.equals(content); itemView = (View) itemView.getParent()) {
                        fragment = retriever.g.getOrDefault(itemView, null);
                        if (fragment != null || !(itemView.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.g.clear();
                    if (fragment == null) {
                        requestManager = retriever.a(activity);
                    } else {
                        // A fragment with no activity makes the bind throw.
                        if (fragment.getActivity() == null) {
                            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                        }
                        if (!h.d.a.p.j_2.b()) {
                            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                            requestManager = retriever.a(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                        } else {
                            requestManager = retriever.b(fragment.getActivity().getApplicationContext());
                        }
                    }
                }
            } else {
                requestManager = retriever.b(itemView.getContext().getApplicationContext());
            }
        }
        // getItem is read after the lookup, which does not depend on the position.
        DeviceList.DataBean item = this.getItem(position);
        k.r.b.o_2.a(item, "getItem(position)");
        h.d.a.e_2 request = (h.d.a.e_2) requestManager.a(item.getGsimg()).b(2131231045);
        View holderView = holder.itemView;
        k.r.b.o_2.a(holderView, "holder.itemView");
        request.a((PhotoView)holderView.findViewById(R.id.pagerPhoto));
    }

    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        k.r.b.o_2.d(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493083, parent, false);
        k.r.b.o_2.a(view, "this");
        return new PhotoViewHolder(view);
    }

    public static final class PhotoDiffCallback extends DiffUtil.ItemCallback<DeviceList.DataBean> {
        public static final DevicePhotoAdapter.PhotoDiffCallback instance = new DevicePhotoAdapter.PhotoDiffCallback();

        public boolean areItemsTheSame(DeviceList.DataBean oldItem, DeviceList.DataBean newItem) {
            k.r.b.o_2.d(oldItem, "oldItem");
            k.r.b.o_2.d(newItem, "newItem");
            // Rows match only when they are the same instance, so a new list made of equal but
            // separate objects replaces every row. Contents count as the same when the ids are
            // equal.
            return oldItem == newItem;
        }

        public boolean areContentsTheSame(DeviceList.DataBean oldItem, DeviceList.DataBean newItem) {
            k.r.b.o_2.d(oldItem, "oldItem");
            k.r.b.o_2.d(newItem, "newItem");
            return oldItem.getId() == newItem.getId();
        }
    }
}
