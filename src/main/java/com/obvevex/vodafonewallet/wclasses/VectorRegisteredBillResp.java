/*
 * Converts a parsed SOAP list into RegisteredBillResp items, keeping child order. Being a plain
 * Vector rather than KvmSerializable, it is only built from an already parsed SoapObject, never by
 * the envelope.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.resp.RegisteredBillResp;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of RegisteredBillResp read from a parsed SOAP list element (item names are not checked).
 */
public class VectorRegisteredBillResp extends Vector<RegisteredBillResp> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public VectorRegisteredBillResp(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// Plain text children are passed over; each complex child is wrapped as one item.
				if (propObject != null && propObject instanceof AttributeContainer) {
					RegisteredBillResp item = new RegisteredBillResp((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
