/*
 * Formats a discounted amount as money text without binary floating-point error.
 */
package com.obvevex.vodafonewallet.app;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

	/** amount - discount with two decimals and a dot, e.g. 50.0 and 5.0 give "45.00". */
	public static String subtractDecimalsWithFormat(double amount, double discount) {
		// BigDecimal.valueOf works from the double's shortest decimal text, so 10.005 stays
		// 10.005, and HALF_UP then gives "10.01".
		return BigDecimal.valueOf(amount).subtract(BigDecimal.valueOf(discount))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
