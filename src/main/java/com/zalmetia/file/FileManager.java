/*
 * Static helpers for the app's file handling. Cache folders are built lazily under the external
 * cache when storage is mounted, or the internal cache otherwise. Content URIs are queried for
 * name, type and size through MainApplication.getContent(), and document-creation and viewer
 * intents are built here. Files and temporary camera URIs are deleted in the background, and
 * download file names are read from Content-Disposition headers or URLs. The directory getters
 * only build File objects and keep them in static fields; createDirectory has to be called before
 * anything is written into them.
 */
package com.zalmetia.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.activity.result.ActivityResultLauncher;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.download.DownloadData;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileManager {

    // 缓存文件夹
    private static File tempDirectroy;
    // 缓存摄像机拍照文件夹
    private static File cameraDirectroy;
    // 缓存裁剪的图片文件夹
    private static File cropDirectroy;
    // 缓存地图文件夹
    private static File mapDirectroy;

    /**
     * The result is read again on every call rather than cached, so a later call can switch
     * between the external and internal cache when storage is mounted or unmounted.
     */
    public static File getCachedDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return MainApplication.getApplication().getExternalCacheDir();
        }
        return MainApplication.getApplication().getCacheDir();
    }

    /**
     * The folder is not created on disk here. Cameras and Crops sit under Temp, while Map sits
     * directly under the cache root.
     */
    public static File getTempDirectroy() {
        if (tempDirectroy == null) {
            tempDirectroy = new File(getCachedDirectory(), "Temp");
        }
        return tempDirectroy;
    }

    public static File getCameraDirectroy() {
        if (cameraDirectroy == null) {
            cameraDirectroy = new File(getTempDirectroy(), "Cameras");
        }
        return cameraDirectroy;
    }

    public static File getCropDirectroy() {
        if (cropDirectroy == null) {
            cropDirectroy = new File(getTempDirectroy(), "Crops");
        }
        return cropDirectroy;
    }

    public static File getMapDirectroy() {
        if (mapDirectroy == null) {
            mapDirectroy = new File(getCachedDirectory(), "Map");
        }
        return mapDirectroy;
    }

    /**
     * Any failure is swallowed, so the caller gets no sign of whether a read grant was persisted.
     */
    public static void takePersistableUriPermission(Uri uri) {
        try {
            MainApplication.getContent().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable e) {
        }
    }

    public static void releasePersistableUri(Uri uri) {
        try {
            MainApplication.getContent().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable e) {
        }
    }

    // 获取文件MimeType
    public static String getFileMimeType(Uri uri) {
        return MainApplication.getContent().getType(uri);
    }

    // 获取Uri显示的文件名
    public static String getFileName(Uri uri) {
        // Only the DISPLAY_NAME column is requested, so column 0 holds the name.
        try (Cursor cursor = MainApplication.getContent().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
        }
        // Returns null when the provider returns no cursor, has no rows, or the query throws.
        return null;
    }

    // 目录中还没有的文件名，后缀取自name（如 a.apk 已有时为 a(1).apk）
    public static String getAbsentFileName(String directory, String name) {
        // A dot at index 0 is not treated as a suffix separator, so ".nomedia" gives ".nomedia(1)"
        // rather than "(1).nomedia".
        int index = name.lastIndexOf('.');
        return index > 0 ? getAbsentFileName(directory, name.substring(0, index), name.substring(index)) : getAbsentFileName(directory, name, "");
    }

    // 是否APK文件
    public static boolean isAPK(Uri uri) {
        return "application/vnd.android.package-archive".equals(getFileMimeType(uri));
    }

    public static boolean isExistFile(File file) {
        try {
            // Returns false for directories as well as for missing paths.
            return file.exists() && file.isFile();
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean openFile(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getFileMimeType(uri));
            // The read grant lets the chosen viewer open a content URI. NEW_TASK is needed when
            // context is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Returns false instead of throwing when no installed app can handle the MIME type.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static void createDownloadApp(ActivityResultLauncher<Intent> activityResultLauncher, DownloadData downloadData) {
        createDownloadDocument(activityResultLauncher, downloadData, "application/vnd.android.package-archive");
    }

    public static void createDownloadDocument(ActivityResultLauncher<Intent> activityResultLauncher, DownloadData downloadData, String mimeType) {
        // The picker starts in the primary storage Downloads folder. The chosen document URI
        // arrives in the launcher's result callback.
        createDocument(activityResultLauncher, downloadData.name, mimeType, Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownloads"));
    }

    public static void createDocument(ActivityResultLauncher<Intent> activityResultLauncher, String name, String mimeType, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_TITLE, name);
        // EXTRA_INITIAL_URI is only honoured from API 26 (O), so older versions open the picker at
        // its default location.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        }
        activityResultLauncher.launch(intent);
    }

    // 创建目录
    public static boolean createDirectory(File directory) {
        try {
            // Returns true for an existing directory. If a plain file already holds the path,
            // mkdirs returns false.
            if (directory.exists() && directory.isDirectory()) {
                return true;
            }
            return directory.mkdirs();
        } catch (Throwable e) {
        }
        return false;
    }

    // 删除文件
    public static void deleteFile(File file) {
        // Deletion runs on the thread pool, so the file may still exist when this returns, and a
        // failed delete is silently ignored.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    file.delete();
                } catch (Throwable e) {
                }
            }
        });
    }

    public static void deleteUri(Uri uri) {
        // The URI's path is used as a file-system path whatever the scheme, so this only makes
        // sense for file: URIs.
        String path = uri.getPath();
        if (!Validation.isBlank(path)) {
            deleteFile(new File(path));
        }
    }

    public static void deleteTempUri(Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            FileManager.deleteUri(uri);
        } else {
            // The part after either fileprovider prefix is taken as a file name inside the camera
            // directory. URIs from any other authority are left alone.
            String uriStr = uri.toString();
            String internalCameras = "content://com.zalmetia.app.fileprovider" + "/CacheCamera/";
            if (uriStr.startsWith(internalCameras)) {
                FileManager.deleteFile(new File(getCameraDirectroy(), uriStr.substring(internalCameras.length())));
            } else {
                String externalCameras = "content://com.zalmetia.app.fileprovider" + "/ExternalCacheCamera/";
                if (uriStr.startsWith(externalCameras)) {
                    FileManager.deleteFile(new File(getCameraDirectroy(), uriStr.substring(externalCameras.length())));
                }
            }
        }
    }

    // 获取Uri大小
    public static long getUriSize(Uri uri) {
        try {
            // Only the descriptor's length is read and the descriptor is closed at once. getLength
            // can be -1 (UNKNOWN_LENGTH) when the provider cannot tell the size.
            try (@SuppressLint("Recycle") AssetFileDescriptor afd = MainApplication.getContent().openAssetFileDescriptor(uri, "r")) {
                if (afd != null) {
                    return afd.getLength();
                }
            }
        } catch (Throwable e) {
        }
        // Returns 0 when the URI cannot be opened.
        return 0;
    }

    public static String getSizeString(double size) {
        if (size == 0) {
            return "0M";
        }
        // Values are rounded to at most two decimals with trailing zeros dropped. For example,
        // 1536 bytes is 1536/1024 = 1.5, giving "1.5KB", and 1234567 bytes is 1.177… MB, giving
        // "1.18MB".
        DecimalFormat formater = new DecimalFormat("#.##");
        if (size < 1024) {
            return formater.format(size) + "B";
        } else if (size < 1024 * 1024) {
            return formater.format(size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return formater.format(size / (1024 * 1024)) + "MB";
        } else if (size < 1024 * 1024 * 1024 * (long) 1024) {
            return formater.format(size / (1024 * 1024 * 1024)) + "GB";
        } else {
            return formater.format(size / (1024 * 1024 * 1024 * (long) 1024)) + "TB";
        }
    }

    public static String getFileNameByDisposition(String contentDisposition) {
        if (Validation.isBlank(contentDisposition)) {
            return null;
        }
        // The pattern handles both filename="x" and the RFC 5987 form filename*=charset''value.
        // For "attachment; filename*=UTF-8''a%20b.txt", group 1 is "a%20b.txt". When both forms
        // appear, find() returns whichever comes first.
        Pattern pattern = Pattern.compile("filename\\s*(?:\\*\\s*=[\\w-]*'[^']*'|\\*?\\s*=)['\"]?([^'\";\n]+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(contentDisposition);
        if (matcher.find()) {
            String filename = matcher.group(1).trim();
            if (Validation.isBlank(filename)) {
                return null;
            }
            try {
                // URL decoding also turns '+' into a space, so "a+b.txt" becomes "a b.txt". If
                // decoding fails, the raw text is kept.
                filename = URLDecoder.decode(filename, "UTF-8");
            } catch (Throwable e) {
            }
            return filename;
        }
        return null;
    }

    public static String getFileNameByUrl(String url) {
        if (Validation.isBlank(url)) {
            return null;
        }
        url = url.trim();
        String splitChar = "/";
        int pos = url.lastIndexOf(splitChar);
        if (pos >= 0) {
            url = url.substring(pos + splitChar.length()).trim();
            int spos = url.indexOf("?");
            if (spos >= 0) {
                url = url.substring(0, spos);
            }
            url = url.trim();
            // A URL ending in '/' leaves nothing after the slash and returns null.
            if (Validation.isBlank(url)) {
                return null;
            }
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Throwable e) {
            }
            return url;
        }
        return null;
    }

    /**
     * 目录中还没有的文件名：name + suffix，已有时为 name(1) + suffix、name(2) + suffix ...
     */
    public static String getAbsentFileName(String directory, String name, String suffix) {
        String fileName = name + suffix;
        // Each candidate is checked for existence, so the loop runs once per name already taken.
        for (int i = 1; new File(directory, fileName).exists(); i++) {
            fileName = name + "(" + i + ")" + suffix;
        }
        return fileName;
    }

    /**
     * 应用的文件夹（存储根目录下以应用名命名）
     */
    public static boolean isAppRoot(File file) {
        // Matches only a directory whose name equals the app_name string resource.
        return file.isDirectory() && file.getName().equals(MainApplication.getResString(R.string.app_name));
    }

    /**
     * 文件排序，文件夹在前
     */
    public static void orderFile(List<FileItem> fileItems, final OrderType orderType, final FileOrder fileOrder) {
        Collections.sort(fileItems, new Comparator<FileItem>() {
            @Override
            public int compare(FileItem a, FileItem b) {
                // This check comes before the desc negation, so folders stay ahead of files in
                // both sort directions.
                if (a.file.isDirectory() != b.file.isDirectory()) {
                    return a.file.isDirectory() ? -1 : 1;
                }
                int result;
                if (fileOrder == FileOrder.time) {
                    result = Long.compare(a.lastDate, b.lastDate);
                } else if (fileOrder == FileOrder.size) {
                    // Sizes are read from disk on every comparison. Folders are only compared with
                    // folders here, and File.length() is unspecified for them.
                    result = Long.compare(a.file.length(), b.file.length());
                } else if (fileOrder == FileOrder.type) {
                    result = getExtension(a.file).compareToIgnoreCase(getExtension(b.file));
                } else {
                    // Any other FileOrder sorts by name alone, through the tie-break below.
                    result = 0;
                }
                // Equal keys fall back to a case-insensitive name compare, which the negation also
                // reverses for desc.
                if (result == 0) {
                    result = a.file.getName().compareToIgnoreCase(b.file.getName());
                }
                return orderType == OrderType.desc ? -result : result;
            }
        });
    }

    private static String getExtension(File file) {
        String name = file.getName();
        int pos = name.lastIndexOf('.');
        // Only the part after the last dot counts: "a.tar.gz" gives "gz", and a name without a dot
        // gives "".
        return pos < 0 ? "" : name.substring(pos + 1);
    }

}
