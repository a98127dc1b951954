/*
 * Part of the stand-in backend (see Backend): the bills and service requests of the SOAP service, and the arrears (Alifuwu).
 */
package backend;

class Bills {

	static void register(final Backend b) {
	}
}
