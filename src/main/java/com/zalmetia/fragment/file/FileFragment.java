/*
 * Browses external storage in a grid, starting at the storage root or at a directory and filter
 * set through setFile before the view loads. All navigation (tapping a directory, a breadcrumb,
 * the up button or back) goes through loadFiles. It cancels the previous listing, clears the grid,
 * rebuilds the breadcrumb bar and starts a FileTask that lists the directory in the background
 * through setFiles. onPostExecute swaps in a new FileAdapter and updates the empty panel. The
 * field file is the shared current directory: it is read by the task, the up button and the
 * new-directory dialog.
 */
package com.zalmetia.fragment.file;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.zalmetia.R;
import com.zalmetia.adapter.FileAdapter;
import com.zalmetia.file.FileItem;
import com.zalmetia.file.FileManager;
import com.zalmetia.file.FileShowType;
import com.zalmetia.view.extend.ToastDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FileFragment extends Fragment {
	/**
	 * Top of navigation: the breadcrumb bar always starts here, and fileUp refuses to go above it.
	 */
	private final File rootFile=Environment.getExternalStorageDirectory();
	/**
	 * Current directory, reassigned by loadFiles before the task is created, because the task
	 * reads this field rather than taking an argument.
	 */
	private File file;
	/**
	 * Filter used by setFiles: file keeps only regular files, directory keeps only directories,
	 * and any other value keeps every entry.
	 */
	private FileShowType type;
	private FileAdapter fileAdapter;
	private GridView fileLists;
	/**
	 * Running listing task; onDestroy cancels and clears it, and setFiles stops its loop once it
	 * is null or cancelled.
	 */
	private FileTask task;
	private RelativeLayout progressDialog;
	private RelativeLayout emptyDialog;
	private TextView emptyTxt;
	private AnimationDrawable progress;
	private Button backUp;
	private Button add;
	private LinearLayout path;
	
	/**
	 * Defaults to the storage root with every entry shown.
	 */
	public FileFragment() {
		this.file=rootFile;
		this.type=FileShowType.all;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listing starts here because loadFiles needs the fragment attached and the views from
		// onCreateView in place.
		loadFiles(file);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_file, container, false);
		progressDialog=(RelativeLayout)view.findViewById(R.id.fragment_file_progress_dialog);
		emptyDialog=(RelativeLayout)view.findViewById(R.id.fragment_file_empty_dialog);
		// Tapping the empty panel retries the listing of the same directory.
		emptyDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadFiles(file);
			}
		});
		emptyTxt=(TextView)view.findViewById(R.id.fragment_file_empty_txt);
		// The progress animation is the view's background drawable, started and stopped together
		// with the panel's visibility.
		progress=(AnimationDrawable)view.findViewById(R.id.fragment_file_progress).getBackground();
		backUp=(Button)view.findViewById(R.id.fragment_file_back_up);
		add=(Button)view.findViewById(R.id.fragment_file_add);
		path=(LinearLayout)view.findViewById(R.id.fragment_file_path);
		fileLists=(GridView)view.findViewById(R.id.fragment_files);
		backUp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fileUp();
			}
		});
		add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Skips the dialog when the fragment is detached or its activity is finishing.
				if(isAdded() && !getActivity().isFinishing()){
					View alertLayout=getActivity().getLayoutInflater().inflate(R.layout.dialog_add_directory, null);
					final AlertDialog alert=new AlertDialog.Builder(getActivity()).create();
					// The dialog is shown first and its window content is then replaced with the
					// custom layout, so the views below are looked up through win.
					alert.show();
					final Window win=alert.getWindow();
					alert.setCanceledOnTouchOutside(true);
					win.setContentView(alertLayout);
				    // Clearing these flags lets the EditText in the custom content take focus and
				    // raise the soft keyboard, which the next line asks to keep visible.
				    win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				    win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					final EditText name=(EditText)win.findViewById(R.id.dialog_add_directory_name);
					Button add=(Button)win.findViewById(R.id.dialog_add_directory_add);
					add.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(isAdded()){
								if(name.getText()!=null && name.getText().length()>0){
									if(file!=null){
										// The name is appended as typed; for example, /sdcard/Docs
										// plus "a/b" gives /sdcard/Docs/a/b, and mkdirs creates
										// both levels.
										File f=new File(file.getAbsolutePath()+File.separator+name.getText());
										// Goes ahead when nothing exists at the path or it is a
										// regular file; an existing directory shows the "directory
										// exists" toast.
										if(!f.exists() || (f.exists() && f.isFile())){
											if(f.mkdirs()){
												alert.dismiss();
												if(fileAdapter!=null){
													// The tip follows the same rules as setFiles, so a
													// new empty directory normally shows "(0)".
													FileItem item=new FileItem(getActivity(),f);
													if(f.isFile())
														item.setTip(FileManager.getSizeString(f.length()));
													else if(f.list()!=null)
														item.setTip("("+f.list().length+")");
													else
														item.setTip("");
													// The new directory is inserted at the top without
													// reloading, then the empty panel is checked again.
													fileAdapter.addTopItem(item);
													initEmptyView();
												}
											}
											else
												ToastDialog.show(getActivity(), getString(R.string.directory_add_failed), Toast.LENGTH_SHORT);
										}
										else
											ToastDialog.show(getActivity(), getString(R.string.directory_exist), Toast.LENGTH_SHORT);
									}
								}
								else 
									ToastDialog.show(getActivity(), getString(R.string.directory_name_empty), Toast.LENGTH_SHORT);
							}
						}
					});
					Button cancel=(Button)win.findViewById(R.id.dialog_add_directory_cancel);
					cancel.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							alert.dismiss();
						}
					});
				}
			}
		});
		// Only directories navigate; tapping a regular file does nothing.
		fileLists.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(fileAdapter!=null){
					File f=fileAdapter.getFileItem(arg2).getFile();
					if(f!=null && f.isDirectory())
						loadFiles(f);
				}
			}
		});
		// Image loading pauses while the grid is scrolling and while it is flinging.
		fileLists.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
		return view;
	}
	
	public File getFile(){
		return file;
	}
	
	/**
	 * Only stores the values; they take effect on the next loadFiles, such as the one in
	 * onActivityCreated.
	 */
	public void setFile(File f,FileShowType t){
		this.file=f;
		this.type=t;
	}
	
	private void showProgress(){
		progressDialog.setVisibility(View.VISIBLE);
		progress.start();
	}
	
	private void hideProgress(){
		progressDialog.setVisibility(View.GONE);
		progress.stop();
	}
	
	@Override
	public void onDestroy() {
		if(task!=null){
			task.cancel(true);
			task=null;
		}
		super.onDestroy();
	}
	
	@SuppressLint("NewApi")
	private void loadFiles(File f){
		if(isAdded() && f!=null){
			// Hides any spinner left by the previous load; it is shown again below only if storage
			// is mounted.
			hideProgress();
			file=f;
			if(task!=null)
				task.cancel(true);
			// Stale entries are removed at once so they don't stay visible while the new listing
			// loads.
			if(fileAdapter!=null)
				fileAdapter.clear();
			path.removeAllViews();
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
			View navRoot=LayoutInflater.from(getActivity()).inflate(R.layout.item_filenav, null);
			TextView navRootText=(TextView)navRoot.findViewById(R.id.item_filenav_text);
			navRootText.setText(rootFile.getName());
			navRoot.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadFiles(rootFile);
				}
			});
			path.addView(navRoot,params);
			// walk up to the root, inserting each level right after the root entry
			File nowFile=file;
			// Example: root /storage/emulated/0 and file /storage/emulated/0/A/B. B goes in at
			// index 1, then A goes in at index 1 and pushes B to 2, giving root > A > B. For a
			// path outside the root, the loop runs until getParentFile returns null.
			while(nowFile!=null && nowFile.getAbsolutePath()!=null && !nowFile.getAbsolutePath().equals(rootFile.getAbsolutePath())){
				View nav=LayoutInflater.from(getActivity()).inflate(R.layout.item_filenav, null);
				TextView navText=(TextView)nav.findViewById(R.id.item_filenav_text);
				navText.setText(nowFile.getName());
				// The tag carries each level's File, so one listener body serves every breadcrumb.
				nav.setTag(nowFile);
				nav.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadFiles((File)v.getTag());
					}
				});
				path.addView(nav,1,params);
				nowFile=nowFile.getParentFile();
			}
			// The directory is listed only when storage is mounted; otherwise the empty panel
			// shows the sd_empty text instead.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				if(task!=null)
					task.cancel(true);
				showProgress();
				task=new FileTask();
			    // From Honeycomb on, the default executor runs tasks one at a time, so a new
			    // cached pool lets the listing start without waiting behind other AsyncTasks.
			    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    task.execute();
                else
                    task.executeOnExecutor(Executors.newCachedThreadPool()); 
			}
			else{
				emptyTxt.setText(getString(R.string.sd_empty));
				emptyDialog.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Lists the current directory off the main thread and hands the items back to the UI thread.
	 */
	class FileTask extends AsyncTask<Void,Integer,List<FileItem>>{

		@Override
		protected List<FileItem> doInBackground(Void... arg0) {
			return setFiles(file);
		}
		
		@Override
		protected void onPostExecute(List<FileItem> files) {
			// Results are dropped if the fragment was detached while listing.
			if(isAdded()){
				if(files!=null){
					fileAdapter=new FileAdapter(getActivity(), files);
					fileLists.setAdapter(fileAdapter);
				}
				initEmptyView();
				hideProgress();
			}
			super.onPostExecute(files);
		}
		
	}
	
	/**
	 * Returns an empty list when detached, when the path is null or missing, or when listFiles
	 * returns null; any Throwable ends the scan with the items gathered so far.
	 */
	private List<FileItem> setFiles(File file){
		List<FileItem> files=new ArrayList<FileItem>();
		boolean added=isAdded();
		try{
			if(added && file!=null && file.exists()){
				File[] fs=file.listFiles();
				if(fs!=null){
					// Each pass checks the task field, so cancelling it or setting it to null ends
					// the loop early with a partial list.
					for(int i=0;i<fs.length && task!=null && !task.isCancelled();i++){
						boolean isCheck;
						if(type==FileShowType.file)
                            isCheck=fs[i].isFile();
						else if(type==FileShowType.directory)
                            isCheck=fs[i].isDirectory();
						else
                            isCheck=true;
						if(isCheck){
							FileItem f=new FileItem(getActivity(),fs[i]);
							if(f.getFile().isFile()){
								// Files whose names match the image array use their own path as
								// the icon.
								if(FileItem.checkFileType(f.getFile().getName(), getResources().getStringArray(R.array.image)))
									f.setIconPath(f.getFile().getAbsolutePath());
							}
							// The tip is the size string for a file, the entry count for a
							// directory (3 entries gives "(3)"), or empty when the directory can't
							// be listed.
							if(fs[i].isFile())
								f.setTip(FileManager.getSizeString(fs[i].length()));
							else if(fs[i].list()!=null)
								f.setTip("("+fs[i].list().length+")");
							else
								f.setTip("");
							files.add(f);
						}
					}
				}
			}
		}
		catch(Throwable t){
			
		}
		return files;
	}
	
	private void initEmptyView(){
		if(isAdded()){
			// A missing or empty adapter shows the tap-to-refresh panel.
			if(fileAdapter==null || fileAdapter.getCount()<=0){
				emptyTxt.setText(getString(R.string.click_refresh));
				emptyDialog.setVisibility(View.VISIBLE);
			}
			else
				emptyDialog.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when it moved up; it is false at the root, or when the parent is null or
	 * no longer exists.
	 */
	private boolean fileUp(){
		boolean back=false;
		if(file!=null && file.getAbsolutePath()!=null && !file.getAbsolutePath().equals(rootFile.getAbsolutePath()) && file.getParentFile()!=null && file.getParentFile().exists()){
			back=true;
			loadFiles(file.getParentFile());
		}
		return back;
	}
	
	/**
	 * Returns true only if the fragment is attached and moved up one directory.
	 */
	public boolean onBackPressed(){
		boolean back=false;
		if(isAdded())
			back=fileUp();
		return back;
	}
	
}
