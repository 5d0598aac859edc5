// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the service tab, account details and business halls.
package stubs.backend;

final class ServiceApi {

	static void register(Backend b) {
	}
}
