/*
 * Part of the stand-in backend (see Backend): the home screen, the menu and the service survey (Advert, System, NewBuild/getList, Member/my, signIn, comfaceupdate, update2, Research).
 */
package backend;

class Home {

	static void register(final Backend b) {
	}
}
