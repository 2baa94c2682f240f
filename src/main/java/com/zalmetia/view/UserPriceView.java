/*
 * Shows how many people rated a product's listed price as cheap, correct or expensive, and lets a
 * logged-in user submit a price of their own. init(Product) must run first: it stores the barcode,
 * price and currency, wires the three click handlers, stops earlier requests, resets the load
 * flags and shows the product's counts. loadData then fetches the statistics from the server, at
 * most once per init while no load is running. addUserPrice posts the user's price, classed
 * against the listed price, and adds the returned counts to the totals on screen. Listeners get
 * the shared priceResponse after a load or a submission.
 */
package com.zalmetia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.dialog.BaseEditDialog;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.PriceRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.UserPriceResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.product.Product;
import com.zalmetia.model.product.ProductUserPrice;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Map;

import okhttp3.Cookie;

public class UserPriceView extends LinearLayout {
    /**
     * These codes go out as PriceType on a submitted price; addUserPrice picks one by comparing
     * the user's price with the listed price.
     */
    private static final int CheapType = 0;
    private static final int CorrectType = 1;
    private static final int ExpensiveType = 2;
    private LinearLayout cheap;
    private LinearLayout correct;
    private LinearLayout expensive;
    private TextView cheapCount;
    private TextView correctCount;
    private TextView expensiveCount;
    /**
     * Holds the counts on screen. It is non-null once init(Product) has run, because a missing
     * response is replaced by an empty one, and addUserPrice adds to it in place.
     */
    private UserPriceResponse priceResponse;
    /**
     * onInitListener fires after a successful load and after a successful submission;
     * onChangedListener fires only after a submission.
     */
    private OnPriceChangedListener onInitListener;
    private OnPriceChangedListener onChangedListener;
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();
    /**
     * The running requests are kept so that init(Product) can stop them when the view is bound to
     * another product.
     */
    private HttpTask loadTask;
    private HttpTask addPriceTask;
    private Context context;
    private String barcode;
    /**
     * The listed price, which may be null. It decides whether tapping "correct" submits at once
     * and which type a submitted price gets.
     */
    private Double price;
    private String priceCurrency;
    /**
     * isLoading blocks a second load while one is in flight; isSuccessed blocks reloading after a
     * success. init(Product) clears both.
     */
    private boolean isLoading = false;
    private boolean isSuccessed = false;

    public interface OnPriceChangedListener {
        void onChanged(UserPriceResponse result);
    }

    public UserPriceView(Context context) {
        super(context);
        init(context);
    }

    public UserPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserPriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflating with a null parent drops the layout root's parameters, so the view is added with
     * explicit full width and content height.
     */
    private void init(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.view_user_prcie, null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.cheapCount = (TextView) view.findViewById(R.id.view_user_price_cheap_count);
        this.cheap = (LinearLayout) view.findViewById(R.id.view_user_price_cheap);
        this.expensiveCount = (TextView) view.findViewById(R.id.view_user_price_expensive_count);
        this.expensive = (LinearLayout) view.findViewById(R.id.view_user_price_expensive);
        this.correctCount = (TextView) view.findViewById(R.id.view_user_price_correct_count);
        this.correct = (LinearLayout) view.findViewById(R.id.view_user_price_correct);
    }

    public UserPriceResponse getUserPriceResponse() {
        return priceResponse;
    }

    public void setOnInitListener(OnPriceChangedListener onInitListener) {
        this.onInitListener = onInitListener;
    }

