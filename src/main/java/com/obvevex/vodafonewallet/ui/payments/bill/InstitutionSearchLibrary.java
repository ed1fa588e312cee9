package com.obvevex.vodafonewallet.ui.payments.bill;

import com.obvevex.vodafonewallet.wclasses.InstitutionListModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * All state is static, so it holds the filtering state of one search at a time.
 */
public class InstitutionSearchLibrary {
	/**
	 * Full list of institutions to filter
	 */
	public static ArrayList<InstitutionListModel> list;

	/**
	 * Token count from the last getExcludeList call, compared by isCleanNeeded.
	 */
	private static int oldTokenSize = 0;

	/**
	 * Shorter words are ignored. For example, "a b" gives no tokens and excludes nothing.
	 */
	private static int MIN_WORD_LENGTH = 2; 

	/**
	 * A Turkish locale makes lowercasing map "I" to "ı" and "İ" to "i".
	 */
	private static Locale mLocale = new Locale("tr","TR");

	/**
	 * Returns the items whose short name starts with none of the tokens of the expression
	 */
	public static List<InstitutionListModel> getExcludeList( String expr) {
		ArrayList<InstitutionListModel> retList = new ArrayList<InstitutionListModel>();

		// Tokenize expression into separate words
		LinkedList<String> tokens = getTokens(expr); 
		if (tokens != null && tokens.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				InstitutionListModel item = list.get(i);
				boolean found = false;
				for (String token : tokens) {
					// The token must prefix the whole short name, not any word inside it. So
					// "ankara su" does not match the token "su".
					found = isStartsWith(item.InstitutionShortName.toLowerCase(mLocale), token.toLowerCase(mLocale));
					if (found) break;
				}
				// If not found any of the tokens - add item to exclude list
				if (!found) {
					retList.add(item);
				}
			}
		}
		
		// Store current tokens size
		oldTokenSize = tokens.size();
		
		return retList;
	}

	/**
	 * Tokenize expression into list of words at least MIN_WORD_LENGTH long
	 */
	private static LinkedList<String> getTokens(String expr) {
		// Only spaces split words, so a tab stays inside a token.
		StringTokenizer tokenizer = new StringTokenizer(expr, " "); 
		LinkedList<String> tokens = new LinkedList<String>(); 
		while(tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.length() >= MIN_WORD_LENGTH) {
				tokens.add(token); 
			}
		}
		
		return tokens;
	}

	/**
	 * Checks whether first string contains second
	 */
	private static boolean isContain( String s1, String s2) {
		return s1.contains(s2); 
	}

	/**
	 * Checks whether first string starts with second
	 */
	private static boolean isStartsWith( String s1, String s2) {
		return s1.startsWith(s2); 
	}

	/**
	 * Check should clean list before filtering
	 */
	public static boolean isCleanNeeded(String expr) {
		// If tokens count is different - then return true
		return oldTokenSize != expr.split(" ").length;
	}


}
