/*
 * Shows comment, like and share counts for one social item identified by a type and a code, inside
 * a bar inflated from R.layout.view_action. init(code, type) must run first: it binds the click
 * handlers, replaces the SocialManager, stops requests for the previous item and shows a given,
 * cached or empty SocialResponse. loadData then fetches the counts over HTTP, addLiked posts a
 * like, and share callbacks bump the share count. All three share the socialResponse field, the
 * isLoading, isSuccessed and isSubmiting flags and a per-view cache keyed by "type-code", and each
 * reports changes to the optional OnSocialChangedListener.
 */
package com.zalmetia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.CommentActivity;
import com.zalmetia.R;
import com.zalmetia.UserInfoActivity;
import com.zalmetia.config.Config;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.HttpTask;
import com.zalmetia.http.request.CommentRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.LikedResponse;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnHttpCompleteListener;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.app.AppManager;
import com.zalmetia.model.social.SocialLiked;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.model.social.SocialType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Cookie;

public class ActionBarView extends LinearLayout {

    /**
     * Receives the current SocialResponse after a successful load, a cache hit, a like or a share;
     * it may be null.
     */
    private OnSocialChangedListener onChangedListener;
    /**
     * Called when the share button is tapped; while it is null the tap does nothing.
     */
    private OnActionListener onShareListener;

    public interface OnSocialChangedListener{
        void onChanged(SocialResponse socialResponse);
    }

    /**
     * Lets a caller write only Share(); the default onAction forwards to it, so an instance can be
     * passed wherever an OnActionListener is accepted, such as setOnShareListener.
     */
    public interface OnShareListener extends OnActionListener {
        void Share();

        @Override
        default void onAction() {
            Share();
        }
    }

    private Context context;
    private LinearLayout comment;
    private TextView commentCount;
    private LinearLayout liked;
    private TextView likedCount;
    private ProgressBar likedProgress;
    private ImageView likedIcon;
    private LinearLayout share;
    private TextView shareCount;
    private LinearLayout user;
    private final OperatorInfo operatorInfo = OperatorInfo.getInstance();

    private SocialManager socialManager;

    public SocialManager getSocialManager() {
        return socialManager;
    }

    public SocialResponse getSocialResponse() {
        return socialResponse;
    }

    /**
     * Kept so that a later init or unRegisterListener can stop a request that is still running.
     */
    private HttpTask loadTask;
    private HttpTask addLikeTask;
    private SocialResponse socialResponse;
    /**
     * isLoading stops a second loadData while one is pending; isSuccessed makes loadData return at
     * once after counts for the current key were shown; isSubmiting blocks a second like until the
     * first one settles.
     */
    private boolean isLoading=false;
    private boolean isSuccessed=false;
    private boolean isSubmiting;

    /**
     * The flag only governs writes; init and loadData read cachedResponse whatever its value. The
     * map lives in this view instance, so it is lost with the view.
     */
    private boolean isCacheEable=false;
    private final HashMap<String,SocialResponse> cachedResponse=new HashMap<>();

    public void setCacheEable(boolean cacheEable) {
        isCacheEable = cacheEable;
    }

