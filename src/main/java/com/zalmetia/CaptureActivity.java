/*
 * Runs a camera barcode scanner screen: it wires a toolbar of toggles and navigation buttons,
 * opens the camera once a preview surface exists, and passes each decoded result on to a
 * CodeHandler. Camera lifetime follows onResume and onPause. Each resume builds a fresh
 * CameraManager and opens it either at once or from surfaceCreated, and each pause stops the
 * decode handler, light monitoring, beeper and driver in that order. Skin colours are reapplied
 * whenever a local skin broadcast arrives. An auto-update check runs from onCreate only when the
 * network is up and the refresh interval has passed.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.zalmetia.camera.CameraConfigurationManager;
import com.zalmetia.camera.CameraManager;
import com.zalmetia.code.BeepManager;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.config.PermissionManager;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.view.CameraView;
import com.zalmetia.view.CourseView;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Implements SurfaceHolder.Callback so that creation of the preview surface can trigger camera
 * opening when the surface was not ready at resume time.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback{
    private CameraView cameraView;
    private ViewfinderView viewfinderView;
    private LinearLayout head;
    private LinearLayout foot;
    private ImageView dynamic;
    private ImageView flash;
    private ImageView sound;
    private ImageView vibration;
    private LinearLayout image;
    private LinearLayout edit;
    private ImageView setting;
    private LinearLayout create;
    private LinearLayout history;
    private LinearLayout courseDialog;
    private LinearLayout permissionDialog;

    /**
     * These getters hand out live references: the handler is null until initCamera succeeds and
     * again after onPause, and the camera manager is replaced on every resume.
     */
    public ViewfinderView getViewfinderView(){
        return viewfinderView;
    }
    public Handler getHandler(){
        return handler;
    }
    public CameraManager getCameraManager(){
        return cameraManager;
    }

    /**
     * Created in initCamera only when null, and cleared in onResume and onPause so each opened
     * camera gets its own handler.
     */
    private CaptureActivityHandler handler;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to decide between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    /**
     * Time of the last back press that showed the exit toast; starting at zero means the first
     * press always shows the toast.
     */
    private long exitTime;
    /**
     * Both are reset on every successful camera open in initCamera.
     */
    public long captureTime = System.currentTimeMillis();
    public int decodeCount = 0;

    private CameraManager cameraManager;
    private CodeHandler codeHandler = new CodeHandler();

    private SkinDataBase skinData = new SkinDataBase();
    private SkinReceive skinReceiver;
    private IntentFilter filter;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        cameraView = (CameraView)findViewById(R.id.preview_view);
        courseDialog = (LinearLayout)findViewById(R.id.course_dialog);
        courseDialog.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                clearCourse();
            }
        });
        head = (LinearLayout)findViewById(R.id.head);
        foot = (LinearLayout)findViewById(R.id.foot);

        this.hasSurface = false;
        this.beepManager = new BeepManager(this);
        this.ambientLightManager = new AmbientLightManager(this);

        this.viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);

        permissionDialog = (LinearLayout)findViewById(R.id.permission_dialog);

        dynamic = (ImageView)findViewById(R.id.dynamic);
        dynamic.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, DynamicActivity.class));
            }
        });
        flash = (ImageView)findViewById(R.id.flash);
        sound = (ImageView)findViewById(R.id.sound);
        vibration = (ImageView)findViewById(R.id.vibration);
        image = (LinearLayout)findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, CaptureImageFileActivity.class));
            }
        });
        // Ambient light monitoring is stopped before the torch toggles and is only started again
        // by the next onResume.
        flash.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                try{
                    if(cameraManager != null){
                        if(ambientLightManager.isRunning()){
                            ambientLightManager.stop();
                        }
                        cameraManager.setTorch();
                    }
                }catch(Throwable tr){
                    if(tr != null){
                        String msg = tr.getMessage();
                        if(msg != null && msg.trim().length() > 0){
                            ToastDialog.showDefaut(CaptureActivity.this, getString(R.string.flash_failed), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
        sound.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Reads the persisted flag, inverts it, writes it back, then shows the icon for
                // the new value, so the icon always matches storage.
                boolean sound = ConfigManager.getSound(CaptureActivity.this);
                sound = !sound;
                ConfigManager.setSound(CaptureActivity.this, sound);
                if(sound){
                    CaptureActivity.this.sound.setImageResource(R.drawable.sound_on);
                }else{
                    CaptureActivity.this.sound.setImageResource(R.drawable.sound_off);
                }
            }
        });
        vibration.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                boolean vibration = ConfigManager.getVibration(CaptureActivity.this);
                vibration = !vibration;
                ConfigManager.setVibration(CaptureActivity.this, vibration);
                if(vibration){
                    CaptureActivity.this.vibration.setImageResource(R.drawable.vibration_on);
                }else{
                    CaptureActivity.this.vibration.setImageResource(R.drawable.vibration_off);
                }
            }
        });
        edit = (LinearLayout)findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, BarcodeActivity.class));
            }
        });
        setting = (ImageView)findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, SettingActivity.class));
            }
        });
        create = (LinearLayout)findViewById(R.id.create);
        create.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, CreateActivity.class));
            }
        });
        history = (LinearLayout)findViewById(R.id.history);
        history.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, HistoryActivity.class));
            }
        });

        // Registered here and unregistered in onDestroy, so skin broadcasts are handled for the
        // whole life of the activity, paused or not.
        skinReceiver = new SkinReceive();
        filter = new IntentFilter();
        filter.addAction("com.zalmetia.skin_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(skinReceiver, filter);

        initSkin();

        try{
            // The check runs only when online and when the time since the last stored update
            // exceeds the refresh interval. For example, with a refresh of 86400000 ms and a last
            // update 90000000 ms ago, it runs. The timestamp is written only after the UI update
            // flow completes, and any failure is ignored.
            if(ConfigManager.isNetWork(this) && System.currentTimeMillis() - ConfigManager.getUpdate(this) > ConfigManager.getRefresh(this)){
                BDAutoUpdateSDK.cpUpdateCheck(this, new SettingCPCheckUpdateCallback());
            }
        }catch(Throwable tr){}
    }

    /**
     * Applies the selected skin's background to both bars and its scan index to the viewfinder
     * bounds; called from onCreate and from every skin broadcast.
     */
    public void initSkin(){
        Skin s = ConfigManager.getSelectedSkin(skinData, this);
        head.setBackgroundColor(s.getBg());
        foot.setBackgroundColor(s.getBg());
        viewfinderView.refreshBound(ConfigManager.getScanAtIndex(s.getScan()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is built on every resume because onPause closed the driver of the previous
        // one.
        cameraManager = new CameraManager(getApplication());
        CameraConfigurationManager manager = cameraManager.getCameraConfigurationManager();
        if(manager != null){
            // Mirrors the light state reported by the configuration manager into the flash icon.
            manager.setOnLightChangedListener(new CameraConfigurationManager.OnLightChangedListener(){
                public void Changed(boolean light){
                    if(light){
                        CaptureActivity.this.flash.setImageResource(R.drawable.flash_on);
                    }else{
                        CaptureActivity.this.flash.setImageResource(R.drawable.flash_off);
                    }
                }
            });
        }
        viewfinderView.setCameraManager(cameraManager);
        // Clearing the handler makes initCamera build a new one bound to this resume's camera
        // manager.
        handler = null;

        SurfaceHolder surfaceHolder = cameraView.getHolder();
        // If the surface outlived the pause, the camera opens now; otherwise surfaceCreated opens
        // it once the holder reports a surface.
        if(hasSurface){
            initCamera(surfaceHolder);
        }else{
            surfaceHolder.addCallback(this);
        }
        beepManager.updatePrefs();
        // Light monitoring restarts with the new manager, undoing any stop made by a manual torch
        // toggle.
        ambientLightManager.start(cameraManager);

        // The flash icon is reset to off on each resume, while sound and vibration icons are
        // restored from stored settings.
        flash.setImageResource(R.drawable.flash_off);
        if(ConfigManager.getSound(this)){
            sound.setImageResource(R.drawable.sound_on);
        }else{
            sound.setImageResource(R.drawable.sound_off);
        }
        if(ConfigManager.getVibration(this)){
            vibration.setImageResource(R.drawable.vibration_on);
        }else{
            vibration.setImageResource(R.drawable.vibration_off);
        }

        try{
            MobclickAgent.onResume(this);
        }catch(Throwable tr){}
    }
    @Override
    protected void onPause() {
        // Detaches the camera from the preview view and disables zoom before the driver closes, so
        // the view stops using a closing camera.
        cameraView.initCameraManager(null);
        cameraView.setCanZoom(false);
        if(handler != null){
            // The decode handler is stopped synchronously before closeDriver, so no decode work is
            // still running when the camera is released.
            handler.quitSynchronously();
            handler = null;
        }
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        // With no surface yet, the callback added in onResume is removed so a surface created
        // while paused does not open the camera.
        if(!hasSurface){
            SurfaceView surfaceView = (SurfaceView)findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        try{
            MobclickAgent.onPause(this);
        }catch(Throwable tr){}
        // The superclass call comes last, after all camera resources are released.
        super.onPause();
    }
    @Override
    protected void onDestroy(){
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceiver);
        super.onDestroy();
    }

    /**
     * Hides the tutorial overlay, drops its inflated views and stores the course flag as false, so
     * the next camera open will not show it again.
     */
    private void clearCourse(){
        courseDialog.setVisibility(View.GONE);
        courseDialog.removeAllViews();
        ConfigManager.setCourse(this, false);
    }
    /**
     * Inflates the tutorial into the overlay container; tapping the tutorial view, its button or
     * the container dismisses it through clearCourse.
     */
    private void showCourse(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.view_course, null);
        courseDialog.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        CourseView vv = (CourseView)v.findViewById(R.id.view_course);
        Button b = (Button)v.findViewById(R.id.view_course_experience);

        vv.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                clearCourse();
            }
        });
        b.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                clearCourse();
            }
        });
        courseDialog.setVisibility(View.VISIBLE);
    }

    /**
     * Called at the start of every initCamera, so a permission overlay from an earlier failed open
     * disappears on retry.
     */
    private void clearPermission(){
        permissionDialog.setVisibility(View.GONE);
        permissionDialog.removeAllViews();
    }
    /**
     * Inflates the permission overlay with a help button that opens PermissionActivity and a
     * settings button that goes through PermissionManager.
     */
    private void showPermission(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.view_permission, null);
        permissionDialog.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        Button b = (Button)v.findViewById(R.id.view_permission_help);
        b.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                startActivity(new Intent(CaptureActivity.this, PermissionActivity.class));
            }
        });
        b = (Button)v.findViewById(R.id.view_permission_setting);
        b.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                PermissionManager manager = new PermissionManager(CaptureActivity.this);
                manager.setPermission();
            }
        });
        permissionDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // An open tutorial is dismissed first. Otherwise a double press within 2000 ms exits: a
        // press at 10000 shows the toast, a press at 11500 (1500 ms later) exits, and a press at
        // 12500 would show the toast again instead.
        if(!isFinishing()){
            if(courseDialog.getVisibility() == View.VISIBLE){
                clearCourse();
            }else{
                if((System.currentTimeMillis() - exitTime) > 2000){
                    ToastDialog.showDefaut(this, getString(R.string.app_exit) + getString(R.string.app_name), Toast.LENGTH_SHORT);
                    exitTime = System.currentTimeMillis();
                }else{
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera twice.
        if(!hasSurface){
            hasSurface = true;
            initCamera(holder);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        hasSurface = false;
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){}

    /**
     * A result with text triggers beep and vibration and is passed on with the "capture" tag. A
     * null or empty result restarts the preview after 10 ms so scanning continues.
     */
    public void handleDecode(final Result r) {
        if(r != null && !TextUtils.isEmpty(r.getText())){
            beepManager.playBeepSoundAndVibrate();
            Result result = r;
            try{
                // If parsing throws, the original result is kept and still passed on.
                ParsedResult presult = ResultParser.parseResult(r);
                if(presult.getType() == ParsedResultType.WIFI){
                    WifiParsedResult wresult = (WifiParsedResult)presult;
                    // Rebuild the Wi-Fi result without the quotes around the password
                    if(wresult != null && wresult.getPassword() != null && wresult.getPassword().startsWith("\"") && wresult.getPassword().endsWith("\"")){
                        // Strips one quote from each end, for example "\"secret\"" becomes
                        // "secret".
                        String password = wresult.getPassword().substring(1, wresult.getPassword().length() - 1);
                        // With SSID Home and WPA, the rebuilt text is
                        // "WIFI:S:Home;P:secret;T:WPA;". Only SSID, password and encryption
                        // survive, and the new result has no raw bytes or result points.
                        result = new Result("WIFI:S:" + wresult.getSsid() + ";P:" + password + ";T:" + wresult.getNetworkEncryption() + ";", null, null, BarcodeFormat.QR_CODE);
                    }
                }
            }catch(Throwable tr){}
            codeHandler.showCodeAtFrist(this, result, "capture", false);
        }else{
            restartPreviewAfterDelay(10);
        }
    }
    private void initCamera(SurfaceHolder surfaceHolder) {
        clearPermission();
        // Opening is skipped when there is no holder or when the camera is already open.
        if(surfaceHolder != null && !cameraManager.isOpen()){
            try{
                cameraManager.openDriver(surfaceHolder);
                captureTime = System.currentTimeMillis();
                decodeCount = 0;
                // An existing handler is reused, so a second call after a successful open keeps
                // the same decode loop.
                if(handler == null){
                    handler = new CaptureActivityHandler(this, cameraManager);
                }
                cameraView.initCameraManager(cameraManager);
                cameraView.setCanZoom(ConfigManager.getCanZoom(this));

                // The stored course flag decides whether the tutorial is shown; clearCourse also
                // persists false.
                boolean course = ConfigManager.getCourse(this);
                if(course){
                    showCourse();
                }else{
                    clearCourse();
                }
            }catch(Throwable tr){
                // On any open failure, the error toast shows, the viewfinder is redrawn, and the
                // permission overlay appears when the viewfinder reports itself not visible.
                ToastDialog.showDefaut(this, getResources().getString(R.string.camera_framework_bug), Toast.LENGTH_LONG);
                drawViewfinder();

                if(!viewfinderView.isVisiable()){
                    showPermission();
                }

                try{
                    MobclickAgent.onEvent(this, "permission");
                }catch(Throwable t){}

                // Returning here keeps a failed open from also logging the camera event.
                return;
            }

            try{
                MobclickAgent.onEvent(this, "camera");
            }catch(Throwable tr){}
        }
    }
    /**
     * Does nothing while no handler exists, which is before the camera opens and after onPause.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if(handler != null){
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    class SkinReceive extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent){
            // The action is checked again, so only the skin action reapplies the skin.
            if(intent != null && intent.getAction() != null && intent.getAction().equals("com.zalmetia.skin_action")){
                initSkin();
            }
        }
    }

    private class SettingCPCheckUpdateCallback implements CPCheckUpdateCallback{
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall){
            // The UI update flow starts when either update info is present.
            if(appUpdateInfo != null || appUpdateInfoForInstall != null){
                BDAutoUpdateSDK.uiUpdateAction(CaptureActivity.this, new SettingUICheckUpdateCallback());
            }
        }
    }
    private class SettingUICheckUpdateCallback implements UICheckUpdateCallback{
        public void onCheckComplete(){
            // Storing the completion time restarts the refresh interval that onCreate checks
            // before the next update check.
            ConfigManager.setUpdate(CaptureActivity.this, System.currentTimeMillis());
        }
    }
}
