/*
 * Shows the signed-in user's used and total storage space and links to adding, scanning, history,
 * help and buying space, with an express ad and a reward-video button. initView wires the views
 * and click handlers, and initData then builds the ad managers, pads the flex grid and starts the
 * first space load. loadSpace fetches the space record over HTTP. Its outcome goes either to
 * setSpace or to loadFail, and both rewrite the same space text, progress bar and reload button.
 * loadFail sets needNetRefresh so that onNetworkAvailable can retry, and destroyView undoes the
 * listener registration made in initData.
 */
package com.zalmetia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.request.BaseRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.model.ad.AdBorderType;
import com.zalmetia.model.ad.ExpressAdManager;
import com.zalmetia.model.ad.ExpressAdType;
import com.zalmetia.model.ad.RewardType;
import com.zalmetia.model.ad.RewardVideoManager;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.dynamic.SpaceUser;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ExtendScrollView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class DynamicCodeActivity extends BaseActivity {
    /**
     * Set by loadFail and cleared at the start of loadSpace, so a network-available callback
     * reloads only after the last attempt failed.
     */
    private boolean needNetRefresh = false;

    private ProgressView progress;
    private ExtendScrollView scroll;

    private LinearLayout expressAd;
    private ExpressAdManager expressAdManager;

    private RewardVideoManager rewardVideoManager;

    private FlexboxLayout flexLayout;

    private TextView space;
    private ProgressBar spaceBar;
    private Button reload;
    private ImageView spaceFree;
    private OnValueChangedListener<SpaceUser> spaceChangedListener;

    /**
     * Holds the running space request so that loadSpace can stop it before starting another; at
     * most one request is tracked at a time.
     */
    private HttpTask spaceTask;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dynamic_code);

        progress = findViewById(R.id.progress);
        scroll = findViewById(R.id.scroll);
        expressAd = findViewById(R.id.express_ad);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        flexLayout = findViewById(R.id.flex_layout);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DynamicCodeActivity.this, DynamicCodeAddActivity.class));
            }
        });
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scan and history return early unless validLogin passes; the add button above
                // opens its screen with no login check.
                if (!operatorInfo.validLogin(DynamicCodeActivity.this, true)) {
                    return;
                }

                Intent intent = new Intent(DynamicCodeActivity.this, ScanCameraActivity.class);
                intent.putExtra("isDynamicCodeEdit", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!operatorInfo.validLogin(DynamicCodeActivity.this, true)) {
                    return;
                }

                startActivity(new Intent(DynamicCodeActivity.this, DynamicCodeHistoryActivity.class));
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UrlHandler().openUrl(DynamicCodeActivity.this, "http://m.app-host.example/Scanning/dynamic/help.html?from=app", true, false, false, true, true, true, true, true, true);
            }
        });

        space = findViewById(R.id.space);
        spaceBar = findViewById(R.id.space_bar);
        reload = findViewById(R.id.reload);
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true so that a failure shows a toast and a logged-out or left session
                // opens the login flow; automatic loads pass false and stay silent.
                loadSpace(true);
            }
        });
        spaceFree = findViewById(R.id.space_free);
        spaceFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress shown here is hidden again by the reward listener's onShow,
                // onCancel or onError callbacks.
                if (operatorInfo.validLogin(DynamicCodeActivity.this, true)) {
                    progress.showProgress(MainApplication.getResString(R.string.progress_loading));
                    rewardVideoManager.loadAd(RewardType.Space);
                }
            }
        });
        findViewById(R.id.buy_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operatorInfo.validLogin(DynamicCodeActivity.this, true)) {
                    startActivity(new Intent(DynamicCodeActivity.this, SpaceActivity.class));
                }
            }
        });

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // Both managers get their own BiddingAdCachedManager; loadDelayAd starts here, while
        // loadNetData later calls loadAd.
        expressAdManager = new ExpressAdManager(this, new BiddingAdCachedManager(this), ExpressAdType.large, AdBorderType.top, expressAd, scroll);
        expressAdManager.loadDelayAd();

        rewardVideoManager = new RewardVideoManager(this, new BiddingAdCachedManager(this));
        // Only the progress indicator and error toast are handled here; onComplete and onReward
        // are empty, so this screen takes no action of its own when a reward is earned.
        rewardVideoManager.setOnAdRewardedListener(new RewardVideoManager.OnAdRewardedListener() {
            @Override
            public void onShow() {
                progress.hideProgress();
            }

            @Override
            public void onCancel() {
                progress.hideProgress();
            }

            @Override
            public void onError(String msg) {
                progress.hideProgress();
                ToastDialog.show(msg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onReward(RewardType type) {

            }
        });

        // Runs after layout passes and ignores them until the flex layout has a real width; it
        // then unregisters itself so the padding is added only once.
        flexLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (flexLayout.getWidth() <= 0) {
                    return;
                }

                flexLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                List<FlexLine> flexLines = flexLayout.getFlexLines();
                // With a single line there is nothing to align, so no placeholders are added.
                if (flexLines.size() <= 1) {
                    return;
                }

                // The first line's visible item count is taken as the column count for every line.
                int lineItemCount = flexLines.get(0).getItemCountNotGone();

                int itemCount = 0;
                // Only children that are not GONE are counted, matching getItemCountNotGone, so
                // hidden entries do not skew the remainder.
                for (int i = 0; i < flexLayout.getChildCount(); i++) {
                    View view = flexLayout.getChildAt(i);
                    if (view.getVisibility() == View.GONE) {
                        continue;
                    }

                    itemCount++;
                }

                Size adIconSize = ConfigManager.getAdSelfIconSize(DynamicCodeActivity.this);

                // Pad the last line with invisible items so it aligns with the full lines
                int blankCount = (lineItemCount - (itemCount % lineItemCount)) % lineItemCount;
                // Example: 4 columns and 10 items gives (4 - 10 % 4) % 4 = 2 blanks; 8 items gives
                // (4 - 0) % 4 = 0, because the outer modulo keeps a full last line from getting a
                // whole row of blanks.
                for (int i = 0; i < blankCount; i++) {
                    // Each placeholder copies the configured ad icon size and keeps its title
                    // INVISIBLE rather than GONE, with text set, so it takes the same width and
                    // height as a real item.
                    View view = LayoutInflater.from(DynamicCodeActivity.this).inflate(R.layout.item_ad_self, null);
                    flexLayout.addView(view);

                    ImageView icon = view.findViewById(R.id.item_self_ad_icon);
                    TextView title = view.findViewById(R.id.item_self_ad_title);

                    ViewGroup.LayoutParams params = icon.getLayoutParams();
                    params.width = adIconSize.getWidth();
                    params.height = adIconSize.getHeight();
                    icon.setLayoutParams(params);
                    title.setVisibility(View.INVISIBLE);
                    title.setText("隐藏文字");
                }
            }
        });

        // Keeps the display current whenever operatorInfo reports a new SpaceUser; destroyView
        // removes it again.
        spaceChangedListener = new OnValueChangedListener<SpaceUser>() {
            @Override
            public void onChanged(SpaceUser data) {
                setSpace(data);
            }
        };
        operatorInfo.addOnSpaceUserChangedListener(spaceChangedListener);

        // The first load passes false, so opening the screen never shows a toast or a login
        // prompt.
        showSpaceFree();
        loadSpace(false);

        registerNetworkCallback();
    }

    @Override
    protected void destroyView() {
        rewardVideoManager.destroy();
        operatorInfo.removeOnSpaceUserChangedListener(spaceChangedListener);
    }

    @Override
    protected void loadNetData() {
        expressAdManager.loadAd();
    }

    @Override
    protected void onNetworkAvailable() {
        expressAdManager.onNetworkAvailable();

        // Retries only after a failed load; a successful or running load leaves the flag false.
        if (needNetRefresh) {
            loadSpace(false);
        }
    }

    @Override
    protected void onUserChanged() {
        // A user change reloads quietly, replacing the previous user's figures or showing the
        // login-needed state.
        loadSpace(false);
    }

    @Override
    protected void onAdChanged(boolean isFromHttp) {
        if (isFromHttp) {
            // The ad container is cleared only when the change came from an HTTP update.
            expressAdManager.clear();
        }
    }

    @Override
    protected boolean isAdChanged() {
        return true;
    }

    @Override
    protected boolean isUserChanged() {
        return true;
    }

    private void showSpaceFree() {
        // When reward videos are shielded, the free-space button is hidden so the reward flow
        // cannot be started.
        if (AppManager.getInstance().isShieldRewardVideo()) {
            spaceFree.setVisibility(View.GONE);
            return;
        }

        spaceFree.setVisibility(View.VISIBLE);

        // Loaded without animation or disk caching, straight from the bundled drawable.
        Glide.with(this).load(R.drawable.space_free)
                .apply(new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(spaceFree);
    }

    private void loadSpace(final boolean isTip) {
        // Cleared before any branch runs; each failure path sets it again through loadFail.
        needNetRefresh = false;

        if (operatorInfo.isLogin()) {
            if (ConfigManager.isNetWork()) {
                // Any earlier request is stopped and dropped before a new one is built.
                if (spaceTask != null) {
                    spaceTask.stop(true);
                    spaceTask = null;
                }

                // Loading state: the text shows the loading string and the bar and reload button
                // stay hidden until setSpace or loadFail runs.
                reload.setVisibility(View.GONE);
                space.setText(R.string.progress_loading);
                space.setVisibility(View.VISIBLE);
                spaceBar.setVisibility(View.GONE);

                BaseRequest request = new BaseRequest();
                // The request body is a signed BaseRequest serialized to JSON.
                request.initSignKey();

                HttpRequest httpRequest = new HttpRequest("https://app.app-host.example/api/SpaceUser/Get");
                httpRequest.json = JsonManager.toJson(request);

                spaceTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isApi, DataResponse<String> response, Map<String, Cookie> cookies) {
                        // UI updates need both an API response and a still-running activity; the
                        // token update below runs even when this is false.
                        boolean canLoad = isApi && ConfigManager.isRunning(DynamicCodeActivity.this);
                        if (response.isSuccessful()) {
                            HttpDataResponse<SpaceUser> data = JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<SpaceUser>>() {
                            });
                            // A body that cannot be parsed counts as a server error and offers a
                            // reload.
                            if (data == null) {
                                if (canLoad) {
                                    loadFail(isTip, MainApplication.getResString(R.string.reload), MainApplication.getResString(R.string.server_error));
                                }
                                return;
                            }

                            // The token is refreshed from every parsed response, including
                            // failures and responses that arrive after the screen stops.
                            operatorInfo.updateToke(data);
                            if (!canLoad) {
                                return;
                            }

                            if (data.isSuccessful()) {
                                setSpace(data.result);

                            } else {
                                // The server's message is shown, and only on a user-triggered load
                                // with a Leave status is the login flow reopened.
                                loadFail(isTip, MainApplication.getResString(R.string.login_invalid), data.message);
                                if (isTip) {
                                    if (data.status == ResponseType.Leave) {
                                        operatorInfo.login(DynamicCodeActivity.this, false);
                                    }
                                }
                            }

                        } else {
                            if (canLoad) {
                                loadFail(isTip, MainApplication.getResString(R.string.reload), response.message);
                            }
                        }
                    }
                });
                spaceTask.execute();

            } else {
                loadFail(isTip, MainApplication.getResString(R.string.reload), MainApplication.getResString(R.string.net_failed));
            }

        } else {
            // Logged out: the reload button gets the login label, and only a tapped reload opens
            // login directly.
            loadFail(isTip, MainApplication.getResString(R.string.login_look), MainApplication.getResString(R.string.login_first));
            if (isTip) {
                operatorInfo.login(this, false);
            }
        }
    }

    private void loadFail(boolean isTip, String reloadText, String message) {
        // Marks the screen for a retry on the next network-available event, then swaps the text
        // and bar for the reload button.
        needNetRefresh = true;

        space.setVisibility(View.GONE);
        spaceBar.setVisibility(View.GONE);
        reload.setText(reloadText);
        reload.setVisibility(View.VISIBLE);

        // Automatic loads fail silently; only tapped reloads show the message.
        if (isTip) {
            ToastDialog.show(message, Toast.LENGTH_SHORT);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setSpace(SpaceUser data) {
        reload.setVisibility(View.GONE);
        space.setVisibility(View.VISIBLE);
        spaceBar.setVisibility(View.VISIBLE);
        // The text reads used/total, both formatted by getSizeString.
        space.setText(FileManager.getSizeString(data.UseSpace) + "/" + FileManager.getSizeString(data.Space));
        // A zero or negative total would divide by zero, so the bar falls back to 0. Example:
        // UseSpace 250 and Space 1000 give 250 * 100 / 1000 = 25. Multiplying before dividing
        // keeps the percentage from truncating to 0 for partial use.
        if (data.Space > 0) {
            spaceBar.setProgress((int) (data.UseSpace * 100 / data.Space));
        } else {
            spaceBar.setProgress(0);
        }
    }

}
