// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: search, hot words and the phone lists.
package stubs.backend;

final class SearchApi {

	static void register(Backend b) {
	}
}
