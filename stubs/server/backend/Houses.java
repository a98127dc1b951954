/*
 * Part of the stand-in backend (see Backend): houses to let, sell and seek, and new buildings (House, NewBuild/can).
 */
package backend;

class Houses {

	static void register(final Backend b) {
	}
}
