package com.zenvalia.infocode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Scans a QR code with the camera and returns its content.
 *
 * INFOCODE_SCAN_RESULT: A string result of scanned barcode
 * INFOCODE_OPTION_GUIDE_MESSAGE: An optional guide message replacing the default "Lütfen Multinet POS' undaki QR'ı okutunuz." message.
 * INFOCODE_MINUMUM_CODE_LENGTH: An optional minimum length of a successfully read code.
 */

public class InfoCodeActivity extends Activity {
    private Camera mCamera = null;
    private CameraPreview mPreview = null;
    private Handler autoFocusHandler = null;
    /**
     * This lock guards mCamera and previewing across the lifecycle methods, the autofocus runnable
     * and the autofocus callback.
     */
    private Object mSyncObjectCamera = new Object();
    private int mFontSize;
    
    private TextView mGuideMsgTextView = null;
    private GuideTextPointerView mGuidePointerView = null;
    
    private double mMultiplier;
    
    private int mMinCodeLength;
    
    // Minimum code length considered as successful read. 
    private static int DEFAULT_MINIMUM_CODE_LENGTH = 16;
    
    ImageScanner scanner = null;
    Image barcode = null;
    private boolean barcodeScanned = false;
    private boolean previewing = true;
    
    private String resultStr = new String("");
    private Rect focusRect;
    
    static {
        // This runs once when the class initialises, before any ImageScanner is built.
        System.loadLibrary("iconv");
    }

    public static final String INFOCODE_SCAN_RESULT = "com.zenvalia.infocode.scanResult";
    public static final String INFOCODE_OPTION_GUIDE_MESSAGE = "guideMessage";
    public static final String INFOCODE_MINUMUM_CODE_LENGTH = "minCodeLength";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mFontSize = 32;
        
        mMultiplier = 1;
        
        // Check code length option is set or not. Set to default if not.
        mMinCodeLength = DEFAULT_MINIMUM_CODE_LENGTH;
        
        // Portrait is forced to match the 90 degree display orientation set in CameraPreview.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();

        //Camera must be opened before on old devices!
        mCamera = getCameraInstance();
        if (mCamera==null) {
        	// The camera is unavailable, so the activity closes without a result.
        	finish();
        	return;
        }
        
