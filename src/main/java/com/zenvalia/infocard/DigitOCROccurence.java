/*
 * Tracks how often each digit 0 to 9 was read and how often it was read with certainty, and picks
 * the most frequent of each while summing the totals.
 */
package com.zenvalia.infocard;

class DigitOCROccurence
{
	int occurenceCount[] =new int[10];
	double maxIndividualScore[] = new double[10];
	int certainDecisionCount[] = new int[10];
	
	double maxScore;
	int  maxScoreDigit;
	int maxOccurence;
	int maxCertainOccurence;
	int totalOccurence;
	int totalCertainOcurrence;
	int mostFrequentCertainDigit;
	int mostFrequentDigit;
	
	DigitOCROccurence()
	{
		for(int i = 0; i < 10; i++)
		{
			occurenceCount[i] = 0;
			maxIndividualScore[i] = -100.0;
			certainDecisionCount[i] = 0;
		}
		
		maxScore = -100000.0;
		
		maxScoreDigit = -1;
		
		maxOccurence = -1;
		
		maxCertainOccurence = -1;
		
		totalOccurence = 0;
		
		totalCertainOcurrence = 0;
		
		mostFrequentCertainDigit = -1;
		
		mostFrequentDigit = -1;
	}
	
	/**
	 * Picks the digit with the most certain readings, the lowest one on ties, and refreshes
	 * totalCertainOcurrence; returns -1 when no digit has a certain reading.
	 */
	int getMostFrequentCertainDigit()
	{
		mostFrequentCertainDigit = -1;
		
		
		// refreshes maxOccurence
		getMostFrequentDigit();
		
		maxCertainOccurence = 0;
		totalCertainOcurrence = 0;
		for(int i = 0; i < 10; i++)
		{
			if(certainDecisionCount[i] > maxCertainOccurence)
			{
				mostFrequentCertainDigit = i;
				maxCertainOccurence = certainDecisionCount[i]; 
			}
			else if(occurenceCount[i] > maxOccurence && certainDecisionCount[i] == maxCertainOccurence)
			{
				mostFrequentCertainDigit = i; 
				maxCertainOccurence = certainDecisionCount[i]; 
			}
			
			totalCertainOcurrence = totalCertainOcurrence + certainDecisionCount[i];
		}
		
		return mostFrequentCertainDigit;
	}
	
	/**
	 * Returns the digit with the highest count, the lowest one on ties, or -1 when all counts are
	 * zero, and also refreshes maxOccurence and totalOccurence.
	 */
	int getMostFrequentDigit()
	{
		mostFrequentDigit = -1;
		maxOccurence = 0;
		
		totalOccurence = 0;
		
		for(int i = 0; i < 10; i++)
		{
			if(occurenceCount[i] > maxOccurence)
			{
				maxOccurence = occurenceCount[i]; 
				mostFrequentDigit = i; 
			}
			
			totalOccurence = totalOccurence + occurenceCount[i];
		}
		return mostFrequentDigit;
	}
}
