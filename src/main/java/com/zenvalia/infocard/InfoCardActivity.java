/*
 * Runs a live camera card scan and returns the result to the caller as a CreditCardInfo extra. An
 * OpenCV camera view calls onCameraFrame, which clones the newest frame into mRgba and sets
 * mFrameReady for the OCRWorker thread started in onCameraViewStarted. That shared frame and the
 * result vectors are guarded by mOcrAvailable; mStopThreadSem guards the mStopOcrThread flag. When
 * posted to handler, runnable stops the worker, votes the per-frame results into a card number,
 * type and expiry (front side) or a CVV (back side), adds an optional PNG card image and finishes.
 * The manual entry button instead finishes with empty fields. The native OCR object is created in
 * onCreate and deleted in onDestroy, after the static initializer has loaded the native libraries.
 */
package com.zenvalia.infocard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * An Activity which launches the card ocr mechanism of the infocard library.
 * After the result of the ocr mechanism is computed, it returns the
 * {@link CreditCardInfo} instance containing the result of the card scan.
 */
public class InfoCardActivity extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {
	
	/**
	 * Show a guide message text on top of the screen.
	 * The guide message might be used to inform user to position card into the 
	 * scannable mask area. The String passed as the value of this key will be
	 * displayed.
	 * If this option is omitted the default guide message will be displayed.
	 */
    public static final String INFOCARD_OPTION_GUIDE_MESSAGE = "guideMessage";
    
    /**
	 * Show a warning message text to inform user before the credit card scanning begins.
	 * The value of this option should be a boolean. If true the warning message is
	 * shown, otherwise it is not shown.
	 */
    public static final String INFOCARD_OPTION_SHOW_WARNING_MESSAGE = "showWarningMessage";
    
    /**
   	 * Replace the default warning message with a custom one. If this option is not present,
   	 * the default warning message is displayed (if {@link #INFOCARD_OPTION_SHOW_WARNING_MESSAGE}
	 * option is set to true). Otherwise, the String passed as the option value is displayed as the
	 * warning message.
   	 */
    public static final String INFOCARD_OPTION_WARNING_MESSAGE = "warningMessage";
    
    /**
   	 * If this option is set to true, the area of the scanned credit card image is partially blurred
   	 * for security reasons. Default is false.
   	 */
    public static final String INFOCARD_OPTION_BLUR_CARD_AREA = "showWarningMessage";
    
    /**
	 * Replace default infocard label with a custom logo which can be shown on top of the scan screen.
	 * Currently custom logo is not implemented. In order to see the custom logo, until it is 
	 * implemented, one needs to open the source code, find the mCustomLogo variable and put it's
	 * value to a Bitmap instance.
	 */
    public static final String INFOCARD_OPTION_CUSTOM_LOGO = "showCustomLogo";
    
    /**
     * If this option is set to true, the InfoCard library shows a "Manual Entry"
     * button on the scan screen. Pressing this button finishes the scan process.
     * User can enter the credit card numbers manually. Default is true.
     */
    public static final String INFOCARD_OPTION_SHOW_MANUAL_ENTRY = "showManualEntryMessage";
    
    /**
   	 * If this option is set to true, the InfoCard library shows a counter on top of the scan screen.
   	 * The counter will display the number of seconds left for the scan process to be completed.
   	 * Note that the default timeout for any InfoCard scan process is 15 seconds.
   	 */
    public static final String INFOCARD_OPTION_SHOW_COUNTER = "showCounter";
    
    /**
   	 * If this option is set to true, the InfoCard library shows the result of the credit card scanning
   	 * process. This shows the result that is being updated according to the currently scanned frame by the live
   	 * camera. Note that this is not the final result of the scanning process. 
   	 */
    public static final String INFOCARD_OPTION_SHOW_CURRENT_RESULT = "showResult";
    
    /**
	 * Show a guide message text on top of the screen when the focus is adjusted by the auto-focus mechanism.
	 * The guide message might be used to inform user that they can now safely scan their card.
	 * The String passed as the value of this key will be
	 * displayed.
	 * If this option is omitted the default guide message will be displayed.
	 */
    public static final String INFOCARD_OPTION_SHOW_GUIDE_MESSAGE_WHEN_FOCUSED = "showGuideMessageWhenFocused";
    
    /**
     * The infocard token associated with the developer's application. 
     */
    public static final String INFOCARD_OPTION_SDK_TOKEN = "infocardSDKToken";
    
    /**
     * Change the value of the timeout. Timeout means the time period in seconds that the library should
     * wait in order to start the time out mechanism in order to cancel the scan process if still the 
     * ending number could not be scanned.
     */
    public static final String INFOCARD_OPTION_TIMEOUT_IN_SECS = "timeout";
    
    /**
     * Replace default manual entry button message with a custom one. Default message is
     * "Manual Entry"
     */
    public static final String INFOCARD_OPTION_MANUAL_ENTRY_MESSAGE = "manualEntryMessage";
    
    /**
     * Scan the credit card's front-side. Default is true. 
     * If set to false, then the backside of the card is scanned instead of the frontside.
     */
    public static final String INFOCARD_OPTION_SCAN_CARD_FRONTSIDE = "scanFront";
    
    /**
     * The args of the Intents launched by this activity have this type of key within the extras. The value
     * of the key is a CreditCardInfo instance and it contains the result.
     */
    public static final String INFOCARD_SCAN_RESULT = "com.zenvalia.infocard.scanResult";
     
    /**
     * The result intent for this launched activity contains a PNG byte array under this key that
     * represents the scanned card image.
     * The dimensions of the image might be different from the
     * actual credit card image. This is because the scanned image is a frame from
     * a stream of video frames.
     * Unless {@link #INFOCARD_OPTION_FULL_SIZE_CARD_IMAGE} is passed to the launched activity,
     * only the upper part of the card image is returned.
     */
    public static final String INFOCARD_BLURRED_CARD_IMAGE = "com.zenvalia.infocard.blurredCardImage";
    
    /**
     * If this option is set to true, the returned card image contains the whole card image
     * instead of only its upper part.
     */
    public static final String INFOCARD_OPTION_FULL_SIZE_CARD_IMAGE =  "fullSizeCardImage";

    static final String TAG = "InfoCard";
    static final int CVV_FRAME_COUNT_FOR_CONFIDENCE = 2;
    /**
     * Base label text size in raw pixels. The manual entry button uses 1.3333 times this (about
     * 25.3 px). After the camera starts, the size is also multiplied by mScale and by 1.6 when the
     * preview is not 4:3. For example, with scale 1.5 that gives 19 * 1.5 * 1.6 * 1.3333, about
     * 60.8 px.
     */
    static final int mFontSize = 19;
    /**
     * Orientation codes held in mDeviceOrientation, which onCreate sets to portrait.
     */
    static final int DEVICE_ORIENTATION_PORTRAIT = 0;
    static final int DEVICE_ORIENTATION_LANDSCAPE_RIGHT = 1;
    static final int DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    static final int DEVICE_ORIENTATION_LANDSCAPE_LEFT = 3;
    
    /**
     * Indices into the four-entry edge status arrays, in the order top, right, bottom, left.
     */
    static final int TOP_EDGE = 0;
    static final int RIGHT_EDGE = 1;
    static final int BOTTOM_EDGE = 2;
    static final int LEFT_EDGE = 3;
    
