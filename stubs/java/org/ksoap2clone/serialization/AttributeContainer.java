// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone.serialization;

/**
 * Common parent of the generic tree objects that can hold child elements (SoapObject). Callers
 * only test for it with instanceof; SoapPrimitive is deliberately not one.
 */
public abstract class AttributeContainer {
}
