/*
 * Lets the user browse storage in a grid in two modes. Album mode lists image folders found
 * through the MediaStore, then the images in one folder; file mode lists everything under a folder
 * of external storage. Navigation, search typing, the breadcrumb bar and the back key all lead to
 * loadFiles, which rebuilds the breadcrumb and starts a FileTask. The task scans with setFiles on
 * a background thread, and onPostExecute installs a new FileAdapter or shows the empty panel. The
 * mode flag, each mode's current folder and the search text are shared fields that loadFiles and
 * setFiles read, so they must be set before a load starts.
 */
package com.zalmetia.fragment.file;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalmetia.R;
import com.zalmetia.adapter.FileAdapter;
import com.zalmetia.file.FileItem;
import com.zalmetia.file.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ImageFileFragment extends Fragment {

    /**
     * Receives the item when a plain file, not a folder, is tapped in the grid; tapped folders are
     * opened by this fragment instead.
     */
    public interface OnFileItemClickListener {
        public void onItemClick(FileItem ff);
    }

    private FileAdapter fileAdapter;
    private GridView fileLists;
    private LinearLayout path;
    /**
     * Top of file mode: the first breadcrumb entry and the limit for going up.
     */
    private final File rootFile = Environment.getExternalStorageDirectory();
    /**
     * Current folder of file mode, starting at the storage root and updated by every file-mode
     * load.
     */
    private File defaultFile = rootFile;
    /**
     * Current folder of album mode; null means the list of image folders from the MediaStore is
     * shown instead of one folder's images.
     */
    private File defaultImageFile;
    private OnFileItemClickListener onFileItemClickListener;
    /**
     * Album mode is the default, so a fresh fragment opens on the folder list.
     */
    private boolean isPhoto = true;
    /**
     * The one scan in flight; loadFiles and onDestroy cancel it, and setFiles checks it in its
     * loops to stop early.
     */
    private FileTask task;
    private EditText name;
    private Button backUp;
    private RelativeLayout progressDialog;
    private TextView emptyTxt;
    // 数据为空时提示
    private RelativeLayout emptyDialog;
    private AnimationDrawable progress;
    // 搜索栏的文件名，为空则表示不过滤
    private String search;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isPhoto) {
            loadFiles(defaultImageFile);
        } else {
            loadFiles(defaultFile);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_file, container,
                false);
        progressDialog = (RelativeLayout) view
                .findViewById(R.id.fragment_image_file_progress_dialog);
        emptyDialog = (RelativeLayout) view
                .findViewById(R.id.fragment_image_file_empty_dialog);
        // The empty panel doubles as a retry button that reloads the current folder of the active
        // mode.
        emptyDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPhoto) {
                    loadFiles(defaultImageFile);
                } else {
                    loadFiles(defaultFile);
                }
            }
        });
        emptyTxt = (TextView) view
                .findViewById(R.id.fragment_image_file_empty_txt);
        progress = (AnimationDrawable) view.findViewById(
                R.id.fragment_image_file_progress).getBackground();
        backUp = (Button) view.findViewById(R.id.fragment_image_file_back_up);
        path = (LinearLayout) view.findViewById(R.id.fragment_image_file_path);
        name = (EditText) view
                .findViewById(R.id.fragment_image_file_name);
        // Every change of the search text reloads the current folder with the new filter, so each
        // keystroke starts a new scan and cancels the previous one.
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                setSearch(s == null ? null : s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        fileLists = (GridView) view.findViewById(R.id.fragment_image_files);
        backUp.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileUp();
            }
        });
        fileLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter exists only after a scan has finished, so taps before that are
                // ignored.
                if (fileAdapter != null) {
                    FileItem f = fileAdapter.getFileItem(position);
                    // Folders open in place with the filter cleared; in album mode loadFiles
                    // stores the folder in defaultImageFile, which switches from the folder list
                    // to that folder's images.
                    if (f.getFile().isDirectory()) {
                        search = null;
                        loadFiles(f.getFile());
                    } else {
                        if (onFileItemClickListener != null) {
                            onFileItemClickListener.onItemClick(f);
                        }
                    }
                }
            }
        });
        // Pauses ImageLoader requests while the grid scrolls or flings, so thumbnails load once it
        // settles.
        fileLists.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), true, true));
        return view;
    }


    /**
     * Stores the filter and rescans the folder shown now; null or empty text means no filter, as
     * setFiles tests it with TextUtils.isEmpty.
     */
    private void setSearch(String search) {
        this.search = search;
        if (isPhoto) {
            loadFiles(defaultImageFile);
        } else {
            loadFiles(defaultFile);
        }
    }

    /**
     * Only sets state and clears the filter; nothing loads until onActivityCreated or another path
     * calls loadFiles. Passing null with isPhoto true selects the album folder list.
     */
    public void setFile(boolean isPhoto, File f) {
        this.isPhoto = isPhoto;
        if (isPhoto) {
            defaultImageFile = f;
        } else {
            defaultFile = f;
        }
        search = null;
    }

    /**
     * Needs onCreateView to have run, since the panel and its animation are looked up there.
     */
    public void showProgress() {
        progressDialog.setVisibility(View.VISIBLE);
        progress.start();
    }

    public void hideProgress() {
        progressDialog.setVisibility(View.GONE);
        progress.stop();
    }

    public boolean isPhoto() {
        return isPhoto;
    }

    /**
     * Unlike setFile, switching mode reloads at once, showing the folder last used in that mode
     * with the filter cleared.
     */
    public void setPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
        if (isPhoto) {
            search = null;
            loadFiles(defaultImageFile);
        } else {
            search = null;
            loadFiles(defaultFile);
        }
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    /**
     * 加载文件
     *
     * @param f
     */
    private void loadFiles(File f) {

        // Views and getActivity are needed below, so calls made while detached, such as setPhoto
        // before attach, do nothing.
        if (!isAdded()) {
            return;
        }

        hideProgress();

        // Cancelling the old scan keeps a slow earlier scan from replacing this folder's results,
        // since a cancelled task skips onPostExecute.
        if (task != null) {
            task.cancel(true);
        }
        // Clearing the old adapter empties the grid at once while the new scan runs.
        if (fileAdapter != null) {
            fileAdapter.clear();
        }
        path.removeAllViews();
        // 加载Files
        LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Album-mode breadcrumb: a fixed photo entry that returns to the folder list, followed by
        // the open folder's name when one is open.
        if (isPhoto) {
            defaultImageFile = f;
            View navRoot = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_filenav, null);
            TextView photo = (TextView) navRoot
                    .findViewById(R.id.item_filenav_text);
            photo.setText(getString(R.string.photo));
            navRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    search = null;
                    loadFiles(null);
                }
            });
            path.addView(navRoot, params);
            if (defaultImageFile != null) {
                View nav = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_filenav, null);
                TextView navText = (TextView) nav
                        .findViewById(R.id.item_filenav_text);
                navText.setText(defaultImageFile.getName());
                nav.setTag(defaultImageFile);
                nav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search = null;
                        loadFiles((File) v.getTag());
                    }
                });
                path.addView(nav, params);
            }
        } else {
            defaultFile = f;
            View navRoot = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_filenav, null);
            TextView navRootText = (TextView) navRoot
                    .findViewById(R.id.item_filenav_text);
            navRootText.setText(rootFile.getName());
            navRoot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    search = null;
                    loadFiles(rootFile);
                }
            });
            path.addView(navRoot, params);
            // Walks from the current folder up to rootFile, inserting each entry at index 1 so
            // they land after the root entry in top-down order. With root /sdcard and current
            // /sdcard/DCIM/Camera, Camera is inserted first, then DCIM ahead of it, giving sdcard,
            // DCIM, Camera. A folder outside rootFile is walked up to the filesystem top, whose
            // parent is null.
            File nowFile = defaultFile;
            while (nowFile != null
                    && nowFile.getAbsolutePath() != null
                    && !nowFile.getAbsolutePath().equals(
                    rootFile.getAbsolutePath())) {
                View nav = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_filenav, null);
                TextView navText = (TextView) nav
                        .findViewById(R.id.item_filenav_text);
                navText.setText(nowFile.getName());
                nav.setTag(nowFile);
                nav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search = null;
                        loadFiles((File) v.getTag());
                    }
                });
                path.addView(nav, 1, params);
                nowFile = nowFile.getParentFile();
            }
        }
        // Without mounted storage no scan starts and the panel shows the storage message; the
        // progress indicator stays hidden since it was hidden above.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (task != null) {
                task.cancel(true);
            }
            showProgress();
            // 实现多线程并发执行的async task，API 11以下使用一般的方式执行
            task = new FileTask();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                task.execute();
            } else {
                task.executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            emptyTxt.setText(getString(R.string.sd_empty));
            emptyDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param file 要读取的文件或则文件夹
     */
    private List<FileItem> setFiles(File file) {
        // Runs on the worker thread; the list returned is never null, and an empty list makes
        // onPostExecute show the refresh panel.
        List<FileItem> files = new ArrayList<FileItem>();
        boolean added = isAdded();
        try {
            if (added) {
                // One filter test shared by both scans; a match is a case-insensitive substring of
                // the file or folder name.
                boolean isNull = TextUtils.isEmpty(search);
                // 首先检查是否为手机图片
                if (isPhoto && defaultImageFile == null) {
                    // The folder list is built from the file path of every image the MediaStore
                    // returns.
                    String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

                    Cursor cursor = getActivity()
                            .getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                                    null, null, null);
                    if (cursor != null) {
                        int fileColumn = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Keys are parent folder paths, so a folder is listed once, for the first
                        // matching image row that names it, and that image becomes its icon.
                        Map<String, String> hash = new HashMap<String, String>();
                        // Stops early once the task is cancelled or cleared, so a superseded scan
                        // quits.
                        while (cursor.moveToNext()
                                && !(task == null || task.isCancelled())) {
                            String path = cursor.getString(fileColumn);
                            if (path != null && path.trim().length() > 0) {
                                File f = new File(path).getParentFile();
                                if (f != null && !hash.containsKey(f.getAbsolutePath())) {
                                    boolean isCheck = false;
                                    if (!isNull) {
                                        if (f.getName().toLowerCase()
                                                .contains(search.toLowerCase())) {
                                            isCheck = true;
                                        }
                                    } else {
                                        isCheck = true;
                                    }
                                    if (isCheck) {
                                        hash.put(f.getAbsolutePath(), null);
                                        FileItem ff = new FileItem(
                                                getActivity(), f);
                                        ff.setIconRes(R.drawable.filetype_image);
                                        ff.setIconPath(path);
                                        // The count in brackets covers every entry in the folder,
                                        // not only images; a folder that cannot be listed gets an
                                        // empty tip.
                                        if (f.list() != null) {
                                            ff.setTip("(" + f.list().length
                                                    + ")");
                                        } else {
                                            ff.setTip("");
                                        }
                                        files.add(ff);
                                    }
                                }
                            }
                        }
                        cursor.close();
                    }
                } else {
                    // In album mode only files whose names match R.array.image through
                    // FileItem.checkFileType are kept. In file mode every file and folder is kept,
                    // and image files take the first branch, so they also get a thumbnail path.
                    if (file != null && file.exists()) {
                        File[] fs = file.listFiles(); // 获取该文件夹下的文件

                        if (fs != null) {
                            for (int i = 0; i < fs.length
                                    && !(task == null || task.isCancelled()); i++) {
                                // 读取图片
                                if (fs[i].isFile()
                                        && FileItem.checkFileType(
                                        fs[i].getName(),
                                        getResources().getStringArray(
                                                R.array.image))) {
                                    boolean isCheck = false;
                                    if (!isNull) {
                                        if (fs[i].getName().toLowerCase()
                                                .contains(search.toLowerCase())) {
                                            isCheck = true;
                                        }
                                    } else {
                                        isCheck = true;
                                    }
                                    if (isCheck) {
                                        FileItem ff = new FileItem(
                                                getActivity(), fs[i]);
                                        ff.setIconPath(fs[i].getAbsolutePath());
                                        ff.setTip(FileManager
                                                .getSizeString(fs[i].length()));
                                        files.add(ff);
                                    }
                                } else if (!isPhoto) {
                                    boolean isCheck = false;
                                    if (!isNull) {
                                        if (fs[i].getName().toLowerCase()
                                                .contains(search.toLowerCase())) {
                                            isCheck = true;
                                        }
                                    } else {
                                        isCheck = true;
                                    }
                                    if (isCheck) {
                                        FileItem ff = new FileItem(
                                                getActivity(), fs[i]);
                                        // Files show their size, folders their entry count in
                                        // brackets, or nothing if listing the folder fails.
                                        if (fs[i].isFile()) {
                                            ff.setTip(FileManager
                                                    .getSizeString(fs[i]
                                                            .length()));
                                        } else if (fs[i].list() != null) {
                                            ff.setTip("(" + fs[i].list().length
                                                    + ")");
                                        } else {
                                            ff.setTip("");
                                        }
                                        files.add(ff);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } catch (Throwable e) {
        }
        // Any error during the scan ends it silently, and the items gathered up to then are
        // returned.
        return files;
    }

    public void setOnFileItemClickListener(
            OnFileItemClickListener onFileItemClickListener) {
        this.onFileItemClickListener = onFileItemClickListener;
    }

    /**
     * Goes one level up and reports whether it moved. In album mode it goes from an open folder
     * back to the folder list. In file mode it goes to the parent unless already at rootFile or
     * the parent is missing.
     */
    private boolean fileUp() {
        boolean isRecode = false;
        if (isPhoto) {
            isRecode = true;
            if (defaultImageFile != null) {
                search = null;
                loadFiles(null);
            } else {
                isRecode = false;
            }
        } else {
            isRecode = true;
            // For example, at /sdcard/DCIM the parent /sdcard exists, so it loads; at rootFile
            // itself the path equality test stops the move.
            if (defaultFile != null
                    && defaultFile.getAbsolutePath() != null
                    && !defaultFile
                    .getAbsolutePath()
                    .equals(rootFile
                            .getAbsolutePath())
                    && (defaultFile.getParentFile() != null && defaultFile
                    .getParentFile().exists())) {
                search = null;
                loadFiles(defaultFile.getParentFile());
            } else {
                isRecode = false;
            }
        }
        return isRecode;
    }

    /**
     * Returns true when the back press moved up a level, and false when detached or already at the
     * top of the current mode.
     */
    public boolean onBackPressed() {
        boolean isRecode = false;
        if (isAdded()) {
            isRecode = fileUp();
        }
        return isRecode;
    }

    /**
     * Scans on a worker thread and delivers on the UI thread; it reads the mode and folder fields
     * when it runs, not when it is created.
     */
    class FileTask extends AsyncTask<Void, Integer, List<FileItem>> {
        @Override
        protected List<FileItem> doInBackground(Void... params) {
            return isPhoto ? setFiles(defaultImageFile)
                    : setFiles(defaultFile);
        }

        @Override
        protected void onPostExecute(List<FileItem> files) {
            // Results arriving after the fragment is detached are dropped.
            if (isAdded()) {
                if (files != null) {
                    fileAdapter = new FileAdapter(getActivity(), files);
                    fileLists.setAdapter(fileAdapter);
                }
                // With no items, or no adapter yet, the panel invites a tap, which reloads through
                // its click listener.
                if (fileAdapter != null && fileAdapter.getCount() > 0) {
                    emptyDialog.setVisibility(View.GONE);
                } else {
                    emptyTxt.setText(getString(R.string.click_refresh));
                    emptyDialog.setVisibility(View.VISIBLE);
                }
                hideProgress();
            }
            super.onPostExecute(files);
        }
    }
}