    static {
        // Runs once at class load, so the native methods declared below are bound before onCreate
        // calls nativeCardOCR. The OpenCV libraries are loaded before infocardNative. If a library
        // cannot be found, System.loadLibrary throws UnsatisfiedLinkError and class initialization
        // fails.
        System.loadLibrary("opencv_core");
        System.loadLibrary("opencv_imgproc");
        System.loadLibrary("opencv_highgui");
        System.loadLibrary("opencv_flann");
        System.loadLibrary("opencv_features2d");
        
        // A failed OpenCVLoader.initDebug is only logged. Loading still goes on to infocardNative.
        if (!OpenCVLoader.initDebug()) {
            Log.e(TAG, "OpenCVLoader.initDebug() failed");
        } 
        
        System.loadLibrary("infocardNative");
    }
    
    /**
     * Returns the stored bitmap reference itself, not a copy.
     */
    public Bitmap getBitmap480_300() {
        return mBitmap480_300;
    }

    public Bitmap getBitmap500_312() {
        return mBitmap500_312;
    }

    public Bitmap getGPUImageFilterAppliedForDisplayTest() {
        return null;
    }
    
    public Bitmap getGPUImageFilterAppliedForLineDetect(boolean rgbFormat) {
        return null;
    }
    
    /**
     * Scan states stored in mInfoCardState, which starts at INFOCARD_STATE_PERFORMING_OCR.
     */
    static final int INFOCARD_STATE_SEARCHING_FOR_CARD = 1;
    private static final int INFOCARD_STATE_WAITING_FOR_FOCUS = 2;
    static final int INFOCARD_STATE_PERFORMING_OCR = 3;

    /**
     * Newest camera frame. onCameraFrame replaces it under both semaphores, releasing the old
     * native Mat first, and onCameraViewStopped releases it.
     */
    Mat mRgba = null;
    
    /**
     * Released and nulled in onCameraViewStopped together with the other frame Mats.
     */
    Mat mRgba960_720 = null;
    
    /**
     * Allocated as 480 rows by 640 columns of 8-bit RGBA, only when the camera preview is not 4:3.
     * Released in onCameraViewStopped.
     */
    Mat mRgba640_480 = null;
    
    TextView mGuideMsgTextView = null;
    TextView mTimerTextView = null;
    TextView mResultTextView = null;
    Button mManualEntryBtn = null;
    /**
     * Upper bound on how many entries of mRecognizedDigits go into the returned card number.
     */
    int mCardDigitSize;
    /**
     * Zero-duration rotation kept on the result label on API levels below 11, where
     * View.setRotation is not available.
     */
    protected RotateAnimation mAnimation3 = null;
    
    int mDeviceOrientation;
    /**
     * Text shown in mResultTextView. Front-side scans replace it with a masked digit pattern in
     * onCreate; back-side scans keep it empty.
     */
    String mResultMessage = new String("");
    
    /**
     * Lock taken around creating, configuring, enabling and disabling mOpenCvCameraView, and
     * around reading its scale when the camera starts.
     */
    Object mSyncObjectOpenCvCamera = new Object();
    CameraBridgeViewBase mOpenCvCameraView = null;
    
    /**
     * Single fair permit owned by whoever reads or writes the shared frame and result data.
     * onCameraFrame only uses tryAcquire, so while the permit is held the camera thread drops that
     * frame instead of blocking. runnable blocks on it before reading the result vectors.
     */
    final Semaphore mOcrAvailable = new Semaphore(1, true);
    /**
     * Single fair permit around reads and writes of mStopOcrThread and mFrameReady, so a stop
     * request and a frame hand-off do not interleave.
     */
    final Semaphore mStopThreadSem = new Semaphore(1, true);

    // this is the top layer
    FrameLayout mMainLayout = null; 

    /**
     * Handle to the native OCR object returned by nativeCardOCR and passed as self to every native
     * call. Zero means no object, and onDestroy deletes it only when nonzero.
     */
    long mNativeObjCardOCR = 0;

    /**
     * Only one of the two guide images is loaded in onCreate, depending on mScanFrontSide; the
     * other stays null.
     */
    Bitmap mCardImageFront = null;
    Bitmap mCardImageBack = null;
    /**
     * Camera view scale used to size and place the manual entry button. Kept at 1.0 when the view
     * reports 0.
     */
    float mScale = 1.0f;
    
    // 0: top edge, 1:right edge, 2: bottom edge, 3: left edge
    int[] frameEdgeStatus = new int[4];
    
    /**
     * Set from the camera view's aspect ratio check. When false, the text and margin sizes grow by
     * 1.6 and mRgba640_480 is allocated.
     */
    boolean mAspectRatio4_3 = true;
    
    /** Bitmap with 480x300 resolution **/
    private Bitmap mBitmap480_300 = null;
    
    /** Bitmap with 500x312 resolution **/
    private Bitmap mBitmap500_312 = null;
    
    /** Result Bitmap with 480x300 resolution **/
    private Bitmap mBitmap480_300Result = null;
    
    /** Result Bitmap with 500x312 resolution **/
    private Bitmap mBitmap500_312Result = null;
    
    private Bitmap mBitmapForDisplayTest = null;
    /**
     * Passed to nativeCardOCR when the native object is created in onCreate, so changing it later
     * has no effect on that object.
     */
    boolean mUseGPUImage = false;

    /**
     * Seconds shown by the timer label, derived from mTimeoutInterval by integer division: the
     * default 15000 ms gives 15.0.
     */
    float mRemainingSecs = 15.0f;
    String mRemainingSecondStr = new String("");
    
    // Timeout interval in milliseconds
    int mTimeoutInterval = 15000;
    
    // cvv recording interval in milliseconds
    final int mCVVRecordInterval = 3000;
    
    private boolean mCardFoundOnce = false;
    
    /**
     * Set from INFOCARD_OPTION_FULL_SIZE_CARD_IMAGE. When false, saveCardImage crops the image to
     * its allowed upper part.
     */
    private boolean mFullSizeCardImage = false;
    /**
     * Decides whether the manual entry label option is applied or the button is hidden, and
     * whether the button is rotated, repositioned and brought to the front.
     */
    private boolean mShowManualEntryMessage = true;
    private boolean mShowCounter = true;
    private boolean mShowCurrentResult = true;
    private boolean mShowWarningMessage = false;
    private boolean mBlurCardArea = false;
    private String mWarningMessage = null;
    private boolean mShowGuideMessageWhenFocused=true;
    private Bitmap mCustomLogo = null;
    private String mInfocardSDKToken = null;
    /**
     * Filled by saveCardImage. runnable compresses it to PNG into the result intent only when it
     * is not null.
     */
    private Bitmap mBlurredCardImage = null;
    /**
     * The single result object. Every exit path mutates it in place and puts it in the result
     * intent.
     */
    private CreditCardInfo mCardInfo = new CreditCardInfo();
    
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; runnable
     * and the timeout callbacks run there.
     */
    Handler handler = new Handler();
    
