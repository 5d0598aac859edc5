// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: my collection and my reservations.
// A member's FAVORITES hold {PRODUCT_ID, ONLINE_TYPE} (a page's also TITLE, CONTENT, IMG_URL, LINK);
// BOOKINGS hold {ID, GOODS_ID, ONLINE_TYPE, CONTACT, MOBILE, BUSIHALL_ID, STATUS, CREATE_DATE}.
// The product's own fields come from the products and phones of the data file.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MyListsApi {

	static final int PAGE_SIZE = 10;

	static void register(Backend b) {
		b.post("/FHAPP/getAppFavoriteList", p -> page(b, p, "FAVORITES", favorite -> {
			JsonObject row = favorite.deepCopy();
			JsonObject product = product(b, favorite.get("PRODUCT_ID").getAsString());
			if (product != null) {
				row.add("TITLE", product.get("NAME"));
				row.add("PRICE", product.get("PRICE"));
				row.add("IMG_URL", product.has("IMG_URL") ? product.get("IMG_URL") : product.get("DESC_IMG"));
			}
			if (!row.has("ID")) {
				row.add("ID", favorite.get("PRODUCT_ID"));
			}
			return row;
		}));
		b.post("/FHAPP/minePage/myBooking", p -> page(b, p, "BOOKINGS", booking -> {
			JsonObject row = booking.deepCopy();
			JsonObject product = product(b, booking.get("GOODS_ID").getAsString());
			if (product != null) {
				row.add("TITLE", product.get("NAME"));
				row.add("IMG_URL", product.has("IMG_URL") ? product.get("IMG_URL") : product.get("DESC_IMG"));
			}
			return row;
		}));
		b.post("/FHAPP/qxbooking", p -> {
			synchronized (b) {
				JsonObject member = b.memberById(p.get("MEMBER_ID"));
				JsonArray bookings = member == null ? new JsonArray() : member.getAsJsonArray("BOOKINGS");
				for (JsonElement e : bookings) {
					if (e.getAsJsonObject().get("ID").getAsString().equals(p.get("ID"))) {
						bookings.remove(e);
						return Backend.ok();
					}
				}
			}
			return Backend.fail("该预约不存在！");
		});
		b.post("/FHAPP/bookingDetail", p -> {
			JsonObject detail;
			synchronized (b) {
				JsonObject member = b.memberById(p.get("MEMBER_ID"));
				JsonObject booking = null;
				for (JsonElement e : member == null ? new JsonArray() : member.getAsJsonArray("BOOKINGS")) {
					if (e.getAsJsonObject().get("ID").getAsString().equals(p.get("GOODS_ID"))) {
						booking = e.getAsJsonObject();
					}
				}
				JsonObject product = booking == null ? null : product(b, booking.get("GOODS_ID").getAsString());
				if (product == null) {
					return Backend.fail("该预约不存在！");
				}
				detail = product.deepCopy();
				detail.add("CONTACT", booking.get("CONTACT"));
				detail.add("MOBILE", booking.get("MOBILE"));
				JsonObject hall = hall(b, booking, product);
				if (hall != null) {
					detail.add("BUSIHALL_NAME", hall.get("EPNAME"));
					for (String field : new String[] {"EPNAME", "EPADDRESS", "EPLINKTELPHONE", "EPJINGDU", "EPWEIDU"}) {
						detail.add(field, hall.get(field));
					}
					detail.addProperty("BH_MOBILE_ID", booking.get("GOODS_ID").getAsString());
					detail.addProperty("EP_DISTANCE", distance(p, hall));
				}
			}
			return Backend.ok("data", detail);
		});
	}

	interface Row {
		JsonObject of(JsonObject stored);
	}

	/** Page PAGENUM (from 1) of the member's list, newest first, under data.pageDataList. */
	private static Map<String, Object> page(Backend b, Map<String, String> p, String list, Row row) {
		int pageNum = Integer.parseInt(p.getOrDefault("PAGENUM", "1"));
		JsonArray rows = new JsonArray();
		synchronized (b) {
			JsonObject member = b.memberById(p.get("MEMBER_ID"));
			if (member == null) {
				return Backend.fail("请先登录！");
			}
			JsonArray all = member.getAsJsonArray(list);
			for (int i = all.size() - 1 - (pageNum - 1) * PAGE_SIZE; i >= 0 && rows.size() < PAGE_SIZE; i--) {
				rows.add(row.of(all.get(i).getAsJsonObject()));
			}
		}
		JsonObject data = new JsonObject();
		data.add("pageDataList", rows);
		return Backend.ok("data", data);
	}

	/** The goods or phone with this id; a phone's id may come with its hall's, as in a hall's phone id. */
	private static JsonObject product(Backend b, String id) {
		JsonObject product = b.find("products", "ID", id);
		if (product == null) {
			product = b.find("phones", "ID", id);
		}
		for (JsonElement e : b.data.getAsJsonArray("phones")) {
			String phoneId = e.getAsJsonObject().get("ID").getAsString();
			if (product == null && (id.startsWith(phoneId + "-") || id.endsWith("-" + phoneId))) {
				product = e.getAsJsonObject();
			}
		}
		return product;
	}

	/** The booking's hall, or else (none or an empty one given) the first hall that has the phone. */
	private static JsonObject hall(Backend b, JsonObject booking, JsonObject product) {
		JsonElement hallId = booking.get("BUSIHALL_ID");
		if (hallId != null && !hallId.isJsonNull() && !hallId.getAsString().isEmpty()) {
			return b.find("halls", "ID", hallId.getAsString());
		}
		for (JsonElement e : b.data.getAsJsonArray("halls")) {
			if (e.getAsJsonObject().getAsJsonArray("PHONES").toString().contains("\"" + product.get("ID").getAsString() + "\"")) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The distance from the given fix (EPJINGDU, EPWEIDU) to the hall, or "" without a fix. */
	private static String distance(Map<String, String> p, JsonObject hall) {
		if (p.get("EPJINGDU") == null || p.get("EPWEIDU") == null) {
			return "";
		}
		return Backend.distanceText(Backend.metres(Double.parseDouble(p.get("EPJINGDU")), Double.parseDouble(p.get("EPWEIDU")),
				hall.get("EPJINGDU").getAsDouble(), hall.get("EPWEIDU").getAsDouble()));
	}
}
