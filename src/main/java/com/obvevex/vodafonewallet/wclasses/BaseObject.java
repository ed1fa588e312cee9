/*
 * Common base for the SOAP data classes: it fixes one shared namespace string and makes each
 * subclass register its own type mapping.
 */
package com.obvevex.vodafonewallet.wclasses;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;

public abstract class BaseObject implements KvmSerializable {
	protected static final String NAMESPACE = "http://mobilewallet.org/";

	public abstract void register(SoapSerializationEnvelope envelope);
}