    /**
     * Finishes the scan with a result. It stops the worker via the stop flag, waits for the OCR
     * permit so the result vectors are stable, and builds the result from them. It then releases
     * the permit, attaches the optional card image and finishes with RESULT_OK. RESULT_OK is used
     * even when nothing was recognized, so callers must check for null fields.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            // Drops any other pending post of this runnable so the result is built only once per
            // run.
            handler.removeCallbacks(runnable);
            
            try {
                // Taken so that setting mStopOcrThread cannot interleave with onCameraFrame's
                // check of the flag.
                mStopThreadSem.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                
                Intent resultIntent = new Intent();
                mCardInfo.setCardNumber(null);
                mCardInfo.setExpiryMonth(null);
                mCardInfo.setExpiryYear(null);
                mCardInfo.setCvv(null);
                mCardInfo.setCardType(CreditCardType.CreditCardTypeUnknown);
                resultIntent.putExtra(INFOCARD_SCAN_RESULT, mCardInfo);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
            
            // Once set, onCameraFrame stops cloning frames and clears mFrameReady.
            mStopOcrThread = true;
            mStopThreadSem.release();
            
            try {
                // Blocks until no other holder is using the shared frame and results. The permit
                // is released again after the CVV or card fields are set.
                mOcrAvailable.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                
                Intent resultIntent = new Intent();
                mCardInfo.setCardNumber(null);
                mCardInfo.setExpiryMonth(null);
                mCardInfo.setExpiryYear(null);
                mCardInfo.setCvv(null);
                mCardInfo.setCardType(CreditCardType.CreditCardTypeUnknown);
                resultIntent.putExtra(INFOCARD_SCAN_RESULT, mCardInfo);
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }
            
            // set the result to the user
            Intent resultIntent = new Intent();
            // Back-side scan: builds the CVV by a per-position vote over all processed frames.
            if(!mScanFrontSide){
            	int i = 0;
            	
            	Log.d(TAG, "Processed Frame Count: " + mOcrResultsForCvv.size());
            	
	        	// Each element of mOcrResultsForCvv holds one frame's per-digit OCR results.
	        	final int processedFrameCount = mOcrResultsForCvv.size();
	        	final int numberOfCvvDigits = 3;
	        	
	        	// One occurrence counter per CVV position, tallying which digit each frame picked
	        	// there.
	        	DigitOCR digitOCRList[] = new DigitOCR[numberOfCvvDigits];
	        	
	        	for(i = 0; i < numberOfCvvDigits; i++) {
	        		digitOCRList[i] = new DigitOCR();
	        	}
	        	
	        	double[] cvvMaxScores = {0.0, 0.0, 0.0};
	        	int[] cvvMaxScoreDigits = {-1, -1, -1};
	        	
	        	for(i = 0; i < processedFrameCount; i++) {
	        		Vector<OCRResult> cvvResultForFrame = mOcrResultsForCvv.elementAt(i);
	        		
	        		// Only frames with exactly three digit results vote. Frames that produced two
	        		// or four results are skipped entirely, so a four-digit CVV cannot be
	        		// assembled.
	        		if(cvvResultForFrame.size() == 3) {
	        			int j;
	        			for(j = 0; j < cvvResultForFrame.size() && j < numberOfCvvDigits; j++) {
	        				// A maxScoreNumber of -1 marks a digit with no decision, and it adds
	        				// neither a score nor a vote.
	        				if(cvvResultForFrame.elementAt(j).maxScoreNumber != -1) {
			        			if(cvvResultForFrame.elementAt(j).scoreList[cvvResultForFrame.elementAt(j).maxScoreNumber] > cvvMaxScores[j]) {
			        				cvvMaxScores[j] = cvvResultForFrame.elementAt(j).scoreList[cvvResultForFrame.elementAt(j).maxScoreNumber];
			        				 cvvMaxScoreDigits[j] = cvvResultForFrame.elementAt(j).maxScoreNumber;
			        			}
				        		if(cvvResultForFrame.elementAt(j).maxScoreNumber >= 0) {
				        			// maxScoreNumber is used both as the index into scoreList and
				        			// as the digit value being counted.
				        			digitOCRList[j].occurenceCount[cvvResultForFrame.elementAt(j).maxScoreNumber]++;
				        		}
	        				}
	        			}
	        		}
	        	}
	        	
	        	// Get the CVV having most occurrence
            	String myCvvString = new String("");
            	
	        	for(i = 0; i < numberOfCvvDigits; i++) {
	        		// Each position takes the digit chosen by its occurrence counter. A negative
	        		// answer puts '*' there; for example, picks 4, 2 and -1 give "42*".
	        		int secili = digitOCRList[i].getMostFrequentDigit();
	        		if(secili >= 0)
	        			myCvvString += secili;
	        		else
	        			myCvvString += "*";
	        	}
	        	
	        	// No credit card number or date will be returned as we were scanning the card's backside
	        	mCardInfo.setCardNumber(null);
	        	// A back-side scan returns only the CVV. The type is Unknown because no number was
	        	// read.
	        	mCardInfo.setExpiryMonth(null);
	        	mCardInfo.setExpiryYear(null);
	        	mCardInfo.setCvv(myCvvString);
	        	mCardInfo.setCardType(CreditCardType.CreditCardTypeUnknown);
            } else {
            	// Front-side scan: number, month and year stay null unless mRecognizedAll is set.
            	String cardNumberString = null;
            	String expireMonth = null;
            	String expireYear = null;
            	
            	Log.d(TAG, "Processed Frame Count: " + mOcrResultsForCardNumber.size());

            	if(mRecognizedAll){
					cardNumberString = "";
					// Concatenates at most mCardDigitSize recognized digits. For example, digits
					// 4,1,1,1,… with mCardDigitSize 16 give "4111…", and the leading 4 selects
					// Visa.
					for(int m = 0; m < mRecognizedDigits.size() && m < mCardDigitSize; m++){
						cardNumberString += mRecognizedDigits.elementAt(m);
						// Card type comes from the first digit only: 3 is Amex, 4 Visa, 5
						// Mastercard, anything else Unknown. If mCardDigitSize is 0 the loop does
						// not run, and the type keeps whatever value mCardInfo already had.
						if(m == 0){
							if(mRecognizedDigits.elementAt(m) == 3){
								mCardInfo.setCardType(CreditCardType.CreditCardTypeAmex);
							}else if(mRecognizedDigits.elementAt(m) == 4){
								mCardInfo.setCardType(CreditCardType.CreditCardTypeVisa);
							}else if(mRecognizedDigits.elementAt(m) == 5){
								mCardInfo.setCardType(CreditCardType.CreditCardTypeMastercard);
							}else{
								mCardInfo.setCardType(CreditCardType.CreditCardTypeUnknown);
							}
						}
					}
					
					Vector<Vector<OCRResult> > dateOcrResults = null;
					Vector<Double> totalScores = null;
					Vector<String> cardNumbers = null;
					// Amex cards use their own date results and score vectors. An Amex type
					// decided just above therefore switches the whole expiry vote to the Amex
					// data.
					if(mCardInfo.getCardType() == CreditCardType.CreditCardTypeAmex){
						dateOcrResults = mOcrResultsForDateAmex;
					}else{
						dateOcrResults = mOcrResultsForDate;
					}
					double d = 0;
					if(mCardInfo.getCardType() == CreditCardType.CreditCardTypeAmex){
						totalScores = mOcrTotalScoresForDateAmex;
					}else{
						totalScores = mOcrTotalScoresForDate;
					}
					if(mCardInfo.getCardType() == CreditCardType.CreditCardTypeAmex){
						cardNumbers = mCreditCardNumbersAmex;
					}else{
						cardNumbers = mCreditCardNumbers;
					}
					
					// indexWithMaxOcc actually holds the highest occurrence count seen so far, and
					// indexOfMaxOccDate the frame index where that count was reached.
					int indexWithMaxOcc = -1;
					double totalScoreOfMaxOccDate = 0;
					int indexOfMaxOccDate = -1;

					// map counts how many frames produced each date string; scoreMap sums those
					// frames' total scores.
					Map<String, Integer> map = new HashMap<String, Integer>();
					Map<String, Double> scoreMap = new HashMap<String, Double>();
					// Iterates over the score vector's length. This relies on the date result
					// vector having an entry at every index j, each with at least four digit
					// results.
					for(int j = 0; j < totalScores.size(); j++){
						Vector<OCRResult> date = dateOcrResults.elementAt(j);
						String dateCandidate = "";
						// The candidate is the four digits concatenated, e.g. 0,9,2,6 gives
						// "0926". An undecided digit of -1 would put "-1" into the string.
						dateCandidate += date.elementAt(0).maxScoreNumber;
						dateCandidate += date.elementAt(1).maxScoreNumber;
						dateCandidate += date.elementAt(2).maxScoreNumber;
						dateCandidate += date.elementAt(3).maxScoreNumber;
						
						Log.d(TAG, "Date candidate " + dateCandidate + " Score: " + totalScores.elementAt(j));
						
						if(!map.containsKey(dateCandidate)){
							map.put(dateCandidate, 1);
							scoreMap.put(dateCandidate, totalScores.elementAt(j));
							Log.d(TAG, "Date Map does not contain " + dateCandidate);
						}else{
							int tmp = map.get(dateCandidate);
							map.put(dateCandidate, ++tmp);
							
							double tmpScore = scoreMap.get(dateCandidate);
							scoreMap.put(dateCandidate, tmpScore + totalScores.elementAt(j));
							Log.d(TAG, "Date Map does contain " + dateCandidate);
						}
						if(totalScores.elementAt(j) > d){
							d = totalScores.elementAt(j);
						}

						// The strict comparison keeps the earliest frame on ties. For example,
						// candidates "0926","0926","0826","0826" give counts 1,2,1,2; the index is
						// set at frames 0 and 1 only, so "0926" wins.
						if(map.get(dateCandidate) > indexWithMaxOcc){
							indexWithMaxOcc = map.get(dateCandidate);
							indexOfMaxOccDate = j;
						}
						
						if(scoreMap.get(dateCandidate) > totalScoreOfMaxOccDate){
							totalScoreOfMaxOccDate = scoreMap.get(dateCandidate);
						}
					}
					
					// With no date frames at all, the index stays -1 and month and year stay null.
					if(indexOfMaxOccDate != -1){
						expireMonth = "";
						expireYear = "";
						Vector<OCRResult> date = dateOcrResults.elementAt(indexOfMaxOccDate);
						// The first two digits of the winning frame form the month and the last
						// two the year, each as a two-character string.
						expireMonth += date.elementAt(0).maxScoreNumber;
						expireMonth += date.elementAt(1).maxScoreNumber;
						expireYear += date.elementAt(2).maxScoreNumber;
						expireYear += date.elementAt(3).maxScoreNumber;
					}
            }
            	// Front-side results never carry a CVV. When mRecognizedAll is false, the number,
            	// month and year written here are all null.
            	mCardInfo.setCardNumber(cardNumberString);
            	mCardInfo.setExpiryMonth(expireMonth);
            	mCardInfo.setExpiryYear(expireYear);
            	mCardInfo.setCvv(null);
            	
                // Haptic feedback is given only when the full card number was recognized.
                if(mRecognizedAll) {
                	// vibrate the device for .125 seconds.
                	Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                	v.vibrate(125);
                }
                
            }
            // Released before finishing so the permit is not left held once the result is built.
            mOcrAvailable.release();
            resultIntent.putExtra(INFOCARD_SCAN_RESULT, mCardInfo);
            
            // The card image is attached only if saveCardImage produced one. PNG is lossless, so
            // the quality argument of 100 does not change the output.
            if(mBlurredCardImage != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mBlurredCardImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                
                resultIntent.putExtra(INFOCARD_BLURRED_CARD_IMAGE, byteArray);
            }
            
            // The caller always receives RESULT_OK from this path, even with all fields null.
            setResult(RESULT_OK, resultIntent);
        	finish();
        }
    };
    
    TimerUpdater mTimerUpdater = new TimerUpdater(this);
    
    // OCR worker thread mechanism
    private Thread mOcrThread = null;
    /**
     * Written only while mStopThreadSem is held. onCameraViewStarted clears it before starting a
     * new worker.
     */
    boolean mStopOcrThread = false;
    /**
     * True once a frame has been cloned into mRgba, and false again after a stop or when the
     * camera view stops.
     */
    boolean mFrameReady = false;