        // Create and configure the ImageScanner
        scanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third pixel column and row.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        // Create our Preview view and set it as the content of our activity.
        // and pass camera instance to display preview
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);

        FrameLayout myLayout = new FrameLayout(this);
        myLayout.setId(312);
        
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        
        FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mPreview.setLayoutParams(previewParams);
        mPreview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        myLayout.addView(mPreview);
        
        // Check if there are any extras in the intent data.
        String guideMessageStr = "  Lütfen Multinet POS' undaki QR'ı okutunuz.  ";
        
        Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
        	// The literal here must stay equal to INFOCODE_OPTION_GUIDE_MESSAGE; renaming the
        	// constant does not change this lookup.
        	String tmpStr = extras.getString("guideMessage");
        	
        	if (tmpStr != null) { 
        		// The two spaces on each side are padding inside the text background.
        		guideMessageStr = "  " + tmpStr + "  ";
        	}
        	
        	// A missing key, zero or a negative value all fall back to 16.
        	mMinCodeLength = extras.getInt(INFOCODE_MINUMUM_CODE_LENGTH, DEFAULT_MINIMUM_CODE_LENGTH);
        	if (mMinCodeLength <= 0) {
        		mMinCodeLength = DEFAULT_MINIMUM_CODE_LENGTH;
        	}
        }
        
        //Get Screen resolution
        //Sizes are scaled relative to a 720 px wide screen.
        DisplayMetrics displayStats = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayStats);
        
        // Example: a 1080 px wide screen gives 1.5, so the font goes from 32 to 48, the minimum
        // height from 80 to 120, and the triangle's half-width and height from 18 and 25 to 27 and
        // 37.5.
        mMultiplier = (double) displayStats.widthPixels / (double) 720;
        
        mFontSize = (int) (mFontSize * mMultiplier);
        
        mGuideMsgTextView = new TextView(this);
        mGuideMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        mGuideMsgTextView.setId(1453);
        mGuideMsgTextView.setClickable(false);

        //Display Fill Window
        if (Build.VERSION.SDK_INT >= 14) {
            mGuideMsgTextView.setFitsSystemWindows(true);
        }

        mGuideMsgTextView.setFocusable(false);
        mGuideMsgTextView.setFocusableInTouchMode(false);
        mGuideMsgTextView.setFreezesText(false);
        mGuideMsgTextView.setLinksClickable(false);
        mGuideMsgTextView.setLongClickable(false);
        
        
        /* Set the guide message text */
        mGuideMsgTextView.setText(guideMessageStr);

        /* Center the text alignment where the API supports it */
        if (Build.VERSION.SDK_INT >= 17) {
            mGuideMsgTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        mGuideMsgTextView.setTextColor(Color.argb(0xb4, 0xff, 0xff, 0xff));
        mGuideMsgTextView.setBackgroundColor(Color.argb(0xff, 0x57, 0x4f, 0x50));
        FrameLayout.LayoutParams guideMsgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT);
        guideMsgParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mGuideMsgTextView.setLayoutParams(guideMsgParams);
        mGuideMsgTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        mGuideMsgTextView.setMinHeight((int) (80 * mMultiplier));
        
        myLayout.addView(mGuideMsgTextView);
        
        //Draw triangle pointer the guide message
        mGuidePointerView = new GuideTextPointerView(this);
        mGuidePointerView.setId(54);
        FrameLayout.LayoutParams pointerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
        		LayoutParams.MATCH_PARENT);
        mGuidePointerView.setLayoutParams(pointerParams);
        mGuidePointerView.setBackgroundColor(Color.parseColor("#00000000")); 

        myLayout.addView(mGuidePointerView);
        
        setContentView(myLayout, contentParams);
        
    }
        
    /* Guide Message pointer: draws a triangle on top of the guide message */
    private class GuideTextPointerView extends View {
        Path pointerPath = new Path();
        private Paint trianglePaint = new Paint(); 

        public GuideTextPointerView(Context context) {
        	super(context);
        	trianglePaint.setColor(Color.argb(0xff, 0x57, 0x4f, 0x50));
        }

        @Override
        protected void onDraw(Canvas canvas){
            super.onDraw(canvas);
            pointerPath.reset();
            // The triangle's base sits on the top edge of the guide text, and its apex is 25 *
            // mMultiplier above the horizontal center.
            pointerPath.moveTo((int) (mGuideMsgTextView.getLeft() + mGuideMsgTextView.getWidth()/2 - (18 * mMultiplier)), mGuideMsgTextView.getTop());
            pointerPath.lineTo(mGuideMsgTextView.getLeft() + mGuideMsgTextView.getWidth()/2, 
            			(int) (mGuideMsgTextView.getTop() - (25 * mMultiplier)));

            pointerPath.lineTo((int) (mGuideMsgTextView.getLeft() + getWidth()/2 + (18 * mMultiplier)), mGuideMsgTextView.getTop());
            pointerPath.close();
            
            // REPLACE widens the clip to the whole view before the triangle is drawn.
            canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
            canvas.drawPath(pointerPath, trianglePaint);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The camera is released before the pending autofocus runnable is removed.
        releaseCamera();
        if (doAutoFocus!=null) {
            autoFocusHandler.removeCallbacks(doAutoFocus);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is reopened only when onPause has released it. On the first resume after
        // onCreate the camera is still open, and surfaceChanged starts the preview.
        synchronized (mSyncObjectCamera) {
            if (mCamera==null) {
                mCamera = getCameraInstance();
                if (mCamera==null) {
                    finish();
                    return;
                }
                if (mPreview != null) {
                    mPreview.resetPreview(mCamera,previewCb,autoFocusCB);
                    mPreview.startPreview();
                }
                previewing = true;
            }
        }
    }

    /**
     * This returns null when Camera.open throws or when the device has no back-facing camera.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera() {
        synchronized (mSyncObjectCamera) {
            if (mCamera != null) {
                // previewing is cleared first so the autofocus loop stops reposting. The preview
                // callback is cleared before release so no frame arrives for a released camera.
                previewing = false;
                mPreview.releaseCamera();
                mCamera.setPreviewCallback(null);
                
                mCamera.release();
                mCamera = null;

            }
        }
    }

    /**
     * This runs on the main thread through autoFocusHandler and does nothing once previewing is
     * false or the camera is gone.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // If we are still in preview...
            synchronized (mSyncObjectCamera) {
                if (previewing && mCamera!=null && autoFocusCB!=null) {
                    Log.d("InfoCode", "Auto focus called");
                    mCamera.autoFocus(autoFocusCB);
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Now the camera is refocused, so we can restart capturing
            synchronized (mSyncObjectCamera) {
                Log.d("InfoCode", "Auto focus callback");

                // If we are still in preview (camera not null) ...
                if (previewing && autoFocusHandler!=null && doAutoFocus!=null && mCamera!=null) {
                    // Each completed focus schedules the next one a second later, so focusing
                    // keeps repeating while previewing.
                    autoFocusHandler.postDelayed(doAutoFocus, 1000);
                }
            }
        }
    };
    
    
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            //recreate the image buffer when the preview size changes
            if(barcode==null || barcode.getWidth()!=size.width|| barcode.getHeight()!= size.height){
                // The default NV21 preview frame begins with a width*height luminance plane, which
                // is all a Y800 image reads.
                barcode = new Image(size.width, size.height, "Y800");
            }
            
            barcode.setData(data);

            int result = scanner.scanImage(barcode);
            // A nonzero result from scanImage makes this read every symbol ZBar reports for the
            // frame.
            if (result != 0) {
                resultStr = "";
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    // The data of all symbols in one frame is joined in the order returned.
                    resultStr += sym.getData();
                }
                
            	// Example: with the default of 16, a 12-character result is ignored and scanning
            	// goes on. barcodeScanned is never reset once it is set.
            	if (resultStr.length() >= mMinCodeLength) {
            		barcodeScanned = true;
            	}

            	if (barcodeScanned) {
            		//stops the camera safely before returning the result
            		releaseCamera();
            		autoFocusHandler.removeCallbacks(doAutoFocus);
            		doAutoFocus = null;

            		Intent i = new Intent();
            		i.putExtra(INFOCODE_SCAN_RESULT, resultStr);
            		setResult(Activity.RESULT_OK, i);
            		finish();
            	}
            }
        }
    };
    
}
