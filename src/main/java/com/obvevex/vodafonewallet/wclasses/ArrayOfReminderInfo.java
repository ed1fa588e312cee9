/*
 * List of ReminderInfo items, from the resp subpackage, for literal-array serialization. Each
 * element is named "ReminderInfo", and the list is registered as "ArrayOfReminderInfo".
 */
package com.obvevex.vodafonewallet.wclasses;

import com.obvevex.vodafonewallet.wclasses.resp.ReminderInfo;

import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public class ArrayOfReminderInfo extends LiteralArrayVector {
	@Override
	protected String getItemDescriptor() {
		return "ReminderInfo";
	}

	@Override
	protected Class getElementClass() {
		return ReminderInfo.class;
	}

	public void register(SoapSerializationEnvelope envelope) {
		super.register(envelope, NAMESPACE, "ArrayOfReminderInfo");
	}

	private static final long serialVersionUID = -3693282765989906830L;
}