    /**
     * Created lazily on the UI thread when the camera starts, and disabled on stop and destroy.
     */
    MyOrientationListener mOrientationListener = null;
    
    /**
     * Rotation angles set to 0 and 270 on API levels below 11, where labels are turned by
     * animations.
     */
    protected int mCurrentAngle = 0;
    protected int mNewAngle = 0;
    
    /**
     * Returns the live result object, which runnable and the manual entry button keep mutating.
     */
    public CreditCardInfo getCardInfo() {
        return mCardInfo;
    }

    ViewStatusUpdater mViewStatusUpdater = new ViewStatusUpdater(this);
    private FocusAdjuster mFocusAdjuster = new FocusAdjuster(this);
    
    ResultUpdater mResultUpdater = new ResultUpdater(this);
    
    int mInfoCardState = INFOCARD_STATE_PERFORMING_OCR;
    boolean mCardOCRForFirstTime = true;
    boolean mCvvThreeDigitsFirstTime = true;
    
    /**
     * Taken from INFOCARD_OPTION_SCAN_CARD_FRONTSIDE, default true. It selects the guide image,
     * the native init mode, the initial result text and the branch runnable uses.
     */
    boolean mScanFrontSide = true;

    long mInitialTime;
    long mFirstOCRTime;
    long mLastOCRTime;
    long mPrevTime;
    private long mFirstCardFoundTime;
    long mLastCardFoundTime;
    private long mTorchActivateTime;
    
    int mViewWidth;
    int mViewHeight;
    /**
     * Overlay drawn above the camera preview; labels are brought in front of it at the end of
     * onCreate.
     */
    MaskRectView mMaskRectView;
    
    /**
     * Per-frame result vectors: each element is one frame's list of digit results.
     */
    Vector<Vector<OCRResult> > mOcrResultsForCardNumber = new Vector<Vector<OCRResult>>();
    Vector<Vector<OCRResult> > mOcrResultsForCvv = new Vector<Vector<OCRResult> >();
    /**
     * The date result vectors are parallel to their total score vectors, and runnable pairs them
     * by index.
     */
    Vector<Vector<OCRResult> > mOcrResultsForDate = new Vector<Vector<OCRResult> >();
    Vector<Double> mOcrTotalScoresForDate = new Vector<Double>();
    Vector<Vector<OCRResult> > mOcrResultsForDateAmex = new Vector<Vector<OCRResult> >();
    Vector<Double> mOcrTotalScoresForDateAmex = new Vector<Double>();
    
    private Vector<String> mCvvTextForFrames = new Vector<String>();
    
