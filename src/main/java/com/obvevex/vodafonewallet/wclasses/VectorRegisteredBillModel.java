/*
 * Turns a parsed SOAP list into RegisteredBillModel items in child order. Unlike
 * LiteralArrayVector it is a plain Vector, so it is built once from a SoapObject and is not filled
 * by the envelope.
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.resp.RegisteredBillModel;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of RegisteredBillModel read from a parsed SOAP list element (item names are not checked).
 */
public class VectorRegisteredBillModel extends Vector<RegisteredBillModel> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public VectorRegisteredBillModel(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// Text children such as a SoapPrimitive are skipped; only complex children become
				// items.
				if (propObject != null && propObject instanceof AttributeContainer) {
					RegisteredBillModel item = new RegisteredBillModel((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