    public void setOnShareListener(OnActionListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public void setOnChangedListener(OnSocialChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public ActionBarView(Context context) {
        super(context);
        init(context);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout unattached and then adds it at full width, so the bar fills this
     * LinearLayout; the comment button is hidden when AppManager reports that social features are
     * shielded.
     */
    private void init(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_action, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        comment=view.findViewById(R.id.view_action_comment);
        commentCount=view.findViewById(R.id.view_action_comment_count);
        liked=view.findViewById(R.id.view_action_liked);
        likedCount=view.findViewById(R.id.view_action_liked_count);
        likedProgress=view.findViewById(R.id.view_action_liked_progress);
        likedIcon=view.findViewById(R.id.view_action_liked_icon);
        share=view.findViewById(R.id.view_action_share);
        shareCount=view.findViewById(R.id.view_action_share_count);
        user=view.findViewById(R.id.view_action_user);
        comment.setVisibility(AppManager.getInstance().isShieldSocial()?View.GONE:View.VISIBLE);
    }

    private String mCode;
    private String mType;

    /**
     * Passes null, so the shown counts come from the cache or from a new empty SocialResponse.
     */
    public void init(String code,String type){
        init(code,type,null);
    }

    /**
     * Can be called again to rebind the bar to another item. The click handlers read mCode and
     * mType when tapped, so after a rebind the comment screen opens for the new item.
     */
    public void init(String code,String type,SocialResponse socialResponse){
        mCode=code;
        mType=type;
        comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("code", mCode);
                intent.putExtra("type", mType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        liked.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addLiked();
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onShareListener!=null){
                    onShareListener.onAction();
                }
            }
        });

        user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(operatorInfo.validLogin(context, true)){
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        // The old manager's share listener is cleared so that a share still finishing for the
        // previous item does not bump this item's count.
        if(socialManager!=null){
            socialManager.setOnShareListener(null);
        }
        socialManager=new SocialManager(code,type);
        socialManager.setOnShareListener(new OnActionListener() {
            @Override
            public void onAction() {
                onChangeShareCount();
            }
        });

        // Requests for the previous item are stopped and the flags reset below, so loadData and
        // addLiked can start fresh for the new key.
        if(loadTask!=null){
            loadTask.stop(false);
            loadTask=null;
        }
        if(addLikeTask!=null){
            addLikeTask.stop(false);
            addLikeTask=null;
        }

        isLoading =false;
        isSubmiting=false;
        // A response passed in is shown but leaves isSuccessed false, so loadData still fetches
        // fresh counts; a cached response sets isSuccessed so loadData skips the network;
        // otherwise an empty response is shown until loaded.
        if(socialResponse==null){
            SocialResponse cacheResponse=cachedResponse.get(getSocialKey());
            if(cacheResponse==null){
                isSuccessed=false;
                setSocialResponse(new SocialResponse());
            }else {
                isSuccessed=true;
                setSocialResponse(cacheResponse);
            }
        }else {
            isSuccessed=false;
            setSocialResponse(socialResponse);
        }
    }

    /**
     * 早期展示页按码绑定：网址、图书（978、979开头的13位）或商品
     */
    public void init(Context context, String code){
        String type;
        if(code.contains("://")){
            type=SocialType.Url.name();
        }else if(code.length()==13&&(code.startsWith("978")||code.startsWith("979"))){
            type=SocialType.Isbn.name();
        }else {
            type=SocialType.Product.name();
        }
        init(code,type);
    }

    /**
     * 早期展示页：加载评论、点赞与分享数
     */
    public void initAcitonBar(){
        // Subject to the same early returns as loadData, so repeated calls do not repeat the
        // request.
        loadData();
    }

    /**
     * 早期展示页：分享后增加分享数
     */
    public void registerListener(){
        // Only restores share counting; it neither reloads data nor restarts stopped requests.
        if(socialManager!=null){
            socialManager.setOnShareListener(new OnActionListener() {
                @Override
                public void onAction() {
                    onChangeShareCount();
                }
            });
        }
    }

    /**
     * 早期展示页关闭时：不再计分享数，停止请求
     */
    public void unRegisterListener(){
        if(socialManager!=null){
            socialManager.setOnShareListener(null);
        }
        if(loadTask!=null){
            loadTask.stop(false);
            loadTask=null;
        }
        if(addLikeTask!=null){
            addLikeTask.stop(false);
            addLikeTask=null;
        }
    }

    /**
     * 早期展示页的友盟分享服务
     */
    public UMSocialService getController(){
        return UMServiceFactory.getUMSocialService(Config.share);
    }

    /**
     * With type "Isbn" and code "9787111111111" the key is "Isbn-9787111111111"; before any init
     * both parts are null and the key is "null-null".
     */
    public String getSocialKey(){
        return mType+"-"+mCode;
    }

    /**
     * Replaces the shown response and also leaves the like area's progress state, showing count
     * and icon again; every count goes through DataConvert.convertToCount and the icon follows
     * isLiked.
     */
    private void setSocialResponse(SocialResponse socialResponse){
        this.socialResponse=socialResponse;
        commentCount.setText(DataConvert.convertToCount(socialResponse.commentCount));
        likedProgress.setVisibility(GONE);
        likedCount.setVisibility(VISIBLE);
        likedIcon.setVisibility(VISIBLE);
        likedCount.setText(DataConvert.convertToCount(socialResponse.likedResponse.likedCount));
        likedIcon.setImageResource(socialResponse.likedResponse.isLiked? R.drawable.action_like:R.drawable.action_unlike);
        shareCount.setText(DataConvert.convertToCount(socialResponse.shareCount));
    }

    /**
     * Returns at once if counts are already shown or a load is pending. A cache hit is shown and
     * reported synchronously, no network just clears isLoading for a later retry, and otherwise
     * the social counts are fetched asynchronously.
     */
    public void loadData(){
        if(isSuccessed || isLoading){
            return;
        }
        isLoading =true;
        // The key is captured before the request so the callback caches under the item it asked
        // about, even if init changes mCode and mType meanwhile.
        final String key=getSocialKey();
        SocialResponse cacheResponse=cachedResponse.get(key);
        if(cacheResponse==null){
            if(ConfigManager.isNetWork()){
                CommentRequest commentRequest=new CommentRequest();
                commentRequest.socialType =mType;
                commentRequest.socialCode=mCode;
                HttpRequest httpRequest=new HttpRequest("https://social.example/api/SocialComment/GetSocial");
                httpRequest.json=JsonManager.toJson(new DataRequest(commentRequest));
                loadTask=new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, DataResponse<String> response, Map<String, Cookie> cookies) {
                        // Fields and views are touched only when the request succeeded and the
                        // context still runs; otherwise isLoading stays true until a later init
                        // resets it.
                        boolean validContext=ConfigManager.isRunning(context);
                        boolean validTask=isSuccess && validContext;
                        if(response.isSuccessful()){
                            HttpDataResponse<SocialResponse> dataResponse= JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<SocialResponse>>(){});
                            // A body that fails to parse or reports failure shows nothing and
                            // leaves isSuccessed false, so a later loadData can try again.
                            if(dataResponse==null || !dataResponse.isSuccessful()){
                                if(validTask){
                                    isLoading =false;
                                }
                                return;
                            }
                            if(validTask){
                                isSuccessed=true;
                                setSocialResponse(dataResponse.result);
                                isLoading =false;
                            }
                            // The listener is told whenever the request succeeded, even if the
                            // context no longer runs and the view was not updated.
                            if(isSuccess && onChangedListener!=null){
                                onChangedListener.onChanged(dataResponse.result);
                            }
                            // Caches the socialResponse field, which was just set from this result
                            // when validTask held.
                            if(validContext && isCacheEable){
                                cachedResponse.put(key,socialResponse);
                            }
                        }else {
                            if(validTask){
                                isLoading =false;
                            }
                        }
                    }
                });
                loadTask.execute();
            }else {
                isLoading =false;
            }
        }else {
            // The cached response is reused as is, so later likes and shares modify the cached
            // object too.
            isSuccessed=true;
            setSocialResponse(cacheResponse);
            if(onChangedListener!=null){
                onChangedListener.onChanged(cacheResponse);
            }
            isLoading =false;
        }
    }

    /**
     * isSubmiting is set first and every branch clears it: the early exits at once, the request
     * path only in its callback when validTask holds.
     */
    private void addLiked() {
        if(isSubmiting){
            ToastDialog.show(R.string.handling,Toast.LENGTH_SHORT);
            return;
        }else {
            isSubmiting=true;
        }
        // validLogin is asked to react to a missing login itself; this method then only releases
        // the lock.
        if(!operatorInfo.validLogin(context, true)){
            isSubmiting=false;
        }else if(ConfigManager.isNetWork()){
            // An item already liked is not sent again, so liking here only goes one way.
            if(socialResponse.likedResponse.isLiked){
                ToastDialog.show(R.string.liked_exist,Toast.LENGTH_SHORT);
                isSubmiting=false;
            }else {
                // Hides the count and icon behind the progress bar until hideProgress or a later
                // setSocialResponse.
                showProgress();
                SocialLiked socialLiked=new SocialLiked();
                socialLiked.SocialType=mType;
                socialLiked.SocialCode=mCode;
                HttpRequest httpRequest=new HttpRequest("https://social.example/api/SocialLiked/Add");
                httpRequest.json=JsonManager.toJson(new DataRequest(socialLiked));
                addLikeTask = new HttpTask(httpRequest, new OnHttpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, final DataResponse<String> response, Map<String, Cookie> cookies) {
                        boolean validTask=isSuccess && ConfigManager.isRunning(context);
                        if(response.isSuccessful()){
                            HttpDataResponse<LikedResponse> dataResponse= JsonManager.fromJson(response.result, new TypeToken<HttpDataResponse<LikedResponse>>(){});
                            if(dataResponse==null){
                                if(validTask){
                                    hideProgress();
                                    ToastDialog.show(R.string.server_error,Toast.LENGTH_SHORT);
                                    isSubmiting =false;
                                }
                                return;
                            }
                            // The token is updated from the parsed response before its status is
                            // checked, so even a failed like can refresh it.
                            operatorInfo.updateToke(dataResponse);
                            if(dataResponse.isSuccessful()){
                                // The model changes whenever the request succeeded, but the views
                                // are redrawn and the lock released only if the context still
                                // runs.
                                if(isSuccess){
                                    socialResponse.likedResponse.isLiked=dataResponse.result.isLiked;
                                    // The server's likedCount is added, not stored: a shown 12
                                    // with a returned likedCount of 1 becomes 13, while isLiked is
                                    // replaced outright.
                                    socialResponse.likedResponse.likedCount+=dataResponse.result.likedCount;
                                    if(validTask){
                                        hideProgress();
                                        likedCount.setText(DataConvert.convertToCount(socialResponse.likedResponse.likedCount));
                                        likedIcon.setImageResource(socialResponse.likedResponse.isLiked? R.drawable.action_like:R.drawable.action_unlike);
                                        isSubmiting=false;
                                    }
                                    if(onChangedListener!=null){
                                        onChangedListener.onChanged(socialResponse);
                                    }
                                }
                            }else {
                                if(validTask){
                                    hideProgress();
                                    ToastDialog.show(dataResponse.message,Toast.LENGTH_SHORT);
                                    isSubmiting =false;
                                    // After the server's message is shown, a Leave status sends
                                    // the user to log in again through operatorInfo.
                                    if(dataResponse.status== ResponseType.Leave){
                                        operatorInfo.login(context,false);
                                    }
                                }
                            }
                        }else {
                            // Transport-level failure: the message from the HTTP layer is shown
                            // and the button unlocked.
                            if(validTask){
                                hideProgress();
                                ToastDialog.show(response.message,Toast.LENGTH_SHORT);
                                isSubmiting=false;
                            }
                        }
                    }
                });
                addLikeTask.execute();
            }
        }else {
            // Without network nothing is sent; the user is told and the lock released.
            ToastDialog.show(R.string.net_failed,Toast.LENGTH_SHORT);
            isSubmiting=false;
        }
    }

    /**
     * Paired with hideProgress; both toggle the same three views in opposite directions.
     */
    private void showProgress(){
        likedCount.setVisibility(GONE);
        likedIcon.setVisibility(GONE);
        likedProgress.setVisibility(VISIBLE);
    }

    private void hideProgress(){
        likedProgress.setVisibility(GONE);
        likedCount.setVisibility(VISIBLE);
        likedIcon.setVisibility(VISIBLE);
    }

    /**
     * Counts one share locally without contacting the server; the view is redrawn only while the
     * context runs, but the listener is told either way. It runs from the SocialManager share
     * callback set in init or registerListener.
     */
    private void onChangeShareCount(){
        socialResponse.shareCount++;
        if(ConfigManager.isRunning(context)){
            shareCount.setText(DataConvert.convertToCount(socialResponse.shareCount));
        }
        if(onChangedListener !=null){
            onChangedListener.onChanged(socialResponse);
        }
    }
}
