// Stand-in for the maker's back end (which can't be had): the file server's chunked upload
// (UpLoadService) and the short-link service the share panel uses.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

public class FileShareService {
	static void register() {
		StandinServer.register("Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile", FileShareService::upload);
		StandinServer.register("Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl", FileShareService::shortUrl);
		StandinServer.register("Pelmedor.AMP.SNS.SV.ShareSV.svc/ShareURL2", FileShareService::shareUrl);
	}

	/**
	 * One chunk of a file: body = the bytes, headers StartPosition, FileSize, UploadFileName (URL
	 * encoded) and, after the first chunk, FilePath (or query fileUrl) = the name the first answer
	 * gave. The chunk is written at StartPosition of the stored file (GetFile serves it) and the
	 * answer is the file's name on the server, as a JSON string. A chunk that does not start where
	 * the stored bytes end is refused (500).
	 */
	static Object upload(Request req) throws Exception {
		String name = req.headers.getFirst("FilePath");
		if (name == null || name.length() == 0) {
			name = req.query.get("fileUrl");
		}
		long start = Long.parseLong(req.headers.getFirst("StartPosition"));
		State s = State.get();
		synchronized (s) {
			byte[] stored;
			if (name == null || name.length() == 0) {
				String fileName = URLDecoder.decode(req.headers.getFirst("UploadFileName"), StandardCharsets.UTF_8);
				name = "upload/" + UUID.randomUUID() + "/" + fileName;
				stored = new byte[0];
			} else {
				stored = s.files.get(name);
			}
			if (stored == null || stored.length != start) {
				throw new IllegalStateException("chunk at " + start + " does not follow the stored bytes of " + name);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(stored);
			out.write(req.raw);
			s.files.put(name, out.toByteArray());
		}
		return new JsonPrimitive(name);
	}

	/** {"longUrl"} -> the short link (a JSON string); the same long URL keeps its link. */
	static Object shortUrl(Request req) {
		String longUrl = req.str("longUrl");
		if (longUrl == null || longUrl.length() == 0) {
			return UserService.fail("longUrl为空");
		}
		return new JsonPrimitive(link(longUrl));
	}

	/**
	 * {"param": UploadShareInfo {AppId, UserId, ShareTo, Url, ShareType, LocationId, Anonymous,
	 * Content}} -> {Code "0", Content = the short link to share for Url}; the share is kept in
	 * State.shares. No Url: Code "1".
	 */
	static Object shareUrl(Request req) {
		JsonObject param = req.body.getAsJsonObject("param");
		JsonObject r = new JsonObject();
		String url = param == null ? null : Request.str(param, "Url");
		if (url == null || url.length() == 0) {
			r.addProperty("Code", "1");
			r.addProperty("Content", "");
			return r;
		}
		State s = State.get();
		synchronized (s) {
			s.shares.add(param.deepCopy());
		}
		r.addProperty("Code", "0");
		r.addProperty("Content", link(url));
		return r;
	}

	private static String link(String longUrl) {
		State s = State.get();
		String code = null;
		synchronized (s) {
			for (Map.Entry<String, String> e : s.shortUrls.entrySet()) {
				if (e.getValue().equals(longUrl)) {
					code = e.getKey();
				}
			}
			if (code == null) {
				code = Integer.toString(s.shortUrls.size() + 1, 36);
				s.shortUrls.put(code, longUrl);
			}
		}
		return StandinServer.baseUrl() + "u/" + code;
	}
}
