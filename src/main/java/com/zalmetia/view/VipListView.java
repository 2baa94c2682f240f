/*
 * Builds a vertical list with one inflated row per product. Each row shows the name, the
 * promotional price, the original price struck through when it differs, and an optional promotion
 * label. Calling init with a list rebuilds all rows and marks the first one as selected. Clicking
 * a row moves the check mark to it, records its product and then notifies the listener.
 * getSelectedItem and getCount expose the current selection and the list size.
 */
package com.zalmetia.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.vip.VipProduct;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class VipListView extends LinearLayout {

    /**
     * Starts empty, so getCount returns 0 before any list is supplied.
     */
    private List<VipProduct> data = new ArrayList<>();
    private Context context;
    private OnItemValueClickListener<VipProduct> onItemClickListener;
    private ImageView oldSelectedView;
    private VipProduct selectedVipProduct;

    public VipListView(Context context) {
        super(context);
        init(context);
    }

    public VipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VipListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemValueClickListener<VipProduct> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces every row. For an empty list, no row is added and the earlier selection fields are
     * left untouched.
     */
    public void init(List<VipProduct> data) {
        removeAllViews();
        this.data = data;
        for (int i = 0; i < this.data.size(); i++) {
            final VipProduct product = data.get(i);
            // Inflated without a parent, so the row's size comes from the params passed to
            // addView: full width, height wrapped to content.
            View view = LayoutInflater.from(context).inflate(R.layout.item_vip, null);
            addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            TextView name = view.findViewById(R.id.item_vip_name);
            TextView promotionPrice = view.findViewById(R.id.item_vip_promotion_price);
            TextView price = view.findViewById(R.id.item_vip_price);
            TextView promotion = view.findViewById(R.id.item_vip_promotion);
            final ImageView selected = view.findViewById(R.id.item_vip_selected);

            name.setText(product.ProductName);
            // A blank currency becomes an empty prefix, so the price text is just the value's
            // string form. Otherwise the currency is placed directly before it.
            String currency = Validation.isBlank(product.ProductPriceCurrency) ? "" : product.ProductPriceCurrency;
            promotionPrice.setText(currency + product.PromotionPrice);
            // The original price is hidden when it is missing or equal to the promotional price.
            // Otherwise it is shown struck through. setFlags replaces all of the paint's flags
            // with these two.
            if (product.ProductPrice == null || product.ProductPrice.equals(product.PromotionPrice)) {
                price.setVisibility(GONE);
            } else {
                price.setVisibility(VISIBLE);
                price.setText(currency + product.ProductPrice);
                price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            if (Validation.isBlank(product.ProductPromotion)) {
                promotion.setText("");
                promotion.setVisibility(GONE);
            } else {
                promotion.setText(product.ProductPromotion);
                promotion.setVisibility(VISIBLE);
            }

            // The first row is preselected, so after a non-empty init getSelectedItem returns a
            // product without any click.
            if (i == 0) {
                selected.setImageResource(R.drawable.check_pressed);
                oldSelectedView = selected;
                selectedVipProduct = product;
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears the previous check mark so only one row shows as selected.
                    if (oldSelectedView != null) {
                        oldSelectedView.setImageResource(R.drawable.check);
                    }
                    selected.setImageResource(R.drawable.check_pressed);
                    oldSelectedView = selected;
                    selectedVipProduct = product;
                    // The selection is updated before the callback, so getSelectedItem inside it
                    // returns the clicked product. Clicking the row that is already selected still
                    // notifies the listener.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(product);
                    }
                }
            });
        }
    }

    public int getCount() {
        return data.size();
    }

    public VipProduct getSelectedItem() {
        return selectedVipProduct;
    }
}
