/*
 * Shows a full-screen overlay: a banner picture read from the app's internal files sits in a gray
 * frame with rounded top corners, a close button sits above it, and a bar with rounded bottom
 * corners below it holds two image buttons. onCreate first loads the button pictures from assets
 * (imgLoad), then reads the display size and builds the whole view tree with pixel sizes
 * (initBanner), then decodes closeBanner.jpg into the banner view and sets the click handlers.
 * Tapping the banner or the list button opens a link read at that moment from the "close_banner"
 * SharedPreferences. The close button and the back key finish with result 1005, and the end button
 * finishes with result 2000. The size fields are shared state: initBanner writes them and reads
 * them back within the same call. btn, otherbtn and endbtn must exist before imgLoad and
 * initBanner run, and initBanner must run before onCreate touches closeBannerWeb or closeBanner,
 * because it creates both.
 */
package org.YD.AD.ydadview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Activity whose whole UI is built in code rather than from a layout file; a launching activity
 * reads its outcome from the result code it is finished with.
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class CloseBannerLauncher extends Activity {

	// These are pixel sizes computed in initBanner.
	private  double width = 0, height = 0, webViewHeight = 0, webViewWidth=0, imgButtonHeight=0, imgButtonWidth=0;
	// Sizes derived from the display by a fixed chain: the outer banner frame comes from
	// width/height, and every other size comes from the outer frame or from a size already derived
	// from it.
	private  double  wvOuterWidth = 0, wvOuterHeight = 0,otherFrameWidth = 0, otherFrameHeight = 0,endFrameWidth = 0, endFrameHeight = 0,
			 otherBtnWidth = 0,  otherBtnHeight = 0, quitFrameWidth = 0, quitFrameHeight = 0,  bottomOuterHeight=0;
	// Set by isTablet() in initBanner; within this class it is only written to the log.
	Boolean TabletYN = false;
	// Root view passed to setContentView; holds quitBtn and closeBannerAll as siblings.
	public RelativeLayout closeBanner = null;
	// Given id 5 and centered in closeBanner; stacks wvFrame over bottomFrame, and quitBtn
	// positions itself against this id.
	public RelativeLayout closeBannerAll = null;
	// Id 1; gray frame with rounded top corners (sp) that holds rectFrame and the banner image.
	public RelativeLayout wvFrame = null;
	// Gray bar with rounded bottom corners (sp2), placed below wvFrame through the BELOW 1 rule.
	public RelativeLayout bottomFrame = null;
	// Id 3; centered horizontally inside bottomFrame and holds otherbtn.
	public RelativeLayout otherFrame = null;
	// Id 4; its right edge is aligned with otherFrame's right edge, and it holds endbtn.
	public RelativeLayout endFrame = null;
	// Id 2; a gray block with a fixed size of 500x150 px placed inside wvFrame before the banner
	// image, so the image is drawn over it.
	public RelativeLayout rectFrame = null;
	// An ImageView that shows the decoded closeBanner.jpg, stretched to webViewWidth x
	// webViewHeight.
	public ImageView closeBannerWeb = null;
	// Container for btn; its rules put it above closeBannerAll and align it to that container's
	// right edge.
	public RelativeLayout quitBtn = null;
	public ProgressBar pb = null;
	public ImageView btn = null;
	public ImageView otherbtn = null;
	public ImageView endbtn = null;
	// sp uses rs (top corners rounded) and sp2 uses rs2 (bottom corners rounded); both are painted
	// the same gray.
	public ShapeDrawable sp = null;
	public ShapeDrawable sp2 = null;
	public RoundRectShape rs = null;
	public RoundRectShape rs2 = null;
	public RoundRectShape rsbottom = null;
	public ImageView qButton = null;
	public Drawable drawable = null;
	public Drawable otherdrawable = null;
	public Drawable enddrawable = null;
	// The app's internal files directory; onCreate sets it before it opens closeBanner.jpg from
	// it.
	public File filedir = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The banner picture is expected at <files dir>/closeBanner.jpg and is written there by
		// some other part of the program.
		filedir = getApplicationContext().getFilesDir();
		Bundle  Bun =  getIntent().getExtras();
		// These three must exist before imgLoad() sets their bitmaps and before initBanner() sets
		// their sizes.
		btn = new ImageView(this);
		otherbtn = new ImageView(this);
		endbtn = new ImageView(this);
		imgLoad();
		initBanner(Bun);

		InputStream fileInput = null;
		String filename = Uri.decode("closeBanner.jpg");
		File imagefile = new File(filedir,filename);
		try {
			// If the file is missing, the stack trace is printed and fileInput stays null; the
			// close below is then skipped.
			fileInput = new FileInputStream(imagefile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}


		// inScaled=false keeps the bitmap at the file's own pixel size with no density scaling,
		// and ARGB_8888 keeps full 32-bit color; FIT_XY then stretches it to the layout size.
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
		// FIT_XY fills the view exactly and ignores the aspect ratio, so a picture with different
		// proportions is distorted.
		closeBannerWeb.setScaleType(ImageView.ScaleType.FIT_XY);
		closeBannerWeb.setImageBitmap(bannerBitmap);
		setContentView(closeBanner);
		// 이미지 클릭
		closeBannerWeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The link is read at tap time, not in onCreate, so a value stored after the
				// screen opened is still used.
				SharedPreferences checkprefbanner = getSharedPreferences("close_banner", Context.MODE_PRIVATE);

				Intent myWebLink = new Intent(Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse(Uri.decode( checkprefbanner.getString("closelink",""))));
				// Marks the viewer activity to be cleared from this task when the task is reset,
				// so it does not stay on top of the app.
				myWebLink.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(myWebLink);
			}
		});

		// 종료버튼
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands back the launching intent with result code 1005, the same outcome the back
				// key produces in onKeyDown.
				Intent resultIntent = getIntent();
				setResult(1005, resultIntent);
				finish();
			}
		});
		otherbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses "btnlink" when it holds a non-empty string; when it is absent or empty, the
				// fixed address in the else branch is opened.
				SharedPreferences checkprefbanner = getSharedPreferences("close_banner", Context.MODE_PRIVATE);
				String strCeckPrefbtn =	checkprefbanner.getString("btnlink","");
				if(!strCeckPrefbtn.equals("")&&strCeckPrefbtn!=null) {
					Intent myWebLink = new Intent(Intent.ACTION_VIEW);
					myWebLink.setData(Uri.parse(Uri.decode( checkprefbanner.getString("btnlink",""))));
					startActivity(myWebLink);
				}

				else {
					Intent myWebLink = new Intent(Intent.ACTION_VIEW);
					myWebLink.setData(Uri.parse("http://m.adhost.example"));
					startActivity(myWebLink);
				}
			}
		});
		endbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent = getIntent();
				// Result code 2000 is the only thing that tells the caller this button was used
				// rather than the close button or back.
				setResult(2000, resultIntent);
				finish();
			}
		});
	}

	// Decodes bt_end.png into endbtn and bt_list.png into otherbtn from the APK assets with
	// default decode options. If opening or decoding the first asset throws IOException, the
	// second is never loaded and otherbtn has no image.
	private void imgLoad() {
		InputStream in = null;
		InputStream in2 = null;
		try {
			in =getResources().getAssets().open("bt_end.png");
			Bitmap bit = BitmapFactory.decodeStream(in);
			endbtn.setImageBitmap(bit);

			in2 = getResources().getAssets().open("bt_list.png");
			Bitmap bit2 = BitmapFactory.decodeStream(in2);
			otherbtn.setImageBitmap(bit2);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Both streams are closed only when the first one was opened.
			if(in !=null){
				try {
					in.close();
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}
	// Stores the display's reported size in raw pixels. initBanner compares these values for exact
	// equality, so the layout depends on exactly what the display reports, not on the physical
	// panel size.
	private void andInfo() {
		Display display = ((WindowManager) getWindow().getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();
	}
	// True only when the screenLayout size bits include SCREENLAYOUT_SIZE_XLARGE (4). For example, screenLayout
	// 0x14 gives 0x14 & 4 == 4, so the result is true.
	private boolean isTablet() {
		Configuration config = getWindow().getContext().getResources().getConfiguration();
		return  (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}  
	// Converts pixels to dp by dividing by the system density and dropping the fraction: 300 px at
	// density 2.0 gives 150, and at density 1.5 gives 200.
	public static int pxToDp(int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
	// Reads the display size, chooses the portrait or landscape size chain, replaces it with
	// hand-tuned factors when the exact pixel size is in the table, then creates every view,
	// attaches layout params and id-based rules, and assembles the tree. The Bundle argument is
	// not read here.
	public void initBanner(Bundle Bun) {
		andInfo();
		TabletYN = isTablet();
		// RoundRectShape takes eight radii as x/y pairs for the top-left, top-right, bottom-right
		// and bottom-left corners. outerR rounds only the top corners by 15 px, and outerR2 rounds
		// only the bottom corners.
		float[] outerR = new float[] {15.0f, 15.0f,15.0f,15.0f,0.0f,0.0f,0.0f,0.0f};
		float[] outerR2 = new float[] {0.0f, 0.0f,0.0f,0.0f,15.0f,15.0f,15.0f,15.0f};
		rectFrame =new RelativeLayout(this);
		wvFrame = new RelativeLayout(this);
		bottomFrame = new RelativeLayout(this);
		otherFrame = new RelativeLayout(this);
		endFrame =new RelativeLayout(this);
		closeBannerWeb = new ImageView(this);
		closeBanner = new RelativeLayout(this);
		closeBannerAll = new RelativeLayout(this);
		quitBtn = new RelativeLayout(this);
		pb = new ProgressBar(this);
		sp =new ShapeDrawable();
		sp2 =new ShapeDrawable();
		rs = new RoundRectShape(outerR, null, null);
		rs2 = new RoundRectShape(outerR2, null, null);

		// Portrait sizes start from the defaults below, and an exact resolution match overwrites
		// them.
		if(width <height) { //portrait
			btn.setMaxWidth((int)imgButtonWidth);
			// Default portrait chain, for example for a 1440x2560 display: outer 1310.4x716.8,
			// banner 1244.88x655.872, close button 131.04x107.52, bottom bar height 196.7616, and
			// bottom frames 171.18 tall.
			wvOuterWidth = width*0.91;wvOuterHeight=height*0.28;
			webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
			imgButtonWidth=wvOuterWidth*0.1;imgButtonHeight=wvOuterHeight*0.15;
			bottomOuterHeight=webViewHeight*0.3;
			otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
			endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

			// The quit frame sizes are only written to the log; no view is sized from them.
			quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

			otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
			// The end button gets 95% of its frame's width and the frame's full height as its
			// minimum size.
			endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
			endbtn.setMinimumHeight((int)endFrameHeight);
			btn.setMinimumWidth((int)imgButtonWidth);
			btn.setMinimumHeight((int)imgButtonHeight);
			// Each check below needs an exact pixel match and then repeats the whole chain with
			// its own factors. All the pairs differ, so at most one block runs, and every other
			// size keeps the defaults above.
			if (width == 768 && height == 1184) {
				wvOuterWidth = width*0.91;wvOuterHeight=height*0.32;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.1;imgButtonHeight=wvOuterHeight*0.15;
				bottomOuterHeight=webViewHeight*0.3;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
				
			}
			// For 768x1024 the outer frame is taller (36% of height), and the close button uses
			// smaller ratios (8% of width, 10% of height), so it shrinks relative to the frame.
			if (width == 768 && height == 1024) {
				wvOuterWidth = width*0.9;wvOuterHeight=height*0.36;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.08;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			// For 600x976 the frame takes 97% of the width, and the quit frame height factor is
			// above 1, unlike the default 0.82; that value is still only logged.
			if (width == 600 && height == 976) {
				wvOuterWidth = width*0.97;wvOuterHeight=height*0.33;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.32;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.15;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 800 && height == 1232) {
				wvOuterWidth = width*0.8;wvOuterHeight=height*0.285;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.08;imgButtonHeight=wvOuterHeight*0.091;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.1;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 720 && height == 1184) {
				wvOuterWidth = width*0.9;wvOuterHeight=height*0.3;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 480 && height == 800) {
				wvOuterWidth = width*0.98;wvOuterHeight=height*0.33;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.37;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 480 && height == 854) {
				// Unlike the other portrait cases, the banner height here uses 0.9 of the outer
				// height instead of 0.915.
				wvOuterWidth = width*0.95;wvOuterHeight=height*0.3;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.9;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.12;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.22;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1080 && height == 1920) {
				wvOuterWidth = width*0.91;wvOuterHeight=height*0.28;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.1;imgButtonHeight=wvOuterHeight*0.15;
				bottomOuterHeight=webViewHeight*0.3;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 720 && height == 1280) {
				wvOuterWidth = width*0.91;wvOuterHeight=height*0.275;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.05;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1080 && height == 1803) {
				wvOuterWidth = width*0.91;wvOuterHeight=height*0.295;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 800 && height == 1280) {
				wvOuterWidth = width*0.91;wvOuterHeight=height*0.315;
				webViewWidth = wvOuterWidth*0.95;webViewHeight=wvOuterHeight*0.915;
				imgButtonWidth=wvOuterWidth*0.0865;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 0.82;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
		} else { //landscape
			wvOuterWidth = width*0.65;wvOuterHeight=height*0.48;
			webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.9;
			imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
			bottomOuterHeight=webViewHeight*0.27;
			otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
			endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

			quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.01;

			otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
			endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
			endbtn.setMinimumHeight((int)endFrameHeight);
			btn.setMinimumWidth((int)imgButtonWidth);
			btn.setMinimumHeight((int)imgButtonHeight);
			// Same exact-match scheme as in portrait; each block replaces the landscape defaults
			// only for its one pixel size.
			if (width == 1196 && height == 768) {
				wvOuterWidth = width*0.58;wvOuterHeight=height*0.5;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.01;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1024 && height == 768) {
				wvOuterWidth = width*0.63;wvOuterHeight=height*0.47;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.095;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.01;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1280 && height == 752) {
				// For 1280x752 the frame takes only half the width, and the bottom bar uses 30% of
				// the banner height instead of 27%.
				wvOuterWidth = width*0.5;wvOuterHeight=height*0.45;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.3;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.1;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1024 && height == 552) {
				wvOuterWidth = width*0.63;wvOuterHeight=height*0.59;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.3;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.15;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1280 && height == 720) {
				wvOuterWidth = width*0.63;wvOuterHeight=height*0.59;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.01;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1280 && height == 800) {
				wvOuterWidth = width*0.74;wvOuterHeight=height*0.59;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.01;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 800 && height == 480) {
				wvOuterWidth = width*0.62;wvOuterHeight=height*0.57;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.28;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.35;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 854 && height == 480) {
				wvOuterWidth = width*0.75;wvOuterHeight=height*0.67;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.92;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.12;
				bottomOuterHeight=webViewHeight*0.3;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.35;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			// The two 1080-high cases below keep the default 0.9 banner height ratio, while the
			// other landscape overrides use 0.92.
			if (width == 1920 && height == 1080) {
				wvOuterWidth = width*0.6;wvOuterHeight=height*0.6;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.9;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
			if (width == 1803 && height == 1080) {
				wvOuterWidth = width*0.6;wvOuterHeight=height*0.55;
				webViewWidth = wvOuterWidth*0.955;webViewHeight=wvOuterHeight*0.9;
				imgButtonWidth=wvOuterWidth*0.0859;imgButtonHeight=wvOuterHeight*0.1;
				bottomOuterHeight=webViewHeight*0.27;
				otherFrameWidth=wvOuterWidth*0.95;otherFrameHeight=bottomOuterHeight*0.87;
				endFrameWidth=wvOuterWidth*0.3;endFrameHeight=bottomOuterHeight*0.87;

				quitFrameWidth=imgButtonWidth*2.5; quitFrameHeight=imgButtonHeight * 1.01;

				otherBtnWidth=otherFrameWidth*0.67; otherBtnHeight=otherFrameHeight;			
				endbtn.setMinimumWidth((int)(endFrameWidth*0.95));
				endbtn.setMinimumHeight((int)endFrameHeight);
				btn.setMinimumWidth((int)imgButtonWidth);
				btn.setMinimumHeight((int)imgButtonHeight);
			}
		}
		btn.setPadding(0, 0, 0, 0);
		// Writes the chosen sizes under the tag "test"; these logs are the only readers of
		// TabletYN and of the quit frame sizes.
		Log.d("test","Width: "+ width);
		Log.d("test","Height: "+ height);
		Log.d("test","wvOuterWidth: "+ wvOuterWidth);
		Log.d("test","wvOuterHeight: "+ wvOuterHeight);
		Log.d("test","webViewWidth: "+ webViewWidth);
		Log.d("test","webViewHeight: "+ webViewHeight);
		Log.d("test","imgButtonWidth: "+ imgButtonWidth);
		Log.d("test","imgButtonHeight: "+ imgButtonHeight);
		Log.d("test","quitFrameWidth: "+ quitFrameWidth);
		Log.d("test","quitFrameHeight: "+ quitFrameHeight);
		Log.d("test","TabletYN: "+ TabletYN);
		InputStream in3 = null;
		try {
			// The close button picture is decoded unscaled in ARGB_8888, like the banner, and
			// stretched with FIT_XY to btn's minimum size.
			in3 =getResources().getAssets().open("bt_close2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
		bitmapOption.inScaled = false;
		bitmapOption.inDither = false;
		bitmapOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bit3 = BitmapFactory.decodeStream(in3, null, bitmapOption);
		btn.setScaleType(ImageView.ScaleType.FIT_XY);
		btn.setImageBitmap(bit3);
		try {
			in3.close();
		} catch (IOException e) {
			e.printStackTrace();
		}




		// Params built from the size fields truncate toward zero with (int); for example, 1310.4
		// becomes 1310 px.
		RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams allParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams quitParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams wvParentParams = new RelativeLayout.LayoutParams((int)wvOuterWidth, (int)wvOuterHeight);
		RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams((int)webViewWidth, (int)webViewHeight);
		RelativeLayout.LayoutParams bottomParentParams = new RelativeLayout.LayoutParams((int)wvOuterWidth, (int)bottomOuterHeight);
		RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams((int)otherFrameWidth, (int)otherFrameHeight);
		RelativeLayout.LayoutParams otherbtnParams = new RelativeLayout.LayoutParams((int)otherBtnWidth, (int)otherBtnHeight);
		RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams((int)endFrameWidth, (int)endFrameHeight);	
		// rectFrame has a fixed size in raw pixels and does not follow the computed sizes, so its
		// share of the frame changes from one screen to another.
		RelativeLayout.LayoutParams rectParams = new RelativeLayout.LayoutParams(500,150);
		rectFrame.setLayoutParams(rectParams);

		closeBanner.setLayoutParams(parentParams);	
		closeBannerAll.setLayoutParams(allParams);
		wvFrame.setLayoutParams(wvParentParams);	
		otherFrame.setLayoutParams(otherParams);
		endFrame.setLayoutParams(endParams);
		bottomFrame.setLayoutParams(bottomParentParams);	
		closeBannerWeb.setLayoutParams(childParams);
		quitBtn.setLayoutParams(quitParams);
		otherbtn.setLayoutParams(otherbtnParams);

		// The drawables are attached first and given their shape and color afterward. This works
		// because the views keep a reference to the same ShapeDrawable objects.
		wvFrame.setBackgroundDrawable(sp);
		bottomFrame.setBackgroundDrawable(sp2);
		sp.setShape(rs);
		// Color 238,238,238 is shared by wvFrame, bottomFrame and rectFrame, so the three read as
		// one gray panel.
		sp.getPaint().setColor(Color.rgb(238, 238, 238));
		sp2.setShape(rs2);
		sp2.getPaint().setColor(Color.rgb(238, 238, 238));

		closeBanner.setBackgroundColor(Color.TRANSPARENT);
		closeBannerAll.setBackgroundColor(Color.TRANSPARENT);
		rectFrame.setBackgroundColor(Color.rgb(238, 238, 238));
		// The ids let the RelativeLayout rules below refer to views. A rule only places a view
		// against a sibling in the same parent, such as quitBtn and closeBannerAll in closeBanner,
		// or otherFrame and endFrame in bottomFrame.
		quitBtn.setId(0);
		wvFrame.setId(1);
		rectFrame.setId(2);
		otherFrame.setId(3);
		endFrame.setId(4);
		closeBannerAll.setId(5);
		// quitBtn is placed above closeBannerAll and right-aligned with it, so the close button
		// sits just over the frame's top-right corner.
		quitParams.addRule(RelativeLayout.ABOVE, 5);
		quitParams.addRule(RelativeLayout.ALIGN_RIGHT, 5);
		wvParentParams.addRule(RelativeLayout.BELOW, 0);
		// This stacks the bottom bar under the banner frame; without it, both would draw at the
		// top-left of closeBannerAll and overlap.
		bottomParentParams.addRule(RelativeLayout.BELOW,1);
		endParams.addRule(RelativeLayout.ALIGN_RIGHT,3);
		allParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		quitBtn.addView(btn);

		// rectFrame is added before closeBannerWeb, and later children draw on top, so the banner
		// image covers it wherever they overlap.
		wvFrame.addView(rectFrame);

		wvFrame.addView(closeBannerWeb);	
		otherFrame.addView(otherbtn);
		endFrame.addView(endbtn);
		bottomFrame.addView(otherFrame);
		bottomFrame.addView(endFrame);
		closeBannerAll.addView(wvFrame);
		closeBannerAll.addView(bottomFrame);
		
		// quitBtn is added before closeBannerAll, but it still sits above it, because placement
		// comes from the ABOVE rule and not from the order of children.
		closeBanner.addView(quitBtn);
		closeBanner.addView(closeBannerAll);
		
		// Rules added after addView still apply, because the same params objects are read at the
		// first layout pass, after setContentView in onCreate.
		childParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// setHorizontalGravity keeps only the horizontal part, and the second call replaces the
		// first, so btn ends up right-aligned; the same happens for endFrame below.
		quitBtn.setHorizontalGravity(Gravity.BOTTOM);
		quitBtn.setHorizontalGravity(Gravity.RIGHT);
		
		endFrame.setHorizontalGravity(Gravity.TOP);
		endFrame.setHorizontalGravity(Gravity.RIGHT);
		// rectFrame is pinned to the top-right inside wvFrame through these rules.
		rectParams.addRule(RelativeLayout.ALIGN_TOP,1);
		rectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	// Marked as a JavaScript interface, but the body is empty, so calling it has no effect.
	@JavascriptInterface
	public void goUrl() {
	}
	// These lifecycle overrides only delegate to Activity; nothing is paused, saved or released
	// here.
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	// The back key gives the same result as the close button: result 1005 with the launching
	// intent, then finish.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getAction() == KeyEvent.ACTION_DOWN) 
		{			

			Intent resultIntent = getIntent();
			setResult(1005, resultIntent);
			finish();		

		}
		// Back is consumed here; every other key, such as volume, gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
	}
	// Sizes are computed only in initBanner, and this method does not call it, so if this callback
	// runs, the existing layout keeps its old pixel sizes.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


	}	
}
