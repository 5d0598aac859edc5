// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the discover tab.
package stubs.backend;

final class FoundApi {

	static void register(Backend b) {
		b.post("/FHAPP/discoverPage/items", p -> Backend.ok("datas", b.array("discoverPage")));
	}
}
