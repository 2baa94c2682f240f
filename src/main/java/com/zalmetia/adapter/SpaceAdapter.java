/*
 * Shows a list of SpaceProduct offers, with one selected at a time and marked by a highlighted
 * background. setSpaceProducts swaps in a new list and selects its first entry. Tapping another
 * row moves the selection, redraws the row that was selected before, and tells the listener.
 * getSelectedItem returns the current choice, which is null until a non-empty list has been set.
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
import com.zalmetia.model.dynamic.SpaceProduct;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class SpaceAdapter extends RecyclerView.Adapter<SpaceAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setSpaceProducts, which keeps the caller's list itself.
     */
    private List<SpaceProduct> spaceProducts = new ArrayList<>();
    private final FragmentActivity activity;
    /**
     * Compared by identity, both in binding and on click. Passing an empty list to
     * setSpaceProducts leaves the previous selection in place.
     */
    private SpaceProduct selectedItem;
    private OnItemValueClickListener<SpaceProduct> onItemClickListener;

    public SpaceAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setSpaceProducts(List<SpaceProduct> spaceProducts) {
        this.spaceProducts = spaceProducts;
        if (!spaceProducts.isEmpty()) {
            selectedItem = spaceProducts.get(0);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_space, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(spaceProducts.get(position));
    }

    @Override
    public int getItemCount() {
        return spaceProducts.size();
    }

    public SpaceProduct getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemClickListener(OnItemValueClickListener<SpaceProduct> listener) {
        onItemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView name;
        TextView promotionPrice;
        TextView price;
        TextView productPromotion;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            name = view.findViewById(R.id.item_space_name);
            promotionPrice = view.findViewById(R.id.item_space_promotion_price);
            price = view.findViewById(R.id.item_space_price);
            productPromotion = view.findViewById(R.id.item_space_promotion);
        }

        void init(SpaceProduct item) {
            name.setText(item.ProductName);
            // A blank currency becomes an empty prefix. The price is appended right after it, so a
            // currency of $ and a promotion price of 9.9 show as $9.9.
            String currency = Validation.isBlank(item.ProductPriceCurrency) ? "" : item.ProductPriceCurrency;
            promotionPrice.setText(currency + item.PromotionPrice);
            // The list price is shown struck through only when it is present and not equal to the
            // promotion price. setFlags replaces the paint's flags with strike-through plus
            // anti-alias.
            if (item.ProductPrice != null && !item.ProductPrice.equals(item.PromotionPrice)) {
                price.setVisibility(View.VISIBLE);
                price.setText(currency + item.ProductPrice);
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
            // The background is set on every bind in both states, because holders are recycled.
            setSelected(item == selectedItem);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing. The old row's index
                    // is found before selectedItem changes. notifyItemChanged then rebinds that
                    // row, where the identity test now fails and the highlight is removed. An
                    // index of -1, meaning the old selection is not in this list, skips the
                    // notify. The tapped row is highlighted directly, with no rebind.
                    if (item != selectedItem) {
                        int cachedIndex = spaceProducts.indexOf(selectedItem);
                        if (cachedIndex >= 0) {
                            notifyItemChanged(cachedIndex);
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

        private void setSelected(boolean selected) {
            if (selected) {
                view.setBackgroundResource(R.drawable.item_vip_selected);
            } else {
                view.setBackgroundColor(activity.getColor(R.color.bg));
            }
        }
    }
}
