/*
 * Shows a web page in an embedded WebView and handles page file uploads and file downloads. The
 * URL given to setUrl is first offered to HttpIntentUtils.openUrl; the WebView loads it only when
 * that call returns false. Page progress, title, navigation and error events are passed to the
 * optional clients set through setWebChromeClient and setWebViewClient. File-upload requests are
 * kept as pending callbacks, a system chooser is started, and onActivityResult answers them. A
 * download request opens a dialog with a suggested file name, size and target directory, and
 * confirming it enqueues the URL with the platform DownloadManager. The url field holds the page
 * URL until a download starts, then holds the download URL that downloadFile reads.
 */
package com.zalmetia.fragment.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmetia.R;
import com.zalmetia.SelectDirectoryActivity;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.file.FileManager;
import com.zalmetia.http.HttpIntentUtils;
import com.zalmetia.view.extend.ToastDialog;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLDecoder;

/**
 * Activity request codes below (SELECT_DIRECTORY = 1, FILECHOOSER_RESULTCODE = 2) must stay
 * distinct, because onActivityResult tells the directory picker and the file chooser apart only by
 * this code.
 */
public class WebFragment extends Fragment {
	private WebView web;
	private String url;
	/**
	 * Pending reply for the older single-Uri upload path. It is set by any openFileChooser
	 * overload and set back to null after onActivityResult answers it.
	 */
	private ValueCallback<Uri> uploadFile;
	/**
	 * Pending reply for the onShowFileChooser path, which expects an array of Uris. It is cleared
	 * after each answer so that a later chooser request starts with nothing pending.
	 */
	private ValueCallback<Uri[]> uploadFiles;
	private WebChromeClient webChromeClient;
	private WebViewClient webViewClient;

