// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: products, goods and phone details, favourites and booking.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class GoodsApi {

	/** Products in one page of the product lists. */
	static final int PRODUCTS_PER_PAGE = 2;

	static void register(Backend b) {
		Backend.Endpoint productList = p -> {
			int first = (Integer.parseInt(p.get("PAGENUM")) - 1) * PRODUCTS_PER_PAGE;
			JsonArray pageDataList = new JsonArray();
			int index = 0;
			for (JsonElement e : b.array("products")) {
				JsonObject product = e.getAsJsonObject();
				if (product.get("GOODS_TYPE").getAsString().equals(p.get("GOODS_TYPE"))
						&& product.get("AREA_ID").getAsString().equals(p.get("AREA_ID"))
						&& index++ >= first && pageDataList.size() < PRODUCTS_PER_PAGE) {
					pageDataList.add(copy(product, "ID", "IMG_URL", "NAME", "PRICE", "ONLINE_TYPE"));
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("showCount", String.valueOf(PRODUCTS_PER_PAGE));
			data.put("pageDataList", pageDataList);
			return Backend.ok("data", data);
		};
		b.post("/FHAPP/mixproductList", productList);
		b.post("/FHAPP/getUnicomTVList", productList);
		b.post("/FHAPP/broadbandProductList", productList);
		b.post("/FHAPP/getCityDetail", p -> {
			JsonObject product = b.find("products", "ID", p.get("ID"));
			if (product == null) {
				return Backend.fail("该商品不存在！");
			}
			JsonObject datas = copy(product, "ID", "IMG_URL", "NAME", "PRICE", "CONTENT", "CONTACT", "MOBILE");
			datas.addProperty("STATUS", status(b, p.get("MEMBER_ID"), p.get("ID")));
			return Backend.ok("datas", datas);
		});
		b.post("/FHAPP/mobile/*", p -> {
			JsonObject phone = b.find("phones", "ID", p.get("*"));
			if (phone == null) {
				return Backend.fail("该商品不存在！");
			}
			double lng = Double.parseDouble(p.get("EPJINGDU"));
			double lat = Double.parseDouble(p.get("EPWEIDU"));
			JsonObject data = phone.deepCopy();
			data.add("BH_MOBILE_ID", phone.get("ID"));
			data.addProperty("STATUS", status(b, p.get("MEMBER_ID"), phone.get("ID").getAsString()));
			// the nearest hall that sells this phone
			JsonObject nearest = null;
			double nearestMetres = Double.MAX_VALUE;
			for (JsonElement e : b.array("halls")) {
				JsonObject hall = e.getAsJsonObject();
				double metres = Backend.metres(lng, lat, hall.get("EPJINGDU").getAsDouble(), hall.get("EPWEIDU").getAsDouble());
				if (hall.getAsJsonArray("PHONES").contains(phone.get("ID")) && metres < nearestMetres) {
					nearest = hall;
					nearestMetres = metres;
				}
			}
			if (nearest != null) {
				data.add("BH_ID", nearest.get("ID"));
				for (String field : new String[] {"EPNAME", "EPADDRESS", "EPLINKTELPHONE", "EPJINGDU", "EPWEIDU"}) {
					data.add(field, nearest.get(field));
				}
				data.addProperty("EP_DISTANCE", Backend.distanceText(nearestMetres));
			}
			return Backend.ok("data", data);
		});
		b.post("/FHAPP/saveFavorite", p -> {
			synchronized (b) {
				JsonObject member = b.memberById(p.get("MEMBER_ID"));
				if (member == null) {
					return Backend.fail("用户不存在！");
				}
				if (favorite(member, p.get("PRODUCT_ID")) == null) {
					JsonObject favorite = new JsonObject();
					favorite.addProperty("PRODUCT_ID", p.get("PRODUCT_ID"));
					favorite.addProperty("ONLINE_TYPE", p.get("ONLINE_TYPE"));
					member.getAsJsonArray("FAVORITES").add(favorite);
				}
			}
			return Backend.ok();
		});
		b.post("/FHAPP/qxmobile", p -> {
			synchronized (b) {
				JsonObject member = b.memberById(p.get("MEMBER_ID"));
				if (member == null) {
					return Backend.fail("用户不存在！");
				}
				member.getAsJsonArray("FAVORITES").remove(favorite(member, p.get("PRODUCT_ID")));
			}
			return Backend.ok();
		});
		b.post("/FHAPP/addCityBooking", p -> {
			String goodsId = p.get("GOODS_ID");
			if (b.find("products", "ID", goodsId) == null && b.find("phones", "ID", goodsId) == null) {
				return Backend.fail("该商品不存在！");
			}
			synchronized (b) {
				JsonObject member = b.memberById(p.get("MEMBER_ID"));
				if (member == null) {
					return Backend.fail("用户不存在！");
				}
				JsonObject booking = new JsonObject();
				booking.addProperty("ID", UUID.randomUUID().toString().replace("-", ""));
				for (String field : new String[] {"GOODS_ID", "ONLINE_TYPE", "CONTACT", "MOBILE", "BUSIHALL_ID"}) {
					booking.addProperty(field, p.getOrDefault(field, ""));
				}
				booking.addProperty("STATUS", "0");
				booking.addProperty("CREATE_DATE", String.valueOf(System.currentTimeMillis()));
				member.getAsJsonArray("BOOKINGS").add(booking);
			}
			return Backend.ok();
		});
	}

	private static JsonObject copy(JsonObject from, String... fields) {
		JsonObject to = new JsonObject();
		for (String field : fields) {
			to.add(field, from.get(field));
		}
		return to;
	}

	/** "1" when the product is among the member's favourites, else "0". */
	private static String status(Backend b, String memberId, String productId) {
		synchronized (b) {
			JsonObject member = b.memberById(memberId);
			return member != null && favorite(member, productId) != null ? "1" : "0";
		}
	}

	private static JsonObject favorite(JsonObject member, String productId) {
		for (JsonElement e : member.getAsJsonArray("FAVORITES")) {
			if (e.getAsJsonObject().get("PRODUCT_ID").getAsString().equals(productId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
