/*
 * Shows a paged list of apps, each row with icon, name, version, size, download count and summary,
 * and lets the user install an app or open its details. The owning screen reads
 * getPaginationRequest to fetch pages. It calls reset to start over and addItems to append each
 * fetched page, and both keep the page counter in step with the rows held. A row's download button
 * tries urlHandler.openMarket first unless the version is marked for server download. It falls
 * back to DownloadManager when ConfigManager.isNetWork reports a network.
 */
package com.zalmetia.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.AppDetailActivity;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.download.DownloadData;
import com.zalmetia.download.DownloadManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.PaginationRequest;
import com.zalmetia.model.app.App;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    private final FragmentActivity activity;
    /**
     * Shared by every row's download button.
     */
    private final UrlHandler urlHandler = new UrlHandler();
    /**
     * Built once per adapter from the hosting activity and shared by all rows.
     */
    private final DownloadManager downloadManager;
    private final List<App> apps = new ArrayList<>();
    /**
     * Holds the page number and timestamp for the next fetch. addItems advances it and reset
     * restarts it.
     */
    private final PaginationRequest paginationRequest = new PaginationRequest();

    public AppAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.downloadManager = new DownloadManager(activity);
    }

    public PaginationRequest getPaginationRequest() {
        return paginationRequest;
    }

    public void reset() {
        // Starting over stamps the current time, sets page 1 and drops every row.
        // notifyDataSetChanged is needed because every position disappears.
        paginationRequest.time = new Date();
        paginationRequest.page = 1;
        apps.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<App> data) {
        // New rows go after the existing ones and only that range is announced, so existing rows
        // are not rebound. Example: with 20 rows and 10 new apps, positions 20 to 29 are inserted
        // and page goes up by one. Page advances on every call, including one with an empty list.
        int count = apps.size();
        apps.addAll(data);
        paginationRequest.page ++;
        notifyItemRangeInserted(count, data.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.init(apps.get(position));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView icon;
        TextView name;
        TextView version;
        TextView size;
        Button download;
        TextView downloadCount;
        TextView summary;

        ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            icon = itemView.findViewById(R.id.item_app_icon);
            name = itemView.findViewById(R.id.item_app_name);
            version = itemView.findViewById(R.id.item_app_version);
            size = itemView.findViewById(R.id.item_app_size);
            download = itemView.findViewById(R.id.item_app_download);
            downloadCount = itemView.findViewById(R.id.item_app_download_count);
            summary = itemView.findViewById(R.id.item_app_summary);
        }

        void init(App app) {
            // dontAnimate skips Glide's transition. default_image is shown both while the logo
            // loads and when it fails to load.
            Glide.with(activity)
                    .load(app.lastedVersion.AppLogo)
                    .apply(new RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.default_image)
                            .error(R.drawable.default_image))
                    .into(icon);
            name.setText(app.lastedVersion.AppName);
            // The version label is a leading space, the app_version string and VersionName. The
            // size is formatted from AppSize as a double, and the count from DownloadCount
            // followed by the download string.
            version.setText(" " + MainApplication.getResString(R.string.app_version) + app.lastedVersion.VersionName);
            size.setText(FileManager.getSizeString(app.lastedVersion.AppSize.doubleValue()));
            downloadCount.setText(DataConvert.convertToCount(app.DownloadCount.intValue()) + MainApplication.getResString(R.string.download));
            summary.setText(app.lastedVersion.AppSummary);

            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // success stays false for server-download versions, so they go straight to the
                    // download path. Other versions try the market with the package name first.
                    boolean success = false;

                    if (!app.lastedVersion.isServerDownload) {
                        success = urlHandler.openMarket(activity, app.AppPackage);
                    }

                    if (!success) {
                        // Without a network, a toast is shown and no download is queued.
                        if (ConfigManager.isNetWork()) {
                            downloadManager.downloadApp(new DownloadData(app.lastedVersion.AppName, app.lastedVersion.AppFileName, app.lastedVersion.AppPath));
                        } else {
                            ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens AppDetailActivity with the App as the "app" extra.
                    // putExtra only accepts it because App is Serializable or Parcelable.
                    Intent intent = new Intent(activity, AppDetailActivity.class);
                    intent.putExtra("app", app);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
