/*
 * Backs a ListView with a paged list of DynamicManager entries; each row shows a product's name,
 * city, price, date and image, plus comment, share and like counts. The constructor attaches the
 * adapter to the list itself. addItems appends one page and advances the page counter, and clear
 * empties the list and resets the counter to 0. Each row's ViewHolder binds click handlers to the
 * item's social manager, registers result listeners on the item, then calls item.init. Those
 * listeners update the counts only when the reported code matches the barcode of the row's current
 * item. A formatted timestamp is taken at construction and on every setInit call.
 */
package com.zalmetia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmetia.R;
import com.zalmetia.code.detail.DynamicManager;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnInitListener;
import com.zalmetia.listener.OnLikedListener;
import com.zalmetia.listener.OnShareListener;
import com.zalmetia.social.LikedEntity;
import com.zalmetia.social.ShareEntity;
import com.zalmetia.social.SocialEntity;
import com.zalmetia.view.extend.ToastDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    private List<DynamicManager> items=new ArrayList<>();
    private Activity context;
    /**
     * Counts the pages appended since the last clear; it starts at 0.
     */
    private int page;

    /**
     * Kept only for callers; the adapter itself never reads it.
     */
    private boolean isInit = true;//是否刷新初始化
    private String time;

    /**
     * The adapter attaches itself to listView here, so callers should not call setAdapter
     * themselves.
     */
    public DynamicAdapter(Activity context,ListView listView){
        items=new ArrayList<DynamicManager>();
        this.context=context;
        listView.setAdapter(this);
        initTime();
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null rather than throwing; for example, position 5 with 5
        // items returns null.
        return items!=null&&position>=0&&position<items.size()?items.get(position):null;
    }

    public DynamicManager getDynamic(int position) {
        return items!=null&&position>=0&&position<items.size()?items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, or -1 when the position is out of range.
        return items!=null&&position>=0&&position<items.size()?position:-1;
    }

    /**
     * Each call counts as one page, so after two calls following a clear, getPage returns 2. A
     * null list makes ArrayList.addAll throw NullPointerException.
     */
    public void addItems(List<DynamicManager> _items){
        items.addAll(_items);
        page++;
        notifyDataSetChanged();
    }

    public void clear(){
        items.clear();
        page=0;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is reused only when it already carries a holder in its tag; otherwise a fresh row
        // is inflated and its child views are looked up.
        if (convertView!=null&&convertView.getTag()!=null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_dynamic_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_dynamic_name);
            holder.city = (TextView) convertView.findViewById(R.id.item_dynamic_city);
            holder.price = (TextView) convertView.findViewById(R.id.item_dynamic_price);
            holder.date = (TextView) convertView.findViewById(R.id.item_dynamic_date);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.item_dynamic_progress);
            holder.comment = (TextView) convertView.findViewById(R.id.item_dynamic_comment);
            holder.share = (TextView) convertView.findViewById(R.id.item_dynamic_share);
            holder.liked = (TextView) convertView.findViewById(R.id.item_dynamic_liked);
        }
        // Unlike getItem, this lookup is not bounds-checked, so it relies on the list asking only
        // for positions below getCount.
        holder.init(items.get(position));
        // Setting the tag after binding lets later getView calls reuse this holder for the same
        // view.
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView name, city, price, date, comment, share, liked;
        private DynamicManager item;
        private ProgressBar progress;

        /**
         * Holders are reused across items, so every call resets the progress spinner and the like
         * button and rewrites each text field, using "" for null values. This stops a recycled row
         * from keeping the previous item's text or a spinner.
         */
        public void init(DynamicManager dc) {
            this.item = dc;
            progress.setVisibility(View.GONE);
            liked.setVisibility(View.VISIBLE);
            if(dc.dynamic!=null){
                if (dc.dynamic.name != null)
                    name.setText(dc.dynamic.name);
                else
                    name.setText("");
                if (dc.dynamic.city != null)
                    city.setText(dc.dynamic.city);
                else
                    city.setText("");
                // A null or whitespace-only image URL goes straight to the default image without
                // calling the loader.
                if (dc.dynamic.img != null&&dc.dynamic.img.trim().length()>0) {
                    try {
                        // Images are cached in memory only, not on disk, and decoded as RGB_565,
                        // which uses 2 bytes per pixel instead of 4 for ARGB_8888.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                              .showImageOnLoading(R.drawable.default_image)
                              .showImageForEmptyUri(R.drawable.default_image)
                              .showImageOnFail(R.drawable.default_image)
                              .cacheInMemory(true)
                              .cacheOnDisk(false)
                              .bitmapConfig(Bitmap.Config.RGB_565)
                              .build();
                        ImageLoader.getInstance().displayImage(dc.dynamic.img, icon, options);
                    }catch (Throwable e) {
                        icon.setImageResource(R.drawable.default_image);
                    }
                } else {
                    icon.setImageResource(R.drawable.default_image);
                }
                if (dc.dynamic.price != null)
                    price.setText(dc.dynamic.price);
                else
                    price.setText("");
                if (dc.dynamic.dynamicDate != null)
                    date.setText(item.dynamic.dynamicDate);
                else
                    date.setText("");
            }
            // Until social data arrives, the counts show "0" with the unlike icon; the Init
            // listener below replaces them later.
            if (item.entity == null) {
                comment.setText("0");
                share.setText("0");
                liked.setText("0");
                liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlike, null), null, null, null);
            } else {
                comment.setText("" + item.entity.comment);
                share.setText("" + item.entity.share);
                if(item.entity.likedEntity==null){
                    liked.setText("0");
                    liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlike, null), null, null, null);
                }else {
                    liked.setText(""+item.entity.likedEntity.count);
                    if(item.entity.likedEntity.isLiked){
                        liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(),R.drawable.like, null), null, null, null);
                    }else{
                        liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlike, null), null, null, null);
                    }
                }
            }
            // On a tap with network available, the like button is swapped for the spinner, and the
            // Liked listener swaps them back when the result arrives. Without network, only a
            // toast is shown.
            liked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConfigManager.isNetWork(context)) {
                        liked.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                        item.getSocialManager().addLiked();
                    } else {
                        ToastDialog.show(context, context.getString(R.string.net_failed), Toast.LENGTH_SHORT);
                    }
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item.dynamic!=null) {
                        // The share text joins the barcode, name and price, each after its label,
                        // then the app name and this URL in parentheses. The URL is also passed
                        // separately to openShare.
                        String url = context.getString(R.string.app_url);
                        item.getSocialManager().openShare(context,item.dynamic.name,
                                context.getString(R.string.product_barcode_lbl)+item.dynamic.barcode+"，"+
                                        context.getString(R.string.product_name_lbl) + item.dynamic.name + "，" +
                                        context.getString(R.string.product_price_lbl) + item.dynamic.price + "（ "
                                        + context.getString(R.string.app_name) + "：" + url + " ）",url,null);

                    }
                }
            });
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.getSocialManager().openComment();
                }
            });
            item.setOnInitListener(new OnInitListener() {
                @Override
                public void Init(SocialEntity entity) {
                    // Comparing entity.code with the current item's barcode drops results from an
                    // earlier item after this holder has been rebound to another row.
                    if(item.dynamic!=null&&entity!=null&&entity.code.equals(item.dynamic.barcode)) {
                        comment.setText("" + entity.comment);
                        share.setText("" + entity.share);
                        if (entity.likedEntity != null) {
                            liked.setText("" + entity.likedEntity.count);
                            if (entity.likedEntity.isLiked) {
                                liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.like, null), null, null, null);
                            } else {
                                liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlike, null), null, null, null);
                            }
                        }
                    }
                }
            });
            item.setOnShareListener(new OnShareListener() {
                @Override
                public void Share(ShareEntity entity) {
                    if(item.dynamic!=null&&entity!=null&&entity.code.equals(item.dynamic.barcode)) {
                        share.setText("" + entity.count);
                    }
                }
            });
            item.setOnLikedListener(new OnLikedListener() {
                @Override
                public void Liked(LikedEntity entity) {
                    // The spinner is cleared before the checks, so the button returns even on
                    // failure. A null entity is treated as a failure and shown as the network
                    // toast.
                    progress.setVisibility(View.GONE);
                    liked.setVisibility(View.VISIBLE);
                    if (item.dynamic!=null) {
                        if(entity!=null) {
                            if (entity.code.equals(item.dynamic.barcode)) {
                                liked.setText("" + entity.count);
                                if (entity.isLiked) {
                                    liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.like, null), null, null, null);
                                } else {
                                    liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(context.getResources(), R.drawable.unlike, null), null, null, null);
                                }
                            }
                        }else{
                            ToastDialog.show(context,context.getString(R.string.net_failed),Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
            // init is called after all three listeners are registered, so any result it reports
            // reaches them.
            item.init(context);
        }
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

    /**
     * Besides storing the flag, this restamps time, so getTime reflects the most recent setInit
     * call or the construction.
     */
    public void setInit(boolean isInit) {
        this.isInit = isInit;
        initTime();
    }

    public String getTime() {
        return time;
    }

    private void initTime(){
        // The date uses the device's default locale and time zone, for example "2024-01-31
        // 13:05:09".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = formatter.format(new Date());
    }
}
