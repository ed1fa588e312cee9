// Stand-in for the renamed ksoap2 SOAP library (org.ksoap2clone): a small working replacement written from this app's calls.
package org.ksoap2clone.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.ksoap2clone.SoapEnvelope;
import org.ksoap2clone.SoapFault;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a SOAP 1.1 request from bodyOut (a SoapObject) and headerOut, and reads a response into
 * bodyIn: a class mapped with addMapping is created and filled as KvmSerializable, anything else
 * becomes a generic tree of SoapObject / SoapPrimitive.
 * <p>
 * Entry points for a transport: {@link #createRequestData()} (or {@link #write(XmlSerializer)})
 * and {@link #parse(InputStream)} (or {@link #parse(XmlPullParser)}), which throws
 * {@link SoapFault} (an IOException) when the body holds a SOAP Fault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the body element declares its namespace as the default one for its children. */
	public boolean dotNet;

	private final Map<String, Class<?>> qNameToClass = new HashMap<String, Class<?>>();
	private final Map<Class<?>, String> classToQName = new HashMap<Class<?>, String>();
	@SuppressWarnings("rawtypes")
	private final Hashtable noProperties = new Hashtable();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Maps the element {namespace}name to clazz, and clazz back to that element name. */
	public void addMapping(String namespace, String name, Class<?> clazz) {
		String qName = qName(namespace, name);
		qNameToClass.put(qName, clazz);
		classToQName.put(clazz, qName);
	}

	private static String qName(String namespace, String name) {
		return "{" + (namespace == null ? "" : namespace) + "}" + name;
	}

	// ---- writing ----

	/** The whole request document (UTF-8, with an XML declaration). */
	public byte[] createRequestData() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer xs = new KXmlSerializer();
		xs.setOutput(out, "UTF-8");
		xs.startDocument("UTF-8", null);
		write(xs);
		xs.endDocument();
		return out.toByteArray();
	}

	/** Writes the Envelope element (with Header and Body) to xs; the caller starts and ends the document. */
	public void write(XmlSerializer xs) throws IOException {
		// ksoap2 also declares the d (XML Schema) and c (SOAP encoding) prefixes here; this stub
		// declares only i and v.
		xs.setPrefix("i", XSI);
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element header : headerOut) {
				if (header != null) {
					if (header.getNamespace() != null && header.getNamespace().length() > 0) {
						xs.setPrefix("", header.getNamespace());
					}
					header.write(xs);
				}
			}
		}
		xs.endTag(ENV, "Header");
		xs.startTag(ENV, "Body");
		if (bodyOut != null) {
			if (!(bodyOut instanceof SoapObject)) {
				throw new IOException("bodyOut must be a SoapObject: " + bodyOut.getClass().getName());
			}
			SoapObject body = (SoapObject) bodyOut;
			String ns = body.getNamespace() == null ? "" : body.getNamespace();
			if (ns.length() > 0) {
				xs.setPrefix(dotNet ? "" : "n0", ns);
			}
			// ksoap2 by default (addAdornments) also puts id and c:root attributes on this
			// element; none are written here.
			xs.startTag(ns, body.getName());
			writeSoapObject(xs, body);
			xs.endTag(ns, body.getName());
		}
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
	}

	private void writeSoapObject(XmlSerializer xs, SoapObject object) throws IOException {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			PropertyInfo info = object.getPropertyInfo(i);
			writeElement(xs, info.name, info.value);
		}
	}

	// Children are written without a prefix: with dotNet they sit in the body element's default namespace.
	private void writeElement(XmlSerializer xs, String name, Object value) throws IOException {
		// No xsi:type attribute is written for any value, unlike ksoap2, which adds one unless
		// implicitTypes is set.
		xs.startTag(null, name);
		if (value == null) {
			xs.attribute(XSI, "nil", "true");
		} else if (value instanceof SoapObject) {
			writeSoapObject(xs, (SoapObject) value);
		} else if (value instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, noProperties, info);
				writeElement(xs, info.name, kvm.getProperty(i));
			}
		} else {
			// String, Integer, Long, Boolean, Double ... and SoapPrimitive all go out as their text.
			xs.text(value.toString());
		}
		xs.endTag(null, name);
	}

	// ---- reading ----

	/** Reads a response document from in (encoding taken from the document). */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = new KXmlParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parse(parser);
	}

	/**
	 * Reads Envelope / Header (skipped) / Body from a namespace-aware parser positioned before the
	 * Envelope, and sets bodyIn from the first element of the Body (null for an empty Body).
	 *
	 * @throws SoapFault when that element is a SOAP Fault (bodyIn then holds the fault too)
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "Envelope");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG && "Header".equals(parser.getName())) {
			// ksoap2 keeps the header elements in headerIn; here they are read past and dropped.
			skipElement(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, null, "Body");
		if (nextChild(parser) != XmlPullParser.START_TAG) {
			return;
		}
		if ("Fault".equals(parser.getName())) {
			SoapFault fault = readFault(parser);
			bodyIn = fault;
			throw fault;
		}
		// The class is picked by the element's own name only; ksoap2 also looks at its xsi:type
		// attribute.
		Class<?> mapped = qNameToClass.get(qName(parser.getNamespace(), parser.getName()));
		KvmSerializable object = mapped == null ? null : newInstance(mapped);
		if (object != null && !isNil(parser)) {
			fill(parser, object);
			bodyIn = object;
		} else {
			bodyIn = readGeneric(parser);
		}
	}

	private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		String actor = null;
		Object detail = null;
		while (nextChild(parser) == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				code = readText(parser);
			} else if ("faultstring".equals(name)) {
				string = readText(parser);
			} else if ("faultactor".equals(name)) {
				actor = readText(parser);
			} else if ("detail".equals(name)) {
				detail = readGeneric(parser);
			} else {
				skipElement(parser);
			}
		}
		return new SoapFault(code, string, actor, detail);
	}

	/**
	 * Fills object from the children of the current element, matching each child's local name to
	 * a property name (unknown children are skipped). A list (Vector) takes every child through
	 * property 0.
	 */
	private void fill(XmlPullParser parser, KvmSerializable object) throws IOException, XmlPullParserException {
		int count = object.getPropertyCount();
		String[] names = new String[count];
		Object[] types = new Object[count];
		// Asked once up front: some getPropertyInfo implementations use field.getClass(), which
		// fails after a nil value has been stored in that field.
		for (int i = 0; i < count; i++) {
			PropertyInfo info = new PropertyInfo();
			try {
				object.getPropertyInfo(i, noProperties, info);
			} catch (RuntimeException e) {
				// keep whatever was set before the failure
			}
			names[i] = info.name;
			types[i] = info.type;
		}
		boolean list = object instanceof List && count > 0;
		while (nextChild(parser) == XmlPullParser.START_TAG) {
			int index = list ? 0 : indexOf(names, parser.getName());
			// An unknown child is skipped here; ksoap2 throws an "Unknown Property"
			// RuntimeException unless avoidExceptionForUnknownProperty is set.
			if (index < 0) {
				skipElement(parser);
				continue;
			}
			object.setProperty(index, readValue(parser, types[index]));
		}
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				return i;
			}
		}
		return -1;
	}

	/** Reads the current element as the given property type. */
	private Object readValue(XmlPullParser parser, Object type) throws IOException, XmlPullParserException {
		if (isNil(parser)) {
			skipElement(parser);
			return null;
		}
		if (type == String.class) {
			return readText(parser);
		}
		if (type == Integer.class) {
			String text = readText(parser).trim();
			return text.length() == 0 ? null : Integer.valueOf(text);
		}
		if (type == Long.class) {
			String text = readText(parser).trim();
			return text.length() == 0 ? null : Long.valueOf(text);
		}
		if (type == Boolean.class) {
			String text = readText(parser).trim();
			if (text.length() == 0) {
				return null;
			}
			return "1".equals(text) || "true".equalsIgnoreCase(text) ? Boolean.TRUE : Boolean.FALSE;
		}
		if (type instanceof Class && classToQName.containsKey(type)) {
			KvmSerializable object = newInstance((Class<?>) type);
			if (object != null) {
				fill(parser, object);
				return object;
			}
		}
		return readGeneric(parser);
	}

	/**
	 * A new instance of a mapped class through its no-argument constructor; null when it is not
	 * KvmSerializable or has no such constructor (the element is then read as a generic value).
	 */
	private KvmSerializable newInstance(Class<?> type) {
		if (!KvmSerializable.class.isAssignableFrom(type)) {
			return null;
		}
		try {
			return (KvmSerializable) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The current element as a generic value: null when nil, a SoapObject when it has child
	 * elements or is empty, otherwise a SoapPrimitive holding its text.
	 */
	private Object readGeneric(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (isNil(parser)) {
			skipElement(parser);
			return null;
		}
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readGeneric(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document in " + name);
			}
		}
		if (object != null) {
			return object;
		}
		if (text.length() == 0) {
			return new SoapObject(namespace, name);
		}
		return new SoapPrimitive(namespace, name, text.toString());
	}

	/** The direct text of the current element ("" when empty); child elements are skipped. */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				skipElement(parser);
			} else if (event == XmlPullParser.END_TAG) {
				return text.toString();
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document");
			}
		}
	}

	private static boolean isNil(XmlPullParser parser) {
		String nil = parser.getAttributeValue(XSI, "nil");
		return "true".equals(nil) || "1".equals(nil);
	}

	/** Moves to the next child START_TAG or the parent's END_TAG, ignoring text. */
	private static int nextChild(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG) {
				return event;
			}
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document");
			}
		}
	}

	/** Skips the current element and everything in it, ending on its END_TAG. */
	private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document");
			}
		}
	}
}
