// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the areas and the home page.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeApi {

	static void register(Backend b) {
		b.post("/FHAPP/getAreaInfo", p -> {
			Map<String, Object> answer = Backend.ok();
			answer.put("areaInfo", b.array("areas"));
			return answer;
		});
		b.post("/FHAPP/homepage/items", p -> {
			JsonObject home = b.data.getAsJsonObject("home").getAsJsonObject(String.valueOf(p.get("AREA_ID")));
			if (home == null) {
				return Backend.fail("该地区暂无数据！");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("imagePath", Backend.IMAGE_PATH);
			for (String plate : new String[] {"banner", "activity", "business", "discount", "product"}) {
				answer.put(plate, home.has(plate) ? home.get(plate) : new JsonArray());
			}
			return answer;
		});
	}
}
