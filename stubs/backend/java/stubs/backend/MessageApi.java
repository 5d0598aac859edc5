// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: collected messages.
package stubs.backend;

final class MessageApi {

	static void register(Backend b) {
	}
}
