// Back-end stand-in: the trace (campaign/beacon) JSON service with __type-tagged answers, and the pay-and-share JSON commands.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store.Place;

final class JsonServices {

	/**
	 * What the trace service keeps per device; every session opened points at its device's record,
	 * and answers carry the device's latest session.
	 */
	static final class TraceSession {
		String deviceId, sid, userId = "", pushToken = "";
		int opened, closed;
		final List<String> tags = new ArrayList<>(), triggers = new ArrayList<>(), notifications = new ArrayList<>();
		final List<Object> segments = new ArrayList<>(), locations = new ArrayList<>(), beacons = new ArrayList<>();
	}

	private final Store st;
	private final Backend be;
	final Map<String, TraceSession> traceSessions = new ConcurrentHashMap<>();
	final Map<String, TraceSession> traceDevices = new ConcurrentHashMap<>();
	/** Pay-and-share users by ref_user_id: FBUser, FBUserFriends, shares. */
	final Map<String, Map<String, Object>> shareUsers = new ConcurrentHashMap<>();

	JsonServices(Store st, Backend be) {
		this.st = st;
		this.be = be;
	}

	private String traceParam(String key, String def) {
		for (String[] r : st.trace)
			if (r[0].equals("param") && r[1].equals(key))
				return r[2];
		return def;
	}

	// ---------------------------------------------------------------- trace

	String trace(String body, String base) {
		Map<String, Object> req = Json.map(Json.parse(body));
		int method = (int) Double.parseDouble(Json.str(req.get("MethodID")).isEmpty() ? "-1" : Json.str(req.get("MethodID")));
		String sid = Json.str(req.get("SessionID"));
		List<Object> data = Json.list(req.get("Data"));
		Map<String, Object> first = data.isEmpty() ? new LinkedHashMap<>() : Json.map(data.get(0));
		List<Object> out = new ArrayList<>();
		Map<String, Object> frame = null;
		int status = 0;
		TraceSession ts = traceSessions.get(sid);
		if (method == 0) {
			String dev = Json.str(first.get("DeviceID"));
			ts = traceDevices.get(dev);
			if (ts == null) {
				ts = new TraceSession();
				ts.deviceId = dev.isEmpty() || dev.equals("null") ? Store.newGuid() : dev;
				traceDevices.put(ts.deviceId, ts);
			}
			ts.opened++;
			sid = ts.sid = Store.newGuid();
			traceSessions.put(sid, ts);
			Map<String, Object> params = Json.obj("DeviceID", ts.deviceId, "ANDROID_GCM_SENDER_ID", traceParam("gcmSenderId", "0"));
			params.put("BeaconUUIDs", beacons());
			out.add(Json.obj("__type", "InitResponse", "Params", params));
		} else if (ts == null) {
			status = 9; // unknown session: the module opens a new one with INIT
		} else {
			sid = ts.sid;
			switch (method) {
			case 1: ts.closed++; break;
			case 2: ts.pushToken = Json.str(first.get("NotificationToken")); break;
			case 3:
				for (Object o : data)
					for (Object t : o instanceof List ? Json.list(o) : java.util.Collections.singletonList(o))
						ts.tags.add(Json.str(t));
				break;
			case 4: ts.locations.addAll(Json.list(first.get("LocationList"))); break;
			case 5: {
				// The app shows the campaign's dialog itself only while it is in the foreground (state 0).
				String identity = Json.str(first.get("NotificationIdentity"));
				String state = Json.str(first.get("ApplicationState"));
				ts.notifications.add(identity + ":" + state);
				frame = state.equals("0") ? notification(identity, base) : null;
				break;
			}
			case 6: {
				String name = data.isEmpty() ? "" : Json.str(data.get(0));
				ts.triggers.add(name);
				Map<String, Object> joker = joker("trigger", name, base);
				if (joker != null)
					frame = Json.obj("JOKER", joker);
				break;
			}
			case 7: ts.segments.addAll(Json.list(first.get("SegmentDatas"))); break;
			case 8: out.add(beacons()); break;
			case 9:
			case 11: ts.beacons.add(first); break;
			case 10: ts.userId = Json.str(first.get("UserId")); break;
			default: // 12 and dialog button actions: nothing to keep
			}
		}
		be.log("trace " + method + " -> status " + status + (frame != null ? " " + frame.keySet() : ""));
		Map<String, Object> resp = Json.obj("__type", "TResponse", "SessionID", sid, "MethodID", method, "StatusCode", status, "Message", status == 0 ? "OK" : "Session not found");
		resp.put("Data", out);
		resp.put("FrameworkMessage", frame);
		return Json.write(resp);
	}

