// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the discover tab.
package stubs.backend;

import java.util.Map;

final class FoundApi {

	static void register(Backend b) {
		b.post("/FHAPP/discoverPage/items", p -> {
			Map<String, Object> answer = Backend.ok();
			answer.put("imagePath", Backend.IMAGE_PATH);
			answer.put("datas", b.array("discoverPage"));
			return answer;
		});
	}
}
