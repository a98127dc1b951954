/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2-android): the SOAP version constant and the
 * request/answer bodies that SoapSerializationEnvelope builds on.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1 */
	public static final int VER11 = 110;

	/** The answer's body element, set by HttpTransportSE.call. */
	public Object bodyIn;

	/** The request's body element. */
	public Object bodyOut;

	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
