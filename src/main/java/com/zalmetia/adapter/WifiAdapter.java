/*
 * Lists Wi-Fi scan results as rows with a signal icon and the network name, and reports a tapped
 * result to a listener. The constructor keeps the caller's list and reads the icon size once from
 * ConfigManager. Each bind runs ViewHolder.init, which sorts the signal strength into four levels,
 * picks the locked or open icon set from the capabilities text, sizes the icon and loads it
 * through Glide. The adapter holds that list itself, so changes to it appear only after the
 * adapter is notified.
 */
package com.zalmetia.adapter;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnItemValueClickListener;

import java.util.List;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        ImageView icon;
        TextView name;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            icon = view.findViewById(R.id.item_wifi_icon);
            name = view.findViewById(R.id.item_wifi_name);
        }

        void init(ScanResult item) {
            // calculateSignalLevel maps the RSSI onto 0 to 3, one value for each of the four
            // drawables in an icon set.
            int level = WifiManager.calculateSignalLevel(item.level, 4);
            int resId;
            // Any capabilities text containing WPA or WEP counts as secured:
            // "[WPA2-PSK-CCMP][ESS]" picks the locked set, while "[ESS]" picks the open one.
            if (item.capabilities != null && (item.capabilities.contains("WPA") || item.capabilities.contains("WEP"))) {
                if (level == 0) {
                    resId = R.drawable.connect_locked_signal_level_0;
                } else if (level == 1) {
                    resId = R.drawable.connect_locked_signal_level_1;
                } else if (level == 2) {
                    resId = R.drawable.connect_locked_signal_level_2;
                } else {
                    // Level 3, or any value above 2, uses the strongest icon.
                    resId = R.drawable.connect_locked_signal_level_3;
                }
            } else {
                if (level == 0) {
                    resId = R.drawable.connect_signal_level_0;
                } else if (level == 1) {
                    resId = R.drawable.connect_signal_level_1;
                } else if (level == 2) {
                    resId = R.drawable.connect_signal_level_2;
                } else {
                    resId = R.drawable.connect_signal_level_3;
                }
            }
            // Layout params are written only when they differ from the configured size, so a
            // recycled holder that was already resized skips the extra layout request.
            ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
            if (layoutParams.width != iconSize.getWidth() || layoutParams.height != iconSize.getHeight()) {
                layoutParams.width = iconSize.getWidth();
                layoutParams.height = iconSize.getHeight();
                icon.setLayoutParams(layoutParams);
            }
            // The bundled drawable loads with no fade animation on rebind, and nothing is stored
            // in Glide's disk cache.
            Glide.with(activity)
                    .load(resId)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(icon);

            name.setText(item.SSID);

            // A new listener is attached on every bind, so a click passes the ScanResult currently
            // shown; with no listener registered the click is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    private final FragmentActivity activity;
    private final List<ScanResult> datas;
    private final Size iconSize;
    private OnItemValueClickListener<ScanResult> onItemClickListener;

    public void setOnItemClickListener(OnItemValueClickListener<ScanResult> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WifiAdapter(FragmentActivity activity, List<ScanResult> datas) {
        this.activity = activity;
        this.datas = datas;
        iconSize = ConfigManager.getWifiIconSize(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
