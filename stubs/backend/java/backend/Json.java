// Back-end stand-in: a tiny JSON reader and writer for the trace and pay-and-share services (maps keep key order).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String s;
	private int p;

	private Json(String s) {
		this.s = s;
	}

	/** Map, List, String, Long, Double, Boolean or null. */
	static Object parse(String text) {
		Json j = new Json(text == null ? "" : text);
		j.ws();
		if (j.p >= j.s.length())
			return null;
		return j.value();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	static String str(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
	}

	private void ws() {
		while (p < s.length() && Character.isWhitespace(s.charAt(p)))
			p++;
	}

	private Object value() {
		ws();
		char c = s.charAt(p);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			p++;
			ws();
			if (s.charAt(p) == '}') {
				p++;
				return m;
			}
			while (true) {
				ws();
				String k = string();
				ws();
				p++; // ':'
				m.put(k, value());
				ws();
				if (s.charAt(p++) == '}')
					return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			p++;
			ws();
			if (s.charAt(p) == ']') {
				p++;
				return l;
			}
			while (true) {
				l.add(value());
				ws();
				if (s.charAt(p++) == ']')
					return l;
			}
		}
		if (c == '"')
			return string();
		int start = p;
		while (p < s.length() && ",}] \t\r\n".indexOf(s.charAt(p)) < 0)
			p++;
		String w = s.substring(start, p);
		if (w.equals("true") || w.equals("false"))
			return Boolean.valueOf(w);
		if (w.equals("null"))
			return null;
		if (w.matches("-?\\d+"))
			return Long.valueOf(w);
		return Double.valueOf(w);
	}

	private String string() {
		StringBuilder sb = new StringBuilder();
		p++;
		while (true) {
			char c = s.charAt(p++);
			if (c == '"')
				return sb.toString();
			if (c == '\\') {
				char e = s.charAt(p++);
				switch (e) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; break;
				default: sb.append(e);
				}
			} else
				sb.append(c);
		}
	}

	static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null)
			sb.append("null");
		else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object v : (List<?>) o) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean)
			sb.append(o);
		else
			quote(sb, o.toString());
	}

	private static void quote(StringBuilder sb, String v) {
		sb.append('"');
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		sb.append('"');
	}

	/** Builds a map from key/value pairs. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}
}
