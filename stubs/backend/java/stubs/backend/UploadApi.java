// Stand-in for the app's backend (HTTP + XMPP), which can't be had here: the web page image upload.
// The servlet keeps the file of a multipart POST and answers with the URL that serves it.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class UploadApi {

	static final String UPLOADED = "/microcardPro/upload/";

	static void register(Backend b) {
		Path dir;
		try {
			dir = Files.createTempDirectory("backend-upload");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		b.http.createContext("/microcardPro/servlet/AndroidUploadServer", ex -> {
			Map<String, Object> answer;
			byte[] file = filePart(ex);
			if (file == null) {
				answer = Backend.fail("没有上传的文件！");
			} else {
				String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
				Files.write(dir.resolve(name), file);
				answer = Backend.ok();
				answer.put("url", "http://203.0.113.10" + UPLOADED + name);
			}
			send(ex, 200, "application/json;charset=UTF-8", b.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
		});
		b.http.createContext(UPLOADED, ex -> {
			Path file = dir.resolve(ex.getRequestURI().getPath().substring(UPLOADED.length()));
			boolean found = Files.isRegularFile(file);
			send(ex, found ? 200 : 404, "image/jpeg", found ? Files.readAllBytes(file) : new byte[0]);
		});
	}

	/** The content of the request's first multipart part that carries a file name, or null. */
	private static byte[] filePart(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int at = type.indexOf("boundary=");
		// ISO-8859-1 keeps each byte as one char, so the file comes back unchanged.
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (at < 0) {
			return null;
		}
		String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("filename=") && part.endsWith("\r\n")) {
				return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