    /**
     * One occurrence record per card digit position: 16 for standard cards and 15 for Amex, filled
     * by the constructor.
     */
    Vector<DigitOCROccurence> mDigitOccurenceList = new Vector<DigitOCROccurence>();
    Vector<DigitOCROccurence> mDigitOccurenceListAmex = new Vector<DigitOCROccurence>();
    
    Vector<String> mCreditCardNumbers = new Vector<String>();
    Vector<String> mCreditCardNumbersAmex = new Vector<String>();
    
    Vector<Vector<Integer> > mChecksumOkAllPositiveResults = new Vector<Vector<Integer> >();
    private Vector<Vector<Integer> > mChecksumOkWithNegativeResults = new Vector<Vector<Integer> >();
    
    int mChecksumOkCount = 0;

    Rect mMaskRectangle = null;

    /**
     * Gates whether runnable builds a card number and vibrates.
     */
    boolean mRecognizedAll = false;
    /**
     * One slot per digit position, initialized to -1 by the constructor.
     */
    Vector<Integer> mRecognizedDigits = new Vector<Integer>();
    private Vector<Integer> mMaxScoreDigits = new Vector<Integer>();
    Vector<Double> mMaxScores = new Vector<Double>();
    
    /**
     * Four edge flags indexed by TOP_EDGE through LEFT_EDGE, zeroed in the constructor.
     */
    int[] mFrameEdgeStatus = new int[4];

    /**
     * Presizes the digit vectors to 16 positions, so later code can set elements by index without
     * growing them. Each recognized digit starts at -1 and each max score at -1000.0. The Amex
     * occurrence list gets one entry fewer, 15 in total.
     */
    public InfoCardActivity(){
    	super();
    		for(int i = 0; i < 4; i++){
    			mFrameEdgeStatus[i] = 0;
    		}
    		
    		for(int i = 0; i < 16; i++){
    			mRecognizedDigits.add(-1);
    			mMaxScoreDigits.add(-1);
    			mMaxScores.add(-1000.0);
    			if(i != 15){
    				mDigitOccurenceListAmex.add(new DigitOCROccurence());
    			}
    			mDigitOccurenceList.add(new DigitOCROccurence());
    		}
    }
    
