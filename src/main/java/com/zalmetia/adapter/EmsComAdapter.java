/*
 * Shows a list of express companies, one row for each entry in the given list, each row with a
 * logo and a name. onCreateViewHolder inflates the row layout, then onBindViewHolder takes the
 * company at that position and ViewHolder.init loads its logo with Glide and sets its name. A tap
 * on a row passes that row's company to the listener set through setOnItemClickListener, if there
 * is one.
 */
package com.zalmetia.adapter;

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
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.validation.Validation;

import java.util.List;

/**
 * 快递公司
 */
public class EmsComAdapter extends RecyclerView.Adapter<EmsComAdapter.ViewHolder> {

    private final FragmentActivity activity;

    /**
     * Held as passed, not copied, so the row count and contents follow this list, and a position
     * indexes it directly.
     */
    private final List<ExpressCompany> companies;

    /**
     * May stay null, and clicks are then ignored. It is read when a click happens, so a listener
     * set after rows are bound still takes effect.
     */
    private OnItemValueClickListener<ExpressCompany> onItemClickListener;

    public EmsComAdapter(FragmentActivity activity, List<ExpressCompany> companies) {
        this.activity = activity;
        this.companies = companies;
    }

    public void setOnItemClickListener(OnItemValueClickListener<ExpressCompany> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_ems_company, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ExpressCompany item = companies.get(position);
        holder.init(item);
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index itself, so position 3 gives id 3.
        return position;
    }

    /**
     * Inner rather than static so it can reach the adapter's activity for Glide and its current
     * click listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView logo;
        TextView title;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            logo = view.findViewById(R.id.item_ems_company_logo);
            title = view.findViewById(R.id.item_ems_company_name);
        }

        void init(final ExpressCompany item) {
            // 没有logo时使用默认图片
            if (Validation.isBlank(item.Logo)) {
                Glide.with(activity).load(R.drawable.ems).apply(new RequestOptions()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)).into(logo);
            } else {
                // A logo from the company shows the bundled fallback image while it loads and
                // again if loading fails.
                Glide.with(activity).load(item.Logo).apply(new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ems)
                        .error(R.drawable.ems)).into(logo);
            }

            title.setText(item.Name);
            // A new listener is set on every bind because recycled rows get reused for other
            // companies; the closure captures this row's item.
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
}
