// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: login, registration and
// password reset. The SMS gateway can't be had either: a code is written to stdout and kept.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountApi {

	static void register(Backend b) {
		b.post("/FHAPP/doLogin", p -> {
			JsonObject member = b.member(p.get("MOBILE"));
			if (member == null) {
				return Backend.fail("该手机号尚未注册！");
			}
			if (!b.passwordMatches(p.get("MOBILE"), p.get("PASSWORD"))) {
				return Backend.fail("密码错误！");
			}
			JsonObject user = new JsonObject();
			user.add("ID", member.get("ID"));
			user.add("HEAD_ICON", member.get("HEAD_ICON"));
			return Backend.ok("data", user);
		});
		// Registration and password reset both go on from here, so any well-formed mobile passes.
		b.post("/FHAPP/user/doValidatePhone", p -> wellFormed(p.get("MOBILE")) ? Backend.ok() : Backend.fail("输入的手机号有误！"));
		b.post("/FHAPP/getSmsRegCode", p -> {
			if (!wellFormed(p.get("MOBILE"))) {
				return Backend.fail("输入的手机号有误！");
			}
			b.newSmsCode(p.get("MOBILE"));
			return Backend.ok();
		});
		b.post("/FHAPP/user/doReg", p -> {
			String mobile = p.get("MOBILE");
			synchronized (b) {
				if (b.member(mobile) != null) {
					return Backend.fail("该手机号已注册！");
				}
				if (!b.useSmsCode(mobile, p.get("REG_CODE"))) {
					return Backend.fail("验证码错误！");
				}
				JsonObject member = b.data.getAsJsonObject("newMember").deepCopy();
				member.addProperty("ID", UUID.randomUUID().toString().replace("-", ""));
				member.addProperty("MOBILE", mobile);
				member.addProperty("PASSWORD", p.get("PASSWORD"));
				b.data.getAsJsonArray("members").add(member);
			}
			return Backend.ok();
		});
		b.post("/FHAPP/user/doResetPsw", p -> {
			String mobile = p.get("MOBILE");
			synchronized (b) {
				JsonObject member = b.member(mobile);
				if (member == null) {
					return Backend.fail("该手机号尚未注册！");
				}
				if (!b.useSmsCode(mobile, p.get("REG_CODE"))) {
					return Backend.fail("验证码错误！");
				}
				member.addProperty("PASSWORD", p.get("PASSWORD"));
			}
			return Backend.ok();
		});
	}

	private static boolean wellFormed(String mobile) {
		return mobile != null && mobile.matches("\\d{11}");
	}
}
