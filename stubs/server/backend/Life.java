/*
 * Part of the stand-in backend (see Backend): life services and the points shop (Jzylife, Relationshop, the merchants' place search).
 */
package backend;

class Life {

	static void register(final Backend b) {
	}
}
