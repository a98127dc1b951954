/*
 * Part of the stand-in backend (see Backend): the list of the areas whose answers it serves.
 */
package backend;

class Areas {

	static void registerAll(Backend backend) {
		Members.register(backend);
		Home.register(backend);
		Registration.register(backend);
		Notices.register(backend);
		Forum.register(backend);
		Houses.register(backend);
		Bills.register(backend);
		Life.register(backend);
		Accounts.register(backend);
	}
}
