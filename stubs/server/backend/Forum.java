/*
 * Part of the stand-in backend (see Backend): the owners' forum (Hd).
 */
package backend;

class Forum {

	static void register(final Backend b) {
	}
}
