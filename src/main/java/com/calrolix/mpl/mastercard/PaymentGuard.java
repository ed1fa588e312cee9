/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calrolix.mpl.mastercard;

class PaymentGuard {

}
