/*
 * Backs a ListView of exposure entries that arrive page by page: each addItems call appends a
 * batch and advances the page counter, and clear resets both, so callers can use page and
 * totalPage to decide what to fetch next. getView recycles rows through a ViewHolder, whose init
 * fills the texts, loads the icon asynchronously and wires the like, share and comment clicks to
 * the item's social manager. The item reports social counts back through listeners the holder
 * registers, and each callback compares the reported code with the bound item's suid before
 * touching the row. The constructor sets the adapter on the list at once.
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
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.exposure.ExposureItem;
import com.zalmetia.social.LikedEntity;
import com.zalmetia.social.ShareEntity;
import com.zalmetia.social.SocialEntity;
import com.zalmetia.view.extend.ToastDialog;
import com.tencent.wxop.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class ExposureAdapter extends BaseAdapter {

	/**
	 * Rows in display order; getCount, getItem, getExposureItem and getItemId each treat a null
	 * list as empty.
	 */
	private List<ExposureItem> items = new ArrayList<ExposureItem>();

	private Activity context;

	/**
	 * Number of batches added since the last clear; addItems raises it by one per call, even for
	 * an empty batch.
	 */
	private int page;

	/**
	 * Starts at 1 and changes only through setTotalPage; nothing in this class compares it with
	 * page.
	 */
	private int totalPage = 1;

	private boolean isInit = true;

	/**
	 * The list shows no rows until the first addItems, because the adapter is set before any data
	 * exists.
	 */
	public ExposureAdapter(Activity activity, ListView list) {
		items = new ArrayList<ExposureItem>();
		this.context = activity;
		list.setAdapter(this);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && position >= 0 && position < items.size() ? items
				.get(position) : null;
	}

	/**
	 * Same bounds check as getItem but typed, so an out-of-range position gives null instead of
	 * throwing.
	 */
	public ExposureItem getExposureItem(int position) {
		return items != null && position >= 0 && position < items.size() ? items
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, or -1 outside the list, so a row's id changes when rows
		// before it shift.
		return items != null && position >= 0 && position < items.size() ? position
				: -1;
	}

	/**
	 * Counts the batch as one page: after two batches of 20, size is 40 and page is 2. A null
	 * batch makes addAll throw before page changes.
	 */
	public void addItems(List<ExposureItem> items) {
		this.items.addAll(items);
		page++;
		notifyDataSetChanged();
	}

	/**
	 * Resets page to 0 and calls notifyDataSetInvalidated rather than notifyDataSetChanged,
	 * telling the list its current data is no longer valid.
	 */
	public void clear() {
		this.items.clear();
		page = 0;
		notifyDataSetInvalidated();
	}

	@Override
	public View getView(int position, View converView, ViewGroup root) {
		ViewHolder holder;
		// A recycled row is reused only when it carries a holder tag; otherwise a new row is
		// inflated and every child view is looked up once.
		if (converView != null && converView.getTag() != null) {
			holder = (ViewHolder) converView.getTag();
		} else {
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_exposure, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) converView.findViewById(R.id.icon);
			holder.title = (TextView) converView.findViewById(R.id.title);
			holder.des = (TextView) converView.findViewById(R.id.des);
			holder.pubdate = (TextView) converView.findViewById(R.id.pubdate);
			holder.progress = (ProgressBar) converView
					.findViewById(R.id.progress);
			holder.comment = (TextView) converView.findViewById(R.id.comment);
			holder.share = (TextView) converView.findViewById(R.id.share);
			holder.liked = (TextView) converView.findViewById(R.id.liked);
			holder.scope = (TextView) converView.findViewById(R.id.scope);
			holder.level = (TextView) converView.findViewById(R.id.level);
		}
		// Rebinds the holder to this position's item; items.get throws for a position outside the
		// list.
		holder.init(items.get(position));
		converView.setTag(holder);
		return converView;
	}

	/**
	 * Inner, not static, so its listeners reach the adapter's context; one instance lives per row
	 * view and is rebound each time the row is recycled.
	 */
	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView des;
		public TextView pubdate;
		public TextView scope;
		public TextView level;
		public TextView comment;
		public TextView liked;
		public TextView share;
		private ProgressBar progress;
		/**
		 * Listeners read this field as ViewHolder.this.item when they run, so a click acts on the
		 * item bound at that moment, not the one bound when the listener was made.
		 */
		private ExposureItem item;

		public void init(ExposureItem item) {
			this.item = item;
			// Rebinding resets the like spinner, since a recycled row may still show it from
			// another item's pending like.
			progress.setVisibility(View.GONE);
			liked.setVisibility(View.VISIBLE);

			// Null texts are set to empty so a recycled row does not keep the previous item's
			// text.
			if (item.title != null) {
				title.setText(item.title);
			} else {
				title.setText("");
			}
			if (item.des != null) {
				des.setText(item.des);
			} else {
				des.setText("");
			}
			if (item.pubdate != null) {
				pubdate.setText(item.pubdate);
			} else {
				pubdate.setText("");
			}
			// Scope and level get a localized label prefix only when non-blank; a level of only
			// spaces clears the field.
			if (item.scope != null && item.scope.trim().length() > 0) {
				scope.setText(context.getResources().getString(
						R.string.exposure_area_lbl)
						+ item.scope);
			} else {
				scope.setText("");
			}
			if (item.level != null && item.level.trim().length() > 0) {
				level.setText(context.getResources().getString(
						R.string.exposure_danger_lbl)
						+ item.level);
			} else {
				level.setText("");
			}
			// A bitmap already stored on the item is shown directly; otherwise it is fetched by
			// URL, and a blank URL shows the default image.
			if (item.icon != null) {
				icon.setImageBitmap(item.icon);
			} else {
				if (item.iconUrl != null && item.iconUrl.trim().length() > 0) {
					try {
						// The options name the default image for loading, empty and failed states,
						// keep results in memory and disk caches, and decode as RGB_565, which
						// takes 2 bytes per pixel instead of 4.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.default_image)
								.showImageForEmptyUri(R.drawable.default_image)
								.showImageOnFail(R.drawable.default_image)
								.cacheInMemory(true).cacheOnDisk(true)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						// The target size is the square icon_size dimension in pixels, so the
						// loader can decode a scaled-down bitmap.
						int size = context.getResources()
								.getDimensionPixelSize(R.dimen.icon_size);
						ImageSize mImageSize = new ImageSize(size, size);
						final ExposureItem requested = item;
						ImageLoader.getInstance().loadImage(
								item.iconUrl,
								mImageSize,
								options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										// The loaded bitmap goes to the item that asked for it. It is
										// shown only if the holder is still bound to that item.
										requested.icon = loadedImage;
										if (ViewHolder.this.item == requested)
											icon.setImageBitmap(loadedImage);
									}
								});
					} catch (Exception ex) {
						// An exception while starting the load is reported, and a failure of the
						// report itself is swallowed so binding goes on.
						try {
							StatService.reportException(context, ex);
						} catch (Exception stex) {
						}
					}
				} else {
					icon.setImageResource(R.drawable.default_image);
				}
			}
			// Counts come from the item's social entity when present; without one every counter
			// shows 0 with the unliked icon.
			if (item.entity != null) {
				comment.setText(item.entity.comment + "");
				share.setText(item.entity.share + "");
				if (item.entity.likedEntity != null) {
					liked.setText(item.entity.likedEntity.count + "");
					if (item.entity.likedEntity.isLiked)
						liked.setCompoundDrawablesWithIntrinsicBounds(
								ResourcesCompat.getDrawable(
										context.getResources(),
										R.drawable.like, null), null, null,
								null);
					else
						liked.setCompoundDrawablesWithIntrinsicBounds(
								ResourcesCompat.getDrawable(
										context.getResources(),
										R.drawable.unlike, null), null, null,
								null);
				} else {
					liked.setText("0");
					liked.setCompoundDrawablesWithIntrinsicBounds(
							ResourcesCompat.getDrawable(context.getResources(),
									R.drawable.unlike, null), null, null, null);
				}
			} else {
				comment.setText("0");
				share.setText("0");
				liked.setText("0");
				liked.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat
						.getDrawable(context.getResources(),
								R.drawable.unlike, null), null, null,
						null);
			}

			// Without network only a toast is shown; with network the button is swapped for the
			// spinner until the liked listener below swaps it back.
			liked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ConfigManager.isNetWork(context)) {
						liked.setVisibility(View.GONE);
						progress.setVisibility(View.VISIBLE);
						ViewHolder.this.item.getSocialManager().addLiked();
					} else {
						ToastDialog.show(context,
								context.getString(R.string.net_failed),
								Toast.LENGTH_SHORT);
					}
				}
			});

			// Builds a link from the suid and a message of title, link, then app name and app URL
			// in full-width parentheses; the icon passed may be null if it has not loaded yet.
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = "http://www.scanshare.example/exposure.aspx?suid="
							+ ViewHolder.this.item.suid;
					ViewHolder.this.item.getSocialManager().openShare(context,
							ViewHolder.this.item.title,
							ViewHolder.this.item.title + "-" + url + " （ "
									+ context.getString(R.string.app_name)
									+ "：" + context.getString(R.string.app_url)
									+ " ）", url,
							ViewHolder.this.item.icon);
				}
			});
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder.this.item.getSocialManager().openComment();
				}
			});
			// Each callback checks the entity's code against the suid of the item bound at that
			// moment, so a result arriving after the row was rebound to another item is ignored.
			item.setOnInitListener(new ExposureItem.OnInitListener() {
				@Override
				public void Init(SocialEntity entity) {
					if (entity != null
							&& entity.code.equals(ViewHolder.this.item.suid)) {
						comment.setText(entity.comment + "");
						share.setText(entity.share + "");
						// A null likedEntity leaves the shown liked count and icon as they were.
						if (entity.likedEntity != null) {
							liked.setText(entity.likedEntity.count + "");
							if (entity.likedEntity.isLiked)
								liked.setCompoundDrawablesWithIntrinsicBounds(
										ResourcesCompat.getDrawable(
												context.getResources(),
												R.drawable.like, null), null,
										null, null);
							else
								liked.setCompoundDrawablesWithIntrinsicBounds(
										ResourcesCompat.getDrawable(
												context.getResources(),
												R.drawable.unlike, null), null,
										null, null);
						}
					}
				}
			});
			item.setOnShareListener(new ExposureItem.OnShareListener() {
				@Override
				public void Share(ShareEntity entity) {
					if (entity != null
							&& entity.code.equals(ViewHolder.this.item.suid)) {
						share.setText(entity.count + "");
					}
				}
			});
			item.setOnLikedListener(new ExposureItem.OnLikedListener() {
				@Override
				public void Liked(LikedEntity entity) {
					// The spinner is hidden before any check, so the button comes back whichever
					// item the result concerns.
					progress.setVisibility(View.GONE);
					liked.setVisibility(View.VISIBLE);
					if (entity != null) {
						if (entity.code.equals(ViewHolder.this.item.suid)) {
							liked.setText(entity.count + "");
							if (entity.isLiked)
								liked.setCompoundDrawablesWithIntrinsicBounds(
										ResourcesCompat.getDrawable(
												context.getResources(),
												R.drawable.like, null), null,
										null, null);
							else
								liked.setCompoundDrawablesWithIntrinsicBounds(
										ResourcesCompat.getDrawable(
												context.getResources(),
												R.drawable.unlike, null), null,
										null, null);
						}
					} else {
						// A null entity is taken as a failed request and shows the network error
						// toast.
						ToastDialog.show(context,
								context.getString(R.string.net_failed),
								Toast.LENGTH_SHORT);
					}
				}
			});

			// Runs after all three listeners are registered, so callbacks made during or after it
			// find them in place.
			item.init(context);
		}
	}

	public int getPage() {
		return page;
	}

	/**
	 * Overrides the batch counter that addItems and clear keep.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

}
