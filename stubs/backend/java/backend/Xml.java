// Back-end stand-in: reads SOAP requests with javax.xml DOM (elements matched by local name) and writes SOAP 1.1 answers.
package backend;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {

	static final String NS = "http://mobilewallet.org/";

	private Xml() {
	}

	/** A request element: local name, text and child elements. */
	static final class N {
		final String name;
		String text = "";
		boolean nil;
		final List<N> kids = new ArrayList<>();

		N(String name) {
			this.name = name;
		}

		/** The first element of that local name (case ignored): direct children first, then deeper. */
		N find(String local) {
			for (N k : kids)
				if (k.name.equalsIgnoreCase(local))
					return k;
			for (N k : kids) {
				N f = k.find(local);
				if (f != null)
					return f;
			}
			return null;
		}

		String s(String local) {
			N n = find(local);
			return n == null || n.nil ? "" : n.text.trim();
		}

		int i(String local, int def) {
			try {
				return Integer.parseInt(s(local));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String local, double def) {
			try {
				return Double.parseDouble(s(local).replace(',', '.'));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		boolean b(String local) {
			String v = s(local);
			return v.equalsIgnoreCase("true") || v.equals("1");
		}
	}

	/** Parses a SOAP envelope and returns the operation element (first element inside Body), or null. */
	static N parseBody(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance(); // the JDK's own parser, also inside Robolectric
		f.setNamespaceAware(true);
		f.setExpandEntityReferences(false);
		try {
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception ignored) {
			// a parser without this feature still reads plain envelopes
		}
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Element env = doc.getDocumentElement();
		for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "Body".equals(local(n)))
				for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling())
					if (m instanceof Element)
						return tree((Element) m);
		return null;
	}

	private static String local(Node n) {
		String l = n.getLocalName();
		if (l == null) {
			l = n.getNodeName();
			int c = l.indexOf(':');
			if (c >= 0)
				l = l.substring(c + 1);
		}
		return l;
	}

	private static N tree(Element e) {
		N n = new N(local(e));
		String nil = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil");
		n.nil = "true".equals(nil);
		StringBuilder text = new StringBuilder();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element)
				n.kids.add(tree((Element) c));
			else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(c.getNodeValue());
		}
		n.text = text.toString();
		return n;
	}

	/** An answer element under construction. */
	static final class El {
		final String name;
		String text;
		final List<El> kids = new ArrayList<>();

		El(String name) {
			this.name = name;
		}

		/** Adds a text child; null values are left out. */
		El add(String name, Object v) {
			if (v != null) {
				El e = new El(name);
				e.text = String.valueOf(v);
				kids.add(e);
			}
			return this;
		}

		El sub(String name) {
			El e = new El(name);
			kids.add(e);
			return e;
		}

		El put(El e) {
			if (e != null)
				kids.add(e);
			return this;
		}

		/** The same element under another name. */
		El rename(String other) {
			El e = new El(other);
			e.text = text;
			e.kids.addAll(kids);
			return e;
		}

		String get(String name) {
			for (El k : kids)
				if (k.name.equals(name))
					return k.text;
			return null;
		}

		void write(StringBuilder sb) {
			sb.append('<').append(name).append('>');
			if (text != null)
				esc(sb, text);
			for (El k : kids)
				k.write(sb);
			sb.append("</").append(name).append('>');
		}
	}

	static void esc(StringBuilder sb, String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
	}

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
			+ "<soap:Body>";
	private static final String TAIL = "</soap:Body></soap:Envelope>";

	/** {@code <{op}Response xmlns=NS>} holding the given children (usually one {@code {op}Result}). */
	static String envelope(String op, El... results) {
		StringBuilder sb = new StringBuilder(HEAD);
		sb.append('<').append(op).append("Response xmlns=\"").append(NS).append("\">");
		for (El r : results)
			r.write(sb);
		sb.append("</").append(op).append("Response>").append(TAIL);
		return sb.toString();
	}

	static String fault(String message) {
		StringBuilder sb = new StringBuilder(HEAD);
		sb.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>");
		esc(sb, message);
		sb.append("</faultstring></soap:Fault>").append(TAIL);
		return sb.toString();
	}
}
