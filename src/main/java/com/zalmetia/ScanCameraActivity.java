/*
 * Runs a live barcode scanner on the back camera and hands what it finds to CodeHandler. initView
 * wires the buttons and initData sizes the analysis stream, builds the zoom, focus and scan-line
 * helpers, then asks for camera permission. Once permission is granted, openCamera() binds the
 * preview and analysis use cases and creates the ML Kit scanner. Each analysed frame yields zero,
 * one or several codes: one code is handed over at once, while several freeze the preview and show
 * a ScanResultView until it is closed. cameraControl and cameraInfo stay null until binding
 * succeeds, so every flash, zoom and focus handler checks them first.
 */
package com.zalmetia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.Image;
import android.util.Size;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.zalmetia.code.CodeHandler;
import com.zalmetia.code.CodeResult;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.model.scan.ScanningSetting;
import com.zalmetia.permission.OnPermissionListener;
import com.zalmetia.permission.PermissionManager;
import com.zalmetia.permission.PermissionParam;
import com.zalmetia.skin.Skin;
import com.zalmetia.view.CameraTouchView;
import com.zalmetia.view.ScanResultView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Only the layout visibilities, the panel references and the flags below record which state the
 * screen is in; no separate state field exists.
 */
public final class ScanCameraActivity extends BaseActivity {
    private View contentTop;
    private View contentBottom;

    // 权限请求标识
    private boolean isPermissionRequested = false;

    private PreviewView cameraView;
    /**
     * Created in initData and resolved in openCamera(), where a listener reads it once the
     * provider is ready.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    /**
     * Single-thread executor, so frames are analysed one at a time; it is shut down in
     * destroyView.
     */
    private ExecutorService analysisExecutor;
    private Preview imagePreview;
    private ImageAnalysis imageAnalysis;

    /**
     * Non-null means a camera is bound. openCamera() checks it to avoid binding twice, and
     * openCameraFailed resets it so a later retry can bind again.
     */
    private ProcessCameraProvider cameraProvider;

    /**
     * Null until binding succeeds and again after openCameraFailed; every caller must check it.
     */
    private CameraControl cameraControl;

    private CameraInfo cameraInfo;

    // 码处理
    private final CodeHandler codeHandler = new CodeHandler();

    // 码解码器
    private BarcodeScanner barcodeScanner = null;

    /**
     * Its visibility acts as state: VISIBLE while several codes are shown. onResume, onBackPressed
     * and clearPermission read it.
     */
    private LinearLayout scanResultLayout;
    private ScanResultView scanResultView;
    // 选择图片的扫码结果的识别图片代理
    private ImageProxy showImageProxy;

    // 是否是动态码编辑
    private boolean isDynamicCodeEdit;

    /**
     * Attached to cameraTouchView only after a successful bind and detached on failure, so
     * gestures never reach an unbound camera.
     */
    private View.OnTouchListener onCameraTouchListener;
    // 相机触摸View
    private CameraTouchView cameraTouchView;
    // 扫描线动画View
    private ImageView animView;
    // 提示
    private TextView scanTip;
    // 扫描线动画
    private TranslateAnimation translateAnimation;

    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    // 权限缺失布局
    private RelativeLayout permissionHead;
    private LinearLayout permissionDialog;

    // 闪光
    private ImageView flash;
    /**
     * Tracks the torch state behind the icon. It changes only after enableTorch completes, and
     * onPause and showScanResultView set it back to false with the off icon.
     */
    private boolean isFlash;

