/*
 * Runs the background loop that feeds camera frames to native card recognition and turns its
 * per-digit results into an accepted card number or back-side code. run paces rounds at least 40
 * ms apart and checks a stop semaphore and flag. It then takes mOcrAvailable, crops or resizes and
 * rotates mRgba, and calls nativeOnProcessFrame to locate the card. On the front side, digits are
 * read each frame, checked with the Luhn checksum and tallied per position across frames; on the
 * back side, code readings are collected. Progress, colours and the countdown reach the screen
 * through runOnUiThread, and completion or timeout is signalled by posting the activity's runnable
 * on its handler.
 */
package com.zenvalia.infocard;

import android.graphics.Color;
import android.util.Log;

import java.util.Vector;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Keeps only the activity reference; all working state, including semaphores, flags, frame buffers
 * and result lists, lives in fields of that activity, so the only other state is the locals of
 * run.
 */
class OCRWorker implements Runnable {
	private final InfoCardActivity infoCardActivity;
    OCRWorker(final InfoCardActivity infoCardActivity) {
		this.infoCardActivity = infoCardActivity;
    }

    public void run() {
		// These locals make one-shot actions happen at most once per run: arming the timeout,
		// posting the finishing runnable, and the refocus on first card detection.
		boolean timeOutTimeSet = false;
		boolean timerSet = false;
		boolean needAutoFocus = true;
		Mat tmpRotatedImage = null, rotatedImage = null;
		try {
			// The half-second delay comes before state and timers are set, so the countdown and
			// mInitialTime start after it.
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// state 1: looking for the card for the first time, state 3: card found
		if (infoCardActivity.mScanFrontSide)
			infoCardActivity.mInfoCardState = 1;
		else
			infoCardActivity.mInfoCardState = 3;
		infoCardActivity.mPrevTime = System.currentTimeMillis();
		infoCardActivity.mInitialTime = infoCardActivity.mPrevTime;
		// The two local timestamps throttle the edge view and the provisional-number view
		// independently of mPrevTime, which drives the countdown.
		long prevTimeForViewUpdate = infoCardActivity.mPrevTime;
		long prevTimeForTmpResultViewUpdate = infoCardActivity.mPrevTime;
		long prevTimeForSleep = 0;
		long currentTimeForSleep, prevOCRTime;
		Size tmpSize = new Size(640, 480);	// It is used for resize image.
		do {
			// Keeps successive rounds at least 40 ms apart: if the previous round took 15 ms, it
			// sleeps 25 ms and records the planned wake time as the new start; a round of 40 ms or
			// more starts the next one at once.
			if (prevTimeForSleep != 0) {
				currentTimeForSleep = System.currentTimeMillis();
				prevOCRTime = currentTimeForSleep - prevTimeForSleep;
				if (prevOCRTime < 40) {	// if previous OCR is completed within 40ms
					prevTimeForSleep = currentTimeForSleep + 40 - prevOCRTime;
					try {
						Thread.sleep(40 - prevOCRTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					prevTimeForSleep = currentTimeForSleep;
				}
			}
			else 
				prevTimeForSleep = System.currentTimeMillis();
			
			// A continue in this do-while jumps to the mStopOcrThread test at the bottom, so a
			// busy semaphore just retries; the permit is returned at once in both branches, so it
			// only guards the read of the stop flag.
			boolean stopThreadSemAcquired = infoCardActivity.mStopThreadSem.tryAcquire();
			if (stopThreadSemAcquired) {
				if (infoCardActivity.mStopOcrThread) {
					infoCardActivity.mStopThreadSem.release();
					break;
				}
				else
					infoCardActivity.mStopThreadSem.release();
			} else 
				continue;
			
			// Skip this round if a frame is still being processed
			boolean OcrAvailableAcquired = infoCardActivity.mOcrAvailable.tryAcquire();		
			// Every path that leaves this block, by continue or by falling through, must release
			// mOcrAvailable, or no later round could acquire it.
			if (OcrAvailableAcquired) {
				if (infoCardActivity.mFrameReady) {
					// The timeout is armed only on the first round that sees a ready frame.
					if (!timeOutTimeSet) {
						infoCardActivity.handler.postDelayed(
								infoCardActivity.runnable, infoCardActivity.mTimeoutInterval);
						timeOutTimeSet = true;
					}
					
					// After acceptance the loop keeps running without processing frames until
					// mStopOcrThread ends it.
					if (infoCardActivity.mRecognizedAll) {	// recognition already finished
						infoCardActivity.mOcrAvailable.release();
						continue;
					}
	            	
	            	long currentTime = System.currentTimeMillis();
	            	// Whole seconds are subtracted once at least one second has passed, and the
	            	// shown value is rounded to nearest: 9.6 remaining seconds displays "10". The
	            	// display stops updating once the rounded value would fall below zero.
	            	float elapsedSecs = (float)((currentTime - infoCardActivity.mPrevTime) / 1000.0);
	            	if (elapsedSecs >= 1) {
	            		infoCardActivity.mRemainingSecs -= elapsedSecs;
	            		if ((int)(infoCardActivity.mRemainingSecs + 0.5) >= 0) {
		            		infoCardActivity.mPrevTime = currentTime;
	            			infoCardActivity.mRemainingSecondStr = "";
		            		infoCardActivity.mRemainingSecondStr+=(int)(infoCardActivity.mRemainingSecs + 0.5);
		            		infoCardActivity.runOnUiThread(infoCardActivity.mTimerUpdater);
	            		}
	            	}

					// Frames arriving while focus is still adjusting are skipped; mRgba is left in
					// place for a later round.
					if (!infoCardActivity.mOpenCvCameraView.isFocusAdjustmentFinished()) {
						infoCardActivity.mOcrAvailable.release();
						continue;	// wait until focus is adjusted.
					}
					// Only state 3 asks the native side for more than locating the card.
					boolean findCardOnly = true;
					if (infoCardActivity.mInfoCardState == 3)
						findCardOnly = false;
					Vector<InfoCardActivity.OCRResult> ocrResultList=new Vector<InfoCardActivity.OCRResult>();
					StringBuffer cvvStringBuffer = new StringBuffer();
					int status = 0;
					int[] frameEdgeStatus = new int[4];
					// mRgba is released and nulled after each processed frame, so each frame is
					// handled at most once and rounds are skipped until mRgba is set again.
					if (infoCardActivity.mRgba == null) {
						infoCardActivity.mOcrAvailable.release();
						continue;
					}
					Mat currentFrame;
				    // A 4:3 frame is used as is; otherwise columns 160 to 1119, 960 wide, are cut
				    // out and scaled to 640x480, and the scaled copy in mRgba640_480 becomes the
				    // frame.
				    if (infoCardActivity.mAspectRatio4_3)
				    	currentFrame = infoCardActivity.mRgba;
				    else {
				    	Mat tmpColRangeMat = infoCardActivity.mRgba.colRange(160, 1120);
				    	// A column range shares pixel memory with mRgba, so it is cloned before
				    	// its header is released.
				    	infoCardActivity.mRgba960_720 = tmpColRangeMat.clone();
				    	tmpColRangeMat.release();
				    	
				    	if (infoCardActivity.mRgba640_480 != null)
				    		infoCardActivity.mRgba640_480.release();

				    	Imgproc.resize(infoCardActivity.mRgba960_720, infoCardActivity.mRgba640_480, tmpSize, 0, 0, Imgproc.INTER_LINEAR);
				    	infoCardActivity.mRgba960_720.release();
				    	infoCardActivity.mRgba960_720 = null;
				    	currentFrame = infoCardActivity.mRgba640_480;
				    }

				    // Orientation 1 needs no rotation; 0 turns the frame 90 degrees clockwise by
				    // transposing and flipping around the vertical axis, 2 turns it anticlockwise
				    // by transposing and flipping around the horizontal axis, 3 turns it 180
				    // degrees by flipping both axes. Any other value leaves the step count at 0,
				    // so the native call is skipped and status stays 0.
				    if (infoCardActivity.mDeviceOrientation != 1) {
						int _90_degrees_steps_anti_clockwise = 0;
						switch (infoCardActivity.mDeviceOrientation) {
						//just 90 degrees clockwise
						case 0:
						_90_degrees_steps_anti_clockwise = 3;
						break;
						//just 90 degrees anticlockwise
						case 2:
						_90_degrees_steps_anti_clockwise = 1;
						break;
						//just 180 degrees
						case 3:
						_90_degrees_steps_anti_clockwise = 2;
						break;
						}
					
						//rotate if necessary
						if (_90_degrees_steps_anti_clockwise != 0) {
							if (_90_degrees_steps_anti_clockwise != 2) {
								// The 90-degree target swaps width and height, is allocated once,
								// and is reused by later rounds.
								if (tmpRotatedImage == null) 
									tmpRotatedImage = new Mat(currentFrame.width(), currentFrame.height(), currentFrame.type());
								rotatedImage = tmpRotatedImage;
							}
							boolean releaseRotatedFrame = false;
							if (_90_degrees_steps_anti_clockwise == 3) {
								Core.transpose(currentFrame, rotatedImage);
								Core.flip(rotatedImage, rotatedImage, 1);
							} else if (_90_degrees_steps_anti_clockwise == 1) {
								Core.transpose(currentFrame, rotatedImage);
								Core.flip(rotatedImage, rotatedImage, 0);
							} else if (_90_degrees_steps_anti_clockwise == 2) {
								// The 180-degree case works on a fresh clone that is released
								// right after the native call.
								rotatedImage = currentFrame.clone();
								Core.flip(currentFrame, rotatedImage, -1);
								releaseRotatedFrame = true;
							}
							// A status of 1 is treated below as the card being found;
							// frameEdgeStatus receives four entries from the same call.
							status = infoCardActivity.nativeOnProcessFrame(rotatedImage.getNativeObjAddr(), infoCardActivity.mNativeObjCardOCR, 
									infoCardActivity.mScanFrontSide, findCardOnly,
									frameEdgeStatus, infoCardActivity.mUseGPUImage);
							if (releaseRotatedFrame)
								rotatedImage.release();
							
						} else {
							Log.w("InfoCard", "n_OnProcessFrame Should not be called!!");
						}						
				    } else {
						status = infoCardActivity.nativeOnProcessFrame(currentFrame.getNativeObjAddr(), infoCardActivity.mNativeObjCardOCR, 
								infoCardActivity.mScanFrontSide, findCardOnly,
								frameEdgeStatus, infoCardActivity.mUseGPUImage);
				    }
				    currentFrame.release();				    
					infoCardActivity.mRgba.release();
					infoCardActivity.mRgba = null;
					
				    int foundEdgeCount = 0;
				    for (int i=0; i<=3; i++) {
				    	foundEdgeCount += frameEdgeStatus[i];
				    }
					
					boolean boolStatus = (status == 1 ? true : false);
					
					// update view if time elapsed is longer than 0.5 second.
					float elapsedSecsForViewUpdate = (float) ((currentTime - prevTimeForViewUpdate) / 1000.0);
					// The edge view is refreshed at most every half second, but a newly found
					// card, one the mask view does not yet show as found, is pushed at once. The
					// updater is handed this round's frameEdgeStatus array itself.
					if (elapsedSecsForViewUpdate > 0.5) {
						prevTimeForViewUpdate = currentTime;
						infoCardActivity.mViewStatusUpdater.newStatus = boolStatus;
						infoCardActivity.mViewStatusUpdater.frameEdgeStatus = frameEdgeStatus;
						infoCardActivity.runOnUiThread(infoCardActivity.mViewStatusUpdater);
				    } else if (boolStatus == true && !infoCardActivity.mMaskRectView.cardFound) {
						// If card is just found, update screen immediately.
						infoCardActivity.mViewStatusUpdater.newStatus = boolStatus;
						infoCardActivity.mViewStatusUpdater.frameEdgeStatus = frameEdgeStatus;
						infoCardActivity.runOnUiThread(infoCardActivity.mViewStatusUpdater);
				    }
				    
					if (boolStatus) {
						infoCardActivity.mLastCardFoundTime = System.currentTimeMillis();
						
						// The first detection in state 1 only switches to state 3 and asks the
						// camera view, on the UI thread, to refocus on the card; this frame is not
						// read. needAutoFocus limits this to once, so a later detection in state 1
						// goes straight to state 3.
						if (infoCardActivity.mInfoCardState == 1) {
							if (needAutoFocus) {
								needAutoFocus = false;
								
								infoCardActivity.mInfoCardState = 3;
								infoCardActivity.runOnUiThread(new Runnable() {
									public void run() {

										infoCardActivity.mOpenCvCameraView.cancelInitialAdjustFocusPointNew();
										infoCardActivity.mOpenCvCameraView.adjustFocusPointAfterCard();

									}
								});
								infoCardActivity.mOcrAvailable.release();
								continue;
							}else
								infoCardActivity.mInfoCardState = 3;
						}
						
						if (infoCardActivity.mInfoCardState == 3) {
							Vector<InfoCardActivity.OCRResult> dateOcrResultList = new Vector<InfoCardActivity.OCRResult>();
							// Both OCR timestamps are set on the first read attempt; mLastOCRTime
							// then advances with each successful front read.
							if (infoCardActivity.mCardOCRForFirstTime) {
								infoCardActivity.mFirstOCRTime = System.currentTimeMillis();
								infoCardActivity.mLastOCRTime = infoCardActivity.mFirstOCRTime;
							}
							if (infoCardActivity.mScanFrontSide) {
								// A return of 1 means ocrResultList holds one result per digit in
								// card order, with date candidates in dateOcrResultList.
								if (infoCardActivity.nativeOnRecognizeFrontSide(infoCardActivity.mNativeObjCardOCR, ocrResultList, dateOcrResultList) == 1) {
									infoCardActivity.mLastOCRTime = System.currentTimeMillis();
									infoCardActivity.mOcrResultsForCardNumber.add(ocrResultList);
									int negativeDigitCount = 0;
									int uncertainCount;
									uncertainCount = 0;
									int sum = 0;
									boolean isAllDigitsRecognized = true;
									Vector <DigitOCROccurence> occurenceListPtr = infoCardActivity.mDigitOccurenceList;
									Vector<Vector<InfoCardActivity.OCRResult>> recognizedOcrResultsForDate = infoCardActivity.mOcrResultsForDate;
									Vector<Double> recognizedOcrTotalScoreForDate = infoCardActivity.mOcrTotalScoresForDate;
									Vector<String> recognizedCreditCardNumbers = infoCardActivity.mCreditCardNumbers;
									// 15-digit readings keep their tallies, dates and numbers in
									// the separate Amex lists so they never mix with 16-digit
									// ones; each tally list needs at least as many entries as
									// there are digits.
									if (ocrResultList.size() == 15) {
										occurenceListPtr = infoCardActivity.mDigitOccurenceListAmex;
										recognizedOcrResultsForDate = infoCardActivity.mOcrResultsForDateAmex;
										recognizedOcrTotalScoreForDate = infoCardActivity.mOcrTotalScoresForDateAmex;
										recognizedCreditCardNumbers = infoCardActivity.mCreditCardNumbersAmex;
									}
									String tmpResultStr = "";
									// Walks from the last digit to the first, so tmpIndex is the
									// position counted from the right and tmpResultStr is built by
									// prepending. The same pass counts digits whose top score is
									// not positive, counts uncertain decisions, tallies decided
									// digits per position, and sums the Luhn checksum.
									for (int i=ocrResultList.size()-1;i>=0;i--) {
										int tmpIndex = ocrResultList.size() - (i+1);
										InfoCardActivity.OCRResult digitOcrResult = ocrResultList.elementAt(i);
										int tmpVal = digitOcrResult.maxScoreNumber;
										
										tmpResultStr = "" + tmpVal + tmpResultStr;									
										
										if (!(digitOcrResult.scoreList[tmpVal] > 0.0))
											negativeDigitCount++;										
										boolean isDigitRecognized = (digitOcrResult.mDecided == 1) ? true: false;
										if (digitOcrResult.mDecisionCertain != 1)
											uncertainCount++;
										
										// Stays true only while every digit so far is decided and
										// fewer than two are uncertain.
										if (isAllDigitsRecognized && isDigitRecognized && (uncertainCount < 2))
											isAllDigitsRecognized = true;
										else
											isAllDigitsRecognized = false;
										
										if (isDigitRecognized)
											occurenceListPtr.elementAt(i).occurenceCount[tmpVal]++;
	
										// Luhn doubling of every second digit from the right: 7
										// becomes 14, then 5. For the reading 1 8, the sum is 8 +
										// 2 = 10, which passes.
										if ((tmpIndex % 2 ) != 0) {
											tmpVal *= 2;
											if (tmpVal > 9)
												tmpVal = tmpVal -9;
										}
										
										sum += tmpVal;
									}
									// At most every 0.2 s, the provisional number is rebuilt from
									// each position's most frequent digit, with * where
									// getMostFrequentDigit returns -1, grouped 4-4-4-4 for 16
									// digits or 4-6-5 for 15; other lengths clear the message
									// without posting it.
									float elapsedSecsForResultUpdate = (float) ((currentTime - prevTimeForTmpResultViewUpdate) / 1000.0);
									if (elapsedSecsForResultUpdate >= 0.2) {
										prevTimeForTmpResultViewUpdate = currentTime;
										infoCardActivity.mResultMessage = "";
										if (ocrResultList.size() == 16) {
											for (int i=0;i<16;i++) {
												if ((0== (i % 4)) && (i >= 4)) 
													infoCardActivity.mResultMessage += " - ";

												int mostFrequentDigit = occurenceListPtr.elementAt(i).getMostFrequentDigit();
												if (mostFrequentDigit != -1)
													infoCardActivity.mResultMessage += mostFrequentDigit;
												else 
													infoCardActivity.mResultMessage += "*";
											}
											infoCardActivity.runOnUiThread(infoCardActivity.mResultUpdater);
										} else if (ocrResultList.size() == 15) {
											for (int i=0;i<15;i++) {
												if ((i==4)||(i==10))
													infoCardActivity.mResultMessage+= " - ";
												int mostFrequentDigit = occurenceListPtr.elementAt(i).getMostFrequentDigit();
												if (mostFrequentDigit != -1)
													infoCardActivity.mResultMessage += mostFrequentDigit;
												else 
													infoCardActivity.mResultMessage += "*";
											}
											infoCardActivity.runOnUiThread(infoCardActivity.mResultUpdater);
										}
									}
									
									// A reading with no non-positive scores and under two
									// uncertain digits is accepted at once if all digits are
									// decided. Otherwise it is accepted only if an identical
									// earlier reading exists, and is stored when new. A reading
									// with one or two non-positive scores is accepted only by
									// matching a stored one, and is never stored.
									if (sum % 10 == 0) {
										++infoCardActivity.mChecksumOkCount;
										
										boolean scoresOk = false;
										if ((negativeDigitCount == 0) && (uncertainCount < 2)) {
											if (isAllDigitsRecognized) {
												scoresOk = true;
												infoCardActivity.runOnUiThread(new Runnable() {
													public void run() {
														// Semi-transparent green text marks an accepted
														// reading.
														infoCardActivity.mResultTextView.setTextColor(Color.argb(180, 0, 255, 0));
														infoCardActivity.mMaskRectView.invalidate();
													}
												});
											}
											else {
												//Capture result into vector and campare with previous results.
												Vector<Integer> tmpResult = new Vector<Integer>();
												for (int i=0;i<ocrResultList.size();i++) {
													tmpResult.add(ocrResultList.elementAt(i).maxScoreNumber);
												}
	
												boolean findSameResult=false;
												if (infoCardActivity.mChecksumOkAllPositiveResults.size() > 0)
													for (int i=0;i<infoCardActivity.mChecksumOkAllPositiveResults.size();i++) {
														Vector<Integer> oldResult = infoCardActivity.mChecksumOkAllPositiveResults.elementAt(i);
														// Readings match only when their lengths are equal
														// and every digit agrees; the inner loop stops at
														// the first difference.
														if (oldResult.size() == tmpResult.size()) {
															boolean resultsMatch=true;
															for (int j=0;(j<tmpResult.size()) && resultsMatch;j++) {
																if (j < oldResult.size())
																	if (resultsMatch && (tmpResult.elementAt(j).intValue() == oldResult.elementAt(j).intValue()))
																		resultsMatch = true;
																	else resultsMatch = false;
															}
															if (resultsMatch) {
																findSameResult=true;
																break;
															}
														}
													}
												if (findSameResult)  {
													// same full result found, probably full result is correct
													scoresOk = true;
													infoCardActivity.runOnUiThread(new Runnable() {
														public void run() {
															infoCardActivity.mResultTextView.setTextColor(Color.argb(180, 0, 255, 0));
															infoCardActivity.mMaskRectView.invalidate();
														}
													});								
												}
												else {
													infoCardActivity.runOnUiThread(new Runnable() {
														public void run() {
															// Yellow marks a checksum-valid reading that is kept
															// until a later identical reading confirms it.
															infoCardActivity.mResultTextView.setTextColor(Color.argb(180, 255, 255, 0));
															infoCardActivity.mMaskRectView.invalidate();
														}
													});								
													scoresOk = false;
													infoCardActivity.mChecksumOkAllPositiveResults.add(tmpResult);
												}
											}
										} else if ((negativeDigitCount < 3) && (uncertainCount < 2)) {
											scoresOk = false;
											Vector<Integer> tmpResult = new Vector<Integer>();
											for (int i=0;i<ocrResultList.size();i++) {
												tmpResult.add(ocrResultList.elementAt(i).maxScoreNumber);
											}

											boolean findSameResult=false;
											if (!findSameResult && infoCardActivity.mChecksumOkAllPositiveResults.size() > 0)
												for (int i=0;i<infoCardActivity.mChecksumOkAllPositiveResults.size();i++) {
													Vector<Integer> oldResult = infoCardActivity.mChecksumOkAllPositiveResults.elementAt(i);
													if (oldResult.size() == tmpResult.size()) {
														boolean resultsMatch=true;
														for (int j=0;(j<tmpResult.size()) && resultsMatch;j++) {
															if (j < oldResult.size())
																if (resultsMatch && (tmpResult.elementAt(j).intValue() == oldResult.elementAt(j).intValue()))
																	resultsMatch = true;
																else resultsMatch = false;
														}
														if (resultsMatch) {
															scoresOk = true;
															infoCardActivity.runOnUiThread(new Runnable() {
																public void run() {
																	infoCardActivity.mResultTextView.setTextColor(Color.argb(180, 0, 255, 0));
																	infoCardActivity.mMaskRectView.invalidate();
																}
															});								
															break;
														}
													}
												}
										}
											
										// Acceptance copies each digit and its top score into
										// mRecognizedDigits and mMaxScores by position, so those
										// lists must already hold that many entries; the card
										// image is then saved.
										if (scoresOk) {
											infoCardActivity.mRecognizedAll = true;
											for (int i=0;i<ocrResultList.size();i++) {
												infoCardActivity.mMaxScores.set(i,ocrResultList.elementAt(i).scoreList[ocrResultList.elementAt(i).maxScoreNumber]);
												infoCardActivity.mRecognizedDigits.set(i,ocrResultList.elementAt(i).maxScoreNumber);
											}
											infoCardActivity.mCardDigitSize = ocrResultList.size();
											infoCardActivity.saveCardImage(true);			
										}
									}
									// If full digit recognition is not finished, check probability for each digit
									if (!infoCardActivity.mRecognizedAll) {
										uncertainCount = 0;
										Vector<Integer> certainDigitList = new Vector<Integer>();
										Vector<Integer> uncertainDigitIndexList = new Vector<Integer>();
										for (int i=0;i<ocrResultList.size();i++) {
											int mostFrequentCertainDigit = occurenceListPtr.elementAt(i).getMostFrequentCertainDigit();
											if ((mostFrequentCertainDigit != -1) && (occurenceListPtr.elementAt(i).certainDecisionCount[mostFrequentCertainDigit] >= 2)
													&&(((float)occurenceListPtr.elementAt(i).certainDecisionCount[mostFrequentCertainDigit]/(float)occurenceListPtr.elementAt(i).totalCertainOcurrence) > 0.49)) {
												certainDigitList.add(mostFrequentCertainDigit);
											} else {
												uncertainCount++;
												certainDigitList.add(-1);
												uncertainDigitIndexList.add(i);
											}
										}
										// if no uncertain digit found
										if (uncertainCount == 0) {
											sum = 0;
											for (int i = ocrResultList.size()-1; i >= 0; i--) {
												int tmpIndex = ocrResultList.size() - (i + 1);
												int tmpVal = certainDigitList.elementAt(i);
												
												if ((tmpIndex % 2 ) != 0) {
													tmpVal *= 2;
													if (tmpVal > 9)
														tmpVal = tmpVal -9;
												}
												
												sum += tmpVal;
											}
											if (sum % 10 == 0) {
												infoCardActivity.mRecognizedAll = true;
												for (int i=0;i<ocrResultList.size();i++) {
													infoCardActivity.mRecognizedDigits.set(i,certainDigitList.elementAt(i));
												}
												infoCardActivity.mCardDigitSize = ocrResultList.size();
												infoCardActivity.saveCardImage(true);			
											}
										}
									}
									
									// Dates are read only after the number is accepted, with a
									// flag telling the native side whether the card has 16 digits;
									// an empty date result stores nothing. The number stored
									// beside each date is this frame's raw reading, tmpResultStr.
									if (infoCardActivity.mRecognizedAll) {
										double totalScoreForDate = infoCardActivity.nativeOnRecognizeDate(infoCardActivity.mNativeObjCardOCR, dateOcrResultList, (ocrResultList.size() == 16));
										if (dateOcrResultList.size() != 0) {
											recognizedOcrResultsForDate.add(dateOcrResultList);
											recognizedOcrTotalScoreForDate.add(totalScoreForDate);
											recognizedCreditCardNumbers.add(tmpResultStr);
										}
									}
									
									// The first successful front read also saves a plain card
									// image. Once a number is accepted, the activity's runnable is
									// posted after 10 ms and mStopOcrThread ends the loop;
									// timerSet keeps that post to a single one.
									if (infoCardActivity.mCardOCRForFirstTime) { 
										infoCardActivity.saveCardImage();
										infoCardActivity.mCardOCRForFirstTime = false;
										if (infoCardActivity.mRecognizedAll) {
											infoCardActivity.handler.postDelayed(infoCardActivity.runnable, 10);
											infoCardActivity.mStopOcrThread = true;
											timerSet = true;
										}
									} else {
										if (infoCardActivity.mRecognizedAll && !timerSet) {
											infoCardActivity.handler.postDelayed(infoCardActivity.runnable, 10);
											infoCardActivity.mStopOcrThread = true;
											timerSet = true;
										}
									}
								} 
							}
							else {	// back side
								if (!infoCardActivity.mScanFrontSide) {
									if (!infoCardActivity.mScanFrontSide) {
										// Each successful back-side read, status 1, is added to
										// mOcrResultsForCvv. The first one schedules the runnable
										// 3 s later, and every success from the second on posts it
										// after 10 ms. A failed first attempt still saves a plain
										// image and schedules the 3 s post; this path never sets
										// mStopOcrThread.
										int cvvOCRStatus = infoCardActivity.nativeOnRecognizeBackSide(infoCardActivity.mNativeObjCardOCR, cvvStringBuffer, ocrResultList);
										if (cvvOCRStatus == 1) {
											// The flagged image save happens only on the first
											// successful back-side read.
											if (infoCardActivity.mCvvThreeDigitsFirstTime) {
												infoCardActivity.saveCardImage(true);
												infoCardActivity.mCvvThreeDigitsFirstTime = false;
											}
											infoCardActivity.mOcrResultsForCvv.add(ocrResultList);
											if (infoCardActivity.mCardOCRForFirstTime) {
												infoCardActivity.mCardOCRForFirstTime = false;
												infoCardActivity.handler.postDelayed(infoCardActivity.runnable, 3000); 
											}
											if (infoCardActivity.mOcrResultsForCvv.size() >= 2) {
												infoCardActivity.handler.postDelayed(infoCardActivity.runnable, 10);
											}
										} else  if (infoCardActivity.mCardOCRForFirstTime) {
											infoCardActivity.mCardOCRForFirstTime = false;
											infoCardActivity.saveCardImage();
											infoCardActivity.handler.postDelayed(infoCardActivity.runnable, 3000); 	
										}
									}
								} 
							}
						} else {
							// A found card in any state other than 1 or 3 is moved to state 3
							// without reading this frame.
							infoCardActivity.mInfoCardState = 3;
						}
					}
				}
				infoCardActivity.mOcrAvailable.release();
			}
        } while (!infoCardActivity.mStopOcrThread);

		// Reached once mStopOcrThread is seen, either at the semaphore check or in the loop
		// condition.
		Log.d("InfoCard", "Finish processing thread");        
		return;
		}
}
