// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: products, goods and phone details, favourites and booking.
package stubs.backend;

final class GoodsApi {

	static void register(Backend b) {
	}
}
