/*
 * Part of the stand-in backend (see Backend): estate notices with their comments (Inform, Review), the prize quiz (Question), suggestions (Suggest) and the visitor pass (System/createQRcode).
 */
package backend;

class Notices {

	static void register(final Backend b) {
	}
}
