/*
 * Shows each Seller as a row with an icon, a "seller：goods" line and a price, and hides the
 * divider under the last row. Tapping a row opens its goods URL through UrlHandler. The icon comes
 * from a built-in resource if there is one. Otherwise it comes from seller_logo, which is first
 * tried as encoded image data through ImageHandler and, when that gives no bitmap, is loaded by
 * Glide as a URL or path.
 */
package com.zalmetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmetia.R;
import com.zalmetia.code.detail.Seller;
import com.zalmetia.code.handler.UrlHandler;
import com.zalmetia.image.ImageHandler;

import java.util.List;

/**
 * 在售商家列表：图标、卖家名与商品、价格，点击打开商品链接
 */
public class SellerAdapter extends BaseAdapter {
    private final Context context;
    private final List<Seller> sellers;
    /**
     * One UrlHandler is shared by the click listeners of all rows.
     */
    private final UrlHandler urlHandler = new UrlHandler();

    public SellerAdapter(Context context, List<Seller> sellers) {
        this.context = context;
        this.sellers = sellers;
    }

    @Override
    public int getCount() {
        return sellers == null ? 0 : sellers.size();
    }

    @Override
    public Object getItem(int position) {
        return sellers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_seller, parent, false);
        final Seller seller = sellers.get(position);
        ImageView icon = view.findViewById(R.id.item_seller_icon);
        TextView name = view.findViewById(R.id.item_seller_name);
        TextView price = view.findViewById(R.id.item_seller_price);
        // 已知卖家用自带图标，其他卖家的图标是图片的字符串或链接
        if (seller.resource != 0) {
            icon.setImageResource(seller.resource);
        } else if (seller.getSeller_logo() != null && seller.getSeller_logo().length() > 0) {
            Bitmap bitmap = null;
            // Any error thrown while decoding leaves bitmap null, so the Glide fallback runs
            // instead.
            try {
                bitmap = ImageHandler.bytesToBimap(ImageHandler.stringToBytes(seller.getSeller_logo()));
            } catch (Throwable e) {
            }
            if (bitmap != null) {
                icon.setImageBitmap(bitmap);
            } else {
                Glide.with(context).load(seller.getSeller_logo()).into(icon);
            }
        } else {
            // Cleared so a recycled row doesn't keep the previous seller's icon.
            icon.setImageDrawable(null);
        }
        String text = seller.getSeller_name() == null ? "" : seller.getSeller_name();
        // Example: seller "A" with goods "B" gives "A：B". A missing seller name gives "B". Missing
        // goods gives "A".
        if (seller.getGoods_name() != null && seller.getGoods_name().length() > 0) {
            text = text.length() > 0 ? text + "：" + seller.getGoods_name() : seller.getGoods_name();
        }
        name.setText(text);
        price.setText(seller.getPrice() == null ? "" : seller.getPrice());
        // Only the last row, at getCount() - 1, hides its divider.
        view.findViewById(R.id.item_seller_line).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlHandler.openUrl(context, seller.getGoods_url());
            }
        });
        return view;
    }
}
