/*
 * Shows a promotional banner screen in one of two forms: a web page in a WebView for the type1 and
 * type2 flows, or a locally stored image for type3, picked from a SQLite table whose rows hold an
 * image file name, a link and a last-hidden date. Callers start it through the WebviewLauncherCall
 * and WebviewLauncherCallback overloads, which pack gameid, market, type and the optional apptype
 * and fullview extras into the intent. onCreate reads these back and either builds the view tree
 * with initWebview or initWebviewold, or finishes at once with result 1004 when nothing should be
 * shown. A "hide for today" choice is kept as a date in the "pref" preferences for web banners,
 * and as a per-row date in the table for images. The index of the image on screen is shared
 * through the "imgNow" key of the "check" preferences, and web pages can upload photos through a
 * chooser whose results come back in onActivityResult.
 */
package org.YD.AD.ydadview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Most fields are public and start as null; they are filled by onCreate, imgLoad and the two view
 * builders, then read by the click listeners and WebView callbacks that those builders register.
 */
public class WebviewLauncher extends Activity {
	/**
	 * When true, extra Log.d output is written from the page-finished callbacks, imgLoad errors
	 * and the layout sizing trace.
	 */
	public boolean LOG_DEBUG = true;
	/* Client for uploading files */
	private ValueCallback<Uri> mUploadMessage;
	private Intent pictureActionIntent = null;

	/* Register Camera Request Code */
	protected static final int CAMERA_REQUEST = 0;
	protected static final int GALLERY_PICTURE = 1;
	protected static final int CROP_FROM_CAMERA = 2;

	/* Camera Capture Uri Save Path */
	private Uri mImageCaptureUri;
	/**
	 * Written by the single-choice list listener and read by the dialog's positive button: 0 means
	 * camera and 1 means gallery. Being static, it keeps its value after the dialog closes.
	 */
	private static int Selection;
	protected static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	/**
	 * These are filled from the intent extras. initWebview and initWebviewold assign gameid and
	 * marketid again from the same bundle.
	 */
	public String gameid = null;
	public String marketid = null;
	public String apptype = null;
	public String type = null;
	public String type3Url = null;

	/**
	 * Panel pieces built by initWebview: wvFrame holds the content, quitBtn is the bottom bar, and
	 * Frameborder is the one-pixel line between them. All three sit inside csLayout, which in turn
	 * sits inside the root fullview.
	 */
	public RelativeLayout wvFrame = null;
	public RelativeLayout csLayout = null;
	public RelativeLayout Frameborder = null;
	public RelativeLayout fullview = null;
	public RelativeLayout quitBtn = null;
	public RelativeLayout rectFrame = null;
	/**
	 * Used as the "don't show today" toggle in the bottom bar. It gets id 103 so that the dayopen
	 * label can be placed RIGHT_OF it.
	 */
	public CheckBox ncucuLogo = null;
	public ImageView exBtn = null;
	public ImageView exBtn3 = null;
	public Button AllBtn = null;
	public Button closeBtn = null;
	public TextView dayopen = null;
	/**
	 * YdBanner shows the web page in the type1 and type2 flows; YdBanner3 shows the stored image
	 * in the type3 flow.
	 */
	public WebView YdBanner = null;
	public ImageView YdBanner3 = null;
	public Drawable drawable = null;
	public Boolean type3 = false;
	Boolean TabletYN = false;
	
	/**
	 * width and height hold the display size in pixels, read by andInfo. The two outer values are
	 * derived from them in initWebview.
	 */
	private double wvOuterWidth = 0;
	private double wvOuterHeight = 0;
	private double width = 0;
	private double height = 0;

	/**
	 * rs rounds only the top corners and hrs only the bottom corners. Both are built from the
	 * outerR and outerH arrays in initWebview.
	 */
	public RoundRectShape rs = null;
	public RoundRectShape hrs = null;
	public ShapeDrawable sp = null;
	public WebviewStorage dbhelper = null;
	
    public RelativeLayout relativelayout = null;
    public ProgressBar pb = null;
    
    /**
     * Row count read once in onCreate. The type3 loops treat the rows as keyed by the _idx strings
     * "0" through DataCount-1.
     */
    public int DataCount;
    /**
     * App-private files directory. Each image file name read from the table is URI-decoded and
     * resolved against it.
     */
    public File filedir;
	public SharedPreferences checkprefimg;
	
    public JSONArray resultCode = null;
    public PreLoadParams params = new PreLoadParams (this);
    /**
     * Holds the caller's context, stored by the launcher methods on the instance they are called
     * on.
     */
    public Context context = null;
    
	/**
	 * Turns picker, camera and crop results into the single answer owed to the page's upload
	 * callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any cancelled step answers the page with null before the request code is checked, so a
		// cancelled crop also yields null rather than the uncropped photo.
		if (resultCode == RESULT_CANCELED) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
			return;
		}

		switch (requestCode) {
		// The content Uri picked from the gallery, or null when no data intent came back.
		case GALLERY_PICTURE:
			Uri result = null;
			if (null != data && resultCode == RESULT_OK) {
				result = data.getData();
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			break;
		// The camera has already written the full photo to mImageCaptureUri. The crop action is
		// asked for a 90x90 square returned as a bitmap extra. If no activity handles cropping,
		// the uncropped file Uri goes straight to the page.
		case CAMERA_REQUEST:
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mImageCaptureUri, "image/*");
			intent.putExtra("outputX", 90);
			intent.putExtra("outputY", 90);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			try {
				startActivityForResult(intent, CROP_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				mUploadMessage.onReceiveValue(mImageCaptureUri);
				mUploadMessage = null;
			}
			break;
		// The returned "data" bitmap is put through getImageProcess with 360 degrees, a full turn,
		// at its own width and height. It is then written as a JPEG over the captured file, and
		// that same Uri is returned to the page.
		case CROP_FROM_CAMERA:
			final Bundle extras = data.getExtras();

			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				int photoW = photo.getWidth();
				int photoH = photo.getHeight();

				photo = getImageProcess(photo, 360, photoW, photoH);
				SaveBitmapToFileCache(photo, mImageCaptureUri.getPath());
			}
			mUploadMessage.onReceiveValue(mImageCaptureUri);
			mUploadMessage = null;
			break;
		}
	}

	/**
	 * Creates the file if it is missing and writes the bitmap as a JPEG at quality 100. Failures
	 * are only printed, so the caller goes on as if the write had succeeded. The stream is closed
	 * in finally on every path.
	 */
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
		File fileCacheItem = new File(strFilePath);
		OutputStream out = null;

		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rotates around the origin with filtering, then scales to viewW x viewH. A 90 or 270 degree
	 * turn swaps the dimensions in rotateBitmap before the scale restores the requested size; for
	 * example, a 90x90 crop at 360 degrees comes back as 90x90.
	 */
	private Bitmap getImageProcess(Bitmap bmp, int nRotate, int viewW, int viewH) {
		Bitmap rotateBitmap;
		Bitmap resize = null;

		Matrix matrix = new Matrix();
		matrix.postRotate(nRotate);

		rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);

