/*
 * Renders a vertical list of shop product rows from ProductShopSale entries, each showing the
 * picture, name, price and shop name. initData rebuilds every row and keeps the given list, which
 * getCount and clear then use. A tap opens the product URL through UrlHandler when the entry
 * allows it. Otherwise it shows the product picture full-screen in PictureActivity, and it does
 * nothing if there is no picture either.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.PictureActivity;
import com.zalmetia.R;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.product.ProductShopSale;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺商品列表
 */

public class ShopListView extends LinearLayout {

    private Context context;
    private final UrlHandler urlHandler = new UrlHandler();
    private List<ProductShopSale> shops = new ArrayList<>();

    public ShopListView(Context context) {
        super(context);
        init(context);
    }

    public ShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ShopListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void initData(final List<ProductShopSale> shops) {
        // Clears the previous rows so that repeated calls replace the list; an empty list leaves
        // no rows.
        removeAllViews();
        this.shops = shops;
        for (int i = 0; i < this.shops.size(); i++) {
            final ProductShopSale shopSale = this.shops.get(i);
            // Inflated with no parent, so the row size comes from the explicit params added on the
            // next line.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_product, null);
            addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            final ImageView icon = view.findViewById(R.id.item_product_icon);
            final TextView name = view.findViewById(R.id.item_product_name);
            final TextView price = view.findViewById(R.id.item_product_price);
            final TextView shop = view.findViewById(R.id.item_product_shop);
            final View line = view.findViewById(R.id.item_product_line);
            // skipMemoryCache(true) keeps Glide from serving these pictures from its in-memory
            // cache, so each bind loads the image again instead of reusing a bitmap held in
            // memory.
            Glide.with(context).load(shopSale.ProductPicture).apply(new RequestOptions()
                    .dontAnimate()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .skipMemoryCache(true)).into(icon);
            name.setText(shopSale.ProductName);
            // The currency is prefixed only when it is not blank, so "EUR" with price 5 gives
            // "EUR5" and a blank currency gives "5".
            price.setText((Validation.isBlank(shopSale.ProductPriceCurrency) ? "" : shopSale.ProductPriceCurrency) + shopSale.ProductPrice);
            shop.setText(shopSale.ShopName);
            // Only the last row has its divider hidden.
            line.setVisibility(i == shops.size() - 1 ? GONE : VISIBLE);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is used only when CanClick is exactly 1 and ProductUrl is not blank.
                    // Any other CanClick value falls through to the picture branch.
                    if (shopSale.CanClick == 1 && !Validation.isBlank(shopSale.ProductUrl)) {
                        urlHandler.openUrl(context, shopSale.ProductUrl, false, false, false, true, false, false, true, false, false);
                    } else {
                        if (!Validation.isBlank(shopSale.ProductPicture)) {
                            final Intent intent = new Intent(context, PictureActivity.class);
                            final ArrayList<Uri> list = new ArrayList<>();
                            list.add(Uri.parse(shopSale.ProductPicture));
                            // The picture is passed as a one-element Uri list under the "uri" key,
                            // with "isCache" set to true.
                            intent.putParcelableArrayListExtra("uri", list);
                            intent.putExtra("isCache", true);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the view's
                            // context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Also empties the list object that was passed to initData.
     */
    public void clear() {
        removeAllViews();
        shops.clear();
    }

    public int getCount() {
        return shops.size();
    }

}
