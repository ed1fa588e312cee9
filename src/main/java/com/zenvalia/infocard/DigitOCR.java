/*
 * Collects per-digit (0 to 9) occurrence counts, scores and mean squared errors that callers fill
 * frame by frame, then derives winning digits from them. computeTotalStatistics finds the digit
 * with the highest total score, the lowest single-frame MSE and the lowest MSE summed over all
 * frames; getMostFrequentDigit picks by occurrence count.
 */
package com.zenvalia.infocard;

import java.util.Vector;

class DigitOCR 
{
	int occurenceCount[] =new int[10];
	double totalScore[] = new double[10];
	double totalAllMse[] = new double[10];
	double maxIndividualScore[] = new double[10];
	Vector<Vector<Double>> mseAllDigitsFrames = new Vector<Vector<Double>>();
	Vector<Entry<Integer, Double>> mseForFrames = new Vector<Entry<Integer, Double>>();
	
	double maxScore;
	int  maxScoreDigit;
	int maxOccurence;
	double maxTotalScore;
	int maxTotalScoreDigit;
	int minSelectedMseDigit;	
	double minSelectedMse;
	int minTotalMseDigit;
	double minTotalMse;
	
	/**
	 * Sentinels of ±100000 lose to any real score or MSE, and -1 marks that no digit has been
	 * chosen yet.
	 */
	DigitOCR()
	{	
		for(int i = 0; i < 10; i++)
		{
			occurenceCount[i] = 0;
			totalScore[i] = 0.0;
			totalAllMse[i] = 0.0;
			maxIndividualScore[i] = -100.0;
		}
		
		maxScore = -100000.0;
		
		maxScoreDigit = -1;
		
		maxOccurence = -1;
		maxTotalScore = -100000.0;
		maxTotalScoreDigit = -1;
		
		minSelectedMseDigit = -1;
		minSelectedMse = 100000.0;
		minTotalMseDigit = -1;
		minTotalMse = 100000.0;
	}
	
	private void computeTotalStatistics()
	{
		
		for(int i = 0; i < 10; i++)
		{
			if(totalScore[i] > maxTotalScore)
			{
				maxTotalScore = totalScore[i];
				maxTotalScoreDigit = i;
			}
		}
		
		for(int i = 0; i < mseForFrames.size(); i++)
		{
				if(minSelectedMse > mseForFrames.elementAt(i).value.doubleValue())
				{
					minSelectedMse = mseForFrames.elementAt(i).value.doubleValue();
					minSelectedMseDigit = mseForFrames.elementAt(i).key.intValue();
				}
		}
		
		// Each frame's vector must hold ten entries, one per digit, or elementAt throws.
		for(int i = 0; i < mseAllDigitsFrames.size(); i++)
		{
			for(int j = 0; j < 10; j++)
			{
				totalAllMse[j] = totalAllMse[j] + mseAllDigitsFrames.elementAt(i).elementAt(j);
			}
		}
		
		for(int i = 0; i < 10; i++)
		{
			if(totalAllMse[i] < minTotalMse)
			{
				minTotalMse = totalAllMse[i];
				minTotalMseDigit = i;
			}	
		}
	}
	/**
	 * Strict comparison keeps the lower digit on ties unless the later one is maxScoreDigit; e.g.
	 * counts of 3 for digits 2 and 7 with maxScoreDigit 7 give 7. With all counts zero it returns
	 * -1, or maxScoreDigit when that is set.
	 */
	int getMostFrequentDigit()
	{
		int maxOccurenceDigit = -1;
		maxOccurence = 0;
		for(int i = 0; i < 10; i++)
		{
			if(occurenceCount[i] > maxOccurence )
			{
				maxOccurence = occurenceCount[i]; 
				maxOccurenceDigit = i;
			}
			else if(occurenceCount[i] == maxOccurence)
			{
				// on a tie, prefer the digit with the best score
				if( maxScoreDigit == i)
				{
					maxOccurence = occurenceCount[i]; 
					maxOccurenceDigit = i; 
				}
			}
		}
		
		return maxOccurenceDigit;
	}
}
