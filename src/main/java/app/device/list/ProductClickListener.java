/*
 * Opens ADActivity for a product when its card is tapped, passing the product name as "adTitle"
 * and its URL as "adUrl".
 */
package app.device.list;

import android.content.Intent;
import android.view.View;

import com.example.smartgencloud.model.bean.StartProductBean;
import com.example.smartgencloud.ui.activity.ADActivity;

public final class ProductClickListener implements View.OnClickListener {
    public final View view;
    public final StartProductBean.DataBean item;

    @Override
    public final void onClick(View view) {
        // The context comes from the card view stored at bind time, not from the view passed to
        // onClick.
        Intent intent = new Intent(this.view.getContext(), ADActivity.class);
        StartProductBean.DataBean dataBean = this.item;
        intent.putExtra("adTitle", dataBean.getName());
        StartProductBean.DataBean dataBean2 = this.item;
        intent.putExtra("adUrl", dataBean2.getUrl());
        this.view.getContext().startActivity(intent);
    }

    public ProductClickListener(View view2, StartProductBean.DataBean dataBean) {
        this.view = view2;
        this.item = dataBean;
    }
}
