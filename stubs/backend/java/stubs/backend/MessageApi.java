// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: collected messages. A
// member's COLLECTED_MESSAGES holds the MESSAGE_IDs of the messages of the data file, in the order
// collected.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class MessageApi {

	private static final int PAGE_SIZE = 10;

	static void register(Backend b) {
		b.post("/FHAPP/saveMessage", p -> collect(b, p, true));
		b.post("/FHAPP/qxMessage", p -> collect(b, p, false));
		// The member's collected messages, the last collected first, PAGE_SIZE a page from PAGENUM 1.
		b.post("/FHAPP/getCollectionMessage", p -> {
			JsonArray page = new JsonArray();
			synchronized (b) {
				JsonObject member = b.memberById(String.valueOf(p.get("MEMBER_ID")));
				if (member == null) {
					return Backend.fail("请先登录！");
				}
				JsonArray ids = member.getAsJsonArray("COLLECTED_MESSAGES");
				int skip = (Integer.parseInt(p.get("PAGENUM")) - 1) * PAGE_SIZE;
				for (int i = ids.size() - 1 - skip; i >= 0 && page.size() < PAGE_SIZE; i--) {
					JsonObject message = b.find("messages", "MESSAGE_ID", ids.get(i).getAsString()).deepCopy();
					message.addProperty("ISCOLLECTION", "1");
					page.add(message);
				}
			}
			JsonObject data = new JsonObject();
			data.addProperty("showCount", String.valueOf(PAGE_SIZE));
			data.add("pageDataList", page);
			Map<String, Object> answer = Backend.ok();
			answer.put("data", data);
			return answer;
		});
	}

	/** Adds the message to the member's collection, or takes it out. */
	private static Map<String, Object> collect(Backend b, Map<String, String> p, boolean add) {
		synchronized (b) {
			JsonObject member = b.memberById(String.valueOf(p.get("MEMBER_ID")));
			if (member == null) {
				return Backend.fail("请先登录！");
			}
			if (b.find("messages", "MESSAGE_ID", String.valueOf(p.get("MESSAGE_ID"))) == null) {
				return Backend.fail("该消息不存在！");
			}
			JsonArray ids = member.getAsJsonArray("COLLECTED_MESSAGES");
			JsonElement id = new JsonPrimitive(p.get("MESSAGE_ID"));
			ids.remove(id);
			if (add) {
				ids.add(id);
			}
		}
		return Backend.ok();
	}
}
