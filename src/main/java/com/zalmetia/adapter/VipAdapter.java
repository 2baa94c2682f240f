/*
 * Shows VIP products as a selectable list in which one row is highlighted and reported to a
 * listener. setVipProducts replaces the list, preselects its first entry and redraws every row.
 * Each bind runs ViewHolder.init, which fills the name, prices and promotion label, then styles
 * the row by comparing its item with the shared selectedItem. A click on an unselected row asks
 * the previously selected row to rebind, moves selectedItem, restyles the clicked row at once and
 * then calls the listener. getSelectedItem returns null until a non-empty list has been set.
 */
package com.zalmetia.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.R;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.vip.VipProduct;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        TextView name;
        TextView promotionPrice;
        TextView price;
        TextView productPromotion;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            name = view.findViewById(R.id.item_vip_name);
            promotionPrice = view.findViewById(R.id.item_vip_promotion_price);
            price = view.findViewById(R.id.item_vip_price);
            productPromotion = view.findViewById(R.id.item_vip_promotion);
        }

        /**
         * Runs on every bind of a recycled holder, so each branch sets text, visibility and
         * colours explicitly to clear whatever a previous item left behind.
         */
        void init(VipProduct item) {
            name.setText(item.ProductName);

            // A blank currency becomes an empty prefix: currency "$" with promotion price 9.9
            // shows "$9.9", and with no currency it shows "9.9".
            String currency = Validation.isBlank(item.ProductPriceCurrency) ? "" : item.ProductPriceCurrency;
            promotionPrice.setText(currency + item.PromotionPrice);

            // The struck-through original price appears only when it exists and differs from the
            // promotion price, so equal prices are not shown twice.
            if (item.ProductPrice != null && !item.ProductPrice.equals(item.PromotionPrice)) {
                price.setVisibility(View.VISIBLE);
                price.setText(currency + item.ProductPrice);
                // setFlags replaces all paint flags, so anti-aliasing is set again together with
                // the strike-through.
                price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                price.setVisibility(View.GONE);
            }

            if (Validation.isBlank(item.ProductPromotion)) {
                productPromotion.setText("");
                productPromotion.setVisibility(View.GONE);
            } else {
                productPromotion.setText(item.ProductPromotion);
                productPromotion.setVisibility(View.VISIBLE);
            }

            // This is a reference comparison, so only the very object held in selectedItem is
            // styled as selected.
            setSelected(item == selectedItem);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected does nothing, so the listener
                    // fires only when the selection changes.
                    if (item != selectedItem) {
                        // The old row is rebound later, and by then selectedItem points at the new
                        // item, so init restyles it as unselected.
                        int removeIndex = vipProducts.indexOf(selectedItem);
                        if (removeIndex >= 0) {
                            notifyItemChanged(removeIndex);
                        }
                        selectedItem = item;
                        setSelected(true);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(item);
                        }
                    }
                }
            });
        }

        private void setSelected(boolean isSelected) {
            if (isSelected) {
                view.setBackgroundResource(R.drawable.item_vip_selected);
                name.setTextColor(activity.getColor(R.color.text_fixed_black));
                int color = activity.getColor(R.color.text_fixed_light);
                price.setTextColor(color);
                productPromotion.setTextColor(color);
            } else {
                view.setBackgroundColor(activity.getColor(R.color.bg));
                name.setTextColor(activity.getColor(R.color.text_black));
                int color = activity.getColor(R.color.text_light);
                price.setTextColor(color);
                productPromotion.setTextColor(color);
            }
        }
    }

    private final FragmentActivity activity;
    private List<VipProduct> vipProducts = new ArrayList<>();
    private VipProduct selectedItem;
    private OnItemValueClickListener<VipProduct> onItemClickListener;

    /**
     * Keeps the caller's list itself; an empty list leaves any previous selection unchanged.
     */
    public void setVipProducts(List<VipProduct> datas) {
        this.vipProducts = datas;
        if (!datas.isEmpty()) {
            selectedItem = datas.get(0);
        }
        notifyDataSetChanged();
    }

    public VipAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(vipProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return vipProducts.size();
    }

    public VipProduct getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemClickListener(OnItemValueClickListener<VipProduct> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Ids are just positions, so they shift whenever the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