    public void setOnChangedListener(OnPriceChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * Rebinds the view to a product: it replaces handlers, cancels requests and resets the state
     * left by the previous product.
     */
    public void init(Product product) {
        barcode = product.Barcode;
        price = product.ProductPrice;
        priceCurrency = product.ProductPriceCurrency;

        cheap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(context, true)) {
                    showPriceDialog();
                }
            }
        });
        correct.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(context, true)) {
                    // A positive listed price can be confirmed directly; a null, zero or negative
                    // one leaves nothing to confirm, so the user is asked to type a price.
                    if (price != null && !(price <= 0)) {
                        addUserPrice(price);
                    } else {
                        showPriceDialog();
                    }
                }
            }
        });
        expensive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(context, true)) {
                    showPriceDialog();
                }
            }
        });

        // Stopping earlier tasks keeps a late reply for the previous product from changing counts
        // shown for this one.
        if (loadTask != null) {
            loadTask.stop(true);
            loadTask = null;
        }
        if (addPriceTask != null) {
            addPriceTask.stop(false);
            addPriceTask = null;
        }
        // Clearing both flags lets the next loadData fetch the statistics for the new product.
        isLoading = false;
        isSuccessed = false;

        // Counts already attached to the product are shown right away; loadData may replace them
        // later.
        setUserPriceResponse(product.userPriceResponse == null ? new UserPriceResponse() : product.userPriceResponse);
    }

    private void setUserPriceResponse(UserPriceResponse response) {
        priceResponse = response;
        // Each count is formatted by DataConvert and followed by the localized "people" suffix.
        cheapCount.setText(DataConvert.convertToCount(response.cheapCount) + MainApplication.getResString(R.string.people));
        correctCount.setText(DataConvert.convertToCount(response.correctCount) + MainApplication.getResString(R.string.people));
        expensiveCount.setText(DataConvert.convertToCount(response.expensiveCount) + MainApplication.getResString(R.string.people));
    }

    private void showPriceDialog() {
        // The dialog is shown only while the context is running. The context must be an Activity,
        // because it is cast for BaseEditDialog.
        if (ConfigManager.isRunning(context)) {
            final AlertDialog alert = new BaseEditDialog((Activity) context);
            alert.show();
            Window window = alert.getWindow();
            // An AlertDialog sets FLAG_ALT_FOCUSABLE_IM by default, which keeps the soft keyboard
            // from appearing for its input field; clearing it lets the user type the price.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // The width is 80% of the screen, rounded up: 1080 px gives 864, and 1081 px gives
            // 864.8, which becomes 865.
            window.setLayout((int) Math.ceil(ConfigManager.getScreenSize(context).getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

            // The custom layout replaces the dialog's content, so the field and buttons are looked
            // up only after this call.
            alert.setContentView(R.layout.dialog_price);
            final EditLargeView price = (EditLargeView) alert.findViewById(R.id.dialog_price);
            alert.findViewById(R.id.dialog_price_add).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is checked in order: blank, then not a number, then not positive. For
                    // example "12.5" closes the dialog and submits 12.5, "0" or "-3" shows the
                    // zero-price error, and "abc" shows the format error.
                    CharSequence text = price.getText();
                    if (Validation.isBlank(text)) {
                        price.setError(MainApplication.getResString(R.string.price_empty));
                    } else if (Validation.isDouble(text)) {
                        double count = Double.parseDouble(text.toString());
                        if (count > 0) {
                            alert.dismiss();
                            addUserPrice(count);
                        } else {
                            price.setError(MainApplication.getResString(R.string.price_zero));
                        }
                    } else {
                        price.setError(MainApplication.getResString(R.string.price_error));
                    }
                }
            });
            alert.findViewById(R.id.dialog_price_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });
        }
    }

    /**
     * Does nothing when statistics were already loaded, a load is running, or the device is
     * offline.
     */
    public void loadData() {
        if (!isSuccessed && !isLoading) {
            if (ConfigManager.isNetWork()) {
                isLoading = true;
                PriceRequest request = new PriceRequest();
                request.barcode = barcode;
                request.price = price;

                // The barcode and listed price are wrapped in a DataRequest and sent as the JSON
                // body.
                HttpRequest httpRequest = new HttpRequest("https://app.pricescan.example/api/ProductUserPrice/GetStatistics");
                httpRequest.json = JsonManager.toJson(new DataRequest(request));
                loadTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccessed, DataResponse<String> response, Map<String, Cookie> cookies) {
                        // Only a completed transport is handled; otherwise this callback changes
                        // nothing.
                        if (isSuccessed) {
                            boolean isRunning = ConfigManager.isRunning(context);
                            if (response.isSuccessful()) {
                                HttpDataResponse<UserPriceResponse> httpResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<UserPriceResponse>>() {
                                });
                                if (httpResponse != null && httpResponse.isSuccessful()) {
                                    // The view is updated only while the context is running, but
                                    // the init listener is called either way with whatever
                                    // priceResponse holds.
                                    if (isRunning) {
                                        // The qualified name is needed because the callback's
                                        // parameter isSuccessed hides the field of the same name.
                                        UserPriceView.this.isSuccessed = true;
                                        setUserPriceResponse(httpResponse.result);
                                        isLoading = false;
                                    }
                                    if (onInitListener != null) {
                                        onInitListener.onChanged(priceResponse);
                                    }
                                } else {
                                    if (isRunning) {
                                        isLoading = false;
                                    }
                                }
                            } else {
                                if (isRunning) {
                                    isLoading = false;
                                }
                            }
                        }
                    }
                });
                loadTask.execute();
            }
        }
    }

    /**
     * The parameter price is the user's price and hides the field; this.price is the product's
     * listed price.
     */
    private void addUserPrice(final double price) {
        if (operatorInfo.validLogin(context, true)) {
            if (ConfigManager.isNetWork()) {
                ProductUserPrice productUserPrice = new ProductUserPrice();
                productUserPrice.Barcode = barcode;
                productUserPrice.ProductPrice = this.price;
                productUserPrice.UserPrice = price;
                productUserPrice.PriceCurrency = priceCurrency;
                // Correct is the default and stays when the listed price is null or equal. With a
                // listed price of 10, a user price of 12 gives Expensive, 8 gives Cheap and 10
                // gives Correct.
                productUserPrice.PriceType = CorrectType;
                // Classify the user's price relative to the listed product price
                if (this.price != null) {
                    if (price > this.price) {
                        productUserPrice.PriceType = ExpensiveType;
                    } else if (price < this.price) {
                        productUserPrice.PriceType = CheapType;
                    }
                }

                HttpRequest request = new HttpRequest("https://app.pricescan.example/api/ProductUserPrice/Add");
                request.json = JsonManager.toJson(new DataRequest(productUserPrice));
                addPriceTask = new HttpTask(request, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccessed, DataResponse<String> response, Map<String, Cookie> cookies) {
                        // Labels and toasts need both a completed transport and a running context.
                        boolean isRunning = isSuccessed && ConfigManager.isRunning(context);
                        // The response is parsed whenever it reports success, even when
                        // isSuccessed is false; the counts below still depend on isSuccessed.
                        if (response.isSuccessful()) {
                            HttpDataResponse<UserPriceResponse> httpResponse = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<UserPriceResponse>>() {
                            });
                            if (httpResponse == null) {
                                if (isRunning) {
                                    ToastDialog.show(R.string.server_error, Toast.LENGTH_SHORT);
                                }
                            } else {
                                // Every parsed reply goes to updateToke, whether it succeeded or
                                // not.
                                operatorInfo.updateToke(httpResponse);
                                if (httpResponse.isSuccessful()) {
                                    if (isSuccessed) {
                                        // Only positive returned counts are added to the totals.
                                        // If 4 cheap votes are shown and the server returns
                                        // cheapCount 1, the label shows 5.
                                        if (httpResponse.result.cheapCount > 0) {
                                            priceResponse.cheapCount += httpResponse.result.cheapCount;
                                            if (isRunning) {
                                                cheapCount.setText(DataConvert.convertToCount(priceResponse.cheapCount) + MainApplication.getResString(R.string.people));
                                            }
                                        }
                                        if (httpResponse.result.correctCount > 0) {
                                            priceResponse.correctCount += httpResponse.result.correctCount;
                                            if (isRunning) {
                                                correctCount.setText(DataConvert.convertToCount(priceResponse.correctCount) + MainApplication.getResString(R.string.people));
                                            }
                                        }
                                        if (httpResponse.result.expensiveCount > 0) {
                                            priceResponse.expensiveCount += httpResponse.result.expensiveCount;
                                            if (isRunning) {
                                                expensiveCount.setText(DataConvert.convertToCount(priceResponse.expensiveCount) + MainApplication.getResString(R.string.people));
                                            }
                                        }
                                        // Both listeners receive the same mutated priceResponse
                                        // object, not a copy.
                                        if (onInitListener != null) {
                                            onInitListener.onChanged(priceResponse);
                                        }
                                        if (onChangedListener != null) {
                                            onChangedListener.onChanged(priceResponse);
                                        }
                                    }
                                } else {
                                    // A server-side failure shows the server's message, and a
                                    // Leave status also starts the login flow.
                                    if (isRunning) {
                                        ToastDialog.show(httpResponse.message, Toast.LENGTH_SHORT);
                                        // Status 2: the login token is no longer valid
                                        if (httpResponse.status == ResponseType.Leave) {
                                            operatorInfo.login(context, false);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (isRunning) {
                                ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                addPriceTask.execute();
            } else {
                // Offline submissions show only a toast; no request is made.
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
