/*
 * Lets the user write a feedback message, optionally with one picture, and sends it with
 * FeedbackAddTask. On success the created Feedback is returned to the caller as the "feedback"
 * extra with RESULT_OK and the screen closes. The picture is a FileUri with a use count: picking
 * it adds one use, starting a submission adds another, and subtractOneUse removes one on delete,
 * on task completion and on destroy, then asks the FileUri whether its temporary file was removed.
 * isSubmiting blocks a second submission until the current one fails or the screen finishes.
 * pictureHandler is created in initData, so the picture buttons depend on initData having run.
 */
package com.zalmetia;

import android.content.Intent;
import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.dialog.PictureSelectDialog;
import com.zalmetia.file.FileUri;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.image.PictureHandler;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.listener.OnPictureSelectListener;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.model.app.Feedback;
import com.zalmetia.model.app.FeedbackType;
import com.zalmetia.task.FeedbackAddTask;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.ProgressView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.List;

public class FeedbackAddActivity extends BaseActivity {

    //是否正在提交
    private boolean isSubmiting;

    private final UrlHandler urlHandler = new UrlHandler();

    /**
     * Overlay shown while a submission runs; it is hidden again only when the server reports a
     * failure status, since success closes the screen.
     */
    private ProgressView progress;

    /**
     * Input whose maximum length is set in initData from CommentMaxCharCount in the scanning
     * settings.
     */
    private EditLargeView feedback;

    /**
     * Picture currently shown, or null. Picking it adds one use and submitting adds another, which
     * completion removes, so a picture still shown after a submission keeps its use from picking
     * until it is deleted or the screen is destroyed.
     */
    private FileUri imageUri;

    private ImageView feedbackPicture;
    /**
     * Delete button, visible only while a picture is chosen.
     */
    private ImageView delete;

    /**
     * QQ button whose minimum width is set in initData to the email button's width once that
     * button has been laid out.
     */
    private TextView qqBtn;
    private TextView emailBtn;

    /**
     * Receives camera or gallery pictures limited to UploadPictureMaxSize in both dimensions and
     * reports a single picture through onPicture, which adds a use and shows it with Glide caching
     * turned off.
     */
    private PictureHandler pictureHandler;

