// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: search, hot words and the phone lists.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SearchApi {

	/** Rows per PAGENUM, as many as the app's own lists show at a time. */
	static final int PAGE_SIZE = 10;

	static void register(Backend b) {
		b.post("/FHAPP/searchHotWord/doHotWordList", p -> {
			Map<String, Object> answer = Backend.ok();
			answer.put("hotWordList", b.array("hotWords"));
			return answer;
		});
		b.post("/FHAPP/searchContent", p -> phones(b, p));
		b.post("/FHAPP/buyMobile", p -> phones(b, p));
	}

	/**
	 * The phones of AREA_ID whose name holds KEY_WORD (all for an empty one), by sales (SALES) or
	 * price (ORDER_TYPE): 1 ascending, 2 descending, 0 in the data's order; page PAGENUM.
	 */
	private static Map<String, Object> phones(Backend b, Map<String, String> p) {
		String keyword = p.getOrDefault("KEY_WORD", "").trim();
		List<JsonObject> found = new ArrayList<>();
		synchronized (b) {
			for (JsonElement e : b.data.getAsJsonArray("phones")) {
				JsonObject phone = e.getAsJsonObject();
				if (text(phone, "AREA_ID").equals(p.get("AREA_ID")) && text(phone, "NAME").contains(keyword)) {
					found.add(phone);
				}
			}
		}
		String sales = p.getOrDefault("SALES", "0");
		String price = p.getOrDefault("ORDER_TYPE", "0");
		String field = !"0".equals(sales) ? "SALES" : !"0".equals(price) ? "PRICE" : null;
		if (field != null) {
			// A phone without a price or sales figure counts as 0.
			Comparator<JsonObject> order = Comparator.comparingDouble(phone -> text(phone, field).isEmpty() ? 0 : Double.parseDouble(text(phone, field)));
			found.sort("2".equals(field.equals("SALES") ? sales : price) ? order.reversed() : order);
		}
		int from = Math.max(Integer.parseInt(p.getOrDefault("PAGENUM", "1")) - 1, 0) * PAGE_SIZE;
		List<Map<String, String>> rows = new ArrayList<>();
		for (JsonObject phone : found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()))) {
			rows.add(row(phone));
		}
		Map<String, Object> page = new LinkedHashMap<>();
		page.put("showCount", String.valueOf(PAGE_SIZE));
		page.put("pageDataList", rows);
		return Backend.ok("data", page);
	}

	/** A result row: the phone's online price (type1), its low-spend price (type3) and its fusion price. */
	private static Map<String, String> row(JsonObject phone) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put("IMG_URL", text(phone, "DESC_IMG"));
		row.put("PRODUCT_NAME", text(phone, "NAME"));
		row.put("MONEY_TYPE1", text(phone, "PRICE"));
		row.put("MONEY_TYPE3", text(phone, "MONEY_TYPE3"));
		row.put("FUSION_PRICE", text(phone, "FUSION_PRICE"));
		row.put("MOBILE_ID_TYPE1", text(phone, "PRICE").isEmpty() ? "" : text(phone, "ID"));
		row.put("MOBILE_ID_TYPE3", text(phone, "MONEY_TYPE3").isEmpty() ? "" : text(phone, "ID"));
		row.put("ONLINE_TYPE", text(phone, "ONLINE_TYPE"));
		row.put("LINK", text(phone, "LINK"));
		return row;
	}

	private static String text(JsonObject o, String field) {
		JsonElement v = o.get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}
}
