/*
 * Converts a SOAP list of categories into a Vector of ps_category, one item for each child object,
 * keeping their order.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of ps_category read from a parsed SOAP list element (item names are not checked).
 */
public class Vectorps_category extends Vector<ps_category> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public Vectorps_category(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// A null child yields no entry, so the list can come out shorter than
				// getPropertyCount().
				if (propObject != null && propObject instanceof AttributeContainer) {
					ps_category item = new ps_category((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
