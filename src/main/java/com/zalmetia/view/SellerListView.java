/*
 * Renders a vertical list of seller rows, one inflated item_seller layout per ProductSellerSale,
 * showing logo, product name and price. initData rebuilds every row from scratch and keeps the
 * list it was given, and getCount and clear work on that same list object. Tapping a row passes
 * the seller's URL to UrlHandler.
 */
package com.zalmetia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.product.ProductSellerSale;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售商列表
 */

public class SellerListView extends LinearLayout {

    private Context context;
    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * Starts empty so getCount returns 0 and clear works before initData is ever called.
     */
    private List<ProductSellerSale> sellers = new ArrayList<>();

    public SellerListView(Context context) {
        super(context);
        init(context);
    }

    public SellerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SellerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SellerListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Removes all existing rows before inflating new ones, so a second call replaces the list
     * rather than appending to it. A null list throws at size(), and an empty one leaves the view
     * empty.
     */
    public void initData(final List<ProductSellerSale> sellers) {
        removeAllViews();
        this.sellers = sellers;
        for (int i = 0; i < sellers.size(); i++) {
            final ProductSellerSale seller = sellers.get(i);
            // Inflated without a parent, so the layout's own root params are ignored, and the
            // explicit MATCH_PARENT by WRAP_CONTENT params on the next line set the row size.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_seller, null);
            addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            final ImageView icon = view.findViewById(R.id.item_seller_icon);
            final TextView name = view.findViewById(R.id.item_seller_name);
            final TextView price = view.findViewById(R.id.item_seller_price);
            final View line = view.findViewById(R.id.item_seller_line);
            Glide.with(context).load(seller.productSeller.SellerLogo).apply(new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)).into(icon);
            name.setText(seller.ProductName);
            // A blank currency becomes an empty string instead of being printed, so currency "USD"
            // with price 12 shows "USD12" and a blank currency shows "12".
            price.setText((Validation.isBlank(seller.ProductPriceCurrency) ? "" : seller.ProductPriceCurrency) + seller.ProductPrice);
            // Only the divider under the last row is hidden: with three sellers, rows 0 and 1 show
            // it and row 2 does not.
            line.setVisibility(i == sellers.size() - 1 ? GONE : VISIBLE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    urlHandler.openUrl(context, seller.getUrl(), false, false, false, true, false, false, true, false, false);
                }
            });
        }
    }

    /**
     * Empties the same list object that was passed to initData, because initData stored only a
     * reference to it.
     */
    public void clear() {
        removeAllViews();
        sellers.clear();
    }

    public int getCount() {
        return sellers.size();
    }

}
