/*
 * Lets a logged-in user choose a new avatar from the gallery or the camera, preview it, and upload
 * it. PictureHandler returns the chosen image as a FileUri; it becomes imageUri and is shown
 * through Glide with caching turned off. Tapping the avatar opens PictureActivity on the chosen
 * image or, if there is none, on the current remote logo. save uses isSubmiting to block double
 * submits, then checks login, selection and network, runs UserLogoTask, and on success stores the
 * returned operator and closes. Each holder of a FileUri (the field and a running upload) adds one
 * use and later gives it back through subtractOneUse.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileUri;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.task.UserLogoTask;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.task.response.UserLogoResponse;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.ArrayList;
import java.util.List;

public class UserLogoActivity extends BaseActivity {

    /**
     * Returning true signs this screen up for onUserChanged, which redraws the avatar.
     */
    @Override
    protected boolean isUserChanged() {
        return true;
    }

    private ImageView userLogo;
    /**
     * Image chosen but not yet uploaded. It is null until PictureHandler returns one, and save
     * refuses to submit while it is null.
     */
    private FileUri imageUri;
    private PictureHandler pictureHandler;
    private ProgressView progress;
    private TextView error;

    /**
     * Set at the start of save and cleared on every failure path. On success it stays true,
     * because the activity finishes.
     */
    private boolean isSubmiting;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_logo);
        progress = findViewById(R.id.progress);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userLogo = findViewById(R.id.user_logo);
        userLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local, unsaved choice is shown in preference to the server logo.
                if (imageUri != null) {
                    Intent intent = new Intent(UserLogoActivity.this, PictureActivity.class);
                    ArrayList<Uri> uriList = new ArrayList<>();
                    uriList.add(imageUri.uri);
                    intent.putParcelableArrayListExtra("uri", uriList);
                    // Lets PictureActivity read the content uri it is given.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    Operator operator = operatorInfo.getOperator();
                    if (operator != null && !Validation.isBlank(operator.UserLogo)) {
                        Intent intent = new Intent(UserLogoActivity.this, PictureActivity.class);
                        ArrayList<Uri> uriList = new ArrayList<>();
                        uriList.add(Uri.parse(operator.UserLogo));
                        intent.putParcelableArrayListExtra("uri", uriList);
                        intent.putExtra("isCache", true);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                }
            }
        });
        findViewById(R.id.photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureHandler.selectPictureByPhoto();
            }
        });
        findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureHandler.selectPictureByCamera();
            }
        });
        findViewById(R.id.save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        error = findViewById(R.id.error);
        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // UserLogoMaxSize sets both size limits passed to PictureHandler.
        int size = operatorInfo.getScanningSetting().UserLogoMaxSize;
        pictureHandler = new PictureHandler(this, true, size, size, 1, 1, new OnPictureListener() {
            @Override
            public void onPicture(FileUri uri) {
                // The field takes its own use of the uri; destroyView gives it back.
                uri.addOneUse();
                imageUri = uri;
                // Both Glide caches are skipped, so the image is always read from the uri instead
                // of reusing an earlier load of the same uri.
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.default_image_round)
                        .error(R.drawable.default_image_round);
                Glide
                        .with(UserLogoActivity.this)
                        .load(uri.uri)
                        .apply(options)
                        .into(userLogo);
            }

            @Override
            public void onPicture(List<FileUri> uriList) {
            }
        });
        showUserInfo();
    }

    @Override
    protected void destroyView() {
        // Gives back the use taken in onPicture for the uri the field still holds.
        subtractOneUse(imageUri);
    }

    private void subtractOneUse(FileUri uri) {
        if (uri != null) {
            uri.subtractOneUse();
            // The field is cleared only if it still points to this uri. The upload callback passes
            // its own copy, which may differ if another picture was chosen in the meantime.
            if (uri.deleteTempUri() && imageUri == uri) {
                imageUri = null;
            }
        }
    }

    @Override
    protected void onUserChanged() {
        showUserInfo();
    }

    private void showUserInfo() {
        Operator operator = operatorInfo.getOperator();
        if (operator != null) {
            // With no UserLogo URL, a built-in drawable chosen by UserLogoIndex is shown.
            // Otherwise the URL is loaded, cropped to a circle, with a placeholder based on
            // gender.
            if (Validation.isBlank(operator.UserLogo)) {
                int id = OperatorInfo.getUserLogo(operator.UserLogoIndex);
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide
                        .with(this)
                        .load(id)
                        .apply(options)
                        .into(userLogo);
            } else {
                int id;
                // A Gender of null or 1 uses the male drawable; any other value, for example 2,
                // uses the female one.
                if (operator.Gender == null || operator.Gender == 1) {
                    id = R.drawable.user_male;
                } else {
                    id = R.drawable.user_female;
                }
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .placeholder(id)
                        .error(id)
                        .circleCrop();
                Glide
                        .with(this)
                        .load(operator.UserLogo)
                        .apply(options)
                        .into(userLogo);
            }
        }
    }

    private void save() {
        if (isSubmiting) {
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
        } else {
            isSubmiting = true;
            error.setText("");
            // If the login check fails, the flag is simply cleared; what validLogin shows to the
            // user depends on that method.
            if (operatorInfo.validLogin(this, true)) {
                if (imageUri == null) {
                    String errorMessage = MainApplication.getResString(R.string.logo_empty);
                    error.setText(errorMessage);
                    ToastDialog.show(errorMessage, Toast.LENGTH_SHORT);
                    isSubmiting = false;
                } else {
                    if (ConfigManager.isNetWork()) {
                        progress.showProgress(MainApplication.getResString(R.string.progress_submiting));
                        // This final copy lets the callback give back exactly the FileUri it took,
                        // even if imageUri changes while the upload runs.
                        final FileUri fileUri = imageUri;
                        // The upload takes its own use, so the file stays available even if
                        // destroyView gives back the field's use first.
                        fileUri.addOneUse();
                        new UserLogoTask(fileUri.uri, new OnTaskCompleteListener<UserLogoResponse>() {
                            @Override
                            public void onComplete(boolean isLegal, UserLogoResponse response) {
                                // The use is given back first, whatever the outcome.
                                subtractOneUse(fileUri);

                                // UI work happens only if the result is legal and the activity is
                                // still running. The operator data and token are updated either
                                // way.
                                boolean isRunning = isLegal && ConfigManager.isRunning(UserLogoActivity.this);
                                if (response.isSuccessful()) {
                                    // The new operator is stored even if the activity has already
                                    // gone.
                                    operatorInfo.setOperator(response.result, operatorInfo.getResponseResultJson(response.response), true);

                                    if (isRunning) {
                                        ToastDialog.show(R.string.update_successed, Toast.LENGTH_SHORT);
                                        finish();
                                    }
                                } else {
                                    // On failure the response goes to updateToke before any UI is
                                    // touched.
                                    operatorInfo.updateToke(response);

                                    if (isRunning) {
                                        progress.hideProgress();
                                        error.setText(response.message);
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                        isSubmiting = false;
                                        // A Leave status starts the login flow again after the
                                        // error is shown.
                                        if (response.status == ResponseType.Leave) {
                                            operatorInfo.login(UserLogoActivity.this, false);
                                        }
                                    }
                                }
                            }
                        }).execute();
                    } else {
                        String errorMessage = MainApplication.getResString(R.string.net_failed);
                        error.setText(errorMessage);
                        ToastDialog.show(errorMessage, Toast.LENGTH_SHORT);
                        isSubmiting = false;
                    }
                }
            } else {
                isSubmiting = false;
            }
        }
    }
}
