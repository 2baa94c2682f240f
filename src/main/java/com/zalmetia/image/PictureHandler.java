/*
 * Gets a picture from the gallery or document picker or from the camera, checks its pixel size and
 * aspect ratio against optional limits, and either hands it straight to the OnPictureListener or
 * sends it through a UCrop screen first. The constructor registers three result launchers, so the
 * handler has to be built before the activity reaches STARTED, as AndroidX requires for
 * registerForActivityResult. Photo and camera results go to checkCrop, which either delivers the
 * picture or calls crop, and the crop result comes back through cropLauncher. cameraUri and
 * cachedCropUri carry state from each launch to its result callback.
 */
package com.zalmetia.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.AppFileProvider;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileUri;
import com.zalmetia.listener.OnPictureListener;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.view.extend.ToastDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 图片操作相关
 */
public class PictureHandler {

    /**
     * Used to register the launchers, request the camera permission, resolve the camera intent and
     * build the UCrop intent.
     */
    private final FragmentActivity activity;//页面对象
    /**
     * Read only in crop, where it is passed to ImageFormat.getFormat and turns WebP crop output
     * into PNG.
     */
    private final boolean isServer;//是否是发送到服务器
    /**
     * Receives either a single FileUri or, when several pictures are picked, a list of them.
     */
    private final OnPictureListener onPictureListener;//图片处理接口

    /**
     * All three launchers are final and created once in the constructor, so every launch of a
     * given kind returns to the same callback.
     */
    private final ActivityResultLauncher<Intent> photoLauncher;//相册跳转
    private final ActivityResultLauncher<Intent> cameraLauncher;//拍照跳转
    private final ActivityResultLauncher<Intent> cropLauncher;//剪切操作


    /**
     * True only when both limits are non-null, which guarantees the Integer fields are never
     * unboxed while null.
     */
    private boolean isMaxSize;//是否设置图片最大长宽
    private Integer mMaxWidth;//最大宽和高
    private Integer mMaxHeight;

    /**
     * Same rule as isMaxSize: the ratio is enforced only when both parts are set, so a single
     * non-null part is ignored.
     */
    private boolean isAspectRatio;//是否是设置锁定比率
    private Integer mRatioWidth;//长宽比,X
    private Integer mRatioHeight;//长宽比,Y

    /**
     * File Uri of the camera output, set just before the camera launches and used only when the
     * result intent carries no data.
     */
    private Uri cameraUri; //相机的返回值
    /**
     * Set only for temporary camera pictures that are sent to cropping, so the crop callback can
     * delete the source afterward; gallery pictures are never recorded here.
     */
    private Uri cachedCropUri; //缓存的剪切返回值

    public PictureHandler(FragmentActivity activity, boolean isServer, OnPictureListener onPictureListener) {
        // Passes nulls, so this handler enforces neither a size limit nor a ratio.
        this(activity, isServer, null, null, onPictureListener);
    }

    public PictureHandler(FragmentActivity activity, boolean isServer, Integer maxWidth, Integer maxHeight, OnPictureListener onPictureListener) {
        this(activity, isServer, maxWidth, maxHeight, null, null, onPictureListener);
    }

