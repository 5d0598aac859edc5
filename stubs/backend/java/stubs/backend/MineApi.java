// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the mine tab, profile, package and payments.
package stubs.backend;

final class MineApi {

	static void register(Backend b) {
	}
}
