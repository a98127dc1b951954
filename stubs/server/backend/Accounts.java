/*
 * Part of the stand-in backend (see Backend): the resident's houses and household accounts.
 */
package backend;

class Accounts {

	static void register(final Backend b) {
	}
}
