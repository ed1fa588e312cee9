/*
 * Holds the items of a bill inquiry list in the order of the source children. The list is built
 * either by the constructor walking a parsed SoapObject or, through LiteralArrayVector, filled by
 * the envelope once register has mapped this list type and its element class.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.AttributeContainer;
import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

/**
 * List of BillInqueryListModel elements, each written under the item name "BillInqueryListModel".
 */
public class ArrayOfBillInqueryListModel extends LiteralArrayVector<BillInqueryListModel> {

	/**
	 * Builds items from a parsed SOAP object. A null source leaves the list empty.
	 */
	public ArrayOfBillInqueryListModel(SoapObject dsObject) {
		if (dsObject != null) {
			int size = dsObject.getPropertyCount();
			for (int i = 0; i < size; i++) {
				Object propObject = dsObject.getProperty(i);
				// Children that are not AttributeContainer instances are skipped. The rest are
				// cast to SoapObject and wrapped as BillInqueryListModel.
				if (propObject != null && propObject instanceof AttributeContainer) {
					BillInqueryListModel item = new BillInqueryListModel((SoapObject) propObject);
					this.add(item);
				}
			}
		}
	}

	/**
	 * Serves as the name of each item element and, when BillInqueryListModel does not register
	 * itself, as the name that class is mapped under.
	 */
	@Override
	protected String getItemDescriptor() {
		return "BillInqueryListModel";
	}

	@Override
	protected Class getElementClass() {
		return BillInqueryListModel.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfBillInqueryListModel");
	}

}