	private Map<String, Object> beacons() {
		List<Object> list = new ArrayList<>();
		for (String[] r : st.trace)
			if (r[0].equals("beacon"))
				list.add(Json.obj("__type", "BeaconModel", "ProximityUUID", r[1], "Name", r[2], "Major", Integer.parseInt(r[3]), "Minor", Integer.parseInt(r[4])));
		return Json.obj("__type", "GetBeaconConfigurationsResponse", "IsActive", Boolean.parseBoolean(traceParam("beaconActive", "false")),
				"ShowPeriodMin", Integer.parseInt(traceParam("showPeriodMin", "30")), "BeaconList", list);
	}

	private static Map<String, Object> button(String text, String action) {
		return Json.obj("__type", "FMDialogButton", "Text", text, "Action", Integer.parseInt(action), "Theme", 0, "ActionRequestData", new ArrayList<>());
	}

	/** dialog|identity|title|message|button1|action1|button2|action2 ("*" = any identity); a joker row for the identity may come too. */
	private Map<String, Object> notification(String identity, String base) {
		Map<String, Object> frame = new LinkedHashMap<>();
		for (String[] r : st.trace)
			if (r[0].equals("dialog") && (r[1].equals(identity) || r[1].equals("*"))) {
				Map<String, Object> d = Json.obj("__type", "FMDialog", "Priority", 1, "Title", r[2], "Message", r[3]);
				d.put("Button1", r[4].isEmpty() ? null : button(r[4], r[5]));
				d.put("Button2", r.length < 8 || r[6].isEmpty() ? null : button(r[6], r[7]));
				d.put("Button3", null);
				d.put("Cancelable", true);
				d.put("Type", 0);
				d.put("Theme", 0);
				frame.put("DIALOG", d);
				break;
			}
		Map<String, Object> joker = joker("notification", identity, base);
		if (joker != null)
			frame.put("JOKER", joker);
		return frame.isEmpty() ? null : frame;
	}

	/** joker|trigger or notification|name|type|html or path|button text (type 2 = inline HTML, else a URL on this server). */
	private Map<String, Object> joker(String kind, String name, String base) {
		for (String[] r : st.trace)
			if (r[0].equals("joker") && r[1].equals(kind) && !name.isEmpty()
					&& (name.equalsIgnoreCase(r[2]) || name.toLowerCase().contains(r[2].toLowerCase()))) {
				int type = Integer.parseInt(r[3]);
				Map<String, Object> params = type == 2 ? Json.obj("HTML_SOURCE", r[4]) : Json.obj("HTML_URL", r[4].startsWith("http") ? r[4] : base + r[4]);
				return Json.obj("__type", "FMJocker", "Type", type, "Button", button(r[5], "-1"), "Params", params);
			}
		return null;
	}

	// ---------------------------------------------------------------- pay and share

	String payShare(String body, String base) {
		Map<String, Object> req = Json.map(Json.parse(body));
		String user = Json.str(req.get("ref_user_id")), cmd = Json.str(req.get("Command"));
		Map<String, Object> resp = Json.obj("ErrorCode", 0, "ErrorDescription", "");
		Map<String, Object> u = shareUsers.get(user);
		switch (cmd) {
		case "IsRegisteredUser":
			resp.put("isRegistered", u != null ? 1 : 0);
			break;
		case "RegisterUser":
			if (user.isEmpty()) {
				resp.put("RegistrationStatus", "1");
				resp.put("ErrorCode", 1);
				resp.put("ErrorDescription", "ref_user_id missing");
				break;
			}
			Map<String, Object> n = Json.obj("FBUser", embedded(req.get("FBUser")), "FBUserFriends", embedded(req.get("FBUserFriends")));
			n.put("shares", new ArrayList<>());
			shareUsers.put(user, n);
			resp.put("RegistrationStatus", "0");
			break;
		case "UnRegisterUser":
			resp.put("Status", shareUsers.remove(user) != null ? "0" : "1");
			break;
		case "GetShareParameters":
		case "Shared": {
			Place p = place(Json.str(req.get("PlaceID")));
			if (p == null) {
				resp.put("ErrorCode", 2);
				resp.put("ErrorDescription", "place not found");
				break;
			}
			if (cmd.equals("Shared")) {
				if (u != null)
					Json.list(u.get("shares")).add(p.id);
				resp.put("MessageText", st.msg("shared", false, p.name));
			} else {
				resp.put("link", base + "/place/" + p.id);
				resp.put("name", p.name);
				resp.put("picture", base + "/img/" + p.logo + ".png");
				resp.put("caption", p.district + ", " + p.city);
				resp.put("description", p.desc);
			}
			break;
		}
		default:
			resp.put("ErrorCode", 9);
			resp.put("ErrorDescription", "unknown command " + cmd);
		}
		be.log("pay-and-share " + cmd + " for " + user + " -> " + resp);
		return Json.write(resp);
	}

	/** A JSON value sent either embedded or as a quoted JSON text. */
	private static Object embedded(Object v) {
		if (v instanceof String) {
			try {
				return Json.parse((String) v);
			} catch (RuntimeException e) {
				return v;
			}
		}
		return v;
	}

	private Place place(String id) {
		try {
			return st.place(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
