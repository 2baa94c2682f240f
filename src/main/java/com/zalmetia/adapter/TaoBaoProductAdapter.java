/*
 * Feeds product rows into a LinearLayoutForListView instead of a ListView. The constructor
 * attaches the adapter itself, addItems appends products and asks the layout to build child views
 * from the first new index, and clear empties both the list and the layout's views. getView binds
 * the title, seller nick, prices, sales volume and image. A tap opens the product's detail page
 * through the Alibc trade SDK and logs a MobclickAgent event. page counts loaded pages, and isInit
 * and isFrist are flags kept for callers; setInit(true) also resets isFrist to true.
 */
package com.zalmetia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmetia.R;
import com.zalmetia.code.detail.TaoBaoProduct;
import com.zalmetia.view.LinearLayoutForListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoProductAdapter extends BaseAdapter {
    private Activity context;
    private List<TaoBaoProduct> products;
    private boolean isInit = true;//是否刷新初始化
    private LinearLayoutForListView taoBaoSellerList;
    /**
     * Number of addItems calls since the last clear.
     */
    private int page;
    private boolean isFrist = true;

    public TaoBaoProductAdapter(Activity context,LinearLayoutForListView taoBaoSellerList){
        this.context = context;
        products = new ArrayList<>();
        this.taoBaoSellerList = taoBaoSellerList;
        taoBaoSellerList.setAdapter(this);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        this.isInit = init;
        if(isInit)
            this.isFrist = true;
    }

    /**
     * Only the new rows are built; for example, with 10 products, adding 5 calls addChilds(10), so
     * indexes 10 to 14 get views. The layout is updated this way rather than through
     * notifyDataSetChanged.
     */
    public void addItems(List<TaoBaoProduct> _items){
        int start = products.size();
        products.addAll(_items);
        taoBaoSellerList.addChilds(start);
        page++;
    }

    public void clear(){
        products.clear();
        // The layout's child views are removed directly, because clearing the list alone would
        // leave the old rows on screen.
        taoBaoSellerList.removeAllViews();
        page=0;
    }

    @Override
    public int getCount() {
        return this.products!=null?this.products.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.products!=null&&position>=0&&position<products.size()?products.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product,null);
        }
        // A new holder is built on every call, and the child views are looked up again even when
        // convertView is reused.
        ViewHolder holder = new ViewHolder();
        holder.convertView = convertView;
        holder.icon = (ImageView) convertView.findViewById(R.id.item_product_icon);
        holder.title = (TextView) convertView.findViewById(R.id.item_product_title);
        holder.nick = (TextView) convertView.findViewById(R.id.item_product_nick);
        holder.promotionPrice = (TextView) convertView.findViewById(R.id.item_product_promotion_price);
        holder.volume = (TextView) convertView.findViewById(R.id.item_product_volume);
        holder.price = (TextView) convertView.findViewById(R.id.item_product_price);
        holder.init(products.get(position));
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView nick;
        public TextView promotionPrice;
        public TextView volume;
        public TextView price;
        public View convertView;
        public TaoBaoProduct taoBaoProduct;
        public void init(TaoBaoProduct p){
            taoBaoProduct = p;
            if(taoBaoProduct!=null) {
                if(taoBaoProduct.pic_url!=null&&taoBaoProduct.pic_url.trim().length()>0) {//没有图片地址时显示默认图片
                    try {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                              .showImageOnLoading(R.drawable.default_image)
                              .showImageForEmptyUri(R.drawable.default_image)
                              .showImageOnFail(R.drawable.default_image)
                              .cacheInMemory(true)
                              .cacheOnDisk(true)
                              .bitmapConfig(Bitmap.Config.RGB_565)
                              .build();
                        ImageLoader.getInstance().displayImage(taoBaoProduct.pic_url, icon, options);
                    }catch (Throwable e) {
                        icon.setImageResource(R.drawable.default_image);
                    }
                } else {
                    icon.setImageResource(R.drawable.default_image);
                }
                price.setText(taoBaoProduct.price);
                // setFlags replaces all existing paint flags with strike-through plus anti-alias.
                price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                // The struck-through original price shows only when it differs from the promotion
                // price; for example, "99" against "79" is shown, while a null or equal price is
                // hidden.
                if(taoBaoProduct.price!=null&&!taoBaoProduct.price.equals(taoBaoProduct.promotion_price)){
                    price.setVisibility(View.VISIBLE);
                }else {
                    price.setVisibility(View.GONE);
                }
                title.setText(taoBaoProduct.title);
                nick.setText(taoBaoProduct.nick);
                promotionPrice.setText(taoBaoProduct.promotion_price);
                volume.setText(taoBaoProduct.volume);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //显示参数配置
                            AlibcShowParams aliTradeShowParams = new AlibcShowParams(OpenType.Auto, false);
                            //创建商品详情页实例
                            AlibcDetailPage tradeDetailPage = new AlibcDetailPage(taoBaoProduct.open_iid);
                            // The detail page is keyed by open_iid and opened with OpenType.Auto.
                            // Both trade callbacks do nothing.
                            AlibcTrade.show(context, tradeDetailPage, aliTradeShowParams, new AlibcTaokeParams("YOUR_TAOKE_PID", null, "YOUR_TAOKE_PID"), null, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                            // The "product" event is logged only if AlibcTrade.show returns
                            // without throwing, because both are in the same try block.
                            MobclickAgent.onEvent(context,"product");
                        }catch (Throwable e){

                        }
                    }
                });
            }
        }
    }

    public boolean isFrist() {
        return isFrist;
    }

    /**
     * Lets callers clear the first-load flag; only setInit(true) sets it back to true.
     */
    public void setFrist(boolean frist) {
        isFrist = frist;
    }
}
