/*
 * Shows exposure Content items with optional text and image. The first time an image is needed,
 * Glide downloads it as a Bitmap and stores it in the Content through setImage, and later binds
 * reuse it, so it is also available for sharing and saving. Tapping an image reports the row
 * position to the OnImageListener.
 */
package com.zalmetia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmetia.R;
import com.zalmetia.exposure.Content;

import java.util.List;

/**
 * 曝光内容适配器，图片加载后存入内容以便分享和保存
 */
public class ExposureContentAdapter extends BaseAdapter {
	private Context context;
	private List<Content> items;
	private OnImageListener onImageListener;

	/**
	 * Receives the position of the tapped image.
	 */
	public interface OnImageListener {
		void Open(int index);
	}

	public ExposureContentAdapter(Context context, List<Content> items) {
		this.context = context;
		this.items = items;
	}

	public void setOnImageListener(OnImageListener onImageListener) {
		this.onImageListener = onImageListener;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View coverView, ViewGroup root) {
		if (coverView == null) {
			coverView = LayoutInflater.from(context).inflate(R.layout.item_exposure_content, null);
		}
		final Content item = items.get(position);
		TextView content = (TextView) coverView.findViewById(R.id.content);
		final ImageView image = (ImageView) coverView.findViewById(R.id.image);
		// The tag records which item this ImageView currently shows; the download callback
		// compares against it.
		image.setTag(item);
		// The text view is hidden when content is null or empty.
		if (item.getContent() != null && item.getContent().length() > 0) {
			content.setVisibility(View.VISIBLE);
			content.setText(item.getContent());
		} else {
			content.setVisibility(View.GONE);
		}
		// A null URL hides the image, and no download or click handler is set on this branch.
		if (item.getImageUrl() == null) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			if (item.getImage() != null) {
				image.setImageBitmap(item.getImage());
			} else {
				image.setImageResource(R.drawable.default_image);
				Glide.with(context).asBitmap().load(item.getImageUrl()).into(new CustomTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						// The bitmap is stored in the item even if the view has moved on, so the
						// next bind of this item shows it without downloading again.
						item.setImage(resource);
						// Identity comparison: if the view was recycled for another item while
						// loading, the tag differs and this bitmap is not shown there.
						if (image.getTag() == item) {
							image.setImageBitmap(resource);
						}
					}

					@Override
					public void onLoadCleared(Drawable placeholder) {
					}
				});
			}
			// The row position is captured per bind, so a recycled view reports its current row.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onImageListener != null) {
						onImageListener.Open(position);
					}
				}
			});
		}
		return coverView;
	}
}
