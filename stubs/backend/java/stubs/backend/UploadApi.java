// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the web page image upload.
package stubs.backend;

final class UploadApi {

	static void register(Backend b) {
	}
}
