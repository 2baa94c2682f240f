/*
 * Lets a logged-in user post a comment with a star score and at most one picture on the item named
 * by the "type" and "code" intent extras. The saved comment goes back to the caller as RESULT_OK.
 * isEnabled reads the extras first, initView builds the views, and initData then sizes the preview
 * and creates the PictureHandler that the picture buttons call. The attached picture is kept in
 * imageUri with a use count: the field and each running upload add one use and release it through
 * subtractOneUse. isSubmiting rejects a second send while one is still being checked or posted.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.PictureSelectDialog;
import com.zalmetia.file.FileUri;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnPictureSelectListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.social.SocialComment;
import com.zalmetia.task.CommentAddTask;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

/**
 * 增加评论
 */
public class CommentAddActivity extends BaseActivity {

    /**
     * Progress overlay shown while the comment is posted; it is hidden again only when the server
     * reports a failure.
     */
    private ProgressView progress;

    //评论图片
    private ImageView commentPicture;

    //删除图片
    private ImageView delete;

    //图片操作类
    private PictureHandler pictureHandler;

    /**
     * Picture currently attached, or null when there is none. The field holds one use on it,
     * released by the delete button, by destroyView, or inside subtractOneUse.
     */
    private FileUri imageUri;

    //打分
    private SimpleRatingBar score;
    //评论
    private EditLargeView comment;

    //提交中
    private boolean isSubmiting;

    //数据
    private String type, code;