    // 相机分析回调
    private final ImageAnalysis.Analyzer analyzer = new ImageAnalysis.Analyzer() {
        // Every ImageProxy must be closed, or CameraX delivers no further frames. Each path below
        // closes it, except the several-codes path, which moves it into showImageProxy for
        // closeShowImage to release later.
        @Override
        public void analyze(@NonNull final ImageProxy imageProxy) {
            try {
                // Analysis frames can arrive before openCamera() has created the scanner
                // (setAnalyzer runs before getClient), so those early frames are simply dropped.
                if (barcodeScanner == null) {
                    imageProxy.close();
                    return;
                }
                // The Image is backed by the proxy and stays valid only until the proxy is closed.
                final Image mediaImage = imageProxy.getImage();
                if (mediaImage == null) {
                    imageProxy.close();
                    return;
                }
                // The rotation lets ML Kit read the frame upright, and it is reused by
                // ScanResultView.setImage.
                final int rotation = imageProxy.getImageInfo().getRotationDegrees();
                InputImage image = InputImage.fromMediaImage(mediaImage, rotation);

                // process is asynchronous: the proxy stays open until one of the listeners runs.
                // Task listeners added without an executor run on the main thread, so the UI calls
                // below are allowed.
                barcodeScanner.process(image)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                            @Override
                            public void onSuccess(List<Barcode> barcodes) {
                                if (barcodes != null && !barcodes.isEmpty()) {
                                    // 扫描到了
                                    CodeResult codeResult = codeHandler.convertToCodeResult(barcodes, DecodeMethodType.Scan.name());
                                    // The count comes from the converted result, not from the raw
                                    // barcodes list, so a non-empty list can still end up with
                                    // count 0.
                                    int count = codeResult.codes.size();
                                    if (count == 1) {
                                        // Analysis is paused first so no later frame can fire a
                                        // second hand-off while showScanCode runs; onResume
                                        // restores it only if the result layout is gone.
                                        pauseAnalyzer();
                                        imageProxy.close();
                                        codeHandler.showScanCode(ScanCameraActivity.this, codeResult.codes.get(0), isDynamicCodeEdit);
                                    } else if (count > 1) {
                                        // The proxy is kept open because mediaImage, passed to the
                                        // result view, is only valid while the proxy is open.
                                        showImageProxy = imageProxy;
                                        showScanResultView(codeResult, mediaImage, rotation);
                                    } else {
                                        imageProxy.close();
                                    }
                                } else {
                                    imageProxy.close();
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                imageProxy.close();
                            }
                        });
            } catch (Throwable e) {
                // Any synchronous failure, for example in fromMediaImage or process, still
                // releases the frame.
                imageProxy.close();
            }
        }
    };

    @Override
    protected boolean isShowStatusBar() {
        return false;
    }

    @Override
    protected void initView() {
        // Keeps the display awake for the whole time the scanner is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_scan_camera);

        contentTop = findViewById(R.id.content_top);
        contentBottom = findViewById(R.id.content_bottom);

        // 返回
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 闪光
        flash = findViewById(R.id.flash);
        flash.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // Taps do nothing until a camera is bound.
                if ((cameraControl == null) || (cameraInfo == null)) {
                    return;
                }

                if (!cameraInfo.hasFlashUnit()) {
                    isFlash = false;
                    flash.setImageResource(R.drawable.flash_off);
                    ToastDialog.show(R.string.flash_failed, Toast.LENGTH_SHORT);
                    return;
                }

                // The button stays disabled until the torch request finishes, so fast repeated
                // taps cannot queue conflicting requests.
                flash.setEnabled(false);

                // The target state is the opposite of the flag; the flag itself changes only once
                // the request succeeds.
                final boolean isOn = !isFlash;
                final ListenableFuture<Void> future = cameraControl.enableTorch(isOn);
                // The listener runs on the main executor because it updates the icon and shows a
                // toast.
                future.addListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // get() rethrows a failed torch request, which lands in the catch and
                            // forces the off state.
                            future.get();

                            isFlash = isOn;
                            flash.setImageResource(isOn ? R.drawable.flash_on : R.drawable.flash_off);
                        } catch (Throwable e) {
                            isFlash = false;
                            flash.setImageResource(R.drawable.flash_off);
                            ToastDialog.show(R.string.flash_failed, Toast.LENGTH_SHORT);
                        }

                        // Re-enabled on both the success and the failure path.
                        flash.setEnabled(true);
                    }
                }, ContextCompat.getMainExecutor(ScanCameraActivity.this));
            }
        });

        // 图片扫描
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanCameraActivity.this, ScanImageActivity.class);
                // The image-scan screen receives the same dynamic-code flag, so it behaves in the
                // same mode.
                intent.putExtra("isDynamicCodeEdit", isDynamicCodeEdit);
                startActivity(intent);
            }
        });

        cameraView = findViewById(R.id.preview_view);
        scanResultLayout = findViewById(R.id.scan_result);

        cameraTouchView = findViewById(R.id.camera_touch_view);
        animView = findViewById(R.id.anim_view);
        scanTip = findViewById(R.id.scan_tip);
        permissionDialog = findViewById(R.id.permission_dialog);
    }

    @Override
    protected void initData() {
        // The bars are made transparent, with contentTop standing in as the status bar area over
        // the camera preview.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarView(contentTop)
                .statusBarDarkFont(false)
                .transparentBar()
                .init();

        ViewGroup.LayoutParams layoutParams = contentBottom.getLayoutParams();
        // The bottom spacer is sized to the navigation bar so the controls sit above it.
        layoutParams.height = ImmersionBar.getNavigationBarHeight(this);
        contentBottom.setLayoutParams(layoutParams);
        final Size screenSize = ConfigManager.getScreenSize(this);

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // Frames go through one worker thread in order; with STRATEGY_KEEP_ONLY_LATEST, frames
        // that arrive while one is busy are dropped.
        analysisExecutor = Executors.newSingleThreadExecutor();

        imagePreview = new Preview.Builder().build();

        ScanningSetting scanningSetting = operatorInfo.getScanningSetting();
        int width, height;
        // Aspect-matches the configured size to the screen, rounding down to even values. Example:
        // configured 720x1280 on a 1080x2400 screen gives width2 = 1280*1080/2400 = 576, which is
        // not greater than 720, so width = 720 and height = 720*2400/1080 = 1600. Multiplying
        // before dividing keeps the integer precision. The result is about as large as the
        // configured size in both directions.
        int width2 = (scanningSetting.ScanningCameraHeight * screenSize.getWidth() / screenSize.getHeight()) / 2 * 2;
        if (width2 > scanningSetting.ScanningCameraWidth) {
            width = width2;
            height = scanningSetting.ScanningCameraHeight;
        } else {
            width = scanningSetting.ScanningCameraWidth;
            height = (scanningSetting.ScanningCameraWidth * screenSize.getHeight() / screenSize.getWidth()) / 2 * 2;
        }
        // The target resolution is a request; CameraX chooses the closest supported size.
        imageAnalysis = new ImageAnalysis.Builder()
                .setTargetResolution(new Size(width, height))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST) // 永远获取最新的一帧画面进行分析
                .build();

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (cameraControl == null) {
                    return true;
                }
                if (cameraInfo == null) {
                    return true;
                }
                final ZoomState zoomState = cameraInfo.getZoomState().getValue();
                if (zoomState == null) {
                    return true;
                }
                // The zoom multiplies the current ratio by the pinch factor. Out-of-range values
                // are ignored rather than clamped: at 1.9 with a max of 2.0, a factor of 1.1 gives
                // 2.09, so nothing changes.
                float zoom = zoomState.getZoomRatio() * detector.getScaleFactor();
                if (zoom < zoomState.getMinZoomRatio() || zoom > zoomState.getMaxZoomRatio()) {
                    return true;
                }

                cameraControl.setZoomRatio(zoom);
                return true;
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (cameraControl == null) {
                    return true;
                }

                // The tap point is mapped through the preview view's metering factory. The focus
                // lock is released after 5 s so continuous autofocus can take over again.
                cameraControl.startFocusAndMetering(new FocusMeteringAction.Builder(cameraView.getMeteringPointFactory().createPoint(e.getX(), e.getY()))
                        // 5s自动对焦回退
                        .setAutoCancelDuration(5, TimeUnit.SECONDS)
                        .build());

                //动画
                cameraTouchView.startAnim(new PointF(e.getX(), e.getY()));
                return true;
            }
        });
        onCameraTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event. Returning true claims the whole gesture, so
                // later move and up events keep arriving.
                scaleGestureDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);

                return true;
            }
        };

        Size size_line = ConfigManager.getResSize(this, R.drawable.scan_line);
        // The line starts one scaled line-height above the screen. A 1080x30 drawable on a
        // 1080-wide screen gives -30; a 540x20 drawable gives -40. The animation runs down to the
        // screen height in 5 s and repeats forever (-1).
        float lineFromY = - (screenSize.getWidth() * size_line.getHeight() * 1.0f / size_line.getWidth());
        translateAnimation = new TranslateAnimation(0, 0, lineFromY, screenSize.getHeight());
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setDuration(5000);

        // 是否是动态码编辑
        isDynamicCodeEdit = getIntent().getBooleanExtra("isDynamicCodeEdit", false);
        // The tip text depends on whether the screen was opened for dynamic-code editing.
        scanTip.setText(MainApplication.getResString(isDynamicCodeEdit ? R.string.dynamic_code_scan_tip : R.string.scan_top_tip));

        // The first request does not force a new prompt; the retry button passes true.
        openCamera(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the multi-code view is showing, analysis stays paused until clearScanResultView.
        if (scanResultLayout.getVisibility() == View.GONE) {
            // 恢复解码
            resumeAnalyzer();
        }

        // One-shot recheck after returning from the request-code-1025 activity; openCamera() does
        // nothing if a camera is already bound.
        if (isPermissionRequested) {
            isPermissionRequested = false;
            if (PermissionManager.isGranted(this, Collections.singletonList(PermissionLists.getCameraPermission()))) {
                openCamera();
            }
        }

        startAnim();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the flag and icon are reset here.
        if (isFlash) {
            isFlash = false;
            flash.setImageResource(R.drawable.flash_off);
        }
        stopAnim();
    }

    @Override
    protected void destroyView() {
        try {
            // shutdown stops the executor taking new work; a frame already running may still
            // finish.
            analysisExecutor.shutdown();
        } catch (Throwable ignored) {
        }

        // Releases a frame held for the result view before the scanner is closed.
        closeShowImage();

        if (barcodeScanner != null) {
            barcodeScanner.close();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when ConfigManager.isRunning is false. When several codes are shown, the
        // first back press closes that view instead of leaving the screen.
        if (ConfigManager.isRunning(this)) {
            if (scanResultLayout.getVisibility() == View.VISIBLE) {
                clearScanResultView();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1025) {
            // Read and cleared by the next onResume.
            isPermissionRequested = true;
        }
    }

    @Override
    protected void onSkinChanged(Skin skin) {
        // Each head exists only while its panel is shown, hence the null checks; contentTop is
        // recoloured to match.
        if (permissionHead != null) {
            contentTop.setBackgroundColor(skin.bg);
            permissionHead.setBackgroundColor(skin.bg);
        }

        if (scanResultView != null) {
            contentTop.setBackgroundColor(skin.bg);
            scanResultView.getHead().setBackgroundColor(skin.bg);
        }
    }

    // 开始动画
    private void startAnim() {
        animView.startAnimation(translateAnimation);
    }

    // 停止动画
    private void stopAnim() {
        animView.clearAnimation();
    }

    // 清除权限显示
    private void clearPermission() {
        // The backgrounds return to transparent only if the multi-code view is not also using
        // them.
        permissionDialog.setVisibility(View.GONE);
        permissionDialog.removeAllViews();
        permissionHead = null;

        if (scanResultLayout.getVisibility() == View.GONE) {
            contentTop.setBackgroundColor(Color.TRANSPARENT);
            contentBottom.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // 显示权限显示
    private void showPermission() {
        // Views are removed before inflating, so repeated denials do not stack panels.
        permissionDialog.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.view_permission, null);
        permissionDialog.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 标题
        permissionHead = view.findViewById(R.id.view_permission_head);
        int color = ConfigManager.getSelectedSkin(this).bg;
        permissionHead.setBackgroundColor(color);
        contentTop.setBackgroundColor(color);
        // 底部
        contentBottom.setBackgroundColor(getColor(R.color.bg));

        // 返回
        view.findViewById(R.id.view_permission_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 帮助
        view.findViewById(R.id.view_permission_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UrlHandler().openCameraHelp(ScanCameraActivity.this);
            }
        });

        // 重新开启
        view.findViewById(R.id.view_permission_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry from the panel passes true, unlike the first request in initData.
                openCamera(true);
            }
        });

        permissionDialog.setVisibility(View.VISIBLE);
    }

    // 请求打开相机
    private void openCamera(boolean alwaysRequest) {
        // A grant leads to binding; a denial shows the permission panel with its help and retry
        // buttons.
        PermissionManager.request(this, new PermissionParam(
                        MainApplication.getResString(R.string.main_scan),
                        MainApplication.getResString(R.string.permission_camera),
                        alwaysRequest
                ),
                new OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        openCamera();
                    }

                    @Override
                    public void onDenied(List<IPermission> deniedList, boolean alwaysDenied) {
                        showPermission();
                    }
                }, Collections.singletonList(PermissionLists.getCameraPermission())
        );
    }

    // 打开相机
    private void openCamera() {
        // 默认打开相机
        if (this.cameraProvider == null) {
            // The listener runs on the main thread. The inner null check stops a second bind when
            // several listeners were queued before the first finished, for example by both a grant
            // callback and the onResume recheck.
            cameraProviderFuture.addListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (cameraProvider == null) {
                            // The future is already done when the listener runs, so get() does not
                            // block.
                            cameraProvider = cameraProviderFuture.get();

                            // Bound to this activity's lifecycle, so CameraX stops and starts the
                            // camera with it.
                            Camera camera = cameraProvider.bindToLifecycle(ScanCameraActivity.this, CameraSelector.DEFAULT_BACK_CAMERA, imageAnalysis, imagePreview);
                            imagePreview.setSurfaceProvider(cameraView.getSurfaceProvider());
                            imageAnalysis.setAnalyzer(analysisExecutor, analyzer);

                            cameraControl = camera.getCameraControl();
                            cameraInfo = camera.getCameraInfo();

                            if (barcodeScanner == null) {
                                BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS);
                                if ((cameraControl != null) && (cameraInfo != null)) {
                                    final ZoomState zoomState = cameraInfo.getZoomState().getValue();
                                    if (zoomState != null) {
                                        // Lets ML Kit request a zoom change. The range is re-read
                                        // on each call, while the max ratio passed below is a
                                        // snapshot from bind time.
                                        builder.setZoomSuggestionOptions(new ZoomSuggestionOptions.Builder(new ZoomSuggestionOptions.ZoomCallback() {
                                            @Override
                                            public boolean setZoom(float zoomRatio) {
                                                if ((cameraControl == null) || (cameraInfo == null))
                                                    return false;
                                                final ZoomState zoomState = cameraInfo.getZoomState().getValue();
                                                if (zoomState == null)
                                                    return false;
                                                if ((zoomRatio < zoomState.getMinZoomRatio()) || (zoomRatio > zoomState.getMaxZoomRatio()))
                                                    return false;

                                                cameraControl.setZoomRatio(zoomRatio);

                                                return true;
                                            }
                                        }).setMaxSupportedZoomRatio(zoomState.getMaxZoomRatio()).build());
                                    }
                                }
                                // Created only once; a later rebind reuses the existing scanner.
                                barcodeScanner = BarcodeScanning.getClient(builder.build());
                            }

                            // Only after a successful bind is the panel cleared, touch enabled and
                            // the scan line started.
                            clearPermission();
                            cameraTouchView.setOnTouchListener(onCameraTouchListener);

                            startAnim();
                        }
                    } catch (Throwable e) {
                        // 某些相机框架bug
                        openCameraFailed();
                    }
                }
            }, ContextCompat.getMainExecutor(this));
        }
    }

    // 打开相机失败
    private void openCameraFailed() {
        // If get() itself threw, cameraProvider is still null and only the panel and toast appear.
        // Otherwise all bound state is reset so the retry button can bind again.
        if (this.cameraProvider != null) {
            this.cameraProvider.unbindAll();
            this.cameraProvider = null;
            this.cameraControl = null;
            this.cameraInfo = null;
            this.cameraTouchView.setOnTouchListener(null);
            stopAnim();
        }
        showPermission();
        ToastDialog.show(R.string.camera_framework_bug, Toast.LENGTH_SHORT);
    }

    // 暂停解码
    private void pauseAnalyzer() {
        // Stops frame delivery; the flag records it so resumeAnalyzer re-attaches the analyzer
        // only once.
        imageAnalysis.clearAnalyzer();
        isClearAnalyzer = true;
    }

    /**
     * True between pauseAnalyzer and the next resumeAnalyzer.
     */
    private boolean isClearAnalyzer;

    // 恢复解码
    private void resumeAnalyzer() {
        // The guard makes repeated onResume calls harmless while analysis is already running.
        if (isClearAnalyzer) {
            isClearAnalyzer = false;
            imageAnalysis.setAnalyzer(analysisExecutor, analyzer);
        }
    }

    // 关闭显示图片
    private void closeShowImage() {
        // Closing twice cannot happen because the field is nulled after close.
        if (showImageProxy != null) {
            showImageProxy.close();
            showImageProxy = null;
        }
    }

    // 清除选择图片视图
    private void clearScanResultView() {
        // Undoes showScanResultView: it releases the held frame, re-attaches the preview, resumes
        // analysis and restarts the scan line.
        scanResultLayout.setVisibility(View.GONE);
        scanResultLayout.removeAllViews();

        // The backgrounds stay coloured if the permission panel is still showing.
        if (permissionHead == null) {
            contentTop.setBackgroundColor(Color.TRANSPARENT);
            contentBottom.setBackgroundColor(Color.TRANSPARENT);
        }

        closeShowImage();

        scanResultView = null;

        // 恢复预览
        imagePreview.setSurfaceProvider(cameraView.getSurfaceProvider());
        // 恢复解码
        resumeAnalyzer();
        startAnim();
    }

    // 显示选择图片
    private void showScanResultView(CodeResult codeResult, @NonNull Image mediaImage, int rotation) {
        // 暂停解码
        pauseAnalyzer();
        // Detaching the surface provider stops the live preview while the result view shows the
        // frozen frame.
        imagePreview.setSurfaceProvider(null);
        // 闪光灯
        if (isFlash) {
            isFlash = false;
            flash.setImageResource(R.drawable.flash_off);
        }
        stopAnim();

        scanResultLayout.removeAllViews();
        scanResultLayout.setVisibility(View.VISIBLE);

        // Closing the view routes back through clearScanResultView, which releases showImageProxy.
        scanResultView = new ScanResultView(this, codeResult, isDynamicCodeEdit, new ScanResultView.OnOperationListener() {
            @Override
            public void onClose() {
                //关闭
                clearScanResultView();
            }
        });

        scanResultLayout.addView(scanResultView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        contentTop.setBackgroundColor(ConfigManager.getSelectedSkin(this).bg);
        contentBottom.setBackgroundColor(getColor(R.color.bg_dark));
        // mediaImage belongs to showImageProxy, which stays open until clearScanResultView or
        // destroyView.
        scanResultView.setImage(mediaImage, rotation);
    }
}
