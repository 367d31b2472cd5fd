package ydt.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see StubServer): a small JSON reader for its data files and the
 * app's JSON request bodies: objects (ordered), arrays, strings, integers (as Integer), other
 * numbers (as Double), true, false, null.
 */
class Json {
	private final String s;
	private int i;

	Json(String s) {
		this.s = s;
	}

	Object value() {
		skip();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			skip();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				skip();
				String k = string();
				skip();
				expect(':');
				m.put(k, value());
				skip();
				if (s.charAt(i) == ',') {
					i++;
				} else {
					expect('}');
					return m;
				}
			}
		} else if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			skip();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				skip();
				if (s.charAt(i) == ',') {
					i++;
				} else {
					expect(']');
					return l;
				}
			}
		} else if (c == '"') {
			return string();
		}
		int b = i;
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
			i++;
		}
		String w = s.substring(b, i);
		if ("true".equals(w)) {
			return Boolean.TRUE;
		} else if ("false".equals(w)) {
			return Boolean.FALSE;
		} else if ("null".equals(w)) {
			return null;
		}
		// Bare words are read as Java numbers rather than by the JSON grammar: an integer beyond
		// int range becomes a Double, and Double.valueOf also accepts NaN, Infinity or 1d, which
		// standard JSON rejects; any other word throws NumberFormatException.
		try {
			return Integer.valueOf(w);
		} catch (NumberFormatException e) {
			return Double.valueOf(w);
		}
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (s.charAt(i) != '"') {
			char c = s.charAt(i++);
			if (c == '\\') {
				char e = s.charAt(i++);
				switch (e) {
				case 'n':
					sb.append('\n');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'u':
					sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
					break;
				default:
					sb.append(e);
				}
			} else {
				sb.append(c);
			}
		}
		i++;
		return sb.toString();
	}

	private void expect(char c) {
		if (s.charAt(i) != c) {
			throw new IllegalArgumentException("JSON: '" + c + "' expected at " + i);
		}
		i++;
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}
}
