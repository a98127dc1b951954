/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android), SOAP 1.1 only.
 * It writes bodyOut as a SOAP 1.1 request and reads an answer into bodyIn; a SOAP Fault
 * answer is thrown as an IOException carrying the fault string.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** true: the parameters are written in the method's namespace, as .NET services want. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the answer element, or null when there is none. */
	public Object getResponse() {
		SoapObject result = (SoapObject) bodyIn;
		if (result == null || result.propertyValues.isEmpty()) {
			return null;
		}
		// Only the first property is returned. ksoap2 returns a Vector of all of them when the
		// answer has several.
		return result.getProperty(0);
	}

	/** The request as SOAP 1.1 XML text. */
	public String write() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:soap=\"").append(ENV).append("\">");
		xml.append("<soap:Body>");
		String tag;
		if (dotNet) {
			// default namespace: the parameters inherit it
			tag = method.name;
			xml.append('<').append(tag).append(" xmlns=\"").append(escape(method.namespace)).append("\">");
		} else {
			// prefixed: only the method element is in the namespace
			tag = "n0:" + method.name;
			xml.append('<').append(tag).append(" xmlns:n0=\"").append(escape(method.namespace)).append("\">");
		}
		for (int i = 0; i < method.propertyNames.size(); i++) {
			String name = method.propertyNames.get(i);
			Object value = method.propertyValues.get(i);
			if (value == null) {
				xml.append('<').append(name).append(" xsi:nil=\"true\" />");
			} else {
				xml.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		xml.append("</").append(tag).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/**
	 * Reads the answer: the first element in the Body becomes bodyIn, a SoapObject whose
	 * properties are its child elements (name -> text).
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int event = parser.next();
		while (!(event == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
				&& "Body".equals(parser.getName()))) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in the answer");
			}
			event = parser.next();
		}
		nextElement(parser);
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			String faultCode = null;
			String faultString = null;
			while (nextElement(parser)) {
				String name = parser.getName();
				String text = readText(parser);
				if ("faultcode".equals(name)) {
					faultCode = text;
				} else if ("faultstring".equals(name)) {
					faultString = text;
				}
			}
			throw new IOException(faultCode + ": " + faultString);
		}
		SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
		while (nextElement(parser)) {
			String name = parser.getName();
			// Values are plain Strings here. ksoap2 gives SoapPrimitive objects, so toString()
			// reads the same but a cast to SoapPrimitive would fail.
			result.addProperty(name, readText(parser));
		}
		bodyIn = result;
	}

	/** Moves to the next start tag (true) or to the end tag of the element we are in (false). */
	private static boolean nextElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				return true;
			}
			if (event == XmlPullParser.END_TAG) {
				return false;
			}
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the answer");
			}
		}
	}

	/** All text inside the current element; the parser ends on its end tag. */
	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the answer");
			}
			event = parser.next();
		}
		return text.toString();
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
