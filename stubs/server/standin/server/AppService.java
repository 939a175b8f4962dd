// Stand-in for the maker's back end (which can't be had): app record services (start image, icon,
// background, ad config, layout/menu, licence check) and the file server's GetFile.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class AppService {
	static void register() {
		StandinServer.register("Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppById", AppService::appById);
		StandinServer.register("Pelmedor.AMP.App.SV.StartImgSV.svc/GetAppBackgroundImage", AppService::background);
		StandinServer.register("Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppBackgroundImage", AppService::background);
		StandinServer.register("Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackFaceStartImg", AppService::faceStartImg);
		StandinServer.register("Pelmedor.AMP.ADM.SV.SDKManageSV.svc/GetGDTConfig", AppService::gdtConfig);
		StandinServer.register("Pelmedor.AMP.BAC.BP.CreateTemplateAPKBP.svc/GetAppLayoutMenuInfo", AppService::layoutMenu);
		StandinServer.register("Pelmedor.AMP.App.SV.AppManagerSV.svc/IsAppPackageValidate", AppService::packageValidate);
		StandinServer.register("MDAddress/", AppService::collect);
		StandinServer.register("Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile", AppService::getFile);
	}

	/** {AppId} -> the app record, "Icon" as a URL (GetAppIcon reads "Icon"). */
	static Object appById(Request req) {
		JsonObject app = State.get().app(req.str("AppId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("Id", Request.str(app, "Id"));
		r.addProperty("Name", Request.str(app, "Name"));
		r.addProperty("Icon", State.fileUrl(Request.str(app, "Icon")));
		return r;
	}

	/** {AppId} -> {"Data": background image URL} (GetAppBackground reads "Data"). */
	static Object background(Request req) {
		JsonObject app = State.get().app(req.str("AppId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("Data", State.fileUrl(Request.str(app, "BackgroundImage")));
		return r;
	}

	/** {AppId} -> AppPackFaceStartImgDTO {FaceStyle, StartPageUrl}. */
	static Object faceStartImg(Request req) {
		JsonObject app = State.get().app(req.str("AppId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("FaceStyle", app.get("FaceStyle").getAsShort());
		r.addProperty("StartPageUrl", State.fileUrl(Request.str(app, "StartPageUrl")));
		return r;
	}

	/** {"dto":{AppId}} -> GDTResponse {IsSuccess, GDTAppId, AdPosConfig:[{Key,Value}]}. */
	static Object gdtConfig(Request req) {
		JsonObject app = State.get().app(req.str("AppId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("IsSuccess", true);
		r.addProperty("GDTAppId", Request.str(app, "GDTAppId"));
		JsonElement config = app.get("AdPosConfig");
		r.add("AdPosConfig", config == null ? new JsonArray() : config.deepCopy());
		return r;
	}

	/**
	 * {packageId, version, appId, layoutVersion, approvalFlag} -> BacLayoutMenu {AndroidMenuUrl,
	 * IosMenuUrl, LayoutUrl, LayoutVersion}; the file URLs only when the app record names menu and
	 * layout files and the client's layout version is not the current one.
	 */
	static Object layoutMenu(Request req) {
		JsonObject app = State.get().app(req.str("appId"));
		if (app == null) {
			return UserService.fail("应用不存在");
		}
		String version = Request.str(app, "LayoutVersion");
		JsonObject r = new JsonObject();
		r.addProperty("LayoutVersion", version);
		if (version != null && !version.equals(req.str("layoutVersion"))) {
			r.addProperty("AndroidMenuUrl", State.fileUrl(Request.str(app, "MenuFile")));
			r.addProperty("LayoutUrl", State.fileUrl(Request.str(app, "LayoutFile")));
		}
		return r;
	}

	/** Usage statistics: GET ?log=&lt;json {header, content}&gt;, kept in State.collectLogs. */
	static Object collect(Request req) {
		State s = State.get();
		synchronized (s) {
			s.collectLogs.add(JsonParser.parseString(req.str("log")).getAsJsonObject());
		}
		return true;
	}

	/**
	 * CheckAppLegitimateDTO {AppPackageId, AccessToken, RefreshToken, ClientFinger} ->
	 * CheckAppResultDTO. The stand-in never licenses this copy: always IsValid false.
	 */
	static Object packageValidate(Request req) {
		State s = State.get();
		synchronized (s) {
			s.licenceChecks.add(req.body.deepCopy());
		}
		JsonObject r = new JsonObject();
		r.addProperty("IsValid", false);
		r.addProperty("IsExpire", false);
		r.addProperty("AccessToken", req.str("AccessToken"));
		r.addProperty("RefreshToken", req.str("RefreshToken"));
		r.addProperty("Message", "应用未授权");
		return r;
	}

	/** GET ...GetFile?fileURL=name -> the stored bytes. */
	static Object getFile(Request req) {
		String name = req.query.get("fileURL");
		byte[] data;
		State s = State.get();
		synchronized (s) {
			data = name == null ? null : s.files.get(name);
		}
		if (data == null) {
			return null;
		}
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			req.setContentType("image/png");
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			req.setContentType("image/jpeg");
		} else if (lower.endsWith(".xml")) {
			req.setContentType("text/xml; charset=utf-8");
		} else {
			req.setContentType("application/octet-stream");
		}
		return data;
	}
}
