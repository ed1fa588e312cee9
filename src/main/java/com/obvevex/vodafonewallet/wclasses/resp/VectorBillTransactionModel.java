/*
 * Turns a SOAP list of bill transactions into a Vector by building one BillTransactionModel from
 * each child object, in the order the children appear. All the work happens in the constructor,
 * and afterwards the object is an ordinary Vector.
 */
package com.obvevex.vodafonewallet.wclasses.resp;

import com.obvevex.vodafonewallet.wclasses.BillTransactionModel;

import java.util.Vector;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;

/**
 * List of BillTransactionModel read from a parsed SOAP list element (item names are not checked).
 */
public class VectorBillTransactionModel extends Vector<BillTransactionModel> {

	/**
	 * One item per child that is a complex element. A null source leaves the list empty.
	 */
	public VectorBillTransactionModel(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// A null child is skipped, so the list can hold fewer items than getPropertyCount
				// reports.
				if (propObject != null && propObject instanceof AttributeContainer) {
					BillTransactionModel item = new BillTransactionModel((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}
}