    /**
     * Looks up a resource id by reflection on packageName + ".R". It matches the nested class by
     * the part of its name after '$' (for example "R$drawable" matches "drawable") and reads the
     * named static int field. It returns 0 when the class, nested class or field is not found, or
     * the field cannot be read.
     */
    public int getResourceIdByName(String packageName, String className, String name) {
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");
    
            Class[] classes = r.getClasses();
            Class desireClass = null;
    
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
    
                    break;
                }
            }
    
            if (desireClass != null) {
                id = desireClass.getField(name).getInt(desireClass);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    
        return id;
    }

    /**
     * Reads the front-side option first, because it decides the initial result text and the guide
     * image. It then stacks the camera view, labels, button and mask overlay in one FrameLayout
     * and applies the intent options. Finally it rotates the labels by 270 degrees, creates and
     * initializes the native OCR object, and starts the camera view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG, "called onCreate");

        // Keeps the screen on for as long as the scan window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        Bundle bundle = getIntent().getExtras();
        
        // in case the provided Intent contains some parameters let us consume and apply them.
        if(bundle != null) {
        	mScanFrontSide = bundle.getBoolean(INFOCARD_OPTION_SCAN_CARD_FRONTSIDE, true);
            
        }
        
        mMainLayout = new FrameLayout(this);
        mMainLayout.setId(0x138);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                                                FrameLayout.LayoutParams.MATCH_PARENT);
        
        // Created under the camera lock, which the lifecycle methods also take before touching the
        // view.
        synchronized (mSyncObjectOpenCvCamera) {
            mOpenCvCameraView = new JavaCameraView(this, -1);
            mOpenCvCameraView.setId(0x01);
            
            FrameLayout.LayoutParams cameraViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mOpenCvCameraView.setLayoutParams(cameraViewParams);
            
            // The camera view gets a transparent background.
            mOpenCvCameraView.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
            mMainLayout.addView(mOpenCvCameraView);
            Log.d(TAG, "mOpenCvCameraView create");
        }
        
        mGuideMsgTextView = new TextView(this);
        mGuideMsgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mFontSize);
        mGuideMsgTextView.setId(0x02);
        mGuideMsgTextView.setClickable(false);
        if (Build.VERSION.SDK_INT >= 14) {
            mGuideMsgTextView.setFitsSystemWindows(true);
        }
        mGuideMsgTextView.setFocusable(false);
        mGuideMsgTextView.setFocusableInTouchMode(false);
        mGuideMsgTextView.setFreezesText(false);
        mGuideMsgTextView.setLinksClickable(false);
        mGuideMsgTextView.setLongClickable(false);
        // Default guide text, replaced later if INFOCARD_OPTION_GUIDE_MESSAGE is given.
        mGuideMsgTextView.setText("Please hold your credit card's front side here.");
        if (Build.VERSION.SDK_INT >= 17) {
            mGuideMsgTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        
        mGuideMsgTextView.setTextColor(Color.argb(0xb4, 0xff, 0xff, 0xff));
        mGuideMsgTextView.setBackgroundColor(Color.parseColor("#00000000"));
        
        FrameLayout.LayoutParams layoutGuideMessage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Guide text sits at the top center, the timer at the bottom center and the result in the
        // center. Manual entry starts at the bottom left and is moved to the bottom right once the
        // camera starts.
        layoutGuideMessage.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        mGuideMsgTextView.setLayoutParams(layoutGuideMessage);
        
        mMainLayout.addView(mGuideMsgTextView);

        mTimerTextView = new TextView(this);
        mTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mFontSize);
        mTimerTextView.setId(0x00EA);
        mTimerTextView.setClickable(false);
        if (Build.VERSION.SDK_INT >= 14) {
            mTimerTextView.setFitsSystemWindows(true);
        }
        mTimerTextView.setFocusable(false);
        mTimerTextView.setFocusableInTouchMode(false);
        mTimerTextView.setFreezesText(false);
        mTimerTextView.setGravity(17);
        mTimerTextView.setLinksClickable(false);
        mTimerTextView.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= 17) {
            mTimerTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        
        mTimerTextView.setTextColor(Color.argb(0xb4, 0xff, 0xff, 0xff));
        mTimerTextView.setBackgroundColor(Color.parseColor("#00000000"));

        FrameLayout.LayoutParams layoutTimerText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutTimerText.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        mTimerTextView.setLayoutParams(layoutTimerText);

        mMainLayout.addView(mTimerTextView);

        
        mResultTextView = new TextView(this);
        mResultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mFontSize);
        mResultTextView.setId(0x01B0);
        mResultTextView.setClickable(false);
        if (Build.VERSION.SDK_INT >= 14) {
            mResultTextView.setFitsSystemWindows(true);
        }
        mResultTextView.setFocusable(false);
        mResultTextView.setFocusableInTouchMode(false);
        mResultTextView.setFreezesText(false);
        mResultTextView.setGravity(17);
        mResultTextView.setLinksClickable(false);
        mResultTextView.setLongClickable(false);
        if(mScanFrontSide) {
            mResultMessage = "****-****-****-****";
        }
        
        mResultTextView.setText(mResultMessage);
        if (Build.VERSION.SDK_INT >= 17) {
            mResultTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        
        mResultTextView.setTextColor(Color.argb(0xb4, 0xff, 0xff, 0xff));
        mResultTextView.setBackgroundColor(Color.parseColor("#00000000"));

        FrameLayout.LayoutParams layoutResultText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutResultText.gravity = Gravity.CENTER;

        mResultTextView.setLayoutParams(layoutResultText);

        mMainLayout.addView(mResultTextView);
        
        mManualEntryBtn = new Button(this);
        // The button text is a third larger than the other labels.
        mManualEntryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)mFontSize * 1.3333f);
        mManualEntryBtn.setId(0x0310);
        mManualEntryBtn.setClickable(true);
        if (Build.VERSION.SDK_INT >= 14) {
            mManualEntryBtn.setFitsSystemWindows(true);
        }
        
        mManualEntryBtn.setFreezesText(false);
        
        mManualEntryBtn.setText("Manual Entry");
        
        mManualEntryBtn.setTextColor(Color.argb(0xb4, 0xff, 0xff, 0xff));
        mManualEntryBtn.setBackgroundColor(Color.parseColor("#00000000"));
        
        // A rounded transparent box with a 1 px white outline replaces the plain background set
        // just above.
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(Color.parseColor("#00000000"));
        gdDefault.setCornerRadius(4.0f);
        gdDefault.setStroke(1, Color.parseColor("#FFFFFFFF"));
        
        mManualEntryBtn.setBackgroundDrawable(gdDefault);

        FrameLayout.LayoutParams layoutManualEntry = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutManualEntry.gravity = Gravity.LEFT | Gravity.BOTTOM;

        mManualEntryBtn.setLayoutParams(layoutManualEntry);
        
        
        // Ends the scan at the user's request. It cancels the pending runnable so a timeout result
        // cannot follow, sets the stop flag, and returns RESULT_OK with empty card fields and
        // manual entry selected. finish only schedules the activity's end, so the semaphore is
        // still released afterwards.
        View.OnClickListener buttonListener = new View.OnClickListener() {
            boolean clicked = false;
            int numClicks = 0;
        
            public void onClick(View v) {
                handler.removeCallbacks(runnable);
                
                try {
                    mStopThreadSem.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    
                    Intent resultIntent = new Intent();
                    mCardInfo.setCardNumber(null);
                    mCardInfo.setExpiryMonth(null);
                    mCardInfo.setExpiryYear(null);
                    mCardInfo.setCvv(null);
                    mCardInfo.setCardType(CreditCardType.CreditCardTypeUnknown);
                    mCardInfo.setManualEntrySelected(true);
                    resultIntent.putExtra(INFOCARD_SCAN_RESULT, mCardInfo);
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
                
                mStopOcrThread = true;
                
                // set the result to the user
                Intent resultIntent = new Intent();
                mCardInfo.setCardNumber(null);
                mCardInfo.setExpiryMonth(null);
                mCardInfo.setExpiryYear(null);
                mCardInfo.setCvv(null);
                mCardInfo.setCardType(CreditCardType.CreditCardTypeUnknown);
                
                mCardInfo.setManualEntrySelected(true);
                
                resultIntent.putExtra(INFOCARD_SCAN_RESULT, mCardInfo);
                setResult(RESULT_OK, resultIntent);
                
                finish();
                mStopThreadSem.release();
            }
        };
        
        mManualEntryBtn.setOnClickListener(buttonListener);
        
        mMainLayout.addView(mManualEntryBtn);
        
        setContentView(mMainLayout, mainLayoutParams);
        
        // Integer millisecond-to-second division: 15500 ms would show 15.
        mRemainingSecs = (float)(mTimeoutInterval / 1000);
        
        String tmpStr = null;
        if(bundle != null) {
            tmpStr = bundle.getString(INFOCARD_OPTION_GUIDE_MESSAGE);
            if(tmpStr != null) {
                mGuideMsgTextView.setText(tmpStr);
            }
            
            // The custom label applies only while the button is shown. Otherwise the button is
            // made INVISIBLE, which still keeps its place in the layout.
            if(mShowManualEntryMessage) {
                tmpStr = bundle.getString(INFOCARD_OPTION_MANUAL_ENTRY_MESSAGE);
                if(tmpStr != null) {
                    mManualEntryBtn.setText(tmpStr);
                }
            }
            else {
                mManualEntryBtn.setVisibility(View.INVISIBLE);
            }
            
            // Bundle.getInt returns 0 for a missing key, so a missing, zero or negative value
            // keeps the 15 s default. A value of 20 gives 20000 ms and a timer reading "20".
            int tmpInt = bundle.getInt(INFOCARD_OPTION_TIMEOUT_IN_SECS);
            if(tmpInt > 0) {
                mTimeoutInterval = tmpInt*1000;
                mRemainingSecs = (float)(mTimeoutInterval / 1000);
            }
            
            if(bundle.getBoolean(INFOCARD_OPTION_FULL_SIZE_CARD_IMAGE)) {
                mFullSizeCardImage = true;
            }
            
            
        }
        
        // The timer label starts at the whole seconds remaining.
        tmpStr = new String();
        tmpStr += (int)mRemainingSecs;
        mTimerTextView.setText(tmpStr);
        
        mCardImageFront = null;
        mCardImageBack = null;
        
        if(mScanFrontSide) {
            // The guide image is read from a classpath resource. A missing resource leaves the
            // bitmap null.
            InputStream is = this.getClassLoader().getResourceAsStream("images/_kart.png");
            
            if(is != null) {
                mCardImageFront = BitmapFactory.decodeStream(is);
            }
        }
        else {
            InputStream is = this.getClassLoader().getResourceAsStream("images/_kart_arka.png");
            
            if(is != null) {
                mCardImageBack = BitmapFactory.decodeStream(is);
            }
        }
        
        // The mask overlay is added after the labels, so the labels are raised above it again at
        // the end of onCreate.
        mMaskRectView = new MaskRectView(this, this);
        
        mMaskRectView.setId(0x03);
        mMaskRectView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                                FrameLayout.LayoutParams.MATCH_PARENT));
        mMaskRectView.setBackgroundColor(Color.parseColor("#00000000"));

        mMainLayout.addView(mMaskRectView);
        
        // Below API 11 there is no View.setRotation. Zero-duration rotate animations with
        // fillAfter hold each label at 270 degrees instead.
        if(Build.VERSION.SDK_INT < 11) {
            RotateAnimation animation1 = new RotateAnimation(0, 270, 
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation1.setDuration(0);
            animation1.setFillAfter(true);
            
            RotateAnimation animation2 = new RotateAnimation(0, 270, 
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation2.setDuration(0);
            animation2.setFillAfter(true);
            
            mCurrentAngle = 0;
            mNewAngle = 270;
 
            mAnimation3 = new RotateAnimation(0, 270, 
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mAnimation3.setDuration(0);
            mAnimation3.setFillAfter(true);
            
            RotateAnimation animation4 = new RotateAnimation(0, 270, 
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation4.setDuration(0);
            animation4.setFillAfter(true);

            mGuideMsgTextView.startAnimation(animation1);
            mTimerTextView.startAnimation(animation2);
            mResultTextView.startAnimation(mAnimation3);
            
            if(mShowManualEntryMessage){
                mManualEntryBtn.startAnimation(animation4);
            }
        }
        else {
            
            // API 11 and above rotate the views directly; the manual entry button is rotated only
            // when shown.
            mGuideMsgTextView.setRotation(270);
            mTimerTextView.setRotation(270);
            mResultTextView.setRotation(270);
            if(mShowManualEntryMessage){
                mManualEntryBtn.setRotation(270);
            }
        }
        
        if(Build.VERSION.SDK_INT >= 11) {
            
        }
        
        // Creates the native object after mUseGPUImage and mScanFrontSide are final. Every later
        // native call uses this handle.
        mNativeObjCardOCR = nativeCardOCR(mUseGPUImage);
        nativeInitCardOCR(mNativeObjCardOCR, mScanFrontSide);
        
        mDeviceOrientation = DEVICE_ORIENTATION_PORTRAIT;
        
        // Configure OpenCV Java Camera View
        synchronized (mSyncObjectOpenCvCamera) {
            // The listener is set before enableView, so the first frames already reach
            // onCameraFrame.
            mOpenCvCameraView.setCvCameraViewListener(this);
            
            mOpenCvCameraView.SetCaptureFormat(3);
            
            mOpenCvCameraView.setCameraIndex(CameraBridgeViewBase.CAMERA_ID_BACK);
            
            // Caps the preview frame size at 640 by 480.
            mOpenCvCameraView.setMaxFrameSize(640, 480);
            
            try {
                // A failure here is only logged, while onResume rethrows the same kind of failure.
                mOpenCvCameraView.enableView();
            }catch(Exception e) {
              Log.w(TAG, "mOpenCvCameraView enableView failed");
              e.printStackTrace();
            }
            Log.d(TAG, "mOpenCvCameraView enableView");
        }
        
        // Raises the labels above the mask overlay added after them.
        mTimerTextView.bringToFront();
        mGuideMsgTextView.bringToFront();
        mResultTextView.bringToFront();
        
        if(mShowManualEntryMessage){
            mManualEntryBtn.bringToFront();
        }
    }

    /**
     * Returning true with no items added gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    /**
     * Disables the camera view while paused. onResume enables it again.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        Log.d(TAG, "InfocardView onPause");
        synchronized (mSyncObjectOpenCvCamera) {
            if (mOpenCvCameraView != null){
                try {
                    mOpenCvCameraView.disableView();
                    Log.d(TAG, "mOpenCvCameraView disableView");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Re-enables the camera. Unlike onCreate, a failure here becomes a RuntimeException.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "InfocardView onResume");
        synchronized (mSyncObjectOpenCvCamera) {
            if (mOpenCvCameraView != null){
                try {
                    mOpenCvCameraView.enableView();
                    Log.d(TAG, "mOpenCvCameraView enableView");
                }catch(Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
        }
    }
    
    /**
     * Stops the camera, disables the orientation listener, then frees the native OCR object when
     * one exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "called onDestroy");
        synchronized (mSyncObjectOpenCvCamera) {
            if (mOpenCvCameraView != null) {
                try {
                    mOpenCvCameraView.disableView();
                    Log.d(TAG, "mOpenCvCameraView disableView");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (mOrientationListener != null)
        {
          mOrientationListener.disable();
        }
        
        if(mNativeObjCardOCR != 0)
            nativeDeleteCardOCR(mNativeObjCardOCR);
    }
    
    /**
     * Native entry points in infocardNative. Each takes the mNativeObjCardOCR handle as self.
     */
    private static native long nativeCardOCR(boolean bUseGPUImage);
    private static native void nativeDeleteCardOCR(long self);
    private static native void nativeInitCardOCR(long self, boolean scanFront);
    private native float nativeGetAllowedCardImageUpperPartRatio(long self);
    
    native int nativeOnProcessFrame(long self, long matAddrRgba, boolean saveResultImage,
                                    boolean razTypeLayout, int[] frameEdgeStatus,
                                    boolean thread_active);
    native int nativeOnRecognizeFrontSide(long self, Vector<OCRResult> ocrResultForCardNumber,
                                           Vector<OCRResult> ocrDigitResult);
    native int nativeOnRecognizeBackSide(long self, StringBuffer cvvText, Vector<OCRResult> cvvResultVector);
    
    native double nativeOnRecognizeDate(long self, Vector<OCRResult> ocrResultForDate, boolean amex);
    
    /**
     * Returns the address of a native card image Mat, which saveCardImage clones before use.
     */
    private static native long nativeGetBlurredCardImageAddr(long self, boolean bufferSet);
    
    /**
     * Called when the preview starts. It reads the preview's scale and aspect ratio under the
     * camera lock, sizes and places the manual entry button on the UI thread, then starts a fresh
     * OCR worker thread with the stop flag cleared.
     */
    @Override
    public void onCameraViewStarted(int width, int height) {
        
        synchronized (mSyncObjectOpenCvCamera) {
            Log.d(TAG, "onCameraViewStarted width " + width + " height " + height);
            // Keeps the default 1.0 when the view reports a scale of 0.
            if(mOpenCvCameraView.getScale() != 0.0f)
                mScale = mOpenCvCameraView.getScale();
            
            mAspectRatio4_3 = mOpenCvCameraView.isCameraAspectRatioOk();
        }
        
        runOnUiThread(new Runnable()
        {
      
          @Override
          public void run()
          {
              if(mOrientationListener == null) {
                  mOrientationListener = new MyOrientationListener(InfoCardActivity.this, InfoCardActivity.this, SensorManager.SENSOR_DELAY_NORMAL);
              }
              
              if (mOrientationListener.canDetectOrientation()) {
                  mOrientationListener.enable();
              } else {
                  Log.w(TAG, "Can not detect orientation change: ");
              }
              
              // For example, scale 1 on a 4:3 preview gives 19 * 1.3333, about 25.3 px, and a
              // 16:9-type preview adds a factor of 1.6.
              mManualEntryBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScale*mFontSize*(mAspectRatio4_3 ? 1.0f : 1.6f) * 1.3333f);
              // Triggers the orientation handling once for angle 0, so the layout matches before
              // any sensor event arrives.
              mOrientationListener.onOrientationChanged(0);
              
              Handler tmpHandler = new Handler();
              // The 10 ms post lets the button have a measured width and height, which the margin
              // formula uses.
              tmpHandler.postDelayed(new Runnable()
              {
      
                @Override
                public void run()
                {
                  if(mShowManualEntryMessage) {
                      FrameLayout.LayoutParams layoutManualEntryLabel = (FrameLayout.LayoutParams) mManualEntryBtn.getLayoutParams();
                      layoutManualEntryLabel.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                      // The button is rotated 270 degrees about its center, so its visible box is
                      // height wide and width tall; the half-size terms shift the unrotated box to
                      // compensate. For example, scale 1 on 4:3 gives a base of 19. A 200x60
                      // button then gets a right margin of 19 - 100 + 30 = -51 and a bottom margin
                      // of 19 + 100 - 30 = 89.
                      layoutManualEntryLabel.setMargins(0, 0, (int)(15*mScale*(mAspectRatio4_3 ? 1.0f : 1.6f)*1.3333f) - mManualEntryBtn.getWidth()
                                  / 2 + mManualEntryBtn.getHeight() / 2, 
                              (int)(15 * mScale*(mAspectRatio4_3 ? 1.0f : 1.6f)*1.3333f) + mManualEntryBtn.getWidth()
                              / 2 - mManualEntryBtn.getHeight() / 2);
                      mManualEntryBtn.setLayoutParams(layoutManualEntryLabel);
                      
                      mManualEntryBtn.invalidate();
                  }
                  
                  mMainLayout.forceLayout();
                }
              }, 10);
            
          }
        });
        
        // The 640x480 buffer exists only for non-4:3 previews and is released when the camera
        // stops.
        if(!mAspectRatio4_3) {
            mRgba640_480 = new Mat(480, 640, CvType.CV_8UC4);
        }
        
        try {
            // Clears the stop flag under its semaphore before the new worker starts, so the worker
            // does not see a stop left over from an earlier stop.
            mStopThreadSem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        mStopOcrThread = false;
        mStopThreadSem.release();
        if(mOcrThread == null)
        {
        	Log.w(TAG, "OCR thread is null");
        }
        
        // A new worker thread is created on every camera start. onCameraViewStopped joins the
        // previous one and sets it to null.
        mOcrThread = new Thread(new OCRWorker(this));
        mOcrThread.setPriority(Thread.MAX_PRIORITY);
        mOcrThread.start();
        Log.d(TAG, "OCR thread started");
    }

    /**
     * Sets the stop flag, waits for the worker thread to end, and only then releases the frame
     * Mats, so the worker is no longer running when they are freed.
     */
    @Override
    public void onCameraViewStopped() {
        Log.d(TAG, "onCameraViewStopped");
        
        // Stop and release the OCR thread
        try {
            mStopThreadSem.acquire();
            
            mStopOcrThread = true;
            mStopThreadSem.release();
            
            Log.d(TAG, "Wating for ocr thread mOcrThread isNull " + (mOcrThread == null) );
            if(mOcrThread != null)
                mOcrThread.join();
            
            if (mOrientationListener != null)
            {
              mOrientationListener.disable();
            }
                
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally{
            // Nulled even if the join was interrupted.
            mOcrThread = null;
            Log.d(TAG, "OCR thread set to null");
        }
        
        if(mRgba != null) {
            mRgba.release();
            mRgba = null;
        }
        
        if(mRgba960_720 != null) {
            mRgba960_720.release();
            mRgba960_720 = null;
        }
        
        if(mRgba640_480 != null) {
            mRgba640_480.release();
            mRgba640_480 = null;
        }
        mFrameReady = false;
        Log.d(TAG, "onCameraViewStopped exits");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
      super.onConfigurationChanged(newConfig);
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        return;
      int i = newConfig.orientation;
    }
    
    
	/**
	 * Runs on the camera thread for each frame. It returns null, so there is no processed frame
	 * for the view to draw.
	 */
	@Override
    public Mat onCameraFrame(Mat inputFrame) {
		
	    
	    // If the OCR permit is busy, this frame is dropped rather than blocking the camera thread.
	    if (mOcrAvailable.tryAcquire())
        {
            try {
                // Taken inside the OCR permit. On interruption the OCR permit is released before
                // returning.
                mStopThreadSem.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
                mOcrAvailable.release();
                return null;
            }
            
            if (!mStopOcrThread) {
                if(mRgba != null) {
                    mRgba.release();
                    mRgba = null;
                }
                
                // A deep copy is kept, because the input frame's buffer belongs to the camera
                // view.
                mRgba = inputFrame.clone();
                
                if(!mFrameReady) {
                    mFrameReady = true;
                }
            } else {
            	
                // After a stop request no new frame is handed over, and mFrameReady is cleared.
                mFrameReady = false;
            }
            // Release the semaphores
            mOcrAvailable.release();
            mStopThreadSem.release();
        }
        
        return null;
    }
	
    /**
     * Stores the card image only if none has been stored yet.
     */
    public void saveCardImage() {
        saveCardImage(false);
    }

    /**
     * Builds mBlurredCardImage from the native card image: the Mat is cloned from the native
     * address, then copied into an ARGB_8888 bitmap. Without the full-size option, only the top
     * rows are kept. For example, a 300-row image with an allowed ratio of 0.5 keeps 150 rows at
     * full width.
     */
    public void saveCardImage(boolean overwriteIfExists) {
        boolean bufferSet = true;
        if((mBlurredCardImage == null) || overwriteIfExists) {
            long tmpAddr = nativeGetBlurredCardImageAddr(mNativeObjCardOCR, bufferSet);
            // The clone gives a Java-owned Mat that is released after copying.
            Mat tmpMat = new Mat(Mat.n_clone(tmpAddr));
            
            if(!mFullSizeCardImage) {
                // keep only the allowed upper part of the card image.
                org.opencv.core.Rect tmpRoiRect = new org.opencv.core.Rect(0, 0, tmpMat.cols(), 
                        (int)((float)tmpMat.rows()*nativeGetAllowedCardImageUpperPartRatio(mNativeObjCardOCR))
                );
                // The ROI Mat is a view into tmpMat's data, so both are released only after the
                // bitmap copy.
                Mat tmpCardImagePartMat = new Mat(tmpMat, tmpRoiRect);
                
                mBlurredCardImage = Bitmap.createBitmap(tmpCardImagePartMat.cols(), tmpCardImagePartMat.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(tmpCardImagePartMat, mBlurredCardImage);
                
                tmpMat.release();
                tmpCardImagePartMat.release();
            }
            else {
                mBlurredCardImage = Bitmap.createBitmap(tmpMat.cols(), tmpMat.rows(), Bitmap.Config.ARGB_8888);
                
                // bufferSet is true here, so the image is already RGBA and is copied directly.
                if(bufferSet) {
                    // data is already in RGBA format. So no conversion needed.
                    Utils.matToBitmap(tmpMat, mBlurredCardImage);
                    tmpMat.release();
                }else{
                    // output card image is in grayscale format.
                    // so convert it to rgba format
                    Mat tmpGrayScaleRGBMat = new Mat();
                    Imgproc.cvtColor(tmpMat, tmpGrayScaleRGBMat, Imgproc.COLOR_GRAY2RGBA, 4);
                    
                    Utils.matToBitmap(tmpGrayScaleRGBMat, mBlurredCardImage);
                    tmpMat.release();
                    tmpGrayScaleRGBMat.release();
                }
            }
        }
    }
    
    /**
     * OCR outcome for one character position. scoreList holds one score per candidate, and
     * maxScoreNumber is the index of the best one, which runnable also treats as the digit value.
     * A maxScoreNumber of -1 means undecided. Being a non-static inner class, each instance needs
     * an enclosing activity.
     */
    public class OCRResult {
        public int maxScoreNumber = 0;
        public double[] scoreList;
        public int scoreListSize;
        public int mDecided;
        public int mDecisionCertain;
        
        /**
         * Allocates a zero-filled score array of the given size, with both decision flags cleared.
         */
        public OCRResult(int size) {
            scoreListSize = size;
            initScoreList(size);
            mDecided = 0;
            mDecisionCertain = 0;
        }
        
        public int getMaxScoreNumber() {
            return maxScoreNumber;
        }
        
        public void setMaxScoreNumber(int max) {
            maxScoreNumber = max;
        }
        
        public double[] getScoreList() {
            return scoreList;
        }
        
        /**
         * Replaces the score array with a new zero-filled one, discarding the old scores.
         * scoreListSize is not updated here.
         */
        public void initScoreList(int size) {
            scoreList = new double[size];
        }
    }
}
