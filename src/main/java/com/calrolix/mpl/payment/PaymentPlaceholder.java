/*
 * An empty package-private class with no fields or methods.
 */
package com.calrolix.mpl.payment;

class PaymentPlaceholder {

}
