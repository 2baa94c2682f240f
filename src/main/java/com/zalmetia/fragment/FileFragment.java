/*
 * Browses external storage in a grid, one directory at a time, with a breadcrumb bar and a back
 * button that stops at the storage root. loadFiles handles every navigation: it cancels the
 * running tasks, rebuilds the breadcrumb and starts FileTask. FileTask lists the directory off the
 * main thread, then installs a new FileAdapter and starts ImageTask. ImageTask makes thumbnails
 * for image files one at a time and pushes each finished one into its grid cell when that cell is
 * on screen. Both tasks read the shared current-directory field file, and onDestroy cancels both.
 */
package com.zalmetia.fragment;

import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.util.List;

public class FileFragment extends Fragment {

    /**
     * The breadcrumb always starts with this root, and the back button never goes above it.
     */
    private File rootFile = Environment.getExternalStorageDirectory();
    /**
     * Current directory. FileTask reads it in the background, so it must be set before the task
     * starts, as loadFiles does.
     */
    private File file = rootFile;
    private LinearLayout path;
    private Button back_up;
    private GridView fileLists;
    private LinearLayout progress;
    private LinearLayout file_empty;
    private TextView file_empty_lbl;
    private AnimationDrawable animationDrawable;
    private FileAdapter fileAdapter;
    FileTask task;
    ImageTask imageTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file, container, false);

        progress = (LinearLayout) view.findViewById(R.id.progress_container);
        file_empty = (LinearLayout) view.findViewById(R.id.file_empty);
        file_empty_lbl = (TextView) view.findViewById(R.id.file_empty_lbl);
        // This local shadows the progress field. The cast requires the image's background to be an
        // AnimationDrawable.
        ImageView progress = (ImageView) view.findViewById(R.id.progress);
        animationDrawable = (AnimationDrawable) progress.getBackground();
        back_up = (Button) view.findViewById(R.id.back_up);
        path = (LinearLayout) view.findViewById(R.id.path);
        fileLists = (GridView) view.findViewById(R.id.files);

        back_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes up only when not already at the root and the parent exists; at the root the
                // tap does nothing.
                if (file != null && !file.getAbsolutePath().equals(rootFile.getAbsolutePath()) &&
                        file.getParentFile() != null && file.getParentFile().exists()) {
                    loadFiles(file.getParentFile());
                }
            }

        });
        fileLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (fileAdapter != null) {
                    // Only directories open; tapping a plain file has no effect here.
                    File f = fileAdapter.getFileItem(position).getFile();
                    if (f != null && f.isDirectory()) {
                        loadFiles(f);
                    }
                }
            }

        });

        return view;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File f) {
        file = f;

        loadFiles(file);
    }

    private void showProgress() {
        progress.setVisibility(View.VISIBLE);

        animationDrawable.start();
    }

    private void hideProgress() {
        progress.setVisibility(View.GONE);

        animationDrawable.stop();
    }

    @Override
    public void onDestroy() {
        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }

        super.onDestroy();
    }

    private void loadFiles(File f) {
        hideProgress();

        file = f;
        // The tasks' loops check isCancelled, so cancelling stops the work for the old directory
        // early.
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        if (task != null) {
            task.cancel(true);
        }
        if (fileAdapter != null) {
            fileAdapter.clear();
        }
        path.removeAllViews();

        // The first breadcrumb entry is always the root, and clicking it jumps back there.
        View ll = LayoutInflater.from(getActivity()).inflate(R.layout.filenav_item, null);
        TextView root = (TextView) ll.findViewById(R.id.text);
        root.setText(rootFile.getName());
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFiles(rootFile);
            }

        });
        path.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Walks up from the current directory to the root, inserting each name at index 1 so the
        // crumbs read top-down. For example, with root /sdcard and current /sdcard/a/b, b is
        // inserted first, then a ahead of it, giving root, a, b. This relies on the current
        // directory lying under the root.
        File ff = file;
        while (!ff.getAbsolutePath().equals(rootFile.getAbsolutePath())) {
            View l = LayoutInflater.from(getActivity()).inflate(R.layout.filenav_item, null);
            TextView f1 = (TextView) l.findViewById(R.id.text);
            f1.setText(ff.getName());
            l.setTag(ff);
            l.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadFiles((File) v.getTag());
                }

            });
            path.addView(l, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ff = ff.getParentFile();
        }

        // Lists only when storage is mounted; otherwise it shows the no-SD message and starts no
        // task.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (task != null) {
                task.cancel(true);
            }
            showProgress();
            task = new FileTask();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            file_empty_lbl.setText(getString(R.string.sd_empty));

            file_empty.setVisibility(View.VISIBLE);
        }
    }

    private void loadImages() {
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        imageTask = new ImageTask();
        imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns an empty list when the directory is missing or listFiles yields null. The loop stops
     * early once the current task is null or cancelled, returning only the items built so far.
     */
    private List<FileItem> setFiles(File fl) {
        List<FileItem> files = new ArrayList<FileItem>();

        File file = fl;
        if (file != null && file.exists()) {
            File[] fs = file.listFiles();
            if (fs != null) {
                for (int i = 0; i < fs.length && task != null && !task.isCancelled(); i++) {
                    files.add(new FileItem(getActivity(), fs[i]));
                }
            }
        }

        return files;
    }

    class FileTask extends AsyncTask<Void, Integer, List<FileItem>> {

        @Override
        protected List<FileItem> doInBackground(Void... params) {
            return setFiles(file);
        }

        @Override
        protected void onPostExecute(List<FileItem> files) {
            if (files != null) {
                // A new adapter replaces the old one on every listing, and thumbnails are then
                // loaded for the new items.
                fileAdapter = new FileAdapter(getActivity(), files);
                fileLists.setAdapter(fileAdapter);

                loadImages();
            }
            // An empty directory shows the empty message instead of the grid contents.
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

    class ImageTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                if (fileAdapter != null) {
                    // Only image-type files that have no icon yet get a thumbnail, square at the
                    // configured icon size. The loop ends when the task is cancelled.
                    for (int i = 0; i < fileAdapter.getCount() && imageTask != null && !imageTask.isCancelled(); i++) {
                        FileItem ff = fileAdapter.getFileItem(i);

                        if (ff.getFile().isFile() && ff.getIcon() == null &&
                                ff.getIconId() == R.drawable.filetype_image) {
                            ff.setIcon(FileItem.getImageThumbnail(ff.getFile().getAbsolutePath(),
                                    Config.getIconSize(getActivity()), Config.getIconSize(getActivity())));

                            // Sends the item's position so the main thread refreshes just that
                            // cell.
                            publishProgress(i);
                        }
                    }
                }
            } catch (Exception e) {
            }

            return 1;
        }

        @Override
        public void onProgressUpdate(Integer... value) {
            try {
                int visiblePos = fileLists.getFirstVisiblePosition();

                // Converts the adapter position to a child index among the visible cells. For
                // example, with first visible position 12 and item 15, the index is 3. Off-screen
                // cells are skipped, and the icon stays stored on the FileItem.
                int index = value[0] - visiblePos;
                if (index >= 0 && index < fileLists.getChildCount()) {
                    View view = fileLists.getChildAt(index);
                    if (view != null && view.getTag() != null) {
                        FileAdapter.ViewHolder holder = (FileAdapter.ViewHolder) view.getTag();
                        if (holder != null && holder.icon != null && fileAdapter != null &&
                                value[0] >= 0 && value[0] < fileAdapter.getCount() &&
                                fileAdapter.getFileItem(value[0]).getIcon() != null) {
                            holder.icon.setImageBitmap(fileAdapter.getFileItem(value[0]).getIcon());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

    }

}
