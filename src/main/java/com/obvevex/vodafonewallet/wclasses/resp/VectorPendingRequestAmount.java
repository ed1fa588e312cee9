/*
 * Reads the pending request amounts of a SOAP reply into a Vector, one PendingRequestAmount for
 * each child object, in document order.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of PendingRequestAmount read from a parsed SOAP list element (item names are not checked).
 */
public class VectorPendingRequestAmount extends Vector<PendingRequestAmount> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public VectorPendingRequestAmount(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// A null child adds nothing, so the count can be lower than getPropertyCount()
				// returns.
				if (propObject != null && propObject instanceof AttributeContainer) {
					PendingRequestAmount item = new PendingRequestAmount((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