	private static final int FILECHOOSER_RESULTCODE = 2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setUrl must be called before this point. With a null or empty URL, nothing is loaded.
		if (this.isAdded()) {
			if (this.url != null && this.url.length() > 0) {
				HttpIntentUtils httpIntentUtils = new HttpIntentUtils(this.getActivity());
				if (!httpIntentUtils.openUrl(this.url, false))
					this.web.loadUrl(this.url);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);

		this.web = (WebView) view.findViewById(R.id.fragment_web);

		// These settings turn on JavaScript, zoom gestures without the on-screen buttons, DOM
		// storage, file and content access, and a wide, zoomed-out initial layout.
		WebSettings setting = this.web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setDisplayZoomControls(false);
		setting.setAllowContentAccess(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		this.web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each callback gives the event to the outside client first, if one is set, and
				// then calls super, so the fragment works with no client set.
				if (WebFragment.this.webChromeClient != null)
					WebFragment.this.webChromeClient.onProgressChanged(view, newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (WebFragment.this.webChromeClient != null)
					WebFragment.this.webChromeClient.onReceivedTitle(view, title);
				super.onReceivedTitle(view, title);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				WebFragment.this.uploadFile = uploadMsg;
				WebFragment.this.openFileChooseProcess();
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				WebFragment.this.uploadFile = uploadMsg;
				WebFragment.this.openFileChooseProcess();
			};

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				WebFragment.this.uploadFile = uploadMsg;
				WebFragment.this.openFileChooseProcess();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true means the fragment has taken ownership of filePathCallback and
				// must call onReceiveValue on it exactly once. onActivityResult does that for
				// RESULT_OK and RESULT_CANCELED.
				WebFragment.this.uploadFiles = filePathCallback;
				WebFragment.this.openFileChooseProcess();
				return true;
			}
		});

		this.web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no outside client this returns false, so the WebView follows the link
				// itself.
				return (WebFragment.this.webViewClient != null ? WebFragment.this.webViewClient
						.shouldOverrideUrlLoading(view, url) : false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (WebFragment.this.webViewClient != null)
					WebFragment.this.webViewClient.onPageStarted(view, url, favicon);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (WebFragment.this.webViewClient != null)
					WebFragment.this.webViewClient.onPageFinished(view, url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (WebFragment.this.webViewClient != null)
					WebFragment.this.webViewClient.onReceivedError(view, errorCode, description, failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		this.web.setDownloadListener(new OnDownloadListener());

		return view;
	}

	/**
	 * The isAdded guard matters because startActivityForResult and getString need an attached
	 * fragment. The result comes back to this fragment's onActivityResult under
	 * FILECHOOSER_RESULTCODE.
	 */
	private void openFileChooseProcess() {
		if (this.isAdded()) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			this.startActivityForResult(Intent.createChooser(i, getString(R.string.select_file)), FILECHOOSER_RESULTCODE);
		}
	}

	/**
	 * Builds the dialog first and then fills its name and size fields, so the dialog's views must
	 * exist before the setText calls at the end.
	 */
	private class OnDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(final String url, String userAgent, final String contentDisposition,
				final String mimetype, long contentLength) {
			// Overwrites the stored page URL with the download URL, which downloadFile later
			// passes to DownloadManager. getUrl still prefers the WebView's own URL when it has
			// one.
			WebFragment.this.url = url;
			WebFragment.this.mimetype = mimetype;

			WebFragment.this.initDownloadDialog();

			// Take the file name from Content-Disposition, falling back to the last URL path segment
			String fileName = "";
			if (contentDisposition != null && contentDisposition.trim().length() > 0) {
				// "filename=" is 9 characters long, so the name starts at index + 9. "filename*="
				// is 10 characters long and is checked only if the plain form is absent. Any
				// trailing parameters after the name are cut off at the next ';', or after the
				// closing quote of a quoted name.
				int index = contentDisposition.toLowerCase().indexOf("filename=");
				// For example, attachment; filename="report.pdf"; size=10 gives the text after the
				// key, "report.pdf"; size=10.
				if (index < 0) {
					index = contentDisposition.toLowerCase().indexOf("filename*=");
					// filename*= carries charset'language' before the name, e.g. UTF-8''a.pdf.
					if (index >= 0)
						fileName = contentDisposition.substring(index + 10).replaceFirst("^\\s*[\\w-]*'[^';]*'", "");
				} else {
					fileName = contentDisposition.substring(index + 9);
				}

				if (fileName != null && fileName.trim().length() > 0) {
					// For a quoted value, end is just past the second quote: "report.pdf"; size=10
					// is cut to "report.pdf", and the quotes are removed below. If the closing
					// quote is missing, indexOf gives -1, end becomes 0, and the name becomes
					// empty, so the URL fallback is used. An unquoted a.txt; x=1 is cut at the ';'
					// to a.txt.
					int end = fileName.trim().startsWith("\"") ? fileName.indexOf('"', fileName.indexOf('"') + 1) + 1 : fileName.indexOf(';');
					if (end >= 0)
						fileName = fileName.substring(0, end);
					fileName = fileName.trim();
					if (fileName.startsWith("\""))
						fileName = fileName.substring(1);
					if (fileName.endsWith("\""))
						fileName = fileName.substring(0, fileName.length() - 1);
				}
				// baseName keeps only the last path component, so a header value such as
				// ../x/a.txt becomes a.txt and stays inside the chosen directory.
				fileName = baseName(fileName);
			}

			if (fileName == null || fileName.length() <= 0) {
				if (url != null && url.trim().length() > 0) {
					int start = url.lastIndexOf("/") + 1;
					int end = url.lastIndexOf("?");
					if (start > 0) {
						if (end >= start)
							fileName = baseName(URLDecoder.decode(url.substring(start, end)));
						else
							fileName = baseName(URLDecoder.decode(url.substring(start)));
					}
				}
			}

			// The local fileName hides the EditText field here. The field stays null if the dialog
			// was never built, which happens when the fragment was detached or the activity was
			// finishing.
			if (WebFragment.this.fileName != null)
				WebFragment.this.fileName.setText(fileName);
			if (WebFragment.this.isAdded())
				if (WebFragment.this.fileSize != null)
					WebFragment.this.fileSize.setText(getString(R.string.file_size)
							+ FileManager.getSizeString(contentLength));
		}
	}

	/**
	 * Cuts at the last '/' or '\', whichever comes later. For example, dir\sub/a.txt gives a.txt.
	 * Null, ".", ".." and a name ending in a separator all give "".
	 */
	private static String baseName(String name) {
		if (name == null)
			return "";
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(index + 1);
		if (base.equals(".") || base.equals(".."))
			return "";
		return base;
	}

	/**
	 * Content type reported with the current download. It is passed to DownloadManager only when
	 * it is not blank.
	 */
	private String mimetype;

	/**
	 * These dialog views are replaced each time initDownloadDialog runs. downloadFile and
	 * onActivityResult always act on the newest dialog.
	 */
	private EditText fileName;
	private TextView directory;
	private TextView fileSize;

	private Button cancel;
	private Button download;
	/**
	 * Target of the current download: the dialog's directory text joined with the entered name.
	 * The overwrite confirmation listener reads it later.
	 */
	private File file;
	private AlertDialog downloadDialog;

	private void initDownloadDialog() {
		if (this.isAdded() && !this.getActivity().isFinishing()) {
			// Only one download dialog is kept. A dialog already showing is closed before the new
			// one replaces the fields.
			if (this.downloadDialog != null && this.downloadDialog.isShowing())
				this.downloadDialog.dismiss();
			View alertLayout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_download, null);

			this.downloadDialog = new AlertDialog.Builder(this.getActivity()).create();
			// show() comes before setContentView on the window, so the custom layout replaces the
			// AlertDialog's default content.
			this.downloadDialog.show();
			this.downloadDialog.setCanceledOnTouchOutside(true);

			Window win = this.downloadDialog.getWindow();
			win.setContentView(alertLayout);
			// Clearing these flags lets the file-name EditText take focus and open the soft
			// keyboard, which the next line asks to keep visible.
			win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			this.fileName = (EditText) win.findViewById(R.id.dialog_download_file);
			this.directory = (TextView) win.findViewById(R.id.dialog_download_directory);
			this.directory.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (WebFragment.this.isAdded()) {
						Intent intent = new Intent(WebFragment.this.getActivity(), SelectDirectoryActivity.class);
						// The current directory is passed as the picker's starting point. The
						// chosen one comes back as the "path" extra under SELECT_DIRECTORY.
						intent.putExtra("directory", WebFragment.this.directory.getText());
						WebFragment.this.startActivityForResult(intent, SELECT_DIRECTORY);
					}
				}
			});
			this.fileSize = (TextView) win.findViewById(R.id.dialog_download_size);
			this.directory.setText(ConfigManager.getDirectory(this.getActivity()));

			this.cancel = (Button) win.findViewById(R.id.dialog_download_cancel);
			this.cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					WebFragment.this.downloadDialog.dismiss();
				}
			});

			this.download = (Button) win.findViewById(R.id.dialog_download_sure);
			this.download.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					WebFragment.this.downloadFile();
				}
			});
		}
	}

	/**
	 * An empty name only shows a toast. An existing regular file first needs a confirmation, which
	 * deletes it before downloading again. Otherwise the download is queued at once. Both paths
	 * check, in order: external storage is mounted, the parent directory exists (created if
	 * missing) and is a directory, and the network is available.
	 */
	private void downloadFile() {
		if (this.isAdded()) {
			if (!TextUtils.isEmpty(this.fileName.getText())) {
				this.file = new File(this.directory.getText().toString(), this.fileName.getText().toString());

				if (this.file.exists() && !this.file.isDirectory()) {
					if (this.isAdded() && !this.getActivity().isFinishing()) {
						View alertLayout = this.getActivity().getLayoutInflater().inflate(R.layout.dialog, null);
						final AlertDialog alert = new AlertDialog.Builder(this.getActivity()).create();
						alert.show();
						Window win = alert.getWindow();
						alert.setCanceledOnTouchOutside(true);
						win.setContentView(alertLayout);
						Button sure = (Button) win.findViewById(R.id.dialog_sure);
						TextView title = (TextView) win.findViewById(R.id.dialog_title);
						title.setText(this.getString(R.string.file_exist));
						sure.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								if (WebFragment.this.isAdded()) {
									// The same checks as the direct path below, with one extra
									// step: the existing file is deleted before the request is
									// queued.
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										if (!WebFragment.this.file.getParentFile().exists())
											WebFragment.this.file.getParentFile().mkdirs();
										if (WebFragment.this.file.getParentFile().exists()
												&& WebFragment.this.file.getParentFile().isDirectory()) {
											if (ConfigManager.isNetWork(WebFragment.this.getActivity())) {
												try {
													WebFragment.this.file.delete();
													DownloadManager downloadManager = (DownloadManager) WebFragment.this
															.getActivity()
															.getSystemService(
																	Context.DOWNLOAD_SERVICE);
													if (downloadManager != null) {
														DownloadManager.Request request = new DownloadManager.Request(
																Uri.parse(WebFragment.this.url));
														request.setDestinationUri(Uri.fromFile(WebFragment.this.file));
														if (WebFragment.this.mimetype != null
																&& WebFragment.this.mimetype.trim().length() > 0)
															request.setMimeType(WebFragment.this.mimetype);
														// The download dialog closes only after a successful
														// enqueue. If getSystemService returns null, no
														// toast is shown and the dialog stays open.
														downloadManager.enqueue(request);
														ToastDialog.show(WebFragment.this.getActivity(),
																WebFragment.this.getString(R.string.download_start),
																Toast.LENGTH_SHORT);
														WebFragment.this.downloadDialog.dismiss();
													}
												} catch (Throwable e) {
													ToastDialog.show(WebFragment.this.getActivity(),
															WebFragment.this.getString(R.string.url_invalid), Toast.LENGTH_SHORT);
												}
											} else
												ToastDialog.show(WebFragment.this.getActivity(),
														WebFragment.this.getString(R.string.net_failed), Toast.LENGTH_SHORT);
										} else
											ToastDialog.show(WebFragment.this.getActivity(),
													WebFragment.this.getString(R.string.directory_download_empty), Toast.LENGTH_SHORT);
									} else
										ToastDialog.show(WebFragment.this.getActivity(),
												WebFragment.this.getString(R.string.sd_download_empty), Toast.LENGTH_SHORT);
									// The confirmation closes after every outcome, success or
									// toast, while the download dialog stays open on failure so
									// the user can retry.
									alert.dismiss();
								}
							}
						});

						Button cancel = (Button) win.findViewById(R.id.dialog_cancel);
						cancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								alert.dismiss();
							}
						});
					}
				} else {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						if (!this.file.getParentFile().exists())
							this.file.getParentFile().mkdirs();
						if (this.file.getParentFile().exists() && this.file.getParentFile().isDirectory()) {
							if (ConfigManager.isNetWork(this.getActivity())) {
								try {
									DownloadManager downloadManager = (DownloadManager) this.getActivity()
											.getSystemService(
													Context.DOWNLOAD_SERVICE);
									if (downloadManager != null) {
										DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
										request.setDestinationUri(Uri.fromFile(this.file));
										if (this.mimetype != null && this.mimetype.trim().length() > 0)
											request.setMimeType(this.mimetype);
										downloadManager.enqueue(request);
										ToastDialog.show(this.getActivity(), this.getString(R.string.download_start), Toast.LENGTH_SHORT);
										this.downloadDialog.dismiss();
									}
								} catch (Throwable e) {
									ToastDialog.show(this.getActivity(), this.getString(R.string.url_invalid), Toast.LENGTH_SHORT);
								}
							} else
								ToastDialog.show(this.getActivity(), this.getString(R.string.net_failed), Toast.LENGTH_SHORT);
						} else
							ToastDialog.show(this.getActivity(), this.getString(R.string.directory_download_empty), Toast.LENGTH_SHORT);
					} else
						ToastDialog.show(this.getActivity(), this.getString(R.string.sd_download_empty), Toast.LENGTH_SHORT);
				}
			} else
				ToastDialog.show(this.getActivity(), this.getString(R.string.file_name_empty), Toast.LENGTH_SHORT);
		}
	}

	private static final int SELECT_DIRECTORY = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent value) {
		if (this.isAdded()) {
			// A chosen directory is shown in the dialog and saved with ConfigManager, so the next
			// download dialog starts there.
			if (requestCode == SELECT_DIRECTORY && resultCode == Activity.RESULT_OK && this.directory != null
					&& value != null) {
				Bundle b = value.getExtras();
				if (b.containsKey("path")) {
					String path = b.getString("path");
					if (path != null && path.trim().length() > 0) {
						this.directory.setText(path);
						ConfigManager.setDirectory(this.getActivity(), this.directory.getText().toString());
					}
				}
			} else if (requestCode == FILECHOOSER_RESULTCODE) {
				if (resultCode == Activity.RESULT_OK) {
					if (this.uploadFile != null) {
						Uri result = (value == null || resultCode != Activity.RESULT_OK ? null : value.getData());
						this.uploadFile.onReceiveValue(result);
						this.uploadFile = null;
					}

					if (this.uploadFiles != null) {
						Uri result = (value == null || resultCode != Activity.RESULT_OK ? null : value.getData());
						this.uploadFiles.onReceiveValue(new Uri[] { result });
						this.uploadFiles = null;
					}
				} else if (resultCode == Activity.RESULT_CANCELED) {
					if (this.uploadFile != null) {
						this.uploadFile.onReceiveValue(null);
						this.uploadFile = null;
					}
					if (this.uploadFiles != null) {
						this.uploadFiles.onReceiveValue(null);
						this.uploadFiles = null;
					}
				}

			}
		}
		// super runs for every request code, even when the fragment is not added.
		super.onActivityResult(requestCode, resultCode, value);
	}

	/**
	 * The client set here gets the progress and title events forwarded by the chrome client in
	 * onCreateView. It can be set or replaced at any time, since it is read on each event.
	 */
	public void setWebChromeClient(WebChromeClient webChromeClient) {
		this.webChromeClient = webChromeClient;
	}

	/**
	 * The client set here decides link overrides and gets page start, finish and error events.
	 * Null restores default loading.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		this.webViewClient = webViewClient;
	}

	/**
	 * Before the view exists, or when the WebView has no URL yet, this returns the stored url.
	 * After a download starts, that stored value is the download URL.
	 */
	public String getUrl() {
		String url;
		if (this.web != null) {
			url = this.web.getUrl();
			if (url == null || url.trim().length() <= 0)
				url = this.url;
		} else {
			url = this.url;
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns "" when the view has not been created yet.
	 */
	public String getTitle() {
		return (this.web != null ? this.web.getTitle() : "");
	}

	public void reload() {
		if (this.web != null)
			this.web.reload();
	}

	public boolean canGoBack() {
		return (this.web != null ? this.web.canGoBack() : false);
	}

	public void goBack() {
		if (this.web != null)
			this.web.goBack();
	}

	public boolean canGoForward() {
		return (this.web != null ? this.web.canGoForward() : false);
	}

	public void goForward() {
		if (this.web != null)
			this.web.goForward();
	}

	/**
	 * Returns true when the press was used to go back in WebView history. Returns false so the
	 * caller can handle the press itself.
	 */
	public boolean onBackPressed() {
		if (this.isAdded() && this.web != null && this.web.canGoBack()) {
			this.web.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Throwables from the WebView are ignored so that the fragment's own lifecycle keeps
		// going.
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && this.web != null)
				this.web.onResume();
		} catch (Throwable e1) {
		}
	}

	@Override
	public void onPause() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && this.web != null)
				this.web.onPause();
		} catch (Throwable e1) {
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The WebView is taken out of its parent before destroy(). Errors are ignored so that
		// super.onDestroy always runs.
		try {
			if (this.web != null) {
				ViewGroup viewGroup = (ViewGroup) this.web.getParent();
				if (viewGroup != null)
					viewGroup.removeView(this.web);
				this.web.destroy();
			}
		} catch (Throwable e1) {
		}
		super.onDestroy();
	}
}