    //初始化
    @Override
    protected void initView() {

        setContentView(R.layout.activity_feedback_add);

        //获取载入控件
        progress = findViewById(R.id.progress);

        //设置返回监听
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            // Closing here sets no result, so the list screen's launcher callback, which needs
            // RESULT_OK with data, does nothing.
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置提交监听
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            // Hides the keyboard, then starts the submission; addFeedback only shows a toast if a
            // submission is already running.
            @Override
            public void onClick(View v) {
                //隐藏软键盘
                ConfigManager.hideSoftBoard(FeedbackAddActivity.this);

                //添加反馈
                addFeedback();
            }
        });

        //设置QQ点击事件
        findViewById(R.id.qq).setOnClickListener(new View.OnClickListener() {
            // Opens the QQ contact through UrlHandler, as on the feedback list screen.
            @Override
            public void onClick(View v) {
                //打开QQ
                urlHandler.openQQ(FeedbackAddActivity.this);
            }
        });

        //获取QQ按钮
        qqBtn = findViewById(R.id.qq_btn);

        //设置Email点击事件
        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            // Opens an email to the address held in the app_email string resource.
            @Override
            public void onClick(View v) {
                //发送Email
                urlHandler.openEmail(FeedbackAddActivity.this, MainApplication.getResString(R.string.app_email));
            }
        });

        //获取Email按钮
        emailBtn = findViewById(R.id.email_btn);

        //获取反馈输入框
        feedback = findViewById(R.id.feedback);

        //获取图片
        feedbackPicture = findViewById(R.id.picture);

        //设置图片点击事件
        feedbackPicture.setOnClickListener(new View.OnClickListener() {
            // Tapping the picture opens a chooser that forwards to the same camera and gallery
            // calls as the two buttons below; cancelling does nothing.
            @Override
            public void onClick(View view) {
                //实例化对话框
                PictureSelectDialog dialog = new PictureSelectDialog(FeedbackAddActivity.this);

                //设置对话框回调
                dialog.setOnDialogListener(new OnPictureSelectListener() {
                    //启动相机
                    @Override
                    public void onCamera() {
                        //执行操作
                        pictureHandler.selectPictureByCamera();
                    }

                    //启动图库
                    @Override
                    public void onPhoto() {
                        //执行操作
                        pictureHandler.selectPictureByPhoto();
                    }

                    //取消
                    @Override
                    public void onCancel() {

                    }
                });

                //显示对话框
                dialog.show();
            }
        });

        //设置图库点击事件
        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            // Goes straight to the gallery without the chooser dialog.
            @Override
            public void onClick(View view) {
                //打开图库
                pictureHandler.selectPictureByPhoto();
            }
        });

        //设置摄像头点击事件
        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            // Goes straight to the camera without the chooser dialog.
            @Override
            public void onClick(View view) {
                //打开摄像头
                pictureHandler.selectPictureByCamera();
            }
        });

        //获取文件删除
        delete = findViewById(R.id.delete);

        //设置文件删除点击事件
        delete.setOnClickListener(new View.OnClickListener() {
            // Releases the shown picture's use, which may remove its temporary file, then clears
            // the field and restores the placeholder; the field is set to null here even when
            // subtractOneUse left it set.
            @Override
            public void onClick(View view) {
                //减少图片使用
                subtractOneUse(imageUri);

                //重置图片
                imageUri = null;

                //设置默认图片
                feedbackPicture.setImageResource(R.drawable.default_image_round);

                //隐藏删除
                delete.setVisibility(View.GONE);
            }
        });

        //初始化背景内容
        setBackgroundView(findViewById(R.id.head));
    }

    //初始化数据
    @Override
    protected void initData() {
        //获取图片大小
        Size size = ConfigManager.getImageSize(this);

        //获取图片参数
        ViewGroup.LayoutParams params = feedbackPicture.getLayoutParams();

        //获取图片宽度
        params.width = size.getWidth();

        //获取图片高度
        params.height = size.getHeight();

        //设置图片参数
        feedbackPicture.setLayoutParams(params);

        //获取最大图片大小
        int size2 = operatorInfo.getScanningSetting().UploadPictureMaxSize;

        //实例化图片接收器
        pictureHandler = new PictureHandler(this, true, size2, size2, new OnPictureListener() {

            //单张图片
            @Override
            public void onPicture(FileUri imageUri) {
                //新增使用次数
                imageUri.addOneUse();

                //保存使用的图片
                FeedbackAddActivity.this.imageUri = imageUri;

                //设置图片
                Glide.with(FeedbackAddActivity.this)
                        .load(imageUri.uri)
                        .apply(new RequestOptions()                                 //请求选项
                                .dontAnimate()                                      //禁止动画
                                .skipMemoryCache(true)                              //不使用内存缓存
                                .diskCacheStrategy(DiskCacheStrategy.NONE)          //不使用磁盘缓存
                                .placeholder(R.drawable.default_image_round)        //占位符
                                .error(R.drawable.default_image_round))             //错误默认图片
                        .into(feedbackPicture);                                     //设置进图片

                //显示删除
                delete.setVisibility(View.VISIBLE);
            }

            //多张图片
            @Override
            public void onPicture(List<FileUri> imageUris) {

            }
        });

        //监听Email按钮布局
        emailBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //布局发送变化
            @Override
            public void onGlobalLayout() {
                //获取Email按钮宽度
                int width = emailBtn.getWidth();

                //布局完成
                if (width > 0) {
                    //移除监听
                    emailBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    //设置QQ按钮最小宽度
                    qqBtn.setMinWidth(width);
                }
            }
        });

        //设置反馈允许的最大字符个数
        feedback.setMaxLength(operatorInfo.getScanningSetting().CommentMaxCharCount);
    }

    //销毁数据
    @Override
    protected void destroyView() {
        //减少图片使用
        subtractOneUse(imageUri);
    }

    //减少图片使用
    private void subtractOneUse(FileUri imageUri) {
        // Null means no picture, so there is no use to release; this covers destroyView, the
        // delete button and a submission sent without a picture.
        if (imageUri != null) {
            //减少使用次数
            imageUri.subtractOneUse();

            //文件暂时且需要删除
            if (imageUri.deleteTempUri()) {
                //清空图片
                if (this.imageUri == imageUri) {
                    // The field is cleared only when the released FileUri is still the one on
                    // screen, because a submission's FileUri can differ from the picture now
                    // shown, and that picture must stay.
                    this.imageUri = null;
                }
            }
        }
    }

    //添加反馈
    private void addFeedback() {

        //正在提交
        if (isSubmiting) {
            //显示正在提交
            ToastDialog.show(R.string.submiting, Toast.LENGTH_SHORT);
        }
        else {
            //标记正在提交
            isSubmiting = true;

            //获取输入内容
            CharSequence content = feedback.getText();

            //内容和图片都为空
            if (Validation.isBlank(content) && imageUri == null) {
                //显示反馈内容为空
                ToastDialog.show(R.string.feedback_content_empty, Toast.LENGTH_SHORT);

                //重置正在提交
                isSubmiting = false;
            }
            //判断是否有网络
            else if (ConfigManager.isNetWork()) {
                //显示正在提交
                progress.showProgress(MainApplication.getResString(R.string.progress_submiting));

                //实例化反馈
                Feedback feedback = new Feedback();

                //设置反馈
                feedback.FeedbackContent = content.toString();

                //设置来自客户端
                feedback.FeedbackType = FeedbackType.From.name();

                //提交时使用的图片
                final FileUri submitUri = imageUri;

                //获取图片文件
                Uri fileUri = null;

                //存在图片文件
                if (submitUri != null) {
                    //获取图片文件
                    fileUri = submitUri.uri;

                    //增加图片使用次数
                    submitUri.addOneUse();
                }

                //发送反馈
                new FeedbackAddTask(feedback, fileUri, new OnTaskCompleteListener<HttpDataResponse<Feedback>>() {
                    //任务完成后回调
                    @Override
                    public void onComplete(boolean success, HttpDataResponse<Feedback> response) {

                        //减少图片使用次数
                        subtractOneUse(submitUri);

                        //请求任务异步获取数据成功
                        if (success) {
                            //Activity正在运行
                            if (ConfigManager.isRunning(FeedbackAddActivity.this)) {
                                //状态成功
                                if (response.isSuccessful()) {
                                    //显示发送成功
                                    ToastDialog.show(R.string.submit_successed, Toast.LENGTH_SHORT);

                                    //实例化意图
                                    Intent intent = new Intent();

                                    //设置返回参数
                                    intent.putExtra("feedback", response.result);

                                    //设置接收状态
                                    setResult(RESULT_OK, intent);

                                    //关闭Activity
                                    finish();
                                }
                                //状态失败
                                else {
                                    //隐藏进度控件
                                    progress.hideProgress();

                                    //显示错误信息
                                    ToastDialog.show(response.message, Toast.LENGTH_SHORT);

                                    //重置正在提交
                                    isSubmiting = false;
                                }
                            }
                        }
                    }
                }).execute();
            }
            //无法发送
            else {
                //显示网络无法连接
                ToastDialog.show(R.string.net_failed, Toast.LENGTH_SHORT);

                //重置正在提交
                isSubmiting = false;
            }
        }
    }

    /**
     * 页面含有软键盘
     * @return true
     */
    @Override
    protected boolean hasSoftBoard() {
        // Returns true for this screen, which contains the feedback text input.
        return true;
    }
}
