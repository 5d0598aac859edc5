// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the mine tab, profile, package and payments.
package stubs.backend;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MineApi {

	/** Where uploaded head icons are served, below the image path. */
	private static final String UPLOADS = "upload/";

	static void register(Backend b) {
		Map<String, byte[]> uploads = new ConcurrentHashMap<>();
		b.post("/FHAPP/minePage/items", p -> Backend.ok("datas", b.array("minePage")));
		b.post("/FHAPP/appMemberController/getMemberInfo", p -> {
			JsonObject member = b.member(p.get("MOBILE"));
			if (member == null) {
				return Backend.fail("该手机号尚未注册！");
			}
			JsonObject user = new JsonObject();
			synchronized (b) {
				for (String field : new String[] {"ID", "HEAD_ICON", "MOBILE", "NICK_NAME", "SEX", "AREA", "AREA_ID", "ADDRESS"}) {
					user.add(field, member.get(field));
				}
			}
			return Backend.ok("data", user);
		});
		b.post("/FHAPP/appMemberController/editMemberInfo", p -> {
			synchronized (b) {
				JsonObject member = b.memberById(p.get("ID"));
				if (member == null) {
					return Backend.fail("用户不存在！");
				}
				for (String field : new String[] {"NICK_NAME", "SEX", "ADDRESS"}) {
					if (p.get(field) != null) {
						member.addProperty(field, p.get(field));
					}
				}
			}
			return Backend.ok();
		});
		b.post("/FHAPP/appMemberController/upload", p -> {
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(p.getOrDefault("HEAD_ICON", ""));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			if (image.length == 0) {
				return Backend.fail("头像不能为空！");
			}
			String name;
			synchronized (b) {
				JsonObject member = b.memberById(p.get("ID"));
				if (member == null) {
					return Backend.fail("用户不存在！");
				}
				name = UPLOADS + member.get("ID").getAsString() + "-" + System.nanoTime() + ".jpg";
				uploads.put(name, image);
				member.addProperty("HEAD_ICON", name);
			}
			return Backend.ok("HEAD_ICON", name);
		});
		String served = "/FHAPP/images/" + UPLOADS;
		b.http.createContext(served, ex -> {
			byte[] image = uploads.get(UPLOADS + ex.getRequestURI().getPath().substring(served.length()));
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (image != null) {
					out.write(image);
				}
			}
		});
		b.post("/FHAPP/minePage/minePackage", p -> {
			JsonObject member = b.member(p.get("MOBILE"));
			if (member == null) {
				return Backend.fail("该手机号尚未注册！");
			}
			JsonObject pack;
			synchronized (b) {
				pack = member.getAsJsonObject("PACKAGE").deepCopy();
			}
			pack.addProperty("CURRENTDATE", LocalDate.now().toString());
			Map<String, Object> a = Backend.ok();
			a.put("data", pack);
			return a;
		});
		b.post("/FHAPP/minePage/minePaycost", p -> {
			JsonObject member = b.member(p.get("MOBILE"));
			if (member == null) {
				return Backend.fail("该手机号尚未注册！");
			}
			Map<String, Object> a = Backend.ok();
			synchronized (b) {
				a.put("data", member.getAsJsonArray("PAYMENTS").deepCopy());
			}
			return a;
		});
	}
}
