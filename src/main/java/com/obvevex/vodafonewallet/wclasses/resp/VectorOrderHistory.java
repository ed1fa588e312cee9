/*
 * Collects the order history entries of a SOAP reply into a Vector, handing each child object to
 * the OrderHistory constructor in turn.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of OrderHistory read from a parsed SOAP list element (item names are not checked).
 */
public class VectorOrderHistory extends Vector<OrderHistory> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public VectorOrderHistory(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// Skips null children, so indexes in this list can differ from the child indexes
				// of dsObject.
				if (propObject != null && propObject instanceof AttributeContainer) {
					OrderHistory item = new OrderHistory((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