		resize = Bitmap.createScaledBitmap(rotateBitmap, viewW, viewH, true);

		return resize;
	}

	/**
	 * True only when the raw URL begins with the lowercase "https:" and its host, lowercased, is
	 * the promotion domain or a subdomain of it. The mpromotion hosts used below pass through the
	 * endsWith branch. A host that merely ends in the same letters, without the separating dot,
	 * does not pass.
	 */
	private static boolean isPromoHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null || !url.startsWith("https:")) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals("adpromo.example") || host.endsWith(".adpromo.example");
	}
	
	/**
	 * Starts a new instance of this Activity from the given context, which must be an Activity
	 * because of the cast. Each overload adds more extras. The Callback variants use request code
	 * 1004, the same value this screen sets as its result whenever it closes itself.
	 */
	public void WebviewLauncherCall (Context context, String gameid, String market, String type){
		this.context = context; 
		Intent intent = new Intent (context, WebviewLauncher.class);
		intent.putExtra("gameid",gameid);
		intent.putExtra("type",type);
		intent.putExtra("market",market);
		((Activity) context).startActivity(intent);
	}
	
	/**
	 * Same as the matching WebviewLauncherCall, but the caller gets the 1004 result back through
	 * onActivityResult.
	 */
	public void WebviewLauncherCallback (Context context, String gameid, String market, String type) {
		this.context = context; 
		Intent intent = new Intent (context, WebviewLauncher.class);
		intent.putExtra("gameid",gameid);
		intent.putExtra("type",type);
		intent.putExtra("market",market);
		((Activity) context).startActivityForResult(intent, 1004);
	}
		
	/**
	 * Adds apptype. In onCreate, the value "y" selects the full panel layout for web banners.
	 */
	public void WebviewLauncherCall (Context context, String gameid, String market, String type, String apptype){
		this.context = context; 
		Intent intent = new Intent (context, WebviewLauncher.class);
		intent.putExtra("gameid",gameid);
		intent.putExtra("type",type);
		intent.putExtra("market",market);
		intent.putExtra("apptype",apptype);
		((Activity) context).startActivity(intent);
	}
		
	public void WebviewLauncherCallback (Context context, String gameid, String market, String type, String apptype) {
		this.context = context; 
		Intent intent = new Intent (context, WebviewLauncher.class);
		intent.putExtra("gameid",gameid);
		intent.putExtra("type",type);
		intent.putExtra("market",market);
		intent.putExtra("apptype",apptype);
		((Activity) context).startActivityForResult(intent, 1004);
	}
	
	/**
	 * Adds fullview. initWebview compares it with the string "true" to drop the 20px panel
	 * margins.
	 */
	public void WebviewLauncherCall (Context context, String gameid, String market, String type, String apptype, String fullview){
		this.context = context; 
		Intent intent = new Intent (context, WebviewLauncher.class);
		intent.putExtra("gameid",gameid);
		intent.putExtra("type",type);
		intent.putExtra("market",market);
		intent.putExtra("apptype",apptype);
		intent.putExtra("fullview",fullview);
		((Activity) context).startActivity(intent);
	}
		
	public void WebviewLauncherCallback (Context context, String gameid, String market, String type, String apptype, String fullview) {
		this.context = context; 
		Intent intent = new Intent (context, WebviewLauncher.class);
		intent.putExtra("gameid",gameid);
		intent.putExtra("type",type);
		intent.putExtra("market",market);
		intent.putExtra("apptype",apptype);
		intent.putExtra("fullview",fullview);
		((Activity) context).startActivityForResult(intent, 1004);
	}

	/**
	 * Reassigned by every storage helper below and closed in onPause, so it always refers to the
	 * handle opened most recently.
	 */
	private SQLiteDatabase database;
	private WebviewStorage webviewStorageDBHelper;

	/**
	 * Returns column 1 of the first row whose _idx matches, counted in table column order because
	 * the projection is null. Returns null when idx is null or no row matches. setItem also uses
	 * this call to test whether a row exists.
	 */
	public String getItem(String idx) {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		String ret = null;

		if (idx != null) {
			database = webviewStorageDBHelper.getReadableDatabase();

			Cursor cursor = database.query("webview_storage_table", null, "_idx = ?", new String[] { idx }, null, null,null);

			if (cursor.moveToFirst()) {
				ret = cursor.getString(1);
			}

			cursor.close();
		}

		return ret;
	}
	
	/**
	 * Same lookup as getItem but reads column 2. The type3 image tap opens this value as a link.
	 */
	public String getItemLink(String idx) {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		String ret = null;

		if (idx != null) {
			database = webviewStorageDBHelper.getReadableDatabase();

			Cursor cursor = database.query("webview_storage_table", null, "_idx = ?", new String[] { idx }, null, null,null);

			if (cursor.moveToFirst()) {
				ret = cursor.getString(2);
			}

			cursor.close();
		}

		return ret;
	}
	
	/**
	 * Upsert keyed by _idx. The existence test goes through getItem, so a row whose column 1 is
	 * null is inserted again instead of updated. New rows get the placeholder date "0000-00-00",
	 * which never equals a formatted current day, so a new image counts as not hidden.
	 */
	public void setItem(String idx, String _imgurl) {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		Log.d("----------------getItem params ", idx + "|" + _imgurl);

		if (idx != null && _imgurl != null) {
			String oldContents = getItem(idx);
			database = webviewStorageDBHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_idx", idx);
			values.put("_imgurl", _imgurl);

			if (oldContents != null) {
				database.update("webview_storage_table", values, "_idx = ?", new String[] { idx });
				Log.d("----------------getItem Update ",idx + "|" + _imgurl);
			} else {
				values.put("_date", "0000-00-00");
				database.insert("webview_storage_table", null, values);
				Log.d("----------------getItem Insert ",idx + "|" + _imgurl);
			}
		}
	}
	
	/**
	 * Returns column 3 of the matching row. The type3 code compares it against today's formatted
	 * date to decide whether an image is hidden.
	 */
	public String getDate(String idx) {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		String ret = null;

		if (idx != null) {
			database = webviewStorageDBHelper.getReadableDatabase();

			Cursor cursor = database.query("webview_storage_table", null, "_idx = ?", new String[] { idx }, null, null,null);

			if (cursor.moveToFirst()) {
				ret = cursor.getString(3);
			}

			cursor.close();
		}

		return ret;
	}
	
	/**
	 * Same upsert pattern as setItem, still tested through getItem. The insert path stores only
	 * _idx and _date.
	 */
	public void setDate(String idx, String _date) {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		Log.d("----------------getItem params ", idx + "|" + _date);

		if (idx != null && _date != null) {
			String oldContents = getItem(idx);
			database = webviewStorageDBHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_idx", idx);
			values.put("_date", _date);

			if (oldContents != null) {
				database.update("webview_storage_table", values, "_idx = ?", new String[] { idx });
				Log.d("----------------getItem Update ",idx + "|" + _date);
			} else {
				database.insert("webview_storage_table", null, values);
				Log.d("----------------getItem Insert ",idx + "|" + _date);
			}
		}
	}

	/**
	 * Deletes every row with the given _idx; a null idx does nothing.
	 */
	public void removeItem(String idx) {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());

		if (idx != null) {
			database = webviewStorageDBHelper.getWritableDatabase();
			database.delete("webview_storage_table", "_idx = ?", new String[] { idx });
		}
	}
	
	/**
	 * Counts rows by running a select-all query and reading the cursor's row count.
	 */
	public int getDataCount(){
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		String countQuery = "SELECT  * FROM webview_storage_table";
		database = webviewStorageDBHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(countQuery, null);

		int cnt = cursor.getCount();
		cursor.close();

		return cnt;
	}

	/**
	 * A null where clause deletes every row in the table.
	 */
	public void clear() {
		webviewStorageDBHelper = WebviewStorage.getInstance(this.getApplicationContext());
		database = webviewStorageDBHelper.getWritableDatabase();
		database.delete("webview_storage_table", null, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first, because both the type3 branch below and initWebview depend on it.
		DataCount = getDataCount();
		filedir = this.getApplicationContext().getFilesDir();
		
		// The intent must carry extras, and "type" must be present, because equals is called on it
		// without a null check.
		Bundle Bun = getIntent().getExtras();
		apptype = Bun.getString("apptype");
		// A missing apptype becomes the string "null" so that the equals checks below cannot
		// throw.
		if (apptype == null) {
			apptype = "null";
		}
		type = Bun.getString("type");
		// These views are created before imgLoad because imgLoad sets their text and image.
		exBtn = new ImageView(this);
		exBtn3 = new ImageView(this);
		AllBtn = new Button(this);
		closeBtn = new Button(this);
		ncucuLogo = new CheckBox(this);
		imgLoad();
		if (type.equals("type3")) {
			marketid = Bun.getString("gameid");
			gameid = Bun.getString("market");
			// With no stored images, the screen closes with result 1004 and no content view is
			// set.
			if (DataCount == 0) {
				Log.d("===============================No data", "Count zero");
				setResult(1004);
				finish();
			} else {
				initWebview(Bun);
				setContentView(fullview);
			}
		} else {
			// getOpen returns true when the user hid web banners today; otherwise apptype "y"
			// picks the panel layout and anything else picks the plain full-screen WebView.
			if(!getOpen()){
				if(apptype.equals("y")){
					initWebview(Bun);
					setContentView(fullview);
				}else{
				initWebviewold(Bun);
				setContentView(relativelayout);
				}
			} else {
				setResult(1004);
				finish();
			}
		}
		// finish() does not stop onCreate, so this flag is still added on the paths that close at
		// once.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Builds a full-screen WebView with a centered progress spinner and loads the promotion page.
	 * It sets YdBanner, relativelayout and pb, which onCreate then uses as the content view.
	 */
	public void initWebviewold(Bundle Bun) {
		YdBanner = new WebView(this);
	    relativelayout = new RelativeLayout(this);
	    pb = new ProgressBar(this);
		gameid = Bun.getString("gameid");
		marketid = Bun.getString("market");
		
		YdBanner.setWebViewClient(new WebViewClient() {
			
			@Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();  // SSL 에러가 발생하면 로드 중단
            }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				// Returning false lets the WebView handle mailto and tel links itself.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					ret = false;
				} else {
					// Links away from the promotion host go to an outside app through ACTION_VIEW,
					// and a missing handler is ignored. Promotion-host links load in place. Both
					// cases return true, so the WebView does not load the URL a second time.
					if (!isPromoHost(url)) { 
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
						if (myIntent != null) { 
							try { 
								startActivity(myIntent); 
								} catch (ActivityNotFoundException e) {}
							} 
						} else { 
							view.loadUrl(url); }
						
						Log.d("--------------------page override test", url);
						ret = true; }
				return ret; }
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  Log.d("--------------------page started test", url);
				  // The spinner is visible from page start until onPageFinished hides it again.
				  pb.setVisibility(View.VISIBLE);
				  super.onPageStarted(view, url, favicon);
				 }
			
			public void onPageFinished(WebView view, String url) {
				Log.d("--------------------page finished test", url);
				pb.setVisibility(View.GONE);
				// Pushes the cookies gathered during the page load to storage.
				CookieSyncManager.getInstance().sync();
	            super.onPageFinished(view, url);
	            if (LOG_DEBUG == true) {
	                Log.d("================wvheight"," " + YdBanner.getWidth()); 
	                Log.d("================wvheight"," " + YdBanner.getHeight());
	              } 
				}
			});
			
		YdBanner.setWebChromeClient(new WebChromeClient() {
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) { 
				super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater); 
				}

			// Replaces the JavaScript alert with a native dialog that cannot be cancelled. The
			// result is confirmed only by the button, so the page's script waits until the user
			// taps. Returning true tells the WebView the alert has been handled.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(view.getContext()).setTitle("알림").setMessage(message).setPositiveButton( "확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { result.confirm();
			}}).setCancelable( false ).create().show();
			return true;
			}

			// The positive button confirms and the negative button cancels, so the page's
			// confirm() returns true or false.
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(view.getContext()).setTitle("확인").setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { result.confirm(); }}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { result.cancel(); }
					}).show(); return true; }
			
			// Keeps the upload callback and asks whether to take a photo now or pick one from the
			// gallery. The chosen intent is then started for a result that onActivityResult
			// resolves.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;

			final String[] items = { "지금 촬영", "갤러리에서 선택" };

			AlertDialog.Builder galleryAlertDialog = new AlertDialog.Builder(YdBanner.getContext());
			galleryAlertDialog.setTitle("사진을 선택하세요.");
			galleryAlertDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	            	Selection = which;
				}
			});
			galleryAlertDialog.setPositiveButton("선택",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The gallery option requests any image type. The camera option writes
							// to a new file whose name is the current milliseconds plus ".jpg",
							// which is also kept in mImageCaptureUri.
							if (Selection == 1) {
								pictureActionIntent = new Intent(
										Intent.ACTION_GET_CONTENT, null);
								pictureActionIntent.setType("image/*");
								pictureActionIntent.putExtra("return-data",
										true);
								startActivityForResult(pictureActionIntent,
										GALLERY_PICTURE);
							} else if (Selection == 0) {
								pictureActionIntent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								String url = String.valueOf(System
										.currentTimeMillis())
										+ ".jpg";
								mImageCaptureUri = Uri.fromFile(new File(
										Environment
												.getExternalStorageDirectory()
												+ "/DCIM/Camera", url));
								pictureActionIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										mImageCaptureUri);
								pictureActionIntent.putExtra("return-data",
										true);
								startActivityForResult(pictureActionIntent,
										CAMERA_REQUEST);
							}
						}
					});
			// The negative button and dismissing the dialog both answer the page with null, so the
			// callback never stays pending.
			galleryAlertDialog.setNegativeButton("취소",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					});

			galleryAlertDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			});

			galleryAlertDialog.create().show();
			}

			// Both overloads ignore acceptType and capture and funnel into the one-argument
			// version.
			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType) {
				openFileChooser(uploadFile);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				openFileChooser(uploadMsg, "");
			}
		});

		// JavaScript is on and this Activity is exposed as "AppEvent". Page scripts can therefore
		// call the @JavascriptInterface methods setOpen, getOpen and closeBannerView.
		WebSettings ydWebSetting = YdBanner.getSettings();
		ydWebSetting.setPluginsEnabled(true);
		ydWebSetting.setPluginState(PluginState.ON);
		ydWebSetting.setBuiltInZoomControls(false);
		ydWebSetting.setJavaScriptEnabled(true);
		ydWebSetting.setRenderPriority(RenderPriority.HIGH);
		ydWebSetting.setSupportZoom(false); 
		YdBanner.setHorizontalScrollBarEnabled(false); 
		YdBanner.setVerticalScrollBarEnabled(false); 
		YdBanner.addJavascriptInterface(this, "AppEvent");

		// The site's home page is used when gameid is null or type is neither type1 nor type2.
		// Otherwise the path is /typeN/index/gameid/<gameid>/market/<marketid>.
		String Url = "https://www.adpromo.example";

		if (gameid != null) {
			if (type.equals("type1")) {
				Url = "https://mpromotion.adpromo.example/type1/index/gameid/" + gameid + "/market/" + marketid ;
			} else if (type.equals("type2")) {
				Url = "https://mpromotion.adpromo.example/type2/index/gameid/" + gameid + "/market/" + marketid ;
			}
		}

		YdBanner.loadUrl(Url);
		
		// The WebView fills the layout and the spinner is centered over it.
		RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams Rel = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams child = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		child.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativelayout.setLayoutParams(parent);
		pb.setLayoutParams(child);
		YdBanner.setLayoutParams(Rel);
		relativelayout.addView(YdBanner);
		relativelayout.addView(pb);
} 
	/**
	 * Called from the page or the checkbox. true stores today's date under "pref"/"date" and false
	 * stores an empty string. commit writes synchronously, so getOpen sees the change at once.
	 */
	@JavascriptInterface
	public void setOpen(boolean checkDate) {
		SharedPreferences checkprefdate = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = checkprefdate.edit();
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format(currentTime);
	    if(checkDate){
	    	editor.putString("date", mTime);
	    	editor.commit();
	    }else{
	    	editor.putString("date", "");
	    	editor.commit();
	    }
	}
	
	/**
	 * True only when the stored date equals the current day formatted as yyyy-MM-dd. A date saved
	 * on an earlier day no longer matches, so the banner shows again once the day changes. An
	 * empty or missing value never matches.
	 */
	@JavascriptInterface
	public boolean getOpen(){
		boolean valOpen = false;
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format(currentTime);
	    SharedPreferences checkprefdate = getSharedPreferences("pref", Context.MODE_PRIVATE);
		String chkDate = checkprefdate.getString("date", "");
		if(mTime.equals(chkDate)){
			valOpen = true;
		}
		return valOpen;
	}
	
	/**
	 * Reads the default display's full size in pixels. It must run before initWebview derives the
	 * panel sizes from width and height.
	 */
	private void andInfo() {
		Display display = ((WindowManager) getWindow().getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
	}

	/**
	 * For type3 it only sets the white button labels. Otherwise it decodes the close_1.png asset
	 * into exBtn. It needs type to be set and the buttons to exist, which is why onCreate calls it
	 * after both.
	 */
	private void imgLoad() {
		InputStream in = null;
		try {
			if (type.equals("type3")) {
					AllBtn.setText("< 전체 다시 보기");
					AllBtn.setTextColor(Color.WHITE);
					closeBtn.setText("닫기");
					closeBtn.setTextColor (Color.WHITE);
			} else {
				Log.d("=========================================loading", "OK");
				in = this.getResources().getAssets().open("close_1.png");
			}
			Bitmap bit = BitmapFactory.decodeStream(in);
			exBtn.setImageBitmap(bit);
		} catch (IOException e) {
			e.printStackTrace();
			if (LOG_DEBUG == true)
				Log.d("==========Error", e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the centered panel for the web flow or the type3 image flow. It sizes the panel from
	 * the display metrics, wires the bottom bar and its listeners, and leaves the tree in fullview
	 * for onCreate to set as the content view.
	 */
	public void initWebview(Bundle Bun) {
		andInfo();
		// RoundRectShape takes radius pairs for the top-left, top-right, bottom-right and
		// bottom-left corners. outerR therefore rounds the top corners by 15 and outerH rounds the
		// bottom corners by 15.
		float[] outerR = new float[] { 15, 15, 15, 15, 0, 0, 0, 0 };
		float[] outerH = new float[] { 0, 0, 0, 0, 15, 15, 15, 15 };

		YdBanner = new WebView(this);
		YdBanner3 = new ImageView(this);
		wvFrame = new RelativeLayout(this);
		csLayout = new RelativeLayout(this);
		quitBtn = new RelativeLayout(this);
		rectFrame = new RelativeLayout(this);
		fullview = new RelativeLayout(this);
		Frameborder = new RelativeLayout(this);
		dayopen = new TextView(this);
	    pb = new ProgressBar(this);
		sp = new ShapeDrawable();
		
		gameid = Bun.getString("gameid");
		marketid = Bun.getString("market");
		String fview = Bun.getString("fullview");
		
		// A missing fullview extra becomes the string "null", so the margin checks below apply the
		// 20px margins.
		if (fview == null) {
			fview = "null";
		}

		rs = new RoundRectShape(outerR, null, null);
		hrs = new RoundRectShape(outerH, null, null);
		// Radius 5 on all four corners, used for the outlined type3 buttons.
		float ButtonRect[] = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };

		RoundRectShape ButtonRs = new RoundRectShape(ButtonRect, null, null);
		
		// The editor is used by the type3 search below to store imgNow.
		checkprefimg = getSharedPreferences("check", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = checkprefimg.edit();
		
		if (!type.equals("type3")) {
			YdBanner.setWebViewClient(new WebViewClient() {
				@Override
	            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	                handler.cancel();  // SSL 에러가 발생하면 로드 중단
	            }
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean ret = false;
					if (url.startsWith("mailto:") || url.startsWith("tel:")) {
						ret = false;
					} else {
						// Unlike initWebviewold, promotion-host links are reloaded with
						// "/fullview/y/width/<w>/height/<h>" appended, using the WebView's current
						// pixel size. A 980x1200 WebView, for example, appends
						// "/fullview/y/width/980/height/1200".
						if (!isPromoHost(url)) {
							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
							if (myIntent != null) { 
								try { 
									startActivity(myIntent); 
									} catch (ActivityNotFoundException e) {}
								} 
							} else { 
								if(!type.equals("type3")){
								view.loadUrl(url + "/fullview/y/width/" + YdBanner.getWidth() + "/height/" + YdBanner.getHeight()); }
								}
							Log.d("--------------------page override test", url);
							ret = true; }
					return ret; }
				
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					  Log.d("--------------------page started test", url);
					  pb.setVisibility(View.VISIBLE);
					  super.onPageStarted(view, url, favicon);
					 }
				
				public void onPageFinished(WebView view, String url) {
					Log.d("--------------------page finished test", url);
					pb.setVisibility(View.GONE);
					CookieSyncManager.getInstance().sync();
		            super.onPageFinished(view, url);
		            if (LOG_DEBUG == true) {
		                Log.d("================wvheight"," " + YdBanner.getWidth()); 
		                Log.d("================wvheight"," " + YdBanner.getHeight());
		              } 
					}
				});
				
			YdBanner.setWebChromeClient(new WebChromeClient() { 
				public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) { 
					super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater); 
					}

				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(view.getContext()).setTitle("알림").setMessage(message).setPositiveButton( "확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { result.confirm();
				}}).setCancelable( false ).create().show();
				return true;
				}

				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(view.getContext()).setTitle("확인").setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { result.confirm(); }}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { result.cancel(); }
						}).show(); return true; }
				
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;

				final String[] items = { "지금 촬영", "갤러리에서 선택" };

				AlertDialog.Builder galleryAlertDialog = new AlertDialog.Builder(YdBanner.getContext());
				galleryAlertDialog.setTitle("사진을 선택하세요.");
				galleryAlertDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) { 
		            	Selection = which;
					}
				});
				galleryAlertDialog.setPositiveButton("선택",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								if (Selection == 1) {
									pictureActionIntent = new Intent(
											Intent.ACTION_GET_CONTENT, null);
									pictureActionIntent.setType("image/*");
									pictureActionIntent.putExtra("return-data",
											true);
									startActivityForResult(pictureActionIntent,
											GALLERY_PICTURE);
								} else if (Selection == 0) {
									pictureActionIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									String url = String.valueOf(System
											.currentTimeMillis())
											+ ".jpg";
									mImageCaptureUri = Uri.fromFile(new File(
											Environment
													.getExternalStorageDirectory()
													+ "/DCIM/Camera", url));
									pictureActionIntent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											mImageCaptureUri);
									pictureActionIntent.putExtra("return-data",
											true);
									startActivityForResult(pictureActionIntent,
											CAMERA_REQUEST);
								}
							}
						});
				galleryAlertDialog.setNegativeButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mUploadMessage.onReceiveValue(null);
								mUploadMessage = null;
							}
						});

				galleryAlertDialog.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				});

				galleryAlertDialog.create().show();
				}

				public void openFileChooser(ValueCallback<Uri> uploadFile,
						String acceptType) {
					openFileChooser(uploadFile);
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType, String capture) {
					openFileChooser(uploadMsg, "");
				}
			});

			WebSettings ydWebSetting = YdBanner.getSettings();
			ydWebSetting.setPluginsEnabled(true);
			ydWebSetting.setPluginState(PluginState.ON);
			ydWebSetting.setJavaScriptEnabled(true);
			ydWebSetting.setRenderPriority(RenderPriority.HIGH);
			// Overview mode with a wide viewport lays the page out at its viewport width and zooms
			// it out to fit. Zoom is supported, but no on-screen controls are shown.
			ydWebSetting.setLoadWithOverviewMode(true);
			ydWebSetting.setUseWideViewPort(true);
			ydWebSetting.setBuiltInZoomControls(false); 
			ydWebSetting.setSupportZoom(true);
			YdBanner.setHorizontalScrollBarEnabled(false); 
			YdBanner.setVerticalScrollBarEnabled(false); 
			YdBanner.addJavascriptInterface(this, "AppEvent");
				
			String Url = "https://www.adpromo.example";
	
			// gameid "dmb" switches to the alternative t-prefixed host. In every case the path
			// ends in /fullview/y; for example, gameid g, market m and type1 give
			// /type1/index/gameid/g/market/m/fullview/y.
			if (gameid != null) {
					if(!gameid.equals("dmb")){
						if (type.equals("type1")) {
							Url = "https://mpromotion.adpromo.example/type1/index/gameid/" + gameid + "/market/" + marketid + "/fullview/y";
						} else if (type.equals("type2")) {
							Url = "https://mpromotion.adpromo.example/type2/index/gameid/" + gameid + "/market/" + marketid + "/fullview/y";
						} 
					} else {
						if (type.equals("type1")) {
							Url = "https://t-mpromotion.adpromo.example/type1/index/gameid/" + gameid + "/market/" + marketid + "/fullview/y";
						} else if (type.equals("type2")) {
							Url = "https://t-mpromotion.adpromo.example/type2/index/gameid/" + gameid + "/market/" + marketid + "/fullview/y";
						} 
					}
			}
	
			YdBanner.loadUrl(Url);
			
		} else {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
			Date currentTime = new Date();
			String mTime = mSimpleDateFormat.format(currentTime);
			boolean chkdate = false;
			 
			// Picks the first index from 0 whose stored date is not today and saves it as imgNow.
			// For example, with 3 rows where rows 0 and 1 were hidden today, the loop stops at 2.
			int imgcnt = DataCount;

			if (imgcnt == 0) {
				setResult(1004);
				finish();
			} else {
				for (int i = 0; i < imgcnt; i++) {
					if (!getDate(String.valueOf(i)).equals(mTime)) {
						editor.putInt("imgNow", i);
						editor.commit();
						chkdate = true;
						break;
					}
				}
				
				// When every image is hidden today, finish() is called, but the method goes on and
				// loads whatever imgNow already holds.
				if(!chkdate){
					setResult(1004);
					finish();
				}
			
			// The file name comes from column 1 of the current row and is URI-decoded before it is
			// resolved in filedir. A missing file leaves fileInput null.
			String filename = getItem(String.valueOf(checkprefimg.getInt("imgNow", 0)));
			File imagefile = new File(filedir, Uri.decode(filename));
			
			InputStream fileInput = null;
			
			try {
				fileInput = new FileInputStream(imagefile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			// Density scaling is turned off and full ARGB_8888 color is requested, so the bitmap
			// keeps its stored pixel size until FIT_XY stretches it over the view, ignoring its
			// aspect ratio.
			BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
	   		bitmapOption.inScaled = false; 
	   		bitmapOption.inDither = false; 
	   		bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888; 
			Bitmap bannerBitmap = BitmapFactory.decodeStream(fileInput, null, bitmapOption);
			try {
				if (fileInput != null) fileInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            YdBanner3.setScaleType(ImageView.ScaleType.FIT_XY);
            YdBanner3.setImageBitmap(bannerBitmap);
			}
		}
		
		// 가로가 세로인 경우와 가로가 가로인 경우 구분
		if (width < height) {
			// On a 1080x1920 portrait screen this gives 982.8 x 1344; a landscape screen uses 95%
			// of the width instead of 91%.
			wvOuterWidth = width * 0.91;
			wvOuterHeight = height * 0.7;
		} else {
			wvOuterWidth = width * 0.95;
			wvOuterHeight = height * 0.7;
		}
		
		// DPI 값 체크하여 hdpi 처리 
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Rebuilds the dpi from the density factor: 1.5 gives 240, 2.0 gives 320 and 3.0 gives
        // 480.
        int densityDpi = (int) (metrics.density * 160f);
        if (LOG_DEBUG == true) {
        	Log.d("===========DP", ": " + densityDpi);
        	Log.d("test", "Width: " + width); 
        	Log.d("test", "Height: " + height);
        	Log.d("test", "wvOuterWidth: " + wvOuterWidth);
        	Log.d("test", "wvOuterHeight: " + wvOuterHeight);
        }
		RelativeLayout.LayoutParams pnLayout = null;
		RelativeLayout.LayoutParams btParams = null;
		RelativeLayout.LayoutParams wvPaLayout = null;
		RelativeLayout.LayoutParams wvLayout = null;
		RelativeLayout.LayoutParams fbLayout = null;
		RelativeLayout.LayoutParams lgLayout = null;
		RelativeLayout.LayoutParams ttLayout = null;
		RelativeLayout.LayoutParams pbLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams fViewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams quitLayout = null;

		// Panel sizing is chosen by pixel size, then by dpi. A 480x800 screen takes this first
		// branch and gets a content-wrapping centered panel. An 800x480 screen at 240 dpi takes
		// the next branch with a full-width frame. A 1080x1920 screen at 480 dpi reaches the last
		// branch.
		if ((int) width < 600 && (int) height < 1000) {
		pnLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		wvPaLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		quitLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		fbLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
	} else if ((int) width < 1000 && (int) height < 600) {
		if(densityDpi < 300){
			if (width > height) {
				pnLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				pnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				wvPaLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				quitLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				fbLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);

			} else {
				pnLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				pnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				wvPaLayout = new RelativeLayout.LayoutParams((int) wvOuterHeight,LayoutParams.WRAP_CONTENT);
				quitLayout = new RelativeLayout.LayoutParams((int) wvOuterHeight,LayoutParams.WRAP_CONTENT);
				fbLayout = new RelativeLayout.LayoutParams((int) wvOuterHeight,1);
			}
		} else {
			pnLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			pnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			wvPaLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			quitLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			fbLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
			// A 20px margin on all sides unless the fullview extra is exactly "true".
			if(!fview.equals("true")){
				pnLayout.setMargins(20, 20, 20, 20);
			}
		}
    } else {
		// On large screens under 300 dpi the panel matches the parent width; at higher dpi it
		// wraps its content. Either way it is centered.
		if(densityDpi < 300) {
				pnLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				pnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
				wvPaLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				quitLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				fbLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		} else {
			pnLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			pnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			wvPaLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			quitLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			fbLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		}
		if(!fview.equals("true")){
			pnLayout.setMargins(20, 20, 20, 20);
		}
   }

		
		// The content fills wvFrame. The checkbox sits at the bar's left edge, and the label is
		// placed to the right of view id 103.
		wvLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lgLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ttLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		fullview.setLayoutParams(fViewLayout);
		// The RelativeLayout rules below refer to these numeric ids (ABOVE 101 and 102, RIGHT_OF
		// 103, LEFT_OF 104), so an id and its rule must change together.
		quitBtn.setId(101);
		wvFrame.setId(100);
		Frameborder.setId(102);
		ncucuLogo.setId(103);
			
		// The type3 bar puts the close button at the right edge with a 20px margin on each side,
		// and the "all" button directly to its left.
		if(type.equals("type3")) {
			RelativeLayout.LayoutParams allcLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams allbLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			closeBtn.setId(104);
			AllBtn.setId(105);
			allcLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			allcLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			allcLayout.setMargins(20,0,20,0);
			allbLayout.addRule(RelativeLayout.LEFT_OF,104);
			allbLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			closeBtn.setLayoutParams(allcLayout);
			AllBtn.setLayoutParams(allbLayout);
		}
		
		dayopen.setText("오늘 그만보기");
		dayopen.setTextColor(Color.WHITE );
		
		// Stacks the panel from the bottom up: the bar is at the parent's bottom, the one-pixel
		// border sits above the bar, and the content frame sits above the border.
		quitLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		quitLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lgLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lgLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		lgLayout.setMargins(20, 0, 10, 0);
		ttLayout.addRule(RelativeLayout.RIGHT_OF,103);
		ttLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		btParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btParams.addRule(RelativeLayout.CENTER_VERTICAL);
		wvPaLayout.addRule(RelativeLayout.ABOVE, 102);
		wvPaLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		wvLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		wvLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fbLayout.addRule(RelativeLayout.ABOVE, 101);
		fbLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		pbLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		pb.setMinimumHeight(100);
		pb.setMinimumWidth(100);
		csLayout.setLayoutParams(pnLayout);
		quitBtn.setLayoutParams(quitLayout);
		ncucuLogo.setLayoutParams(lgLayout);
		dayopen.setLayoutParams(ttLayout);
		exBtn.setLayoutParams(btParams);
		wvFrame.setLayoutParams(wvPaLayout);
		if(!type.equals("type3")){
			YdBanner.setLayoutParams(wvLayout);
		} else {
			YdBanner3.setLayoutParams(wvLayout);
		}
		pb.setLayoutParams(pbLayout);
		Frameborder.setLayoutParams(fbLayout);
			
		// wsp gives the content frame a dark fill with a lighter outline on the top-rounded shape.
		// bsp gives the buttons a transparent fill with a white outline.
		ShapeDrawable wsp = new CustomShapeDrawable(rs, Color.rgb(50,50,50), Color.rgb(72,72,72),1);
		ShapeDrawable bsp = new CustomShapeDrawable(ButtonRs, Color.TRANSPARENT, Color.WHITE, 1);
		PaintDrawable hp = new PaintDrawable();
		
		// The drawable calls resize with its new bounds whenever they change, by which time the
		// bar's children have real sizes. It builds the gradient here and also sizes texts and
		// buttons from the checkbox height. Inside this method, width and height are the shader's
		// parameters, not the screen fields.
		ShaderFactory hsf = new ShaderFactory(){
			@Override
			public Shader resize(int width, int height) {
				LinearGradient lg = null;
			
				if(type.equals("type3")) {
					if(ncucuLogo.getHeight() > 100) {
						// For a checkbox taller than 100px, the gradient spans its height. Text
						// size is a factor times density, applied as DIP. At density 3.0 (480 dpi)
						// the factor 6 gives 18 dip and the buttons become 40px shorter than the
						// checkbox.
						lg = new LinearGradient(0, 0, 0, ncucuLogo.getHeight(), new int[] {Color.rgb(50,50,50),Color.rgb(30,30,30)}, new float[] { 0, 1 }, TileMode.REPEAT);
						DisplayMetrics metrics = getResources().getDisplayMetrics();
						int densityDpi = (int) (metrics.density * 160f);
						if (LOG_DEBUG == true) {
				        	Log.d("===========DP", ": " + densityDpi);
				        	Log.d("test", "Width: " + width); 
				        	Log.d("test", "Height: " + height);
				        	Log.d("test", "wvOuterWidth: " + wvOuterWidth);
				        	Log.d("test", "wvOuterHeight: " + wvOuterHeight);
				        }

						if(densityDpi > 320) {
							float scale = 6 * getApplicationContext().getResources().getDisplayMetrics().density;
							int dp = (int)scale;
							Log.d("========================type",type);
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp); 
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							AllBtn.setPadding(20, 0, 20, 0);
							closeBtn.setPadding(20, 0, 20, 0);
							AllBtn.setHeight(ncucuLogo.getHeight() - 40);
							closeBtn.setHeight(ncucuLogo.getHeight() -40); }
						else {
							// At 320 dpi or below, 6.6666665 x 2.0 gives 13 dip, and the buttons
							// are 10px shorter than the checkbox.
							float scale = 6.6666665f * getApplicationContext().getResources().getDisplayMetrics().density;
							int dp = (int)scale;
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp); 
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							AllBtn.setPadding(20, 0, 20, 0);
							closeBtn.setPadding(20, 0, 20, 0);
							AllBtn.setHeight(ncucuLogo.getHeight() - 10);
							closeBtn.setHeight(ncucuLogo.getHeight() -10); } }
					else {
						// With a checkbox 100px tall or less, the gradient spans a fixed 100px.
						// Above 160 dpi the text factor is 6.6666665 times density; at 160 dpi or
						// below, 13.333333 x 1.0 gives 13 dip.
						lg = new LinearGradient(0, 0, 0, 100, new int[] {Color.rgb(50,50,50),Color.rgb(30,30,30)}, new float[] { 0, 1 }, TileMode.REPEAT);
						AllBtn.setPadding(20, 0, 20, 0);
						closeBtn.setPadding(20, 0, 20, 0);
						DisplayMetrics metrics = getResources().getDisplayMetrics();
				        int densityDpi = (int) (metrics.density * 160f);  
				        
				        if (LOG_DEBUG == true) {
				        	Log.d("===========DP", ": " + densityDpi);
				        	Log.d("test", "wvOuterWidth: " + wvOuterWidth);
				        	Log.d("test", "wvOuterHeight: " + wvOuterHeight);
				        }
				        
						if(densityDpi > 160) {
							float scale = 6.6666665f * getApplicationContext().getResources().getDisplayMetrics().density;
							int dp = (int)scale;
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp); 
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							AllBtn.setHeight(ncucuLogo.getHeight() -30);
							closeBtn.setHeight(ncucuLogo.getHeight() -30); }
						else {
							float scale = 13.333333f * getApplicationContext().getResources().getDisplayMetrics().density;
							int dp = (int)scale;
							AllBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp); 
							closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							dayopen.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dp);
							AllBtn.setHeight(ncucuLogo.getHeight() -10);
							closeBtn.setHeight(ncucuLogo.getHeight() -10); } }}
				else {
					// Web flow: the gradient spans the close image's height, and the checkbox is
					// resized to match that image.
					lg = new LinearGradient(0, 0, 0, exBtn.getHeight(), new int[] {Color.rgb(50,50,50),Color.rgb(30,30,30)}, new float[] { 0, 1 }, TileMode.REPEAT);
					ncucuLogo.setHeight(exBtn.getHeight());
					ncucuLogo.setWidth(exBtn.getWidth());
				}
				Log.d("==========================================imageview Width :", "" + YdBanner3.getWidth());
				Log.d("==========================================imageview Height :", "" + YdBanner3.getHeight());
				return lg;
			}
		};
		
		// The bar background is the bottom-rounded shape painted with the gradient shader above.
		hp.setShape(hrs);
		hp.setShaderFactory(hsf);
		
		Frameborder.setBackgroundColor(Color.rgb(30,30,30));
		quitBtn.setBackgroundColor(Color.TRANSPARENT);
		quitBtn.setBackgroundDrawable(hp);
		AllBtn.setBackgroundDrawable(bsp);
		closeBtn.setBackgroundDrawable(bsp);
		wvFrame.setBackgroundColor(Color.TRANSPARENT);
		wvFrame.setBackgroundDrawable(wsp);
		// The frame has 20px padding on the top and sides but none at the bottom, so its content
		// meets the border line.
		wvFrame.setPadding(20, 20, 20, 0);
		csLayout.setBackgroundColor(Color.TRANSPARENT);

		quitBtn.addView(ncucuLogo);
		quitBtn.addView(dayopen);
		if(type.equals("type3")) {
			quitBtn.addView(closeBtn);
		    quitBtn.addView(AllBtn);
		} else {
			quitBtn.addView(exBtn);
		}
		// The progress spinner is added only in the web flow, because only the WebView callbacks
		// toggle it.
		csLayout.addView(Frameborder);
		if(!type.equals("type3")){
			wvFrame.addView(YdBanner);
			csLayout.addView(pb);
		}else{
			wvFrame.addView(YdBanner3);
		}
		csLayout.addView(quitBtn);
		csLayout.addView(wvFrame);
		csLayout.setGravity(Gravity.CENTER_VERTICAL);
		fullview.addView(csLayout);
		
	// Web flow: each checkbox click writes the hide-today state immediately through setOpen, and
	// the close image ends the screen with result 1004.
	if(!type.equals("type3")){	
		ncucuLogo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ncucuLogo.isChecked()){
					setOpen(true);
				}else{
					setOpen(false);
				}
			}
		});
		
		exBtn.setOnClickListener ( new OnClickListener() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v) {
				setResult(1004);
				finish();
			}
		});
	} else {
		
		// Tapping the image opens the current row's link after URI-decoding it; a null or empty
		// link does nothing. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the opened activity when
		// the task is reset from the launcher.
		YdBanner3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
							   
				String url = getItemLink(String.valueOf(checkprefimg.getInt("imgNow", 0)));
							   
				if(url != null && !url.isEmpty()) {
					Intent intent = new Intent(); 
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(Uri.decode(url)));
            		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(intent); }
				}
			});

		// Puts the placeholder date back on every row, so no image counts as hidden today. It then
		// resets imgNow to 0 and shows image "0".
		AllBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				int imgtotal = DataCount;
				
				for (int i=0; i<imgtotal; i++) {
					setDate(String.valueOf(i),"0000-00-00");
				}
				
				SharedPreferences.Editor editor = checkprefimg.edit();
				editor.putInt("imgNow", 0);
				editor.commit();
				
				String filename = Uri.decode(getItem("0"));
				File imagefile = new File(filedir, filename);
				
				InputStream fileInput = null;
				try {
					fileInput = new FileInputStream(imagefile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
				BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
				bitmapOption.inScaled = false;
				bitmapOption.inDither = false;
		   		bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
			    Bitmap bannerBitmap = BitmapFactory.decodeStream(fileInput, null, bitmapOption);
			    try {
			    	if (fileInput != null) fileInput.close();
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }
			    YdBanner3.setImageBitmap(bannerBitmap);
			}
		});
		
		// Handles closing in the image flow. A checked box first hides the current image for
		// today. The search then moves to the next index not hidden today, or closes if none is
		// left.
		closeBtn.setOnClickListener(new OnClickListener(){
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onClick(View v){
					
			if(!type.equals("type3")) {
				setResult(1004);
				finish();
			} else {	
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
				Date currentTime = new Date();
				String mTime = mSimpleDateFormat.format(currentTime);
				int imgtotal= DataCount;
				int imgnow = checkprefimg.getInt("imgNow", 0);
				Log.d("===========parameter","imgnow:" + imgnow);
				if(ncucuLogo.isChecked()){
					setDate(String.valueOf(imgnow), mTime);
					ncucuLogo.setChecked(false);
				}
				// For example, with 3 rows, imgnow 0, row 1 hidden today and row 2 not, the loop
				// picks 2 and shows it. When imgnow is already the last index, imgNow is removed
				// and the screen closes.
				if(imgtotal > imgnow + 1){
					boolean chkDate = true;
					for (int i = imgnow + 1; i < imgtotal; i++) {
						if (!getDate(String.valueOf(i)).equals(mTime)) {
							imgnow = i;
							chkDate = false;
							break;
						}
					}
					
					// Every later image is hidden today, so the screen closes. imgNow keeps its
					// old value, unlike the last-index path below.
					if(chkDate) {
						setResult(1004);
						finish();
						return;
					}
					
					SharedPreferences.Editor editor = checkprefimg.edit();
					editor.putInt("imgNow", imgnow);
					editor.commit();
					
					String filename = getItem(String.valueOf(imgnow));
					File imagefile = new File(filedir, Uri.decode(filename));
					
					InputStream fileInput = null;
						
					try {
						fileInput = new FileInputStream(imagefile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					
					BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			   		bitmapOption.inScaled = false; 
			   		bitmapOption.inDither = false; 
			   		bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888; 
					Bitmap bannerBitmap = BitmapFactory.decodeStream(fileInput, null, bitmapOption);
					try {
						if (fileInput != null) fileInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					YdBanner3.setImageBitmap(bannerBitmap);
				} else {
					SharedPreferences.Editor editor = checkprefimg.edit();
					editor.remove("imgNow");
					editor.commit();
					
					setResult(1004);
					finish();
				}
			}
		}});
	}
	}

	/**
	 * Back first walks the web history and then closes the screen. In the type3 flow, back is
	 * consumed without closing. Every back key event returns true, so the default back handling
	 * never runs; other keys go to super.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getAction() == KeyEvent.ACTION_DOWN) {
			if(!type.equals("type3")){
				if (YdBanner.canGoBack()) {
				YdBanner.goBack(); } else {
				closeBannerView(); }
		}}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg); }

	/**
	 * Also reachable from page script through the "AppEvent" bridge. It reports 1004 to a caller
	 * that used the Callback launchers.
	 */
	@JavascriptInterface
	public void closeBannerView () {
		setResult(1004);
		finish(); }

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume () {
	   super.onResume();
	   // Cookie syncing runs only while the Activity is in the foreground; onPause stops it.
	   CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause () {
	   super.onPause();
		// Closes the handle opened most recently by one of the storage helpers.
		database.close();
	   CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * Draws a shape twice: once filled and once outlined. The constructor takes separate fill and
	 * stroke colors and a stroke width.
	 */
	public class CustomShapeDrawable extends ShapeDrawable
    {
        private final Paint fillpaint,
                strokepaint;
        private int strokeWidth=1;

        public CustomShapeDrawable(Shape s, int fill,int stroke,
                int strokeWidth) {
            super(s);
            // The fill paint starts as a copy of the drawable's own paint, and the stroke paint
            // copies the fill paint before switching to STROKE style and the stroke color.
            fillpaint = new Paint(this.getPaint());
            fillpaint.setColor(fill);
            strokepaint = new Paint(fillpaint);
            strokepaint.setStyle(Paint.Style.STROKE);
            strokepaint.setStrokeWidth(strokeWidth);
            strokepaint.setColor(stroke);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // The shape is resized to the canvas clip bounds on each draw, so it always follows
            // the view's current size.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            shape.draw(canvas, fillpaint);
            Matrix matrix = new Matrix();
            // The stroke pass draws after mapping the full rectangle onto one inset by half the
            // stroke width on each side.
            matrix.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(strokeWidth/2,strokeWidth/2,canvas.getClipBounds().right-strokeWidth/2,canvas.getClipBounds().bottom-strokeWidth/2), Matrix.ScaleToFit.FILL);
            canvas.concat(matrix);
            shape.draw(canvas, strokepaint);
        }
    }		
}