    /**
     * Both extras must be non-blank, because they become SocialType and SocialCode of the posted
     * comment.
     */
    @Override
    protected boolean isEnabled() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        code = intent.getStringExtra("code");
        return !Validation.isBlank(type) && !Validation.isBlank(code);
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_comment_add);

        progress = (ProgressView) findViewById(R.id.progress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before addComment runs, whichever way addComment then
                // exits.
                ConfigManager.hideSoftBoard(CommentAddActivity.this);
                addComment();
            }
        });


        score = (SimpleRatingBar) findViewById(R.id.comment_score);
        comment = (EditLargeView) findViewById(R.id.comment);

        commentPicture = (ImageView) findViewById(R.id.picture);
        // Tapping the preview offers camera or gallery; cancelling does nothing. pictureHandler is
        // only created in initData, so all picture buttons depend on initData having run.
        commentPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureSelectDialog dialog = new PictureSelectDialog(CommentAddActivity.this);
                dialog.setOnDialogListener(new OnPictureSelectListener() {
                    @Override
                    public void onCamera() {
                        pictureHandler.selectPictureByCamera();
                    }

                    @Override
                    public void onPhoto() {
                        pictureHandler.selectPictureByPhoto();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureHandler.selectPictureByPhoto();
            }
        });

        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pictureHandler.selectPictureByCamera();
            }
        });

        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's own use is released before the reference is dropped. subtractOneUse
                // already clears imageUri when deleteTempUri returns true, and the next line
                // covers the case where it does not.
                subtractOneUse(imageUri);
                imageUri = null;
                commentPicture.setImageResource(R.drawable.default_image_round);
                delete.setVisibility(View.GONE);
            }
        });

        setBackgroundView(findViewById(R.id.head));
    }

    @Override
    protected void initData() {
        // The preview takes its width and height from ConfigManager.getImageSize, so it has the
        // same size as images elsewhere.
        Size imageSize = ConfigManager.getImageSize(this);
        ViewGroup.LayoutParams params = commentPicture.getLayoutParams();
        params.width = imageSize.getWidth();
        params.height = imageSize.getHeight();
        commentPicture.setLayoutParams(params);

        // UploadPictureMaxSize is passed as both dimension limits to PictureHandler.
        Integer maxSize = operatorInfo.getScanningSetting().UploadPictureMaxSize;
        pictureHandler = new PictureHandler(this, true, maxSize, maxSize, new OnPictureListener() {
            @Override
            public void onPicture(FileUri uri) {
                // The field takes its own use before storing the picture, matching the release
                // done in subtractOneUse.
                uri.addOneUse();
                imageUri = uri;
                // Memory and disk caching are turned off, so the preview is always decoded from
                // the chosen file rather than from a cached image for the same uri.
                Glide.with(CommentAddActivity.this)
                        .load(uri.uri)
                        .apply(new RequestOptions()
                                .dontAnimate()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .placeholder(R.drawable.default_image_round)
                                .error(R.drawable.default_image_round))
                        .into(commentPicture);
                delete.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPicture(List<FileUri> uris) {

            }
        });

        // The text box length is capped by the operator's CommentMaxCharCount setting.
        comment.setMaxLength(operatorInfo.getScanningSetting().CommentMaxCharCount);
    }

    @Override
    protected void destroyView() {
        // Only the field's use is released here. An upload still in flight keeps its own use until
        // its callback runs.
        subtractOneUse(imageUri);
    }

    /**
     * Drops one use of uri and ignores null. If deleteTempUri returns true while uri is still the
     * attached picture, imageUri is cleared so no later delete or send touches it. Example: pick a
     * picture (one use), send (two), tap delete (one); the task's callback then releases the last
     * use.
     */
    private void subtractOneUse(FileUri uri) {
        if (uri != null) {
            uri.subtractOneUse();
            if (uri.deleteTempUri() && imageUri == uri) {
                imageUri = null;
            }
        }
    }

    /**
     * Returns true so BaseActivity treats this screen as one with text input.
     */
    @Override
    protected boolean hasSoftBoard() {
        return true;
    }

    /**
     * Runs its checks in order: send already in progress, login, blank text, network. Each exit
     * before the task starts resets isSubmiting so the next tap can try again.
     */
    private void addComment() {
        if (isSubmiting) {
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
            return;
        }
        // The flag is set before the login check so that a tap during that check is already
        // refused.
        isSubmiting = true;
        if (operatorInfo.validLogin(this, true)) {

            // Blank text is rejected before any request is built.
            CharSequence commentContent = comment.getText();
            if (Validation.isBlank(commentContent)) {
                ToastDialog.show(R.string.comment_empty, Toast.LENGTH_SHORT);
                isSubmiting = false;
                return;
            }
            if (ConfigManager.isNetWork()) {
                progress.showProgress(MainApplication.getResString(R.string.progress_submiting));
                SocialComment socialComment = new SocialComment();
                socialComment.Comment = commentContent.toString();
                socialComment.Score = score.getRating();

                socialComment.SocialType = type;
                socialComment.SocialCode = code;

                // The field is copied into a local so the callback releases exactly the picture it
                // uploaded, even if imageUri is replaced or cleared meanwhile. addOneUse gives the
                // task its own use for that release.
                FileUri fileUri = imageUri;
                Uri uri = fileUri == null ? null : fileUri.uri;
                if (fileUri != null) {
                    fileUri.addOneUse();
                }
                new CommentAddTask(socialComment, uri,
                        new OnTaskCompleteListener<HttpDataResponse<SocialComment>>() {
                            @Override
                            public void onComplete(boolean success, HttpDataResponse<SocialComment> response) {
                                // updateToke receives every response before success is checked,
                                // and the task's picture use is released whatever the outcome.
                                operatorInfo.updateToke(response);
                                subtractOneUse(fileUri);
                                // The UI is touched only when the task reports success and the
                                // activity is still running.
                                if (success && ConfigManager.isRunning(CommentAddActivity.this)) {
                                    if (response.isSuccessful()) {
                                        ToastDialog.show(R.string.submit_successed, Toast.LENGTH_SHORT);

                                        Intent intent = new Intent();
                                        // The saved comment goes back under "comment";
                                        // CommentDetailActivity's commentLauncher inserts it at
                                        // the top of its list.
                                        intent.putExtra("comment", response.result);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else {
                                        progress.hideProgress();
                                        ToastDialog.show(response.message, Toast.LENGTH_SHORT);
                                        isSubmiting = false;
                                        // A Leave status sends the user back through
                                        // operatorInfo.login after the error toast.
                                        if (response.status == ResponseType.Leave) {
                                            operatorInfo.login(CommentAddActivity.this, false);
                                        }
                                    }
                                }
                            }
                        }).execute();
            } else {
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);
                isSubmiting = false;
            }
        } else {
            isSubmiting = false;
        }
    }

}
