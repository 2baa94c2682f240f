/*
 * Builds the FileItem rows for a file list on a background ThreadTask, in one of two modes. With
 * isPhoto set and no file, it queries MediaStore images and folds them into one row per parent
 * folder. Otherwise it lists the children of file, filtered by name search and by show type, and
 * keeps only image files when isPhoto is set. Rows are sorted by FileManager.orderFile, after
 * which a folder accepted by FileManager.isAppRoot, if one was set aside, is placed first.
 * Scanning stops early once isForeground turns false, and onComplete passes the result to the
 * listener.
 */
package com.zalmetia.task;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.file.FileItem;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileOrder;
import com.zalmetia.file.FileShowType;
import com.zalmetia.file.OrderType;
import com.zalmetia.listener.OnTaskCompleteListener;
import com.zalmetia.validation.Validation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//获取文件列表
public class FileTask extends ThreadTask<List<FileItem>> {
    private final File file;
    private final boolean isPhoto;
    private final String search;
    /**
     * When the search is blank, name filtering is skipped entirely.
     */
    private final boolean isSearchEmpty;
    private final FileShowType type;
    private final OrderType orderType;
    private final FileOrder fileOrder;

    private final OnTaskCompleteListener<List<FileItem>> onTaskCompleteListener;

    public FileTask(File file,
                    boolean isPhoto,
                    String search,
                    FileShowType type,
                    OrderType orderType,
                    FileOrder fileOrder,
                    OnTaskCompleteListener<List<FileItem>> onTaskCompleteListener) {
        this.file = file;
        this.isPhoto = isPhoto;
        this.isSearchEmpty = Validation.isBlank(search);
        // The search text is lowercased once here and compared against lowercased names, so
        // matching ignores case. For example, "dcim" and "DCIM" both match a folder named "DCIM".
        this.search = this.isSearchEmpty ? search : search.toLowerCase();
        this.type = type;
        this.orderType = orderType;
        this.fileOrder = fileOrder;

        this.onTaskCompleteListener = onTaskCompleteListener;
    }

    @Override
    protected List<FileItem> done() {
        List<FileItem> fileItems = new ArrayList<>();
        FileItem appRootFile = null;

        // In album mode a search is matched against the parent folder's name, not the image's own
        // name.
        if (isPhoto && file == null) {
            //查询相册图片
            String[] projection = {
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns._ID
            };
            // The external images table is used only while external storage reports "mounted";
            // otherwise the internal table is queried.
            Uri uri = "mounted".equals(Environment.getExternalStorageState()) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            Cursor cursor = MainApplication.getContent().query(uri, projection, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                Map<String, FileItem> map = new HashMap<>();
                // isForeground is checked before every row. If it turns false, the loop ends and
                // the partial list is still sorted and returned.
                while (cursor.moveToNext() && isForeground()) {
                    String path = cursor.getString(columnIndex);
                    if (!Validation.isBlank(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            File parent = file.getParentFile();
                            if (parent != null && (isSearchEmpty || parent.getName().toLowerCase().contains(search))) {
                                FileItem parentFileItem = map.get(parent.getAbsolutePath());
                                // The first image seen in a folder creates that folder's row and
                                // becomes its cover. The tip counts every entry that parent.list
                                // returns, not just images, so a folder with 12 entries shows
                                // "(12)", while count tallies only the images MediaStore returned.
                                if (parentFileItem == null) {
                                    parentFileItem = new FileItem(parent);
                                    parentFileItem.iconRes = R.drawable.filetype_image;
                                    parentFileItem.iconFile = file;
                                    parentFileItem.lastDate = file.lastModified();
                                    String[] list = parent.list();
                                    parentFileItem.tip = list == null ? "" : "(" + list.length + ")";
                                    parentFileItem.count = 1;

                                    // Only the first app-root folder is held aside. It is still
                                    // put in the map, so later images keep updating its cover and
                                    // count.
                                    if (appRootFile == null && FileManager.isAppRoot(parent)) {
                                        appRootFile = parentFileItem;
                                    } else {
                                        fileItems.add(parentFileItem);
                                    }

                                    map.put(parent.getAbsolutePath(), parentFileItem);
                                } else {
                                    //最后保存最新的图片
                                    long lastModified = file.lastModified();
                                    // Using <= makes a later row with an equal timestamp win. A
                                    // folder whose cover has lastDate 100 switches to an image
                                    // modified at 150, and keeps its cover for one modified at 90.
                                    if (parentFileItem.lastDate <= lastModified) {
                                        parentFileItem.iconFile = file;
                                        parentFileItem.lastDate = lastModified;
                                    }
                                    parentFileItem.count++;
                                }
                            }
                        }
                    }
                }
                cursor.close();
            }
        } else if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                // A folder is set aside as the app root only when listing the external storage
                // root directory itself.
                boolean isRoot = file.isDirectory() && file.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath());
                boolean isShowFile = !isPhoto;

                for (int i = 0; i < files.length && isForeground(); i++) {
                    File subFile = files[i];
                    boolean isSubFile = subFile.isFile();
                    // Anything that is not a regular file, including an entry that has vanished,
                    // is treated as a directory.
                    boolean isSubDir = !isSubFile;
                    if (isSearchEmpty || subFile.getName().toLowerCase().contains(search)) {
                        // In photo folder mode only files get past this check, and show type is
                        // ignored. In normal mode the FileShowType picks files, directories or
                        // both.
                        if ((isPhoto && isSubFile) ||
                                (isShowFile &&
                                        (type == FileShowType.all
                                                || (type == FileShowType.file && isSubFile)
                                                || (type == FileShowType.directory && isSubDir)))) {
                            FileItem fileItem = new FileItem(subFile);
                            // In photo mode a file that passed the previous check is still dropped
                            // unless FileItem typed it as an image.
                            if (isShowFile || fileItem.fileType == FileItem.TYPE_IMAGE) {
                                fileItem.lastDate = subFile.lastModified();
                                if (isSubFile) {
                                    // Files show their size string; directories show their entry
                                    // count, or an empty tip when listing fails.
                                    fileItem.tip = FileManager.getSizeString(subFile.length());
                                } else {
                                    String[] list = subFile.list();
                                    fileItem.tip = list == null ? "" : "(" + list.length + ")";
                                }

                                if (isRoot && appRootFile == null && isSubDir && FileManager.isAppRoot(subFile)) {
                                    appRootFile = fileItem;
                                } else {
                                    fileItems.add(fileItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Sorting happens before the app-root row is inserted at index 0, so that row stays on top
        // whatever the order type.
        FileManager.orderFile(fileItems, orderType, fileOrder);

        if (appRootFile != null) {
            fileItems.add(0, appRootFile);
        }
        return fileItems;
    }

    @Override
    protected void onComplete(boolean isForeground, List<FileItem> result) {
        // The listener gets the foreground flag along with the result, because the result may be
        // partial.
        onTaskCompleteListener.onComplete(isForeground, result);
    }
}
