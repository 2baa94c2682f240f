/*
 * Shows a grid of pictures or files from external storage, with a tappable breadcrumb bar above
 * it, in one of two modes selected by isPhoto. Photo mode has two levels: a folder list built from
 * the MediaStore, or the images inside one chosen folder. File mode walks directories starting at
 * the external storage root. Each navigation goes through loadFiles, which cancels running work,
 * rebuilds the breadcrumb and starts FileTask; its result becomes a new FileAdapter, after which
 * ImageTask fills in thumbnails. The isPhoto, defaultImageFile, defaultFile, task and imageTask
 * fields are read by both the UI thread and these background tasks, and setFile or setPhoto may
 * only run after onCreateView has bound the views.
 */
package com.zalmetia.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetia.R;
import com.zalmetia.adapter.FileAdapter;
import com.zalmetia.config.Config;
import com.zalmetia.file.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageFileFragment extends Fragment {
    private LinearLayout progress, file_empty, path;
    private TextView progress_lbl, file_empty_lbl;
    private Button back_up;
    private GridView fileLists;
    /**
     * Top of file mode: the breadcrumb always starts here and the back button will not climb above
     * it.
     */
    private File rootFile = Environment.getExternalStorageDirectory();
    private File defaultFile = rootFile;
    /**
     * Null means the photo-mode top level (the list of image folders); a non-null folder means its
     * images are listed.
     */
    private File defaultImageFile = null;
    private FileAdapter fileAdapter;
    private AnimationDrawable animationDrawable;
    /**
     * Starts in photo mode until setFile or setPhoto changes it.
     */
    private boolean isPhoto = true;
    private OnFileItemClickListener onFileItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file, container, false);
        progress = (LinearLayout) view.findViewById(R.id.progress_container);
        progress_lbl = (TextView) view.findViewById(R.id.progress_lbl);
        file_empty = (LinearLayout) view.findViewById(R.id.file_empty);
        file_empty_lbl = (TextView) view.findViewById(R.id.file_empty_lbl);
        ImageView progresImage = (ImageView) view.findViewById(R.id.progress);
        animationDrawable = (AnimationDrawable) progresImage.getBackground();
        back_up = (Button) view.findViewById(R.id.back_up);
        path = (LinearLayout) view.findViewById(R.id.path);
        fileLists = (GridView) view.findViewById(R.id.files);

        back_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photo mode has only two levels, so back from a folder returns to the folder list
                // and does nothing at the top level.
                if (isPhoto) {
                    if (defaultImageFile != null) {
                        loadFiles(null);
                    }
                } else {
                    // Climbs one level only below the root and only if the parent exists, e.g.
                    // /sdcard/DCIM/Camera goes to /sdcard/DCIM, while at the root nothing happens.
                    if (defaultFile != null
                            && !defaultFile.getAbsolutePath().equals(
                                    rootFile.getAbsolutePath())
                            && defaultFile.getParentFile() != null
                            && defaultFile.getParentFile().exists()) {
                        loadFiles(defaultFile.getParentFile());
                    }
                }
            }
        });
        fileLists.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (fileAdapter != null) {
                    FileItem f = fileAdapter.getFileItem(position);
                    // Directories are opened in place; plain files go to the listener, which may
                    // be unset, in which case the tap is ignored.
                    if (f.getFile().isDirectory()) {
                        loadFiles(f.getFile());
                    } else {
                        if (onFileItemClickListener != null) {
                            onFileItemClickListener.onItemClick(f);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Records f as the location for the chosen mode and lists it at once, so the fragment's views
     * must already exist.
     */
    public void setFile(boolean isPhoto, File f) {
        this.isPhoto = isPhoto;
        if (isPhoto) {
            this.defaultImageFile = f;
        } else {
            this.defaultFile = f;
        }
        loadFiles(f);
    }

    public void setProgressLabel(String msg) {
        progress_lbl.setText(msg);
    }

    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    public void hideProgress() {
        progress.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    /**
     * Each mode keeps its own last location, so switching back restores where that mode was left.
     */
    public void setPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
        if (isPhoto) {
            loadFiles(this.defaultImageFile);
        } else {
            loadFiles(this.defaultFile);
        }
    }

    public boolean isPhoto() {
        return this.isPhoto;
    }

    /**
     * Cancels both background tasks so neither keeps reading storage or updating views after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
        if (this.task != null) {
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    /**
     * Steps run in order: stop the spinner, cancel both tasks, empty the old adapter, rebuild the
     * breadcrumb, then start a new listing, so results from a previous location are not mixed in.
     */
    private void loadFiles(File f) {
        hideProgress();
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        if (this.task != null) {
            this.task.cancel(true);
        }
        if (fileAdapter != null) {
            fileAdapter.clear();
        }
        path.removeAllViews();
        // The photo breadcrumb is a fixed photo entry that returns to the folder list, plus one
        // entry for the open folder if any.
        if (isPhoto) {
            this.defaultImageFile = f;
            View ll = LayoutInflater.from(getActivity()).inflate(
                    R.layout.filenav_item, null);
            TextView photo = (TextView) ll.findViewById(R.id.text);
            photo.setText(getString(R.string.photo));
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFiles(null);
                }
            });
            path.addView(ll, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (defaultImageFile != null) {
                View l = LayoutInflater.from(getActivity()).inflate(
                        R.layout.filenav_item, null);
                TextView f1 = (TextView) l.findViewById(R.id.text);
                f1.setText(defaultImageFile.getName());
                l.setTag(defaultImageFile);
                l.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFiles((File) v.getTag());
                    }
                });
                path.addView(l, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            this.defaultFile = f;
            View ll = LayoutInflater.from(getActivity()).inflate(
                    R.layout.filenav_item, null);
            TextView root = (TextView) ll.findViewById(R.id.text);
            root.setText(rootFile.getName());
            ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFiles(rootFile);
                }
            });
            path.addView(ll, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Build the breadcrumb path from the current folder up to the root
            File ff = defaultFile;
            // Walks up from the current folder to the root, inserting each crumb at index 1 so the
            // bar ends as root, ..., current; for /sdcard/DCIM/Camera it becomes [root, Camera],
            // then [root, DCIM, Camera]. The loop relies on defaultFile being rootFile or a folder
            // beneath it.
            while (!ff.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
                View l = LayoutInflater.from(getActivity()).inflate(
                        R.layout.filenav_item, null);
                TextView f1 = (TextView) l.findViewById(R.id.text);
                f1.setText(ff.getName());
                l.setTag(ff);
                l.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFiles((File) v.getTag());
                    }
                });
                path.addView(l, 1,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                ff = ff.getParentFile();
            }
        }
        // Listing runs only with storage mounted; otherwise the empty panel shows the storage
        // message and no task starts.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            progress_lbl.setText(getString(R.string.loading));
            if (this.task != null) {
                this.task.cancel(true);
            }
            showProgress();
            task = new FileTask();
            // The thread-pool executor lets this task run alongside an ImageTask instead of
            // queuing behind it on the serial default executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            file_empty_lbl.setText(getString(R.string.sd_empty));
            file_empty.setVisibility(View.VISIBLE);
        }
    }

    FileTask task;

    /**
     * Reads the mode and folder fields when it runs on its worker thread, so it lists whatever
     * location loadFiles last stored.
     */
    class FileTask extends AsyncTask<Void, Integer, List<FileItem>> {
        @Override
        protected List<FileItem> doInBackground(Void... params) {
            return isPhoto ? setFiles(defaultImageFile)
                    : setFiles(defaultFile);
        }

        @Override
        protected void onPostExecute(List<FileItem> files) {
            // A fresh adapter replaces the old one on each load, and thumbnail loading starts only
            // after the grid holds it.
            if (files != null) {
                fileAdapter = new FileAdapter(getActivity(), files);
                fileLists.setAdapter(fileAdapter);
                loadImages();
            }
            // The empty panel is hidden only here, once a load produced at least one item; zero
            // items show the empty message.
            if (fileAdapter != null && fileAdapter.getCount() > 0) {
                file_empty.setVisibility(View.GONE);
            } else {
                file_empty_lbl.setText(getString(R.string.empty));
                file_empty.setVisibility(View.VISIBLE);
            }
            hideProgress();
            super.onPostExecute(files);
        }
    }

    private void loadImages() {
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new ImageTask();
        imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    ImageTask imageTask;

    /**
     * Decodes a square thumbnail, sized by Config.getIconSize, for each item that has no icon yet
     * but has a non-blank icon path, and reports each index so the matching visible cell can be
     * updated.
     */
    class ImageTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            if (fileAdapter != null) {
                for (int i = 0; i < fileAdapter.getCount()
                        && imageTask != null && !imageTask.isCancelled(); i++) {
                    // An exception on one item is swallowed and the loop moves to the next item.
                    try {
                        FileItem ff = fileAdapter.getFileItem(i);
                        if (ff.getIcon() == null && ff.getIconPath() != null
                                && ff.getIconPath().trim().length() > 0) {
                            ff.setIcon(FileItem.getImageThumbnail(
                                    ff.getIconPath(),
                                    Config.getIconSize(getActivity()),
                                    Config.getIconSize(getActivity())));
                            publishProgress(i);
                        }
                    } catch (Exception e1) {
                    }
                }
            }
            return 1;
        }

        /**
         * Runs on the UI thread; grid children exist only for visible cells, so the child index is
         * the position minus the first visible one, e.g. position 14 with 12 first visible is
         * child 2.
         */
        public void onProgressUpdate(Integer... value) {
            try {
                int visiblePos = fileLists.getFirstVisiblePosition();
                View view = fileLists.getChildAt(value[0] - visiblePos);
                // Off-screen positions give a null child and are skipped; the cast assumes the
                // adapter stored a FileAdapter.ViewHolder as the cell tag.
                if (view != null && view.getTag() != null) {
                    FileAdapter.ViewHolder holder = (FileAdapter.ViewHolder) view
                            .getTag();
                    if (fileAdapter != null && holder.icon != null
                            && value[0] >= 0
                            && value[0] < fileAdapter.getCount()
                            && fileAdapter.getFileItem(value[0]).getIcon() != null) {
                        holder.icon.setImageBitmap(fileAdapter.getFileItem(
                                value[0]).getIcon());
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the item list for the given folder, or for the photo folder list when in photo mode
     * with no folder chosen; the returned list is never null.
     */
    private List<FileItem> setFiles(File file) {
        List<FileItem> files = new ArrayList<FileItem>();
        // Any exception ends the listing early and returns the items collected so far.
        try {
            // Queries the path of every image in the MediaStore and adds each parent folder once,
            // using the first image seen there as its icon; /a/x.jpg, /a/y.jpg and /b/z.jpg give
            // two items, a with icon x and b with icon z.
            if (isPhoto && defaultImageFile == null) {
                // List each folder that holds images once, using one image as its icon
                String[] columns = { Media.DATA, Media._ID };
                Cursor cursor = getActivity().getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                        columns, null, null, null);
                if (cursor != null) {
                    int fileColumn = cursor.getColumnIndexOrThrow(Media.DATA);
                    // Used only as a set of folder paths already added; the values stay null.
                    HashMap<String, String> hash = new HashMap<String, String>();
                    while (cursor.moveToNext()) {
                        // Stops reading rows once the current task is missing or cancelled.
                        if (task != null && !task.isCancelled()) {
                            String path = cursor.getString(fileColumn);
                            if (path != null && path.length() > 0) {
                                File f = new File(path).getParentFile();
                                if (f != null
                                        && !hash.containsKey(f.getAbsolutePath())) {
                                    hash.put(f.getAbsolutePath(), null);
                                    FileItem ff = new FileItem(getActivity(), f);
                                    ff.setIconPath(path);
                                    files.add(ff);
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    cursor.close();
                }
            } else {
                // Files whose names match R.array.image become items with themselves as icon;
                // other entries, subfolders included, are added only in file mode, and listFiles
                // order is kept unsorted.
                if (file != null && file.exists()) {
                    File fs[] = file.listFiles();
                    if (fs != null) {
                        for (int i = 0; i < fs.length; i++) {
                            if (task != null && !task.isCancelled()) {
                                if (fs[i].isFile()
                                        && FileItem.checkFileType(
                                                fs[i].getName(),
                                                getResources().getStringArray(
                                                        R.array.image))) {
                                    FileItem ff = new FileItem(getActivity(),
                                            fs[i]);
                                    ff.setIconPath(fs[i].getAbsolutePath());
                                    files.add(ff);
                                } else if (!isPhoto) {
                                    files.add(new FileItem(getActivity(), fs[i]));
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return files;
    }

    /**
     * Receives the item for a tapped entry that is not a directory.
     */
    public interface OnFileItemClickListener {
        public void onItemClick(FileItem file);
    }

    public void setOnFileItemClickListener(
            OnFileItemClickListener onFileItemClickListener) {
        this.onFileItemClickListener = onFileItemClickListener;
    }
}
