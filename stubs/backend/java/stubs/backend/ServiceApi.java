// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the service tab, account details and business halls.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ServiceApi {

	/** Halls in one page of getNearBhList. */
	static final int HALLS_PER_PAGE = 3;

	static void register(Backend b) {
		b.post("/FHAPP/serverPage/items", p -> Backend.ok("datas", b.array("serverPage")));
		b.post("/FHAPP/minePage/minePageAccount", p -> {
			JsonObject member = b.member(p.get("MOBILE"));
			if (member == null) {
				return Backend.fail("该用户不存在！");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			for (String field : new String[] {"PHONEACCOUNT", "PHONEFLOW", "PHONEVOICE"}) {
				data.put(field, member.get(field).getAsString());
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("data", data);
			return answer;
		});
		b.post("/FHAPP/memberAccountController/memberAccount", p -> {
			JsonObject member = b.member(p.get("MOBILE"));
			if (member == null) {
				return Backend.fail("该用户不存在！");
			}
			Map<String, Object> answer = Backend.ok();
			answer.put("PACKAGENAME", member.getAsJsonObject("PACKAGE").get("PACKAGENAME").getAsString());
			for (String field : new String[] {"PHONEACCOUNT", "PHONEVOICE", "PHONEFLOW"}) {
				answer.put(field, member.get(field).getAsString());
			}
			synchronized (b) {
				answer.put("data", member.getAsJsonArray("BILLS").deepCopy());
			}
			return answer;
		});
		b.post("/FHAPP/getNearBhList", p -> {
			double lng = Double.parseDouble(p.get("EPJINGDU"));
			double lat = Double.parseDouble(p.get("EPWEIDU"));
			int page = Integer.parseInt(p.get("PAGENUM"));
			List<JsonObject> halls = new ArrayList<>();
			for (JsonElement e : b.array("halls")) {
				JsonObject hall = e.getAsJsonObject();
				hall.addProperty("METRES", Backend.metres(lng, lat, hall.get("EPJINGDU").getAsDouble(), hall.get("EPWEIDU").getAsDouble()));
				halls.add(hall);
			}
			halls.sort(Comparator.comparingDouble(h -> h.get("METRES").getAsDouble()));
			JsonArray pageDataList = new JsonArray();
			for (int i = (page - 1) * HALLS_PER_PAGE; i < Math.min(halls.size(), page * HALLS_PER_PAGE); i++) {
				JsonObject hall = halls.get(i);
				JsonObject row = new JsonObject();
				for (String field : new String[] {"ID", "EPNAME", "EPADDRESS", "EPLINKTELPHONE", "IMG_URL"}) {
					row.add(field, hall.get(field));
				}
				row.addProperty("DISTANCE", Backend.distanceText(hall.get("METRES").getAsDouble()));
				pageDataList.add(row);
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("showCount", String.valueOf(HALLS_PER_PAGE));
			data.put("pageDataList", pageDataList);
			return Backend.ok("data", data);
		});
		b.post("/FHAPP/business/*", p -> {
			JsonObject hall = b.find("halls", "ID", p.get("*"));
			if (hall == null) {
				return Backend.fail("该营业厅不存在！");
			}
			JsonObject bhData = hall.deepCopy();
			bhData.remove("PHONES");
			JsonArray goods = new JsonArray();
			for (JsonElement id : hall.getAsJsonArray("PHONES")) {
				JsonObject phone = b.find("phones", "ID", id.getAsString());
				JsonObject cell = new JsonObject();
				cell.add("BH_MOBILE_ID", phone.get("ID"));
				for (String field : new String[] {"NAME", "PRICE", "DESC_IMG"}) {
					cell.add(field, phone.get(field));
				}
				goods.add(cell);
			}
			Map<String, Object> answer = Backend.ok("bhData", bhData);
			answer.put("mobileGoodsList", goods);
			return answer;
		});
	}
}
