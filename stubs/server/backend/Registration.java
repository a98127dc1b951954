/*
 * Part of the stand-in backend (see Backend): visitor entry, registration, the property check and the password reset.
 */
package backend;

class Registration {

	static void register(final Backend b) {
	}
}