    /**
     * Limits are stored before the launchers are registered; the callbacks read them later, when
     * results arrive.
     */
    public PictureHandler(FragmentActivity activity, boolean isServer, Integer maxWidth, Integer maxHeight, Integer ratioWidth, Integer ratioHeight, OnPictureListener onPictureListener) {
        this.activity = activity;
        this.isServer = isServer;
        this.onPictureListener = onPictureListener;
        setMaxSize(maxWidth, maxHeight);
        setAspectRatio(ratioWidth, ratioHeight);

        //相册
        photoLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Any result other than RESULT_OK, such as a cancel, is dropped without a message.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() == null) {
                        ToastDialog.show(R.string.picture_read_fail, Toast.LENGTH_SHORT);
                    } else {
                        // Multi-select pickers return their picks as ClipData; single picks
                        // usually come back only through getData.
                        ClipData clipData = result.getData().getClipData();
                        if (clipData != null) {
                            int count = clipData.getItemCount();
                            if (count > 0) {
                                List<FileUri> uris = new ArrayList<>();
                                for (int i = 0; i < count; i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    // Items without a Uri are skipped, so the list may end up
                                    // shorter than count.
                                    if (item != null && item.getUri() != null) {
                                        uris.add(new FileUri(item.getUri()));
                                    }
                                }

                                int size = uris.size();
                                // Exactly one usable item goes through the same size and ratio
                                // check as a single pick, with isTempSrcUri false because the app
                                // does not own a gallery file.
                                if (size == 1) {
                                    // 单选逻辑
                                    if (!checkCrop(uris.get(0).uri, false)) {
                                        ToastDialog.show(R.string.picture_read_fail, Toast.LENGTH_SHORT);
                                    }
                                    return;
                                } else if (size > 0) {
                                    //多选逻辑
                                    onPictureListener.onPicture(uris);
                                    return;
                                }
                            }
                        }

                        // 单选逻辑
                        if (result.getData().getData() == null || !checkCrop(result.getData().getData(), false)) {
                            ToastDialog.show(R.string.picture_read_fail, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });

        //相机
        cameraLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                // As with the gallery, a cancelled capture does nothing and cameraUri keeps its
                // value.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Uri uri = null;
                    if (result.getData() != null) {
                        uri = result.getData().getData();
                    }
                    if (uri == null) {
                        // 未返回数据时使用拍照前指定的输出地址
                        uri = cameraUri;
                        // Cleared after use so a later result cannot pick up a stale output file.
                        cameraUri = null;
                    }

                    if (uri == null) {
                        ToastDialog.show(R.string.camera_fail, Toast.LENGTH_SHORT);
                    } else if (!checkCrop(uri, true)) {
                        ToastDialog.show(R.string.camera_fail, Toast.LENGTH_SHORT);
                        // On failure the captured file is removed so unreadable captures do not
                        // pile up.
                        FileManager.deleteTempUri(uri);
                    }
                }
            }
        });

        // 剪切
        cropLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only an OK result with an output Uri is delivered; a missing intent or output
                // shows the crop failure message.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() == null) {
                        ToastDialog.show(R.string.picture_crop_fail, Toast.LENGTH_SHORT);
                    } else {
                        // 裁剪成功
                        Uri resultUri = UCrop.getOutput(result.getData());
                        if (resultUri == null) {
                            ToastDialog.show(R.string.picture_crop_fail, Toast.LENGTH_SHORT);
                        } else {
                            // The cropped file was created by the app in the crop directory, so it
                            // is handed over as temporary.
                            onPictureListener.onPicture(new FileUri(resultUri, true));
                        }
                    }
                } else if (result.getResultCode() == UCrop.RESULT_ERROR) {
                    // 裁剪失败
                    ToastDialog.show(R.string.picture_crop_fail, Toast.LENGTH_SHORT);
                }

                //删除缓存的剪切图片
                if (cachedCropUri != null) {
                    // Runs for every result code, including cancel and error, so the temporary
                    // camera source is deleted once cropping ends either way.
                    FileManager.deleteUri(cachedCropUri);
                    cachedCropUri = null;
                }
            }
        });
    }

    /**
     * 设置图片最大长宽
     *
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     */
    public void setMaxSize(Integer maxWidth, Integer maxHeight) {
        // Affects later checks and crops only; passing null for either value turns the size limit
        // off.
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        isMaxSize = maxWidth != null && maxHeight != null;
    }

    /**
     * 设置长宽比
     *
     * @param ratioWidth  长宽比,X
     * @param ratioHeight 长宽比,Y
     */
    public void setAspectRatio(Integer ratioWidth, Integer ratioHeight) {
        // For example, 16 and 9 require a 16:9 picture; null for either part turns the ratio check
        // off.
        mRatioWidth = ratioWidth;
        mRatioHeight = ratioHeight;
        isAspectRatio = ratioWidth != null && ratioHeight != null;
    }

    /**
     * 启动相册
     */
    public void selectPictureByPhoto() {
        // Uses the media gallery with a single pick.
        selectPictureByPhoto(false, false);
    }

    /**
     * 启动相册
     */
    public void selectPictureByPhoto(boolean isDocument) {
        selectPictureByPhoto(isDocument, false);
    }

    /**
     * 启动相册
     *
     * @param isDocument    是否显示文档
     * @param allowMultiple 是否允许多选
     */
    public void selectPictureByPhoto(boolean isDocument, boolean allowMultiple) {
        Intent intent;
        // The document picker lets the user browse storage providers instead of only the media
        // gallery.
        if (isDocument) {
            // 弹出文档选择器
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("image/*");

            // EXTRA_INITIAL_URI is available only from API 26, so older devices open the picker at
            // its default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.android.externalstorage.documents/document/primary%3APictures"));
            }

            // CATEGORY_OPENABLE limits the choice to documents that can be opened as a stream,
            // which checkCrop needs in order to read bounds.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            // ACTION_PICK on the external images collection opens a gallery app.
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }

        // Only pickers that honor this extra return several items, and these arrive as ClipData in
        // the photo callback.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);

        photoLauncher.launch(intent);
    }

    /**
     * 启动相机
     */
    public void selectPictureByCamera() {
        //在相机之前添加动态权限请求
        PermissionManager.request(activity, new PermissionParam(MainApplication.getResString(R.string.camera_select),
                MainApplication.getResString(R.string.permission_camera), true), new OnPermissionListener() {
            @Override
            public void onGranted() {

                // The intent is built only in onGranted, after the camera permission has been
                // granted.
                try {
                    File cameraDirectroy = FileManager.getCameraDirectroy();
                    FileManager.createDirectory(cameraDirectroy);
                    // A random UUID name means each capture gets its own file, so earlier captures
                    // are never overwritten.
                    File file = new File(cameraDirectroy, UUID.randomUUID() + ".jpg");
                    // The plain file Uri is kept for reading the capture back, while the camera
                    // app is given the Uri from AppFileProvider.
                    Uri uri = Uri.fromFile(file);
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // 授予相机应用读写输出地址的权限
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppFileProvider.getUriForFile(file));
                    // A null result means no installed activity can handle the capture, so nothing
                    // is launched and cameraUri stays unset.
                    if (cameraIntent.resolveActivity(activity.getPackageManager()) == null) {
                        ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                    } else {
                        // Recorded just before launching so it always matches the capture now in
                        // progress.
                        cameraUri = uri;
                        cameraLauncher.launch(cameraIntent);
                    }
                } catch (Throwable throwable) {
                    ToastDialog.show(R.string.open_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDenied(List<IPermission> grantedList, boolean isAll) {
            }
        }, Collections.singletonList(PermissionLists.getCameraPermission()));
    }

    /**
     * 启动剪裁
     *
     * @param srcUri       图片地址
     * @param isTempSrcUri 是否是临时地址
     * @return true 才算发送成功
     */
    private boolean checkCrop(Uri srcUri, boolean isTempSrcUri) {
        // Returns true once the picture's bounds were read and it was either delivered or sent to
        // cropping; the crop outcome arrives later in cropLauncher. Any exception, such as a Uri
        // that cannot be opened, makes it return false so the caller can show a message.
        try {
            ContentResolver resolver = MainApplication.getContent();

            //BitmapFactory.decodeStream()方法，来解析内存或者解析磁盘的图片，解析出来的图片会被存放成一个Bitmap对象,如果不需要使用这个Bitmap对象则应该尽快的回收内存，从而避免的OOM；
            //解析Bitmap对象的信息会存放在BitmapFactory.Options 的实例对象中，通过BitmapFactory.Options我们能够获取Bitmap对象的信息，比如：
            //Bitmap对象的ARGB值，Bitmap对象表示的是否是一张图片，已经图片的outWidth，outHeight等；
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header to fill outWidth and outHeight, so no pixel memory is
            // allocated.
            options.inJustDecodeBounds = true;
            try (InputStream inputStream = resolver.openInputStream(srcUri)) {
                BitmapFactory.decodeStream(inputStream, null, options);//获取图片的宽和高
            }
            // The size check comes first, so a picture that is both too large and the wrong ratio
            // takes this branch; crop still applies both limits. For example, with a 1080x1080
            // limit, a 4000x3000 picture goes to crop.
            if (isMaxSize && (options.outWidth > mMaxWidth || options.outHeight > mMaxHeight)) {
                // 长宽过大
                if (isTempSrcUri) {
                    cachedCropUri = srcUri;
                }

                ToastDialog.show(R.string.image_too_large, Toast.LENGTH_SHORT);
                crop(srcUri);
            } else if (isAspectRatio && options.outWidth * mRatioHeight != options.outHeight * mRatioWidth) {
                // 长宽比例不匹配
                if (isTempSrcUri) {
                    cachedCropUri = srcUri;
                }

                ToastDialog.show(R.string.image_different_ratio, Toast.LENGTH_SHORT);
                crop(srcUri);
            } else {
                // Pictures within every limit skip cropping, and isTempSrcUri tells the listener
                // whether the file belongs to the app.
                onPictureListener.onPicture(new FileUri(srcUri, isTempSrcUri));
            }

            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * 剪裁
     *
     * @param srcUri 图片来源
     */
    private void crop(Uri srcUri) {
        // Cropped output goes to the app's crop directory, which is created first if needed.
        File cropDirectroy = FileManager.getCropDirectroy();
        FileManager.createDirectory(cropDirectroy);
        // 判断图片格式
        ImageFormat format = ImageFormat.getFormat(srcUri, isServer);

        //创建一个文件给返回值
        Uri desUri = Uri.fromFile(new File(cropDirectroy, UUID.randomUUID() + "." + format.extension));
        UCrop uCrop = UCrop.of(srcUri, desUri);

        if (isMaxSize) {
            //设置最大大小
            uCrop.withMaxResultSize(mMaxWidth, mMaxHeight);
        }

        UCrop.Options options = new UCrop.Options();
        // Scale, rotate and all gestures are enabled on each of the three UCrop tabs.
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        options.setCompressionFormat(format.format);
        // Maximum quality; Bitmap compression ignores this value for PNG.
        options.setCompressionQuality(100);

        if (isAspectRatio) {
            //锁定比例时禁用自由裁剪
            options.setFreeStyleCropEnabled(false);
            uCrop.withAspectRatio(mRatioWidth, mRatioHeight);
        } else {
            options.setFreeStyleCropEnabled(true);
        }
        uCrop.withOptions(options);

        // The result comes back through cropLauncher, which delivers or reports it and then
        // deletes any cached camera source.
        cropLauncher.launch(uCrop.getIntent(activity));
    }
}
