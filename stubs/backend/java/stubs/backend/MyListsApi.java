// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: my collection and my reservations.
package stubs.backend;

final class MyListsApi {

	static void register(Backend b) {
	}
}
