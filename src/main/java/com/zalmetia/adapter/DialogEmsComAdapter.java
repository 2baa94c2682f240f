/*
 * Lists express companies in a dialog, showing each company's logo and name, and reports a tapped
 * company to an optional listener. The adapter keeps the list it is given by reference and never
 * changes it itself. A blank logo shows the bundled ems drawable; otherwise the logo URL is loaded
 * with that drawable as placeholder and error image, and Glide's default disk caching is kept.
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

public class DialogEmsComAdapter extends RecyclerView.Adapter<DialogEmsComAdapter.ViewHolder> {
    private final FragmentActivity activity;
    /**
     * Held by reference, so the caller must call the notify methods itself after changing this
     * list.
     */
    private final List<ExpressCompany> companies;

    /**
     * May stay null; taps are then ignored.
     */
    private OnItemValueClickListener<ExpressCompany> onItemClickListener;

    public DialogEmsComAdapter(FragmentActivity activity, List<ExpressCompany> companies) {
        this.activity = activity;
        this.companies = companies;
    }

    public void setOnItemClickListener(OnItemValueClickListener<ExpressCompany> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_dialog_ems_company, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExpressCompany company = this.companies.get(position);
        holder.init(company);
    }

    @Override
    public int getItemCount() {
        return this.companies.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView logo;
        TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.view = itemView;
            this.logo = itemView.findViewById(R.id.item_ems_company_logo);
            this.title = itemView.findViewById(R.id.item_ems_company_name);
        }

        /**
         * The click listener is set on every bind so that a recycled row always reports the
         * company it currently shows.
         */
        void init(final ExpressCompany item) {
            if (Validation.isBlank(item.Logo)) {
                Glide.with(DialogEmsComAdapter.this.activity)
                     .load(R.drawable.ems)
                     .apply((new RequestOptions()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)).into(this.logo);
            } else {
                Glide.with(DialogEmsComAdapter.this.activity)
                     .load(item.Logo)
                     .apply((new RequestOptions())
                             .dontAnimate()
                             .placeholder(R.drawable.ems)
                             .error(R.drawable.ems)
                     ).into(this.logo);
            }
            this.title.setText(item.Name);

            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so one set after binding still receives
                    // clicks.
                    if (DialogEmsComAdapter.this.onItemClickListener != null) {
                        DialogEmsComAdapter.this.onItemClickListener.onItemClick(item);
                    }
                }
            });
        }

    }
}
