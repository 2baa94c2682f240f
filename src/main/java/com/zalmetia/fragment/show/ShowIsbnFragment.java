/*
 * Shows a scanned ISBN as a book page with cover, title and price, optional author, publisher,
 * date and summary rows, a seller list with paged TaoBao products, and an authenticity page in a
 * WebView. init parses the ISBN from the inherited code and redraws any JSON detail cached on the
 * code or in CodeDataBase, then refreshes from the network once layout first completes. Three
 * lazily created tasks fetch the ISBN lookup, the TaoBao products and the authenticity page, and
 * each reports back through a listener that updates the views. The ISBN result and the first
 * product page are written back as JSON so a later open can draw without the network. showSeller
 * waits until none of the tasks is running before it picks the seller or authenticity pane.
 */
package com.zalmetia.fragment.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.client.result.ISBNParsedResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmetia.PriceActivity;
import com.zalmetia.R;
import com.zalmetia.SettingActivity;
import com.zalmetia.SubmitProductActivity;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.adapter.SellerAdapter;
import com.zalmetia.adapter.TaoBaoProductAdapter;
import com.zalmetia.code.database.CodeDataBase;
import com.zalmetia.code.detail.Dynamic;
import com.zalmetia.code.detail.Isbn;
import com.zalmetia.code.detail.SellerType;
import com.zalmetia.code.detail.TaoBaoProduct;
import com.zalmetia.code.handler.ProductHandler;
import com.zalmetia.code.response.IsbnResponse;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.image.ImageHandler;
import com.zalmetia.social.SocialManager;
import com.zalmetia.social.SocialType;
import com.zalmetia.task.AuthenticityTask;
import com.zalmetia.task.DynamicDetailTask;
import com.zalmetia.task.IsbnTask;
import com.zalmetia.task.TaoBaoProductTask;
import com.zalmetia.view.ActionBarView;
import com.zalmetia.view.BuyView;
import com.zalmetia.view.LinearLayoutForListView;
import com.zalmetia.view.extend.ToastDialog;
import com.zalmetia.view.refresh.RefreshScrollViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowIsbnFragment extends ShowFragment {

	/**
	 * Overlay that showProgress makes visible and hideProgress hides, starting and stopping the
	 * animation in progress with it.
	 */
	private RelativeLayout progressDialog;
	private AnimationDrawable progress;
	private TextView priceStatistics;
	private ActionBarView socializeAction;
	private BuyView buyView;
	private TableLayout table;
	private RefreshScrollViewLayout refreshScrollViewLayout;
	private LinearLayout loading;
	private LinearLayout emptyDialog;
	private WebView authenticity;
	private LinearLayout sellerLayout;
	private LinearLayout authenticityLayout;
	private TextView sellerLbl;
	private TextView authenticityLbl;
	private TextView correct;
	private LinearLayout sellerRow;
	private View sellerLine;
	private TableRow rowDetail;
	private ImageView detail;
	private ImageView img;
	private TextView barcode;
	private TextView name;
	private TextView author;
	private TextView price;
	private TextView publisher;
	private TextView pubdate;
	private TextView summary;
	private TextView authorLbl;
	private TextView publisherLbl;
	private TextView pubdateLbl;
	private TextView summaryLbl;
	private TableRow authorRow;
	private TableRow publisherRow;
	private TableRow pubdateRow;
	private TableRow summaryRow;
	private TableRow authorLine;
	private TableRow publisherLine;
	private TableRow pubdateLine;
	private TableRow summaryLine;
	private LinearLayout netSetting;
	private LinearLayout ad;
	private RelativeLayout searchDialog;
	private TextView jd;
	private TextView tmall;
	private TextView dangdang;
	private TextView amazon;
	private TextView suning;
	private TextView haodian;
	private TextView fanke;
	private TextView guomei;
	private LinearLayoutForListView sellerList;
	private LinearLayoutForListView taoBaoSellerList;

	/**
	 * taoBaoProductTask is created in onCreateView, while isbnTask and authenticityTask are
	 * created on demand by initTask. onDestroy cancels all three and sets them to null, which also
	 * stops showSeller from acting afterwards.
	 */
	private TaoBaoProductTask taoBaoProductTask;
	private IsbnTask isbnTask;
	private AuthenticityTask authenticityTask;
	private TaoBaoProductAdapter taoBaoProductAdapter;
	private SellerAdapter sellerAdapter;
	/**
	 * Request code for SettingActivity. onActivityResult refreshes only when this code comes back
	 * with RESULT_OK.
	 */
	private static final int NET_SETTING = 1;
	private Gson gson=new Gson();
	private CodeDataBase dataBase = new CodeDataBase();
	private ProductHandler productHandler = new ProductHandler();
	private AdManager adManager;
	/**
	 * Stays null until init parses the scanned result, so the click handlers fall back to "" for
	 * the ISBN.
	 */
	private ISBNParsedResult parsedResult;
	/**
	 * Current book detail. setIsbn sets it, and the TaoBao listener stores the first product page
	 * on it before it is persisted.
	 */
	private Isbn isbn;
	/**
	 * Whether the optional detail rows are expanded. showDetail updates it, and setIsbn reads it
	 * so newly filled rows match the current state.
	 */
	private boolean isDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_isbn, container, false);
		ad = (LinearLayout) view.findViewById(R.id.fragment_isbn_ad);
		adManager = new AdManager(getActivity());
		adManager.loadAd(ad, AdBorderType.bottom);
		progressDialog = (RelativeLayout) view.findViewById(R.id.fragment_isbn_progress_dialog);
		// The cast needs the layout to give this view an animation-list background; any other
		// drawable type throws ClassCastException here.
		progress = (AnimationDrawable) view.findViewById(R.id.fragment_isbn_progress).getBackground();
		priceStatistics = (TextView) view.findViewById(R.id.fragment_isbn_price_statistics);
		priceStatistics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isAdded()) {
					Intent intent = new Intent(getActivity(), PriceActivity.class);
					// Every extra defaults to "", so PriceActivity gets non-null strings even when
					// tapped before a lookup has finished.
					intent.putExtra("barcode", (parsedResult != null && parsedResult.getISBN() != null ? parsedResult.getISBN() : ""));
					intent.putExtra("name", (isbn != null && isbn.name != null ? isbn.name : ""));
					intent.putExtra("price", (isbn != null && isbn.price != null ? isbn.price : ""));
					intent.putExtra("imgUrl", (isbn != null && isbn.img != null ? isbn.img : ""));
					startActivity(intent);
				}
			}
		});

		socializeAction = (ActionBarView) view.findViewById(R.id.fragment_isbn_action);
		buyView = (BuyView) view.findViewById(R.id.fragment_isbn_buy);
		table = (TableLayout) view.findViewById(R.id.fragment_isbn_table);
		refreshScrollViewLayout = (RefreshScrollViewLayout) view.findViewById(R.id.fragment_isbn_refresh_scroll);
		loading = (LinearLayout) view.findViewById(R.id.fragment_isbn_loading);
		refreshScrollViewLayout.setLoadingLayout(loading);
		refreshScrollViewLayout.setColorSchemeResources(R.color.holo_green_dark, R.color.holo_green_light, R.color.holo_blue_dark, R.color.holo_blue_light);
		// A pull gesture reruns the full lookup. SwipeRefreshLayout already shows its own
		// indicator for the gesture, so unlike refresh() this does not call setRefreshing(true).
		refreshScrollViewLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadIsbn();
			}
		});

		refreshScrollViewLayout.setOnLoadListener(new RefreshScrollViewLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// Load-more only pages TaoBao products while the seller pane is showing. Otherwise
				// it clears the loading state at once so the footer does not keep spinning.
				if (sellerLayout.getVisibility() == View.VISIBLE) {
					loadTaoBaoProduct(isbn);
				} else {
					refreshScrollViewLayout.setLoading(false);
				}
			}
		});

		emptyDialog = (LinearLayout) view.findViewById(R.id.fragment_isbn_empty_dialog);
		// The placeholder shown when authenticity returned nothing doubles as a retry button.
		emptyDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadAuthenticity();
			}
		});

		authenticity = (WebView) view.findViewById(R.id.fragment_isbn_authenticity);
		WebSettings setting = authenticity.getSettings();
		// JavaScript is on for the authenticity HTML. Wide viewport with overview mode fits the
		// page to the view width.
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		// setDisplayZoomControls and setAllowContentAccess exist only from API 11, so older
		// devices keep the default zoom buttons.
		if (Build.VERSION.SDK_INT >= 11) {
			setting.setDisplayZoomControls(false);
			setting.setAllowContentAccess(true);
		}
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		sellerLayout = (LinearLayout) view.findViewById(R.id.fragment_isbn_seller_layout);
		authenticityLayout = (LinearLayout) view.findViewById(R.id.fragment_isbn_authenticity_layout);

		sellerLbl = (TextView) view.findViewById(R.id.fragment_isbn_seller_lbl);
		sellerLbl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two tab labels switch panes. Choosing authenticity also logs an event and
				// starts a load through showSellerLayout.
				showSellerLayout(true);
			}
		});

		authenticityLbl = (TextView) view.findViewById(R.id.fragment_isbn_authenticity_lbl);
		authenticityLbl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSellerLayout(false);
			}
		});

		sellerRow = (LinearLayout) view.findViewById(R.id.fragment_isbn_seller_row);
		sellerLine = view.findViewById(R.id.fragment_isbn_seller_line);
		detail = (ImageView) view.findViewById(R.id.fragment_isbn_detail);

		rowDetail = (TableRow) view.findViewById(R.id.fragment_isbn_price_row);
		// Both the price row and the price text toggle the detail rows, flipping isDetail each
		// time.
		rowDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetail(!isDetail);
			}
		});

		img = (ImageView) view.findViewById(R.id.fragment_isbn_img);
		barcode = (TextView) view.findViewById(R.id.fragment_isbn_barcode);
		name = (TextView) view.findViewById(R.id.fragment_isbn_name);
		author = (TextView) view.findViewById(R.id.fragment_isbn_author);
		price = (TextView) view.findViewById(R.id.fragment_isbn_price);
		publisher = (TextView) view.findViewById(R.id.fragment_isbn_publisher);
		pubdate = (TextView) view.findViewById(R.id.fragment_isbn_pubdate);
		summary = (TextView) view.findViewById(R.id.fragment_isbn_summary);
		authorLbl = (TextView) view.findViewById(R.id.fragment_isbn_author_lbl);
		publisherLbl = (TextView) view.findViewById(R.id.fragment_isbn_publisher_lbl);
		pubdateLbl = (TextView) view.findViewById(R.id.fragment_isbn_pubdate_lbl);
		summaryLbl = (TextView) view.findViewById(R.id.fragment_isbn_summary_lbl);
		authorRow = (TableRow) view.findViewById(R.id.fragment_isbn_author_row);
		publisherRow = (TableRow) view.findViewById(R.id.fragment_isbn_publisher_row);
		pubdateRow = (TableRow) view.findViewById(R.id.fragment_isbn_pubdate_row);
		summaryRow = (TableRow) view.findViewById(R.id.fragment_isbn_summary_row);
		authorLine = (TableRow) view.findViewById(R.id.fragment_isbn_author_line);
		publisherLine = (TableRow) view.findViewById(R.id.fragment_isbn_publisher_line);
		pubdateLine = (TableRow) view.findViewById(R.id.fragment_isbn_pubdate_line);
		summaryLine = (TableRow) view.findViewById(R.id.fragment_isbn_summary_line);

		price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDetail(!isDetail);
			}
		});

		netSetting = (LinearLayout) view.findViewById(R.id.fragment_isbn_net_setting);
		netSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isAdded()) {
					// The result is handled in onActivityResult, which refreshes when settings
					// return RESULT_OK.
					startActivityForResult(new Intent(getActivity(), SettingActivity.class), NET_SETTING);
				}
			}
		});

		summary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the full summary and the short form setIsbn writes. A
				// 120-character summary shows 49 characters plus "..", which is 51 characters; a
				// tap shows all 120 because 51 < 120, and the next tap truncates it again.
				if (isbn != null && isbn.summary != null && isbn.summary.length() > 0) {
					if (summary.getText().length() < isbn.summary.length()) {
						summary.setText(isbn.summary);
					} else {
						if (isbn.summary.length() > 50) {
							summary.setText(isbn.summary.substring(0, 49) + "..");
						} else {
							summary.setText(isbn.summary);
						}
					}
				}
			}
		});

		searchDialog = (RelativeLayout) view.findViewById(R.id.fragment_isbn_search_dialog);
		// Tapping the dialog backdrop dismisses it without starting a search.
		searchDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				searchDialog.setVisibility(View.GONE);
			}
		});

		jd = (TextView) view.findViewById(R.id.fragment_isbn_jd);
		jd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each seller button searches by book name and ISBN, passing "" while neither is
				// known yet. The dialog closes only when productHandler.search returns true, so it
				// stays open when the search did not start.
				if (isAdded() && productHandler.search(getActivity(), SellerType.jd, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		tmall = (TextView) view.findViewById(R.id.fragment_isbn_tmall);
		tmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.tmall, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		dangdang = (TextView) view.findViewById(R.id.fragment_isbn_dangdang);
		dangdang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.dangdang, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		amazon = (TextView) view.findViewById(R.id.fragment_isbn_amazon);
		amazon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.amazon, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		suning = (TextView) view.findViewById(R.id.fragment_isbn_suning);
		suning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.suning, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		haodian = (TextView) view.findViewById(R.id.fragment_isbn_haodian);
		haodian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.haodian, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		fanke = (TextView) view.findViewById(R.id.fragment_isbn_fanke);
		fanke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.fanke, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		guomei = (TextView) view.findViewById(R.id.fragment_isbn_guomei);
		guomei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isAdded() && productHandler.search(getActivity(), SellerType.guomei, (isbn != null ? isbn.name : ""), (parsedResult != null ? parsedResult.getISBN() : ""))) {
					searchDialog.setVisibility(View.GONE);
				}
			}
		});

		sellerList = (LinearLayoutForListView) view.findViewById(R.id.fragment_isbn_sellers);
		taoBaoSellerList = (LinearLayoutForListView) view.findViewById(R.id.fragment_isbn_taobao_sellers);
		taoBaoProductAdapter = new TaoBaoProductAdapter(getActivity(), taoBaoSellerList);
		// Sharing from the action bar delegates to the inherited drawImage.
		socializeAction.setOnShareListener(new ActionBarView.OnShareListener() {

			@Override
			public void Share() {
				drawImage();
			}
		});

		correct = (TextView) view.findViewById(R.id.fragment_isbn_correct);
		taoBaoProductTask = new TaoBaoProductTask();
		// Handles one page of TaoBao products. The adapter's init flag marks a fresh first page,
		// and isFrist suppresses toasts on the very first automatic attempt.
		taoBaoProductTask.setOnLoadedListener(new TaoBaoProductTask.OnLoadedListener() {

			@Override
			public void Loaded(List<TaoBaoProduct> taoBaoProducts) {
				if (isAdded()) {
					if (taoBaoProducts != null) {
						if (taoBaoProducts.size() > 0) {
							// On a fresh first page with results, old rows are cleared and the
							// products are saved into isbn and persisted, so the cached detail
							// holds page one for the next open. Later pages are only appended.
							if (taoBaoProductAdapter.isInit()) {
								taoBaoProductAdapter.clear();

								if (isbn != null) {
									isbn.products = taoBaoProducts;
									addDetail(isbn);
								}
							}
							taoBaoProductAdapter.addItems(taoBaoProducts);
						} else {
							// An empty page means nothing more to load. It is reported only after
							// the first attempt, so an initial empty search stays silent.
							if (!taoBaoProductAdapter.isFrist()) {
								ToastDialog.show(getActivity(), getString(R.string.load_finished), Toast.LENGTH_SHORT);
							}
						}
					} else {
						// A null list means the request failed, reported under the same
						// first-attempt rule.
						if (!taoBaoProductAdapter.isFrist()) {
							ToastDialog.show(getActivity(), getString(R.string.net_failed), Toast.LENGTH_SHORT);
						}
					}
					// Only a fresh first page can change which pane is chosen, so showSeller runs
					// before the init flag is cleared.
					if (taoBaoProductAdapter.isInit()) {
						showSeller(true);
					}
					// init is cleared only once rows exist. After an empty first page the next
					// load still asks for page 1 and clears again.
					if (taoBaoProductAdapter.getCount() > 0) {
						taoBaoProductAdapter.setInit(false);
					}
					taoBaoProductAdapter.setFrist(false);
					refreshScrollViewLayout.setLoading(false);
				}
			}
		});
		return view;
	}

	@Override
	protected void init() {
		// Does nothing until the fragment is attached and the inherited code has a result, because
		// every step below needs both.
		if (isAdded() && code != null && code.getResult() != null) {
			parsedResult = (ISBNParsedResult) ISBNParsedResult.parseResult(code.getResult());
			if (parsedResult != null) {
				// Tasks must exist before the cached render below, since showSeller returns early
				// when any task is null.
				initTask();
				barcode.setText(parsedResult.getISBN());
				correct.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (isAdded()) {
							Intent intent = new Intent(getActivity(), SubmitProductActivity.class);
							intent.putExtras(productHandler.getIsbnBundle(parsedResult.getISBN(), isbn));
							startActivity(intent);
						}
					}
				});
				socializeAction.init(parsedResult.getISBN(), SocialType.Isbn);
				buyView.init(parsedResult.getISBN());
				// An empty or blank cached detail on code is filled from CodeDataBase by code id,
				// the store that addDetail writes.
				if (code.getDetail() == null || code.getDetail().trim().length() == 0) {
					CodeDataBase database = new CodeDataBase();
					code.setDetail(database.getDetail(getActivity(), code.getId()));
				}
				if(code.getDetail() != null && code.getDetail().trim().length() > 0){
					// Malformed JSON is swallowed, so the page starts from the bare barcode and
					// waits for the network result.
					try {
						isbn = gson.fromJson(code.getDetail(), Isbn.class);
						setIsbn(isbn);
						setTaoBaoProduct(isbn);
						// false keeps the detail rows collapsed even when there is no seller or
						// authenticity content.
						showSeller(false);
					} catch (Throwable e) {
					}
				}
				// With web access allowed, the refresh is deferred to the first global layout so
				// the spinner shows on a measured view. The listener removes itself so it fires
				// once, and API 16 renamed the removal method.
				if (ConfigManager.getWeb(getActivity())) {
					refreshScrollViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT < 16) {
								refreshScrollViewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								refreshScrollViewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							refresh();
						}
					});
				} else {
					// With web access off, no request is made; the user gets a tip and the
					// network-setting entry instead.
					socializeAction.initAcitonBar();
					ToastDialog.show(getActivity(), getString(R.string.net_closed_tip), Toast.LENGTH_SHORT);
					netSetting.setVisibility(View.VISIBLE);
				}
				loadImage();
			}
		}
	}

	/**
	 * true selects the seller pane and false the authenticity pane, highlighting the chosen label.
	 * Choosing authenticity reloads it each time.
	 */
	private void showSellerLayout(final boolean isShow) {
		if (isAdded()) {
			if (isShow) {
				authenticityLbl.setTextColor(getResources().getColor(R.color.text_black));
				sellerLbl.setTextColor(getResources().getColor(R.color.text_focus));
				authenticityLayout.setVisibility(View.GONE);
				sellerLayout.setVisibility(View.VISIBLE);
			} else {
				sellerLbl.setTextColor(getResources().getColor(R.color.text_black));
				authenticityLbl.setTextColor(getResources().getColor(R.color.text_focus));
				sellerLayout.setVisibility(View.GONE);
				authenticityLayout.setVisibility(View.VISIBLE);
				// An analytics failure must not block the pane switch, so it is ignored.
				try {
					MobclickAgent.onEvent(getActivity(), "authenticity");
				} catch (Throwable e) {
				}
				loadAuthenticity();
			}
		}
	}

	/**
	 * Acts only after all three tasks exist and none is running, so the pane is chosen from
	 * complete results. Example: sellers present with the seller pane visible gives the seller
	 * pane; no sellers but authenticity found gives authenticity; neither hides the seller row,
	 * and with isDetailChanged true it expands the details to fill the page.
	 */
	private void showSeller(final boolean isDetailChanged) {
		if (isbnTask != null && !isbnTask.isRunning() && authenticityTask != null && !authenticityTask.isRunning() && taoBaoProductTask != null && !taoBaoProductTask.isRunning()) {
			boolean isSeller = ((sellerAdapter != null && sellerAdapter.getCount() > 0) || (taoBaoProductAdapter != null && taoBaoProductAdapter.getCount() > 0));
			boolean isAuthenticity = (authenticityTask != null && authenticityTask.isAuthenticity());
			boolean isSellerLayout = true;
			if ((isSeller && sellerLayout.getVisibility() == View.VISIBLE) || !isAuthenticity) {
				isSellerLayout = true;
			} else {
				isSellerLayout = false;
			}
			if (!isSeller && !isAuthenticity) {
				sellerRow.setVisibility(View.GONE);
				sellerLine.setVisibility(View.GONE);
				if(isDetailChanged){
					showDetail(true);
				}
			} else {
				sellerRow.setVisibility(View.VISIBLE);
				sellerLine.setVisibility(View.VISIBLE);
			}
			showSellerLayout(isSellerLayout);
		}
	}

	/**
	 * Creates each task only once and only after the ISBN is parsed, so repeated calls from
	 * loadIsbn and loadAuthenticity reuse the same task and listener.
	 */
	private void initTask() {
		if (isAdded() && parsedResult != null) {
			if (isbnTask == null) {
				isbnTask = new IsbnTask(getActivity(), parsedResult.getISBN());
				isbnTask.setOnLoadedListener(new IsbnTask.OnLoadedListener() {

					@Override
					public void Loaded(IsbnResponse isbnResponse) {
						// Results are ignored after the fragment detaches, since every branch
						// touches views or needs getActivity().
						if (isAdded()) {
							if (isbnResponse != null) {
								if (isbnResponse.isbn != null) {
									setIsbn(isbnResponse.isbn);
									addDetail(isbn);
									// A lookup that returns a record with no name, image or price
									// counts as not found, just like a 404. The user is sent to
									// SubmitProductActivity prefilled with the ISBN.
									if (isbn == null || ((isbn.name == null || isbn.name.trim().length() == 0) && (isbn.image == null || isbn.image.trim().length() == 0) && (isbn.price == null || isbn.price.trim().length() == 0))) {
										ToastDialog.show(getActivity(), getString(R.string.isbn_empty), Toast.LENGTH_SHORT);
										Intent intent = new Intent(getActivity(), SubmitProductActivity.class);
										intent.putExtras(productHandler.getIsbnBundle(parsedResult.getISBN(), isbn));
										startActivity(intent);
									}
								} else if (isbnResponse.status == 404) {
									ToastDialog.show(getActivity(), getString(R.string.isbn_empty), Toast.LENGTH_SHORT);
									Intent intent = new Intent(getActivity(), SubmitProductActivity.class);
									intent.putExtras(productHandler.getIsbnBundle(parsedResult.getISBN(), isbn));
									startActivity(intent);
								} else {
									// Any other status without a record is treated as a network
									// failure.
									ToastDialog.show(getActivity(), getString(R.string.net_failed), Toast.LENGTH_SHORT);
								}
							} else {
								ToastDialog.show(getActivity(), getString(R.string.net_failed), Toast.LENGTH_SHORT);
							}
							// The TaoBao search is keyed by book name, so it starts only when a
							// name exists. init is reset so the search restarts at page 1 and
							// replaces the old rows.
							if (isbn != null && isbn.name != null && isbn.name.trim().length() > 0) {
								taoBaoProductAdapter.setInit(true);
								loadTaoBaoProduct(isbn);
							}
							// loadDynamic checks for a null response itself, so it runs on every
							// outcome.
							loadDynamic(isbnResponse);
							refreshScrollViewLayout.setRefreshing(false);
							// Called after the refresh indicator stops. showSeller still waits if
							// the TaoBao or authenticity task started above is running; that
							// task's listener calls it again.
							showSeller(true);
						}
					}
				});
			}
			if (authenticityTask == null) {
				authenticityTask = new AuthenticityTask(parsedResult.getISBN());
				authenticityTask.setOnLoadedListener(new AuthenticityTask.OnLoadedListener() {

					@Override
					public void Loaded(String html) {
						if (isAdded()) {
							// Blank HTML counts as no authenticity data and shows the retry
							// placeholder instead of the WebView.
							if (html != null && html.trim().length() > 0) {
								emptyDialog.setVisibility(View.GONE);
								authenticityLbl.setVisibility(View.VISIBLE);
								authenticity.setVisibility(View.VISIBLE);
								// The page is loaded as data with an about:blank base, so it is
								// not tied to any site origin.
								authenticity.loadDataWithBaseURL("about:blank", html, "text/html;charset=utf-8", "utf-8", null);
							} else {
								authenticity.setVisibility(View.GONE);
								emptyDialog.setVisibility(View.VISIBLE);
								// The empty-result toast appears only while the authenticity pane
								// is showing, so background loads stay quiet.
								if (authenticityLayout.getVisibility() == View.VISIBLE) {
									ToastDialog.show(getActivity(), getString(R.string.authenticity_empty), Toast.LENGTH_SHORT);
								}
							}
							showSeller(true);
						}
					}
				});
			}
		}
	}

	/**
	 * Serializes the detail into code and CodeDataBase under code's id. init reads this JSON back,
	 * so it must stay compatible with Isbn.
	 */
	private void addDetail(Isbn i) {
		if (isAdded() && i != null) {
			code.setDetail(gson.toJson(i));
			dataBase.addCodeDetail(getActivity(), code.getId(), code.getDetail());
		}
	}

	/**
	 * Programmatic refresh shows the spinner itself, because no pull gesture has started it.
	 */
	@Override
	public void refresh() {
		refreshScrollViewLayout.setRefreshing(true);
		loadIsbn();
	}

	/**
	 * Toggles the seller search dialog from the host's operation action.
	 */
	@Override
	public void operation() {
		if (searchDialog.getVisibility() == View.VISIBLE) {
			searchDialog.setVisibility(View.GONE);
		} else {
			searchDialog.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void showProgress() {
		progressDialog.setVisibility(View.VISIBLE);
		progress.start();
	}

	@Override
	protected void hideProgress() {
		progressDialog.setVisibility(View.GONE);
		progress.stop();
	}

	/**
	 * Returns true only when it closed the search dialog, so the host handles back normally
	 * otherwise.
	 */
	@Override
	public boolean onBackPressed() {
		boolean result = false;
		if (searchDialog.getVisibility() == View.VISIBLE) {
			searchDialog.setVisibility(View.GONE);
			result = true;
		}
		return result;
	}

	@Override
	protected SocialManager getSocialManager() {
		return socializeAction.getSocialManager();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == NET_SETTING && resultCode == Activity.RESULT_OK) {
			refresh();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Pending results must not reach a destroyed fragment, so each task is cancelled before the
	 * parent teardown.
	 */
	@Override
	public void onDestroy() {
		if (isbnTask != null) {
			isbnTask.cancel();
			isbnTask = null;
		}
		if (taoBaoProductTask != null) {
			taoBaoProductTask.cancel();
			taoBaoProductTask = null;
		}
		if (authenticityTask != null) {
			authenticityTask.cancel();
			authenticityTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows or hides every table child tagged "detail". setIsbn tags only the rows that have
	 * content and clears the tag on empty ones, so empty rows stay hidden when expanded.
	 */
	private void showDetail(boolean isShow) {
		isDetail = isShow;
		for (int i = 0; i < table.getChildCount(); i++) {
			View view = table.getChildAt(i);
			if (view != null && view.getTag() != null && view.getTag().toString().equals("detail")) {
				if (isShow) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		}
		if (isDetail) {
			detail.setImageResource(R.drawable.arrow_top);
		} else {
			detail.setImageResource(R.drawable.arrow_bottom);
		}
	}

	/**
	 * initTask runs first so a refresh after a failed start still has tasks.
	 */
	private void loadIsbn() {
		if (isAdded()) {
			initTask();
			if (ConfigManager.isNetWork(getActivity())) {
				// Once web access is allowed the network-setting prompt from init is no longer
				// needed.
				if (ConfigManager.getWeb(getActivity())) {
					netSetting.setVisibility(View.GONE);
				}
				socializeAction.initAcitonBar();
				if (isbnTask != null) {
					isbnTask.load();
				}
				if (authenticityTask != null) {
					// Clears the task's previous authenticity verdict before reloading, so
					// showSeller does not judge from an old result.
					authenticityTask.setAuthenticity(false);
					loadAuthenticity();
				}
			} else {
				// Without a network the refresh indicator is stopped at once, since no listener
				// would stop it.
				refreshScrollViewLayout.setRefreshing(false);
				ToastDialog.show(getActivity(), getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * A null record leaves every view and the isbn field as they were.
	 */
	private void setIsbn(Isbn _isbn) {
		if (isAdded() && _isbn != null) {
			buyView.setPrice(_isbn.price);
			isbn = _isbn;
			// Numbers the icons of the labels that are actually shown. With author and date
			// present and publisher missing, author gets icon 1, date gets 2, a summary would get
			// 3, and the seller label gets the next free number.
			int index =1;
			boolean isNotDetail=true;
			// An empty price leaves the previous text in place instead of clearing it.
			if (_isbn.price != null && _isbn.price.length() > 0) {
				price.setText(_isbn.price);
			}
			// The image loader caches in memory and on disk with RGB_565. Any failure shows the
			// default image.
			if (_isbn.img != null && _isbn.img.trim().length() > 0) {
				try {
					DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image).showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				    ImageLoader.getInstance().displayImage(_isbn.img, img, options);
				} catch (Throwable e) {
					img.setImageResource(R.drawable.default_image);
				}
			} else {
				img.setImageResource(R.drawable.default_image);
			}
			// Each optional field follows the same pattern: with content it is tagged "detail",
			// numbered and shown if expanded; without content it is untagged and hidden, so
			// showDetail skips it.
			if(_isbn.author != null && _isbn.author.length()>0){
				author.setText(_isbn.author);
				isNotDetail=false;
				authorRow.setTag("detail");
				authorLine.setTag("detail");
				authorLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(index),null), null, null, null);
				index++;
				if(isDetail){
					authorRow.setVisibility(View.VISIBLE);
					authorLine.setVisibility(View.VISIBLE);
				}
			}else{
				authorRow.setTag("");
				authorLine.setTag("");
				authorRow.setVisibility(View.GONE);
				authorLine.setVisibility(View.GONE);
			}
			if(_isbn.manu != null && _isbn.manu.length()>0){
				publisher.setText(_isbn.manu);
				isNotDetail=false;
				publisherRow.setTag("detail");
				publisherLine.setTag("detail");
				publisherLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(index),null), null, null, null);
				index++;
				if(isDetail){
					publisherRow.setVisibility(View.VISIBLE);
					publisherLine.setVisibility(View.VISIBLE);
				}
			}else{
				publisherRow.setTag("");
				publisherLine.setTag("");
				publisherRow.setVisibility(View.GONE);
				publisherLine.setVisibility(View.GONE);
			}
			if(_isbn.pubdate != null && _isbn.pubdate.length()>0){
				pubdate.setText(_isbn.pubdate);
				isNotDetail=false;
				pubdateRow.setTag("detail");
				pubdateLine.setTag("detail");
				pubdateLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(index),null), null, null, null);
				index++;
				if(isDetail){
					pubdateRow.setVisibility(View.VISIBLE);
					pubdateLine.setVisibility(View.VISIBLE);
				}
			}else{
				pubdateRow.setTag("");
				pubdateLine.setTag("");
				pubdateRow.setVisibility(View.GONE);
				pubdateLine.setVisibility(View.GONE);
			}
			if(_isbn.summary != null && _isbn.summary.length()>0){
				// Summaries longer than 50 characters are cut to 49 plus "..", the same rule the
				// summary click handler uses.
				if (_isbn.summary.length() > 50) {
					summary.setText(_isbn.summary.substring(0, 49) + "..");
				} else {
					summary.setText(_isbn.summary);
				}
				isNotDetail=false;
				summaryRow.setTag("detail");
				summaryLine.setTag("detail");
				summaryLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(index),null), null, null, null);
				index++;
				if(isDetail){
					summaryRow.setVisibility(View.VISIBLE);
					summaryLine.setVisibility(View.VISIBLE);
				}
			}else{
				summaryRow.setTag("");
				summaryLine.setTag("");
				summaryRow.setVisibility(View.GONE);
				summaryLine.setVisibility(View.GONE);
			}
			// The expand arrow appears only if at least one optional row has content.
			if(isNotDetail){
				detail.setVisibility(View.GONE);
			}else{
				detail.setVisibility(View.VISIBLE);
			}
			// With no name, an image string decoded by ImageHandler stands in for the title. It is
			// drawn beside an empty name text.
			if (_isbn.name != null && _isbn.name.length() > 0) {
				name.setCompoundDrawables(null, null, null, null);
				name.setText(_isbn.name);
			} else {
				if (_isbn.image != null && _isbn.image.trim().length() > 0) {
					try {
						byte[] b = ImageHandler.stringToBytes(_isbn.image);
						Bitmap bm = ImageHandler.bytesToBimap(b);
						if (bm != null) {
							// Scales the image to the xhtext height while keeping its aspect
							// ratio. A 200×100 bitmap with a 40px xhtext becomes 80×40.
							Bitmap icon = Bitmap.createScaledBitmap(bm, (bm.getWidth() * getResources().getDimensionPixelSize(R.dimen.xhtext)) / bm.getHeight(), getResources().getDimensionPixelSize(R.dimen.xhtext), true);
							Drawable drawable = new BitmapDrawable(getResources(), icon);
							drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
							// createScaledBitmap may return the same bitmap when the size is
							// unchanged, so the source is recycled only when a new one was made.
							if (icon != bm) {
								bm.recycle();
							}
							name.setCompoundDrawables(drawable, null, null, null);
						}
						name.setText("");
					} catch (Throwable e) {
					}
				}
			}
			// The seller label takes the icon number after the last shown detail row.
			sellerLbl.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(),ConfigManager.getListIcon(index),null), null, null, null);
			// The seller adapter is replaced only when this record lists sellers. Otherwise the
			// previous adapter and its count stay.
			if (_isbn.sellers != null && _isbn.sellers.size() > 0) {
				sellerAdapter = new SellerAdapter(getActivity(), _isbn.sellers);
				sellerList.setAdapter(sellerAdapter);
			}
		}
	}

	/**
	 * The search needs a book name and a network. Otherwise the loading state ends, and a failure
	 * toast appears unless this was the first attempt.
	 */
	private void loadTaoBaoProduct(Isbn i) {
		if (isAdded()) {
			if ((i != null && i.name != null && i.name.length() > 0)&& ConfigManager.isNetWork(getActivity())) {
				int page;
				// A fresh search asks for page 1. Otherwise it asks for the adapter's page plus
				// one, so page 3 loaded leads to page 4.
				if (taoBaoProductAdapter.isInit()) {
					page = 1;
				} else {
					page = taoBaoProductAdapter.getPage() + 1;
				}
				taoBaoProductTask.load(i.name, "", page);
			} else {
				refreshScrollViewLayout.setLoading(false);
				if (!taoBaoProductAdapter.isFrist()) {
					ToastDialog.show(getActivity(), getString(R.string.net_failed), Toast.LENGTH_SHORT);
				}
				taoBaoProductAdapter.setFrist(false);
			}
		}
	}

	/**
	 * Replays products stored in the cached detail without changing the adapter's init or page
	 * state.
	 */
	private void setTaoBaoProduct(Isbn p) {
		if (p != null) {
			if (p.products != null && p.products.size() > 0) {
				taoBaoProductAdapter.addItems(p.products);
			}
		}
	}

	/**
	 * Sends a Dynamic record of name, ISBN, price, image, app version and response time, with the
	 * response's extra lists, to DynamicDetailTask. It runs only for a successful lookup while the
	 * network is available.
	 */
	private void loadDynamic(IsbnResponse productResponse) {
		if (isAdded()) {
			if (productResponse != null && productResponse.isbn != null && parsedResult != null && ConfigManager.isNetWork(getActivity())) {
				Isbn i = productResponse.isbn;
				Dynamic dynamic = new Dynamic();
				dynamic.name = i.name;
				dynamic.barcode = parsedResult.getISBN();
				dynamic.price = i.price;
				dynamic.img = i.img;
				dynamic.version = ConfigManager.getVersionName(getActivity());
				dynamic.responseTime = productResponse.responseTime;
				// The task is built with false as its last argument, and the instance is not kept.
				new DynamicDetailTask(getActivity(), dynamic, productResponse.dynamicDetails, productResponse.sellers, productResponse.psSellers, productResponse.productSettings, false);
			}
		}
	}

	/**
	 * initTask runs first so the retry placeholder works even if no load has created the task yet.
	 */
	private void loadAuthenticity() {
		if (isAdded()) {
			initTask();
			if (ConfigManager.isNetWork(getActivity())) {
				if (authenticityTask != null) {
					authenticityTask.load();
				}
			} else {
				ToastDialog.show(getActivity(), getString(R.string.net_failed), Toast.LENGTH_SHORT);
			}
		}
	}
}
