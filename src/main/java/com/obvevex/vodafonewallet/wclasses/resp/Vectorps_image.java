/*
 * Collects ps_image entries from the children of a parsed SOAP list into a Vector, keeping their
 * order.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of ps_image read from a parsed SOAP list element (item names are not checked).
 */
public class Vectorps_image extends Vector<ps_image> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public Vectorps_image(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// Null children are dropped, so the list can be shorter than getPropertyCount().
				if (propObject != null && propObject instanceof AttributeContainer) {
					ps_image item = new ps_image((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
