// Back-end stand-in: the wallet's SOAP operations, answered from the in-memory store with the element names the app reads.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store.Card;
import backend.Store.Hist;
import backend.Store.Place;
import backend.Store.Req;
import backend.Store.Sub;
import backend.Xml.El;
import backend.Xml.N;

final class Soap {

	/** One ASP.NET session, made by mainInit and named by the Cookie header. */
	static final class Session {
		final String id;
		long seen = System.currentTimeMillis();
		boolean en;
		String msisdn = "", pendingMsisdn = "", pin = "", random = "", hash = "", eyeToken = "";
		Sub sub;
		String[] threeD; // pending 3-D secure work: kind, then its values
		List<Integer> sentPins = new ArrayList<>();

		Session(String id) {
			this.id = id;
		}
	}

	/** What one request carries into its operation. */
	static final class Ctx {
		String op, base;
		N q;
		Session s;
		boolean en;
		Sub sub;
	}

	interface Op {
		El run(Ctx c) throws Exception;
	}

	/** An HTTP answer: status, body and the session cookie to set (or null). */
	static final class Answer {
		final int status;
		final String body, cookie;

		Answer(int status, String body, String cookie) {
			this.status = status;
			this.body = body;
			this.cookie = cookie;
		}
	}

	private final Store st;
	private final Backend be;
	final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, String[]> codes = new ConcurrentHashMap<>(); // msisdn -> code, expiry millis
	final Map<String, String> lastCodes = new ConcurrentHashMap<>();
	final java.util.Set<String> threeDConfirmed = ConcurrentHashMap.newKeySet(); // orders the user confirmed on the bank's page
	private final Map<String, String> tokens = new ConcurrentHashMap<>(); // msisdn token -> msisdn
	private final java.util.Set<String> kats = ConcurrentHashMap.newKeySet(), resetKats = ConcurrentHashMap.newKeySet(); // key infos given by firstLogin; unknown ones told to reset
	private final Map<String, Op> ops = new HashMap<>();
	private final Map<String, String> names = new HashMap<>();
	private final java.util.Set<String> open = new java.util.HashSet<>();
	private final AtomicInteger messageId = new AtomicInteger(1500);
	volatile String networkMsisdn;

	Soap(Store st, Backend be) {
		this.st = st;
		this.be = be;
		networkMsisdn = Store.msisdn(st.param("network.msisdn", ""));
		register();
	}

	// ---------------------------------------------------------------- dispatch

	Answer handle(byte[] body, String cookie, String action, String base) {
		N q;
		try {
			q = Xml.parseBody(body);
		} catch (Exception e) {
			return new Answer(500, Xml.fault("Bad SOAP request: " + e.getMessage()), null);
		}
		String op = q != null ? q.name : action == null ? "" : action.replace("\"", "").replaceAll(".*/", "");
		String key = op.toLowerCase(java.util.Locale.ROOT);
		Op f = ops.get(key);
		if (f == null)
			return new Answer(500, Xml.fault("Unknown operation " + op), null);
		Ctx c = new Ctx();
		c.op = names.get(key);
		c.q = q == null ? new N(op) : q;
		c.base = base;
		String lang = c.q.s("languageID").isEmpty() ? c.q.s("LanguageCode") : c.q.s("languageID"); // "0" Turkish, "1" English
		String setCookie = null;
		if (c.op.equals("mainInit")) {
			Session s = new Session(Crypto.token(24).toLowerCase());
			sessions.put(s.id, s);
			c.s = s;
			setCookie = "ASP.NET_SessionId=" + s.id + "; path=/; HttpOnly";
		} else {
			c.s = session(cookie);
		}
		if (c.s != null) {
			c.s.seen = System.currentTimeMillis();
			if (!lang.isEmpty())
				c.s.en = lang.startsWith("1");
			c.en = c.s.en;
			c.sub = c.s.sub;
		} else
			c.en = lang.startsWith("1");
		El result;
		try {
			if (c.s == null)
				result = c.op.equals("Register") ? text(c, st.msg("session", c.en)) : ar(c, "126", "session");
			else if (c.sub == null && !open.contains(c.op))
				result = ar(c, "126", "loginNeeded");
			else
				synchronized (st) {
					result = f.run(c);
				}
		} catch (Exception e) {
			be.log("error in " + c.op + ": " + e);
			result = ar(c, "1", "general");
		}
		be.log(c.op + " -> " + (result.get("code") != null ? result.get("code") : result.text));
		return new Answer(200, Xml.envelope(c.op, result), setCookie);
	}

	private Session session(String cookie) {
		if (cookie == null)
			return null;
		for (String part : cookie.split(";")) {
			String p = part.trim();
			if (p.startsWith("ASP.NET_SessionId=")) {
				Session s = sessions.get(p.substring(18).trim());
				long timeout = Long.parseLong(st.param("session.timeoutMinutes", "30")) * 60000L;
				if (s != null && System.currentTimeMillis() - s.seen > timeout) {
					sessions.remove(s.id);
					return null;
				}
				return s;
			}
		}
		return null;
	}

	private void on(String name, boolean needsNoLogin, Op op) {
		ops.put(name.toLowerCase(java.util.Locale.ROOT), op);
		names.put(name.toLowerCase(java.util.Locale.ROOT), name);
		if (needsNoLogin)
			open.add(name);
	}

	// ---------------------------------------------------------------- helpers

	/** {op}Result with code, message and messageID first. */
	private El ar(Ctx c, String code, String key, Object... args) {
		El r = new El(c.op + "Result");
		r.add("code", code).add("message", st.msg(key, c.en, args)).add("messageID", Crypto.enc(String.valueOf(messageId.incrementAndGet())));
		return r;
	}

	private El ok(Ctx c) {
		return ar(c, "0", "ok");
	}

	private El text(Ctx c, String text) {
		El r = new El(c.op + "Result");
		r.text = text;
		return r;
	}

	private static String bool(boolean b) {
		return b ? "true" : "false";
	}

	private String sendCode(String msisdn, String why) {
		String code = Crypto.digits(Integer.parseInt(st.param("otp.length", "6")));
		long ttl = Long.parseLong(st.param("otp.validSeconds", "180")) * 1000L;
		codes.put(msisdn, new String[] { code, String.valueOf(System.currentTimeMillis() + ttl) });
		lastCodes.put(msisdn, code);
		be.log("SMS to " + msisdn + " (" + why + "): code " + code);
		return code;
	}

	/** Null when the code is the one last sent to the number (it is then used up), else the message key. */
	private String checkCode(String msisdn, String code) {
		String[] c = codes.get(msisdn);
		if (c == null)
			return "smsWrong";
		if (System.currentTimeMillis() > Long.parseLong(c[1]))
			return "smsExpired";
		if (!c[0].equals(code.trim()))
			return "smsWrong";
		codes.remove(msisdn);
		return null;
	}

	/** Checks the MPIN field (or the eye-verify token); null when right, else the error result. */
	private El checkPin(Ctx c, String field, boolean eye) {
		Sub s = c.sub;
		if (s.blocked)
			return ar(c, "55", "blocked");
		String given = Crypto.open(field);
		boolean right = eye ? !c.s.eyeToken.isEmpty() && given.equals(c.s.eyeToken) : given.equals(s.pin);
		if (right) {
			s.badPin = 0;
			return null;
		}
		s.badPin++;
		int max = Integer.parseInt(st.param("pin.maxTries", "3"));
		if (s.badPin >= max) {
			s.blocked = true;
			return ar(c, "55", "blocked");
		}
		return ar(c, "50", "pinWrong", max - s.badPin);
	}

	private static boolean weakPin(String pin) {
		if (!pin.matches("\\d{6}"))
			return true;
		boolean same = true, up = true, down = true;
		for (int i = 1; i < pin.length(); i++) {
			int d = pin.charAt(i) - pin.charAt(i - 1);
			same &= d == 0;
			up &= d == 1;
			down &= d == -1;
		}
		return same || up || down;
	}

	private El card(Card k) {
		El e = new El("Card");
		return e.add("isSucceeded", "true").add("cardName", k.name).add("last4digit", k.last4()).add("isActive", bool(k.active))
				.add("isDefault", bool(k.def)).add("amount", Store.fmt(k.bal)).add("currencyID", "1").add("isINwallet", "true")
				.add("cardNo", k.masked()).add("isVirtual", bool(k.kind.equals("virtual"))).add("kartDurumKodu", k.active ? "1" : "0")
				.add("expireDate", k.exp).add("CVV2", "");
	}

	private El cards(String name, Sub s) {
		El l = new El(name);
		for (Card k : s.wallet())
			l.put(card(k));
		return l;
	}

	private static El virtualCard(String name, Card k) {
		El v = new El(name);
		if (k != null)
			v.add("cardNo", k.no).add("expireDate", k.exp).add("CVV2", k.cvv);
		return v;
	}

	private El pra(Req q) {
		return new El("PendingRequestAmount").add("requestID", q.id).add("currencyID", "1").add("referenceNumber", q.ref)
				.add("amountStr", Store.fmt(q.amount)).add("requesterMSISDN", q.requester).add("senderMSISDN", q.payer)
				.add("requestDateString", q.date);
	}

	private El incoming(String name, Sub s) {
		El l = new El(name);
		for (Req q : st.requests)
			if (q.status == 0 && q.payer.equals(s.msisdn))
				l.put(pra(q));
		return l;
	}

	private int count(Sub s, boolean incoming) {
		int n = 0;
		for (Req q : st.requests)
			if (q.status == 0 && (incoming ? q.payer : q.requester).equals(s.msisdn))
				n++;
		return n;
	}

	private El reminders(String name, Sub s) {
		El l = new El(name);
		for (String[] r : st.reminders)
			l.put(new El("ReminderInfo").add("remindDuration", r[1]).add("reminderTextTr", r[2]).add("reminderTextEn", r[3])
					.add("isSet", bool(Integer.parseInt(r[1]) == s.reminder)));
		return l;
	}

	/** The word list; "{base}" in a value (a link) becomes this server's address. */
	private El words(String name, Ctx c) {
		El l = new El(name);
		for (Map.Entry<String, String[]> w : st.words.entrySet())
			l.put(new El("KeyValue").add("Key", w.getKey()).add("Value", w.getValue()[c.en ? 1 : 0].replace("{base}", c.base)));
		return l;
	}

	private String wordsDate() {
		return st.param("words.updateDate", "2024-01-01T00:00:00");
	}

	private El pc(Card k) {
		return new El("PaymentCards").add("MaskedNumber", k.masked()).add("CardName", k.name).add("CardType", k.payType())
				.add("CardID", k.id).add("Balance", Store.fmt(k.bal)).add("IsDefault", bool(k.def));
	}

	private El ci(Card k) {
		El e = new El("CardImage").add("CardID", k.id).add("FrontData", k.front).add("BackData", k.back).add("CardName", k.name);
		String[] exp = k.exp.split("/");
		e.sub("cardDetail").add("CardId", k.id).add("Number", k.masked()).add("Cvv", "0")
				.add("ExpYear", exp.length == 2 ? "20" + exp[1] : "0").add("ExpMonth", exp.length == 2 ? String.valueOf(Integer.parseInt(exp[0])) : "0")
				.add("Owner", k.owner).add("CardName", k.name);
		return e.add("IsCardNameUpdatedAsNameSurname", "false");
	}

	private static El image(String tag, String base, String name) {
		return new El(tag).add("image_name", name).add("image_url", base + "/img/" + name + ".png");
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private String catName(int id, boolean en) {
		for (String[] r : st.categories)
			if (Integer.parseInt(r[1]) == id)
				return r[en ? 3 : 2];
		return "";
	}

	private El psp(Ctx c, Place p, double lat, double lon) {
		El e = new El("ps_place").add("description", p.desc).add("tel", p.tel).add("place_name", p.name).add("place_id", p.id)
				.add("distance", String.format(java.util.Locale.ROOT, "%.2f", lat == 0 && lon == 0 ? 0 : km(lat, lon, p.lat, p.lon)))
				.add("user_coupon_count", p.coupons.size()).add("score", String.format(java.util.Locale.ROOT, "%.1f", p.score));
		e.sub("location").add("latitude", p.lat).add("longitude", p.lon);
		e.put(image("logo_image", c.base, p.logo));
		for (String[] r : st.categories)
			if (Integer.parseInt(r[1]) == p.cat)
				e.sub("category").put(new El("ps_category").add("category_id", p.cat).add("category_name", catName(p.cat, c.en))
						.put(image("image", c.base, r[4])));
		El d = e.sub("discounts");
		for (String[] x : p.discounts)
			d.put(discount(p, x));
		int earned = 0;
		if (c.sub != null)
			for (String[] x : c.sub.earned)
				for (String[] k : p.coupons)
					if (k[0].equals(x[0]))
						earned++;
		return e.add("user_earnedcoupon_count", earned).add("user_earned_discount_count", earned);
	}

	private static El discount(Place p, String[] x) {
		return new El("ps_discount").add("discount_id", x[0]).add("place_id", p.id).add("discount_name", x[1])
				.add("discount_description", x[2]).add("place_name", p.name);
	}

	private static El ilm(String[] r) {
		return new El("InstitutionListModel").add("InstitutionId", r[1]).add("AdditionalInfoInputField", r[10]).add("InstitutionType", r[2])
				.add("InstitutionShortName", r[3]).add("MaxLength", r[5]).add("SubscriberNoLabel", r[4]).add("Numeric", r[6])
				.add("PadLeftCharacterZeroLength", r[7]).add("HelpText", r[8]).add("HelpTextInEnglish", r[9]);
	}

	private String[] inst(int id) {
		for (String[] r : st.insts)
			if (Integer.parseInt(r[1]) == id)
				return r;
		return null;
	}

	private String[] qr(String value) {
		for (String[] r : st.qrs)
			if (r[1].equals(value.trim()))
				return r;
		return null;
	}

	/** Moves money from one wallet card to the receiver's default card; null when done, else the error result. */
	private El transfer(Ctx c, Card from, String to, long amount, long fee, int outType, Req paid) {
		Sub rs = st.sub(to);
		if (rs == null || rs.defaultCard() == null)
			return ar(c, "64", "noReceiver");
		if (rs == c.sub)
			return ar(c, "64", "selfTransfer");
		if (from.bal < amount + fee)
			return ar(c, "61", "insufficient", Store.fmt(from.bal));
		Card into = rs.defaultCard();
		from.bal -= amount + fee;
		into.bal += amount;
		st.hist(c.sub, outType, from, amount, fee, rs.msisdn, "");
		st.hist(rs, Store.H_RECEIVE, into, amount, 0, c.sub.msisdn, "");
		if (paid != null)
			paid.status = 1;
		be.log("transfer " + Store.fmt(amount) + " (fee " + Store.fmt(fee) + ") " + c.sub.msisdn + " -> " + rs.msisdn);
		return null;
	}

	/** Takes a payment from a wallet card or a credit card; the card, else the error result (as Object). */
	private Object charge(Ctx c, String cardId, boolean walletHint, String encCvv, long amount) {
		Card k = null;
		try {
			k = c.sub.byId(Integer.parseInt(Crypto.open(cardId).trim()));
		} catch (NumberFormatException e) {
			k = c.sub.byLast4(Crypto.open(cardId));
		}
		if (k == null && walletHint)
			k = c.sub.defaultCard();
		if (k == null)
			return ar(c, "60", "cardNotFound");
		if (k.wallet()) {
			if (!k.active)
				return ar(c, "135", "cardInactive");
			if (k.bal < amount)
				return ar(c, "61", "insufficient", Store.fmt(k.bal));
		} else {
			if (!k.kind.equals("credit") || !k.activated)
				return ar(c, "136", "cardNotActivated");
			if (!Crypto.open(encCvv).equals(k.cvv))
				return ar(c, "136", "cvvWrong");
			if (k.bal < amount)
				return ar(c, "136", "creditLimit");
		}
		k.bal -= amount;
		c.sub.lastPayCard = String.valueOf(k.id);
		return k;
	}

	/** The wallet card the app names by its id (the payment-card lists' CardID), else by its last four digits; or null. */
	private static Card walletCard(Sub s, String ref) {
		Card k = null;
		try {
			k = s.byId(Integer.parseInt(ref.trim()));
		} catch (NumberFormatException ignored) {
			// not an id
		}
		return k != null && k.wallet() ? k : s.byLast4(ref);
	}

	// ---------------------------------------------------------------- operations

	private void register() {
		// --- start, registration and sign-in (no login needed)
		on("mainInit", true, c -> {
			String ver = c.q.s("WSversionInfo");
			El r;
			if (older(ver, st.param("version.min", "0")))
				r = ar(c, "12", "updateMust");
			else if (older(ver, st.param("version.latest", "0")))
				r = ar(c, "73", "updateMay");
			else if (!c.q.s("KAT").isEmpty() && !kats.contains(c.q.s("KAT")) && resetKats.add(c.q.s("KAT")))
				r = ar(c, "44", "deviceUnknown"); // key info this server never gave: the device registers again (said once)
			else
				r = ok(c);
			r.add("updateIsNeeded", bool(!"0".equals(r.get("code")))).add("updateURL", c.base + "/update")
					.add("securityCode", st.param("securityCode", "SC")).add("serverDate", Store.now("yyyy-MM-dd'T'HH:mm:ss"))
					.add("aggreementURL", c.base + "/agreement").add("MessageOfSMS", st.msg("shareSms", c.en))
					.add("MessageOfFacebook", st.msg("shareFacebook", c.en)).add("MessageOfMail", st.msg("shareMail", c.en))
					.add("MessageOfTwitter", st.msg("shareTwitter", c.en)).add("TitleOfMail", st.msg("shareMailTitle", c.en))
					.add("IsMaintaining", st.param("maintenance", "false"));
			r.sub("keyInfo").add("KAT", c.q.s("KAT")).add("KDate", c.q.s("KDate")).add("key", "").add("GUID", "");
			r.put(words("parameterList", c));
			El cur = r.sub("currencyList");
			for (String[] x : st.currencies)
				cur.put(new El("Currency").add("currencyID", x[1]).add("currencyName", x[c.en ? 3 : 2]).add("currencyShortName", x[4]));
			r.add("parameterUpdateDate", wordsDate());
			El lim = r.sub("paymentLimitList");
			for (String[] x : st.limits)
				lim.put(new El("PaymentLimit").add("LimitType", x[1]).add("Key", x[2]).add("MaxValue", x[4]).add("MinValue", x[3]));
			return r;
		});
		on("getMsisdnTokenV2", true, c -> {
			String m = !c.s.msisdn.isEmpty() ? c.s.msisdn : networkMsisdn;
			if (m == null || m.isEmpty())
				return ar(c, "102", "noNumber");
			c.s.msisdn = m;
			String t = Crypto.token(32);
			tokens.put(t, m);
			return ok(c).add("msisdnToken", t).add("msisdn", m);
		});
		on("SendWifiOtp", true, c -> {
			String m = c.sub != null ? c.sub.msisdn : Store.msisdn(c.q.s("Msisdn"));
			Sub s = st.sub(m);
			if (s == null)
				return ok(c).add("smsResult", "1");
			if (c.sub == null)
				c.s.pendingMsisdn = m;
			sendCode(m, c.sub != null ? "payment approval" : "sign-in");
			return ok(c).add("smsResult", "0");
		});
		on("GetMsisdnTokenWithOTP", true, c -> {
			String m = c.s.pendingMsisdn;
			if (m.isEmpty())
				return ar(c, "102", "noNumber");
			String bad = checkCode(m, c.q.s("SMSReply"));
			if (bad != null)
				return ar(c, "47", bad);
			c.s.msisdn = m;
			String t = Crypto.token(32);
			tokens.put(t, m);
			return ok(c).add("MsisdnToken", t);
		});
		on("OtpVerificationServise", false, c -> {
			String bad = checkCode(c.sub.msisdn, c.q.s("SmsReply"));
			return bad != null ? ar(c, "47", bad) : ok(c);
		});
		on("SMSInit", true, c -> {
			Sub s = st.sub(c.s.msisdn);
			if (c.s.msisdn.isEmpty())
				return ar(c, "102", "noNumber");
			if (s == null)
				return ar(c, "102", "notSubscriber");
			String pin = Crypto.open(c.q.s("mpin"));
			if (weakPin(pin))
				return ar(c, "102", "pinWeak");
			c.s.pin = pin;
			c.s.random = Crypto.token(16);
			return ok(c).add("RandomText", c.s.random);
		});
		on("Register", true, c -> {
			String code = c.q.s("code");
			if (c.s.msisdn.isEmpty() || c.s.random.isEmpty())
				return text(c, st.msg("noNumber", c.en));
			if (!code.equalsIgnoreCase("live") && !Store.msisdn(code).equals(c.s.msisdn))
				return text(c, st.msg("numberMismatch", c.en));
			String hash = c.q.s("hashedValue");
			if (!Crypto.sha512Matches(c.s.random + c.s.pin, hash))
				return text(c, st.msg("hashWrong", c.en));
			c.s.hash = hash;
			sendCode(c.s.msisdn, "activation");
			return text(c, "");
		});
		on("firstLogin", true, c -> {
			Sub s = st.sub(c.s.msisdn);
			if (s == null || c.s.hash.isEmpty())
				return ar(c, "102", "noNumber");
			String bad = checkCode(s.msisdn, Crypto.open(c.q.s("SMSReply")));
			if (bad != null)
				return ar(c, "48", bad);
			if (!Crypto.open(c.q.s("mpin")).equals(c.s.pin) || !c.q.s("hasValue").equals(c.s.hash))
				return ar(c, "1", "registerMismatch");
			s.pin = c.s.pin;
			s.guid = Store.newGuid();
			s.badPin = 0;
			s.blocked = false;
			c.s.sub = c.sub = s;
			be.log("registered " + s.msisdn + " GUID " + s.guid);
			String kat = Store.newGuid();
			kats.add(kat);
			El r = s.wallet().isEmpty() ? ar(c, "71", "noCard") : ok(c);
			r.put(incoming("incommingRequests", s)).add("incomingRequestCount", count(s, true)).put(cards("cardList", s))
					.add("VerifiedUserId", s.userId).add("FhotoActive", "false").add("GUID", s.guid).add("KAT", kat)
					.add("KDate", Store.now("yyyyMMdd")).add("K", Crypto.enc(Crypto.token(24))).add("token", Crypto.token(32))
					.add("cardMessage", st.msg(s.wallet().isEmpty() ? "noCard" : "cardsOk", c.en)).add("totalCardAmount", Store.fmt(s.total()))
					.put(reminders("reminderList", s)).add("UnsuccessfulLoginAttempts", "0").add("IsIndividual", bool(s.individual));
			return r;
		});
		on("login", true, c -> {
			Sub s = st.byGuid(Crypto.open(c.q.s("GUID")));
			if (s == null)
				return ar(c, "58", "deviceUnknown");
			String tokenNo = tokens.get(c.q.s("msisdnToken"));
			if (tokenNo != null && !tokenNo.equals(s.msisdn))
				return ar(c, "58", "numberMismatch");
			c.sub = s;
			El bad = checkPin(c, c.q.s("mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad.add("UnsuccessfulLoginAttempts", s.badPin);
			c.s.sub = s;
			c.s.msisdn = s.msisdn;
			El r = ok(c).add("token", Crypto.token(32)).put(cards("cardList", s)).put(incoming("incommingRequests", s))
					.add("incomingRequestCount", count(s, true)).add("cardMessage", st.msg(s.wallet().isEmpty() ? "noCard" : "cardsOk", c.en))
					.add("totalCardAmount", Store.fmt(s.total())).put(reminders("reminderList", s)).add("IsIndividual", bool(s.individual))
					.add("NeedConfirmContract", bool(!s.contract)).add("VerifiedUserId", s.userId);
			return r;
		});
		on("setPasswordStep1", true, c -> forgotPin(c, false));
		on("setPasswordStep2", true, c -> forgotPin(c, true));
		on("GetTokenForEyeVerify", true, c -> {
			c.s.eyeToken = Crypto.token(24);
			return ok(c).add("hashValue", c.s.eyeToken);
		});
		on("getParametersByLanguage", true, c -> {
			c.en = c.s.en = c.q.s("languageID").startsWith("1");
			return ok(c).put(words("parameterList", c)).add("parameterUpdateDate", wordsDate());
		});
		on("logout", true, c -> {
			c.s.sub = null;
			c.s.eyeToken = "";
			return ok(c);
		});

		// --- places, map points and shops (no login needed)
		on("PSSearchedPlaceList", true, c -> {
			double lat = c.q.d("latitude", 0), lon = c.q.d("longtitude", 0);
			String text = c.q.s("searchText").toLowerCase();
			int cat = c.q.i("categoryId", 0);
			List<Place> found = new ArrayList<>();
			for (Place p : st.places)
				if ((cat <= 1 || p.cat == cat) && (text.isEmpty() || p.name.toLowerCase().contains(text))) // 0 and 1 (restaurants) list every place
					found.add(p);
			int sorter = c.q.i("sorter", 0);
			found.sort((a, b) -> {
				switch (sorter) {
				case 1: return Double.compare(b.score, a.score);
				case 2: return Integer.compare(b.discounts.size(), a.discounts.size());
				case 3: return Integer.compare(b.ratings, a.ratings);
				default: return Double.compare(km(lat, lon, a.lat, a.lon), km(lat, lon, b.lat, b.lon));
				}
			});
			int skip = Math.max(0, c.q.i("skipCount", 0)), take = c.q.i("takeCount", 20);
			El r = ok(c);
			El l = r.sub("places");
			for (int i = skip; i < found.size() && i < skip + (take <= 0 ? 20 : take); i++)
				l.put(psp(c, found.get(i), lat, lon));
			return r.add("totalCount", found.size()).add("currentLocation", lat + "," + lon);
		});
		on("PSPlaceDetail", true, c -> {
			Place p = st.place(c.q.i("placeId", -1));
			if (p == null)
				return ar(c, "1", "placeNotFound");
			double lat = c.q.d("latitude", 0), lon = c.q.d("longtitude", 0);
			El r = ok(c);
			El d = r.sub("detail").add("place_id", p.id);
			El cs = d.sub("coupons");
			for (String[] k : p.coupons)
				cs.put(coupon("ps_coupon", c, p, k));
			El es = d.sub("earned_coupons");
			if (c.sub != null)
				for (String[] x : c.sub.earned)
					for (String[] k : p.coupons)
						if (k[0].equals(x[0]))
							es.put(coupon("ps_earned_coupon", c, p, k).add("coupon_key", x[1]).add("expire_date", x[2])
									.add("earned_text", st.msg("couponEarned", c.en, p.name)));
			d.sub("address").add("address_text", p.address).add("city", p.city).add("city_id", "34").add("district", p.district)
					.add("district_id", String.valueOf(Math.abs(p.district.hashCode()) % 1000));
			El im = d.sub("images");
			im.put(image("ps_image", c.base, p.logo)).put(image("ps_image", c.base, p.logo + "-inside"));
			El fb = d.sub("fb_friends");
			for (String[] f : p.friends)
				fb.put(new El("ps_fb_friends").add("fb_id", f[0]).add("display_name", f[1]).add("profile_image", c.base + "/img/" + f[2] + ".png")
						.add("score", f[3]).add("comment", f[4]));
			d.add("errorCode", "0").add("errorDescription", "");
			r.put(psp(c, p, lat, lon).rename("baseInfo"));
			return r;
		});
		on("PSPlaceLocations", true, c -> {
			N a = c.q.find("firstPoint"), b = c.q.find("secondPoint");
			double la1 = a == null ? -90 : a.d("latitude", -90), lo1 = a == null ? -180 : a.d("longitude", -180);
			double la2 = b == null ? 90 : b.d("latitude", 90), lo2 = b == null ? 180 : b.d("longitude", 180);
			int cat = c.q.i("categoryId", 0);
			boolean reset = c.q.b("resetSendedList");
			if (reset)
				c.s.sentPins.clear();
			El r = ok(c);
			El l = r.sub("PlaceLocations");
			for (Place p : st.places)
				if ((cat <= 1 || p.cat == cat) && p.lat >= Math.min(la1, la2) && p.lat <= Math.max(la1, la2)
						&& p.lon >= Math.min(lo1, lo2) && p.lon <= Math.max(lo1, lo2) && !c.s.sentPins.contains(p.id)) {
					c.s.sentPins.add(p.id);
					El e = l.sub("ps_place_location").add("place_id", p.id).add("place_name", p.name);
					e.sub("location").add("latitude", p.lat).add("longitude", p.lon);
					e.add("adress", p.address);
				}
			return r.add("ClearOldPins", bool(reset));
		});
		on("getPoi", true, c -> {
			double lat = c.q.d("latitude", 0), lon = c.q.d("longutude", 0), rad = c.q.d("radius", 10);
			El r = ok(c);
			El l = r.sub("poiInfo");
			for (String[] p : st.pois) {
				double plat = Double.parseDouble(p[4]), plon = Double.parseDouble(p[5]);
				if (lat == 0 && lon == 0 || km(lat, lon, plat, plon) <= rad)
					// the app reads "lotitude" as the latitude and "latitude" as the longitude
					l.put(new El("PoiInfo").add("telNo", p[3]).add("address", p[2]).add("lotitude", p[4]).add("latitude", p[5]).add("placeName", p[1]));
			}
			return r;
		});
		on("CheckQRValue", true, c -> {
			String[] q = qr(c.q.s("QRValue"));
			if (q == null)
				return ar(c, "1", "qrInvalid").add("QRType", "0");
			El r = ok(c).add("MerchantName", q[3]).add("MerchantDescription", q[4]).add("Amount", q[5]).add("DiscountPercent", q[6])
					.add("QRType", q[2]).add("MerchantOfPSId", q[7]).add("QRPaymentTypes", q[8]);
			int last = 0;
			Card k = null;
			if (c.sub != null) {
				k = c.sub.lastPayCard.isEmpty() ? null : c.sub.byId(Integer.parseInt(c.sub.lastPayCard));
				last = k == null ? 1 : (k.wallet() ? k.active : k.activated) ? 3 : 2;
			}
			r.put(k != null ? pc(k).rename("LastPaymentCard") : new El("LastPaymentCard")); // the app reads it always: empty when none
			return r.add("LastPaymentCardResult", last);
		});

		// --- cards
		on("getCards", false, c -> {
			Sub s = c.sub;
			Card v = null;
			for (Card k : s.wallet())
				if (k.kind.equals("virtual"))
					v = k;
			El r = s.wallet().isEmpty() ? ar(c, "71", "noCard") : ok(c);
			return r.put(cards("allCards", s)).put(virtualCard("virtualCard", v))
					.add("cardMessage", st.msg(s.wallet().isEmpty() ? "noCard" : "cardsOk", c.en)).add("totalCardAmount", Store.fmt(s.total()));
		});
		on("activateCard", false, c -> {
			Card k = c.sub.byLast4(Crypto.open(c.q.s("fourDigit")));
			if (k == null)
				return ar(c, "135", "cardNotFound");
			if (k.active)
				return ar(c, "1", "cardAlreadyActive");
			if (!Crypto.open(c.q.s("pin")).equals(k.pin))
				return ar(c, "54", "cardPinWrong");
			k.active = true;
			if (c.sub.defaultCard() == k)
				k.def = true;
			return ar(c, "0", "cardActivated");
		});
		on("makeDefaultCard", false, c -> {
			El bad = checkPin(c, c.q.s("mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad;
			Card k = c.sub.byLast4(Crypto.open(c.q.s("lastFourDigit")));
			if (k == null || !k.active)
				return ar(c, "135", k == null ? "cardNotFound" : "cardInactive");
			for (Card x : c.sub.wallet())
				x.def = x == k;
			return ar(c, "0", "defaultSet");
		});
		on("getVirtualCardInfo", false, c -> {
			Card k = c.sub.byLast4(Crypto.open(c.q.s("last4Digit")));
			if (k == null || !k.kind.equals("virtual"))
				return ar(c, "135", "cardNotFound");
			return ok(c).put(virtualCard("virtualCard", k));
		});
		on("addVirtualCard", false, c -> {
			El bad = checkPin(c, c.q.s("mPin"), false);
			if (bad != null)
				return bad;
			String tckn = Crypto.open(c.q.s("TCKN"));
			if (!tckn.matches("\\d{11}") || !c.sub.tckn.isEmpty() && !c.sub.tckn.equals(tckn))
				return ar(c, "1", "tcknWrong");
			for (Card k : c.sub.wallet())
				if (k.kind.equals("virtual"))
					return ar(c, "1", "virtualExists");
			Card k = new Card();
			k.id = st.id();
			k.kind = "virtual";
			k.no = st.param("virtualCard.prefix", "5400") + Crypto.digits(12);
			k.name = st.msg("virtualName", c.en);
			k.owner = (Crypto.open(c.q.s("Name")) + " " + Crypto.open(c.q.s("Surname"))).trim().toUpperCase();
			k.exp = String.format("%02d/%s", Integer.parseInt(Store.now("MM")), Integer.parseInt(Store.now("yy")) + 3);
			k.cvv = Crypto.digits(3);
			k.active = k.activated = true;
			k.def = c.sub.defaultCard() == null;
			c.sub.cards.add(k);
			st.hist(c.sub, Store.H_CARD_ADD, k, 0, 0, "", k.name);
			return ar(c, "0", "virtualAdded").put(cards("allCards", c.sub)).put(virtualCard("virtualCard", k));
		});
		on("GetPaymentCards", false, c -> {
			int type = c.q.i("RequestType", 1);
			List<String> active = java.util.Arrays.asList(c.q.s("ActiveCCList").split("\\s*,\\s*"));
			El r = new El("x"); // types: 1 QR and bill payments, 2 top-up, 3 and 4 histories, 5 HGS (its request has no CVV: wallet cards only)
			for (Card k : c.sub.cards) {
				if (k.wallet() && type != 4 && (k.active || type == 3))
					r.put(pc(k));
				else if (k.kind.equals("credit") && type != 3 && type != 5 && k.activated && (active.contains(String.valueOf(k.id)) || type == 4))
					r.put(pc(k));
			}
			El res = r.kids.isEmpty() && type != 3 && type != 4 ? ar(c, "60", "noPayCard") : ok(c);
			El l = res.sub("cards");
			l.kids.addAll(r.kids);
			return res;
		});
		on("GetCardImages", false, c -> {
			int type = c.q.i("CardType", 1);
			El r = ok(c);
			El l = r.sub("Cards");
			for (Card k : c.sub.cards)
				if (k.imageType() == type)
					l.put(ci(k));
			return r;
		});
		on("GetCardList", false, c -> {
			El l = new El("cardDetailAndImages");
			for (Card k : c.sub.cards)
				if (k.kind.equals("credit"))
					l.put(ci(k));
			return (l.kids.isEmpty() ? ar(c, "67", "noCreditCard") : ok(c)).put(l);
		});
		on("AddCardImage", false, c -> {
			Card k = new Card();
			k.id = st.id();
			int type = c.q.i("CardType", 1);
			k.kind = type == 0 ? "credit" : type == 2 ? "loyalty" : type == 3 ? "identity" : "store";
			k.name = c.q.s("CardName").isEmpty() ? st.msg("cardDefaultName", c.en) : c.q.s("CardName");
			k.front = c.q.s("FrontData");
			k.back = c.q.s("BackData");
			k.owner = (c.sub.name + " " + c.sub.surname).toUpperCase();
			c.sub.cards.add(k);
			return ar(c, "0", "cardSaved").add("CardID", k.id);
		});
		on("DeleteCardImage", false, c -> deleteCard(c, false));
		on("DeleteCreditCard", false, c -> deleteCard(c, true));
		on("ChangeCCName", false, c -> {
			Card k = c.sub.byId(c.q.i("CardId", -1));
			if (k == null)
				return ar(c, "1", "cardNotFound");
			if (c.q.s("CardName").isEmpty())
				return ar(c, "1", "nameEmpty");
			k.name = c.q.s("CardName");
			return ar(c, "0", "nameChanged");
		});
		on("GetCCDetail", false, c -> {
			Card k = null;
			try {
				k = c.sub.byId(Integer.parseInt(Crypto.open(c.q.s("CardId"))));
			} catch (NumberFormatException ignored) {
				// not a card id
			}
			if (k == null || !k.kind.equals("credit"))
				return ar(c, "1", "cardNotFound");
			return ok(c).add("MaskedCardNumber", k.masked()).add("MaskedCvv", "***").add("ExpirationDate", k.exp);
		});
		on("StartActivateCreditCard", false, c -> {
			Card k = c.sub.byId(c.q.i("CardUID", -1));
			if (k == null || !k.kind.equals("credit"))
				return ar(c, "1", "cardNotFound").add("Result", "0");
			if (!Crypto.open(c.q.s("ParametricCode")).equals(k.cvv))
				return ar(c, "1", "cvvWrong").add("Result", "0");
			k.activated = k.active = true;
			if (!c.q.s("CardName").isEmpty())
				k.name = c.q.s("CardName");
			st.hist(c.sub, Store.H_CARD_ADD, k, 0, 0, "", k.name);
			return ar(c, "0", "creditActivated").add("EncryptedCvv", Crypto.enc(k.cvv)).add("UrlOf3D", "").add("ErrorMessage", "").add("Result", "1");
		});
		on("StartAddCreditCard", false, c -> {
			El bad = checkPin(c, c.q.s("mPin"), false);
			if (bad != null)
				return bad.add("Result", "0");
			String digits = Crypto.open(c.q.s("ParametricCode")).replaceAll("\\D", "");
			if (digits.length() < 16)
				return ar(c, "1", "cardNumberWrong").add("Result", "0");
			String oid = Crypto.token(12);
			c.s.threeD = new String[] { "addcard", digits.substring(0, 16), digits.length() >= 19 ? digits.substring(16, 19) : Crypto.digits(3),
					c.q.s("CardName"), c.q.s("OwnerName"), c.q.s("LM"), c.q.s("LY"), c.q.s("FrontBase64Data"), c.q.s("BackBase64Data"), oid };
			return ok(c).add("CardID", "0").add("EncryptedCVV", "").add("UrlOf3D", c.base + "/ThreeD.aspx?oid=" + oid).add("ErrorMessage", "").add("Result", "2");
		});
		on("EndAddCreditCard", false, c -> {
			String[] p = c.s.threeD;
			if (p == null || !p[0].equals("addcard"))
				return ar(c, "1", "nothingPending").add("ResultOfPayment", "0").add("ResultMessage", st.msg("nothingPending", c.en));
			c.s.threeD = null;
			if (!threeDConfirmed.remove(p[9]))
				return ar(c, "1", "threeDNotConfirmed").add("ResultOfPayment", "0").add("ResultMessage", st.msg("threeDNotConfirmed", c.en));
			for (Card k : c.sub.cards)
				if (k.kind.equals("credit") && k.no.equals(p[1]))
					return ar(c, "142", "cardExists").add("ResultOfPayment", "3").add("ResultMessage", st.msg("cardExists", c.en));
			Card k = new Card();
			k.id = st.id();
			k.kind = "credit";
			k.no = p[1];
			k.cvv = p[2];
			k.name = p[3].isEmpty() ? st.msg("cardDefaultName", c.en) : p[3];
			k.owner = p[4];
			k.exp = String.format("%02d/%s", p[5].isEmpty() ? 12 : Integer.parseInt(p[5]), p[6].length() > 2 ? p[6].substring(p[6].length() - 2) : p[6]);
			k.front = p[7];
			k.back = p[8];
			k.bal = Store.money(st.param("credit.defaultLimit", "5000"));
			k.active = k.activated = true;
			c.sub.cards.add(k);
			st.hist(c.sub, Store.H_CARD_ADD, k, 0, 0, "", k.name);
			return ar(c, "0", "creditAdded").add("ResultOfPayment", "3").add("CardId", k.id).add("EncryptedCvv", Crypto.enc(k.cvv))
					.add("ResultMessage", st.msg("creditAdded", c.en));
		});

		// --- money transfers, requests and notifications
		on("feeCheck", false, c -> {
			Card k = c.sub.byLast4(Crypto.open(c.q.s("last4digit")));
			long amount = Store.money(Crypto.open(c.q.s("amount")));
			String lim = st.checkLimit("SendMoney", amount);
			if (k == null || !k.active)
				return ar(c, "135", k == null ? "cardNotFound" : "cardInactive");
			if (lim != null)
				return ar(c, "62", lim, limitText("SendMoney"));
			Sub rs = st.sub(Crypto.open(c.q.s("receiverMsisdn")));
			if (rs == null || rs.defaultCard() == null)
				return ar(c, "64", "noReceiver");
			long fee = st.fee("send");
			if (k.bal < amount + fee)
				return ar(c, "61", "insufficient", Store.fmt(k.bal));
			return ok(c).add("FeeAmount", Store.fmt(fee));
		});
		on("sendAmount", false, c -> {
			El bad = checkPin(c, c.q.s("mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad;
			Card k = c.sub.byLast4(Crypto.open(c.q.s("lastFourDigit")));
			if (k == null || !k.active)
				return ar(c, "135", k == null ? "cardNotFound" : "cardInactive");
			long amount = Store.money(Crypto.open(c.q.s("amount")));
			String to = Store.msisdn(Crypto.open(c.q.s("receiverMsisdn")));
			Req paid = null;
			String rid = c.q.s("requestId");
			if (!rid.isEmpty() && !rid.equals("0")) {
				for (Req q : st.requests)
					if (String.valueOf(q.id).equals(rid) && q.status == 0 && q.payer.equals(c.sub.msisdn))
						paid = q;
				if (paid == null)
					return ar(c, "1", "requestNotFound");
				to = paid.requester;
				amount = paid.amount;
			}
			String lim = st.checkLimit("SendMoney", amount);
			if (lim != null)
				return ar(c, "62", lim, limitText("SendMoney"));
			long before = k.bal;
			El err = transfer(c, k, to, amount, st.fee("send"), Store.H_SEND, paid);
			if (err != null)
				return err;
			El r = ar(c, "0", "sent", Store.fmt(amount), to);
			r.sub("cardInfo").add("isSucces", "true").add("error", "").add("cardNo", k.masked()).add("cardStatusCode", "1")
					.add("cardBalance", Store.fmt(k.bal)).add("maskedCardNo", k.masked()).add("lastBalance", Store.fmt(before));
			return r;
		});
		on("requestAmount", false, c -> {
			String to = Store.msisdn(Crypto.open(c.q.s("requestedMsisdn")));
			long amount = Store.money(Crypto.open(c.q.s("amount")));
			Sub rs = st.sub(to);
			if (rs == null || rs.guid.isEmpty())
				return ar(c, "87", "notWalletUser", to);
			if (rs == c.sub)
				return ar(c, "1", "selfTransfer");
			String lim = st.checkLimit("RequestMoney", amount);
			if (lim != null)
				return ar(c, "62", lim, limitText("RequestMoney"));
			Req q = new Req();
			q.id = st.id();
			q.requester = c.sub.msisdn;
			q.payer = to;
			q.amount = amount;
			q.date = Store.now("dd.MM.yyyy HH:mm");
			q.ref = "R" + q.id;
			st.requests.add(q);
			be.log("request " + q.id + ": " + q.requester + " asks " + to + " for " + Store.fmt(amount));
			return ar(c, "0", "requested", Store.fmt(amount), to);
		});
		on("GetNotification", false, c -> {
			El r = ok(c);
			if (c.q.i("NotificationType", 2) == 1) {
				El l = r.sub("PayAndShareNotifications");
				for (Place p : st.places)
					for (String[] d : p.discounts)
						l.put(discount(p, d));
			} else {
				r.put(incoming("IncommingRequests", c.sub));
				El out = r.sub("OutgoingRequest");
				for (Req q : st.requests)
					if (q.status == 0 && q.requester.equals(c.sub.msisdn))
						out.put(pra(q));
			}
			return r;
		});
		on("cancelRequestAmount", false, c -> {
			String id = Crypto.open(c.q.s("requestId"));
			for (Req q : st.requests)
				if (String.valueOf(q.id).equals(id) && q.status == 0 && (q.payer.equals(c.sub.msisdn) || q.requester.equals(c.sub.msisdn))) {
					q.status = 2;
					return ar(c, "0", "requestCancelled");
				}
			return ar(c, "1", "requestNotFound");
		});
		on("pendingRequestCount", false, c -> ok(c).add("incomingCount", count(c.sub, true)).add("outgoingCount", count(c.sub, false)));

		// --- money box
		on("moneyboxBalanceQuery", false, c -> ok(c).add("balance", Store.fmt(c.sub.moneybox)));
		on("fundTransferToMoneyBox", false, c -> {
			long amount = Store.money(Crypto.open(c.q.s("amount")));
			Card k = c.sub.defaultCard();
			if (k == null)
				return ar(c, "71", "noCard");
			if (amount <= 0)
				return ar(c, "62", "amountInvalid");
			if (k.bal < amount)
				return ar(c, "61", "insufficient", Store.fmt(k.bal));
			k.bal -= amount;
			c.sub.moneybox += amount;
			st.hist(c.sub, Store.H_BOX_IN, k, amount, 0, "", "");
			return ar(c, "0", "boxAdded", Store.fmt(amount)).add("moneyBoxBalance", Store.fmt(c.sub.moneybox));
		});
		on("feeeCheckMoneyBox", false, c -> {
			Sub rs = st.sub(Crypto.open(c.q.s("receiverMsisdn")));
			if (rs == null || rs.defaultCard() == null)
				return ar(c, "64", "noReceiver");
			long fee = st.fee("moneybox");
			if (c.sub.moneybox <= fee)
				return ar(c, "61", "boxTooSmall");
			return ok(c).add("FeeAmount", Store.fmt(fee));
		});
		on("fundTransferFromMoneyBox", false, c -> {
			El bad = checkPin(c, c.q.s("mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad;
			Sub rs = st.sub(Crypto.open(c.q.s("receiverMsisdn")));
			if (rs == null || rs.defaultCard() == null)
				return ar(c, "64", "noReceiver");
			long fee = st.fee("moneybox"), amount = c.sub.moneybox - fee;
			if (amount <= 0)
				return ar(c, "61", "boxTooSmall");
			Card into = rs.defaultCard();
			into.bal += amount;
			c.sub.moneybox = 0;
			st.hist(c.sub, Store.H_BOX_OUT, null, amount, fee, rs.msisdn, "");
			st.hist(rs, Store.H_RECEIVE, into, amount, 0, c.sub.msisdn, "");
			return ar(c, "0", "sent", Store.fmt(amount), rs.msisdn);
		});
		on("setReminder", false, c -> {
			try {
				c.sub.reminder = Integer.parseInt(Crypto.open(c.q.s("duration")));
			} catch (NumberFormatException e) {
				return ar(c, "1", "general");
			}
			return ok(c).put(reminders("reminderList", c.sub));
		});

		// --- person-to-person and merchant QR keys
		on("generatePeerToPeerCryptoKey", false, c -> {
			String kat = Store.newGuid(), k = Crypto.token(24), mask = "90" + c.sub.msisdn;
			st.p2pKeys.put(kat, new String[] { k, mask });
			return ok(c).add("KAT", Crypto.enc(kat, Crypto.QR_KEY)).add("K", Crypto.enc(k, Crypto.QR_KEY)).add("MSISDN", Crypto.enc(mask, Crypto.QR_KEY));
		});
		on("getPeerToPeerQRCryptoKey", false, c -> {
			String kat = Crypto.open(c.q.s("KAT"));
			String[] k = st.p2pKeys.get(kat);
			if (k == null)
				return ar(c, "1", "qrInvalid");
			return ok(c).add("K", Crypto.enc(k[0])).add("KAT", c.q.s("KAT")).add("MSISDN", Crypto.enc(k[1]));
		});
		on("getPosQRCryptoKey", false, c -> qrKey(c, "POS", c.q.s("KAT")));
		on("getBillQRCryptoKey", false, c -> qrKey(c, c.q.s("companyID"), c.q.s("keyVersionNumber")));
		on("getEcommercialCryptoKey", false, c -> qrKey(c, c.q.s("companyID"), c.q.s("keyVersionNumber")));

		// --- QR payments and ratings
		on("StaticQRPaymentStart", false, c -> qrPay(c, "1"));
		on("PayDynamicQR", false, c -> qrPay(c, "2"));
		on("JetonmatikQRPayment", false, c -> qrPay(c, "3"));
		on("PSSetScore", false, c -> {
			Place p = st.place(c.q.i("PlaceId", -1));
			int score = c.q.i("Score", 0);
			if (p == null || score < 1 || score > 5)
				return ar(c, "1", "placeNotFound");
			p.score = (p.score * p.ratings + score) / (p.ratings + 1);
			p.ratings++;
			c.sub.scores.put(p.id, score);
			return ar(c, "0", "scoreSaved");
		});

		// --- top-ups, packages, HGS, airtime
		on("StartTopUpWithThreeD", false, c -> topUp(c, true));
		on("TopUpWithCC", false, c -> topUp(c, false));
		on("EndTopUpWithThreeD", false, c -> {
			String[] p = c.s.threeD;
			if (p == null || !p[0].equals("topup"))
				return ar(c, "1", "nothingPending").add("ResultOfPayment", "182").add("ResultMessage", st.msg("nothingPending", c.en));
			c.s.threeD = null;
			if (!threeDConfirmed.remove(p[4]))
				return ar(c, "1", "threeDNotConfirmed").add("ResultOfPayment", "182").add("ResultMessage", st.msg("threeDNotConfirmed", c.en));
			Card from = c.sub.byId(Integer.parseInt(p[1])), to = c.sub.byId(Integer.parseInt(p[2]));
			long amount = Long.parseLong(p[3]);
			if (from == null || to == null || from.bal < amount)
				return ar(c, "136", "creditLimit").add("ResultOfPayment", "182").add("ResultMessage", st.msg("creditLimit", c.en));
			from.bal -= amount;
			to.bal += amount;
			st.hist(c.sub, Store.H_TOPUP, from, amount, 0, "", to.masked()).extra = String.valueOf(to.id);
			st.hist(c.sub, Store.H_TOPUP, to, amount, 0, "", from.masked()).extra = String.valueOf(to.id);
			return ar(c, "0", "toppedUp", Store.fmt(amount)).add("ResultOfPayment", "180").add("ResultMessage", st.msg("toppedUp", c.en, Store.fmt(amount)));
		});
		on("getPackageCategories", false, c -> {
			El r = ok(c);
			El l = r.sub("packageCategories");
			for (String[] x : st.pkgCats)
				l.put(new El("PackegeCategory").add("packegeId", x[1]).add("packageName", x[c.en ? 3 : 2]));
			return r;
		});
		on("getPackages", false, c -> {
			String cat = Crypto.open(c.q.s("packageCategoryId"));
			El r = ok(c);
			El l = r.sub("packages");
			for (String[] x : st.pkgs)
				if (x[1].equals(cat))
					l.put(new El("Package").add("desciription", x[c.en ? 5 : 4]).add("name", x[3]).add("optionId", x[2]).add("optionPrice", x[6])
							.add("optionPriceCurrency", x[7]).add("startDate", x[8]).add("endDate", x[9]).add("isSubOption", x[10]));
			return l.kids.isEmpty() ? ar(c, "1", "noPackage").put(l) : r;
		});
		on("buyPackages", false, c -> {
			El bad = checkPin(c, c.q.s("mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad;
			String cat = Crypto.open(c.q.s("packageCategoryId")), opt = Crypto.open(c.q.s("optionId"));
			for (String[] x : st.pkgs)
				if (x[1].equals(cat) && x[2].equals(opt)) {
					long price = Store.money(x[6]);
					Card k = c.sub.defaultCard();
					if (k == null)
						return ar(c, "71", "noCard");
					if (k.bal < price)
						return ar(c, "61", "insufficient", Store.fmt(k.bal));
					k.bal -= price;
					st.hist(c.sub, Store.H_PACKAGE, k, price, 0, "", x[3]);
					return ar(c, "0", "packageBought", x[3]);
				}
			return ar(c, "1", "noPackage");
		});
		on("HGSProductBalanceLoad", false, c -> {
			El bad = checkPin(c, c.q.s("Mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad;
			String no = c.q.s("HgsProductNo").replaceAll("\\s", "");
			if (!no.matches("\\d{6,12}"))
				return ar(c, "1", "hgsWrong");
			Card k = walletCard(c.sub, Crypto.open(c.q.s("Last4Digit")));
			long amount = Store.money(c.q.s("Amount"));
			String lim = st.checkLimit("HGS", amount);
			if (lim != null)
				return ar(c, "62", lim, limitText("HGS"));
			if (k == null || !k.active)
				return ar(c, "135", k == null ? "cardNotFound" : "cardInactive");
			long fee = st.fee("hgs");
			if (k.bal < amount + fee)
				return ar(c, "61", "insufficient", Store.fmt(k.bal));
			k.bal -= amount + fee;
			st.hist(c.sub, Store.H_HGS, k, amount, fee, "", "HGS").extra = no;
			return ar(c, "0", "hgsLoaded", Store.fmt(amount), no);
		});
		on("toUpTl", false, c -> {
			El bad = checkPin(c, c.q.s("mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad;
			Card k = c.sub.byLast4(Crypto.open(c.q.s("last4digit")));
			long amount = Store.money(Crypto.open(c.q.s("amount")));
			String to = Store.msisdn(Crypto.open(c.q.s("receiverMsisdn")));
			if (k == null || !k.active)
				return ar(c, "135", k == null ? "cardNotFound" : "cardInactive");
			String lim = st.checkLimit("TopUp", amount);
			if (lim != null)
				return ar(c, "62", lim, limitText("TopUp"));
			if (k.bal < amount)
				return ar(c, "61", "insufficient", Store.fmt(k.bal));
			k.bal -= amount;
			st.hist(c.sub, Store.H_AIRTIME, k, amount, 0, to, "");
			return ar(c, "0", "airtimeLoaded", Store.fmt(amount), to);
		});

		// --- bills
		on("GetInstitutionTypeList", false, c -> {
			El r = ok(c);
			El l = r.sub("InstitutionTypeList");
			for (String[] x : st.instTypes)
				l.put(new El("InstitutionTypeResp").add("Id", x[1]).add("Name", x[c.en ? 3 : 2]));
			return r;
		});
		on("GetInstitutionList", false, c -> {
			int type = c.q.i("InstitutionType", 0);
			El r = ok(c);
			El l = r.sub("InstitutionList");
			for (String[] x : st.insts)
				if (type == 0 || Integer.parseInt(x[2]) == type)
					l.put(ilm(x));
			return r;
		});
		on("GetBillInquiryList", false, c -> {
			int inst = c.q.i("InstitutionId", -1);
			String first = c.q.s("FirstQueryField");
			String[] in = inst(inst);
			El list = new El("BillList");
			for (Store.Bill b : st.bills)
				if (b.inst == inst && !b.paid && b.subscriberNo.equals(first))
					list.put(new El("BillInqueryListModel").add("SubscriberNumber", b.subscriberNo).add("SecondQueryField", c.q.s("SecondQueryField"))
							.add("BillNumber", b.billNo).add("NameSurname", b.nameSurname).add("LastPaymenDate", b.lastDate).add("Amount", Store.fmt(b.amount))
							.add("BillType", b.billType).add("TransactionId", b.id).add("InstitutionCodeId", inst).add("DeptType", "1")
							.add("FatherName", "").add("CommissionAmount", Store.fmt(st.fee("bill"))));
			El r = in == null ? ar(c, "1", "institutionUnknown") : list.kids.isEmpty() ? ar(c, "1", "noBill") : ok(c);
			r.sub("BillInquiryList").put(list);
			return r;
		});
		on("UtilityBillPayment", false, c -> {
			El pr = new El("BillPaymentResp");
			El bad = checkPin(c, c.q.s("Mpin"), c.q.b("IsEyeVerify"));
			if (bad != null)
				return bad.put(pr.add("BillPaymentResult", "false"));
			Store.Bill bill = null;
			for (Store.Bill b : st.bills)
				if (String.valueOf(b.id).equals(c.q.s("TransactionId")) && !b.paid)
					bill = b;
			if (bill == null)
				return ar(c, "1", "noBill").put(pr.add("BillPaymentResult", "false"));
			long fee = st.fee("bill");
			Object paid = charge(c, c.q.s("CardUUId"), c.q.b("IsCepNakitCard"), c.q.s("EncryptedCVV"), bill.amount + fee);
			if (paid instanceof El)
				return ((El) paid).put(pr.add("BillPaymentResult", "false"));
			bill.paid = true;
			String[] in = inst(bill.inst);
			Hist h = st.hist(c.sub, Store.H_BILL, (Card) paid, bill.amount, fee, bill.subscriberNo, in == null ? "" : in[3]);
			h.extra = String.valueOf(bill.inst);
			h.extra2 = bill.lastDate;
			String save = c.q.s("BillRegistrationName");
			if (!save.isEmpty()) {
				Store.RegBill rb = new Store.RegBill();
				rb.id = st.id();
				rb.inst = bill.inst;
				rb.name = save;
				rb.first = bill.subscriberNo;
				rb.second = c.q.s("AdditionalInfoInput");
				c.sub.regBills.add(rb);
			}
			return ar(c, "0", "billPaid", Store.fmt(bill.amount)).put(pr.add("BillPaymentResult", "true").add("pErr", "").add("ErrorCode", "0")
					.add("ErrorMessage", "").add("walletClientResponseCode", "0"));
		});
		on("RegisteredBillList", false, c -> {
			El r = ok(c);
			El l = r.sub("registeredBillInquiryList");
			Map<Integer, El> byInst = new LinkedHashMap<>();
			for (Store.RegBill b : c.sub.regBills) {
				El g = byInst.get(b.inst);
				if (g == null) {
					String[] in = inst(b.inst);
					if (in == null)
						continue;
					El m = l.sub("RegisteredBillModel");
					m.put(ilm(in).rename("institutionModel"));
					g = m.sub("registeredBillInquiryList");
					byInst.put(b.inst, g);
				}
				g.put(new El("RegisteredBillResp").add("Id", b.id).add("BillInquiryName", b.name).add("FirstQueryField", b.first).add("SecondQueryField", b.second));
			}
			return r;
		});
		on("DeleteRegisteredBillInquiry", false, c -> {
			int id = c.q.i("BilInquiryId", -1);
			boolean gone = c.sub.regBills.removeIf(b -> b.id == id);
			return (gone ? ar(c, "0", "billDeleted") : ar(c, "1", "billUnknown")).add("isDeleted", bool(gone)).add("IsDeleted", bool(gone));
		});

		// --- histories
		on("GetCepNakitHistory", false, c -> {
			String ref = c.q.s("CardNumber");
			Card k = null;
			try {
				k = c.sub.byId(Integer.parseInt(ref));
			} catch (NumberFormatException e) {
				k = c.sub.byLast4(ref.length() > 4 ? ref.substring(ref.length() - 4) : ref);
			}
			List<Hist> l = new ArrayList<>();
			for (Hist h : c.sub.hist)
				if (h.type >= 10 && (k == null || h.cardId == k.id || h.cardId == 0))
					l.add(h);
			int from = 0;
			try {
				from = Integer.parseInt(c.q.s("FinishKey"));
			} catch (NumberFormatException ignored) {
				// first page
			}
			int to = Math.min(l.size(), from + 20);
			El r = ok(c).add("TotalCount", l.size()).add("HistoryType", "1").add("IsLastPage", bool(to >= l.size()))
					.add("HistoryFinishKey", to).add("LastItemDate", to > from ? l.get(to - 1).iso : "");
			El t = r.sub("Transactions");
			for (Hist h : l.subList(Math.min(from, to), to)) {
				boolean out = h.type != Store.H_RECEIVE;
				String me = c.sub.msisdn;
				t.put(new El("Transaction").add("processId", h.type).add("processDate", h.iso).add("processDateString", h.date).add("refNo", h.ref)
						.add("resource", k == null ? "" : k.masked()).add("currency", "TL").add("senderMsisdn", out ? me : h.other)
						.add("receiverMsisdn", out ? (h.other.isEmpty() ? me : h.other) : me).add("amount", (out ? "-" : "") + Store.fmt(h.amount + h.fee))
						.add("processName", st.msg("hist" + h.type, c.en)).add("status", "0"));
			}
			return r;
		});
		on("GetCCHistory", false, c -> {
			int id = c.q.i("CardId", 0), order = c.q.i("OrderType", -1);
			int skip = Math.max(0, c.q.i("SkipCount", 0)), take = c.q.i("TakeCount", 20);
			El r = ok(c);
			El l = r.sub("History");
			int n = 0;
			for (Hist h : c.sub.hist) {
				if (h.type >= 10 || id != 0 && h.cardId != id || order >= 0 && h.type != order)
					continue;
				if (n++ < skip || l.kids.size() >= (take <= 0 ? 20 : take))
					continue;
				Card k = c.sub.byId(h.cardId);
				String[] in = h.type == Store.H_BILL ? inst(Integer.parseInt(h.extra)) : null;
				l.put(new El("OrderHistory").add("StartDate", h.iso).add("EndDate", h.iso).add("Amount", Store.fmt(h.amount)).add("DiscountAmount", Store.fmt(h.fee < 0 ? -h.fee : 0))
						.add("TerminalIslemNo", h.ref).add("TerminalBatchNo", String.valueOf(h.id % 1000)).add("MerchantName", h.merchant)
						.add("HGSNo", h.type == Store.H_HGS ? h.extra : "").add("TopupCardId", h.type == Store.H_TOPUP ? h.extra : "0")
						.add("MaskedCardNo", k == null ? "" : k.masked()).add("BillInstitutionName", in == null ? "" : in[3])
						.add("BillPaymentFieldName", in == null ? "" : in[4]).add("BillPaymentFieldValue", in == null ? "" : h.other)
						.add("BillLastPaymentDate", in == null ? "" : h.extra2).add("TransactionAmount", Store.fmt(h.amount + Math.max(0, h.fee)))
						.add("TransactionType", h.type).add("OrderResult", "1"));
			}
			return r;
		});
		on("BillTransactionHistory", false, c -> {
			El r = ok(c);
			El bh = r.sub("billHistory");
			El l = bh.sub("billTransactionList");
			for (Hist h : c.sub.hist)
				if (h.type == Store.H_BILL) {
					Card k = c.sub.byId(h.cardId);
					String[] in = inst(Integer.parseInt(h.extra));
					l.put(new El("BillTransactionModel").add("MSISDN", c.sub.msisdn).add("CardNo", k == null ? "" : k.masked())
							.add("CardType", k == null ? "1" : String.valueOf(k.payType())).add("WalletCardID", h.cardId).add("InstitutionId", h.extra)
							.add("InstitutionName", in == null ? "" : in[3]).add("TransactionId", h.id).add("SubscriberNoLabel", h.other)
							.add("AdditionalInfoInput", "").add("PaymentAmount", Store.fmt(h.amount + h.fee)).add("BillAmount", Store.fmt(h.amount))
							.add("ComissionAmount", Store.fmt(h.fee)).add("LastPaymentDate", h.extra2).add("BillPaymentDate", h.iso));
				}
			bh.add("ErrorCode", "0").add("ErrorMessage", "").add("WalletClientResponseCode", "0");
			return r;
		});

		// --- settings, contract, PIN change, push token, eye verify
		on("resetMPIN", false, c -> {
			String old = Crypto.open(c.q.s("oldMPIN")), pin = Crypto.open(c.q.s("MPIN"));
			if (!old.equals(c.sub.pin))
				return ar(c, "51", "oldPinWrong");
			if (weakPin(pin) || pin.equals(old))
				return ar(c, "176", "newPinWrong");
			c.sub.pin = pin;
			return ar(c, "177", "pinChanged");
		});
		on("sendNotificationToken", false, c -> {
			c.sub.gcm = c.q.s("pushNotificationToken");
			return ok(c);
		});
		on("ConfirmNewContract", false, c -> {
			c.sub.contract = true;
			return ar(c, "0", "contractConfirmed");
		});
		on("EyeVerifyCheckAuth", false, c -> {
			El bad = checkPin(c, c.q.s("MPin"), false);
			return bad != null ? bad : ok(c);
		});
		on("EyeVerifyRegistration", false, c -> {
			c.sub.eye = true;
			El r = ar(c, "0", "eyeRegistered");
			r.sub("registerModel").add("UserKey", c.sub.userId).add("Token", Crypto.token(16));
			return r;
		});
	}

	// ---------------------------------------------------------------- shared operation bodies

	private static boolean older(String version, String than) {
		if (than == null || than.equals("0") || version.isEmpty())
			return false;
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String limitText(String key) {
		String[] l = st.limit(key);
		return l == null ? "" : l[3] + " - " + l[4] + " TL";
	}

	private El coupon(String tag, Ctx c, Place p, String[] k) {
		return new El(tag).add("coupon_id", k[0]).add("place_id", p.id).add("coupon_name", k[1]).add("coupon_description", k[2])
				.put(image("coupon_image", c.base, k[3]));
	}

	private El forgotPin(Ctx c, boolean set) {
		Sub s = st.byGuid(Crypto.open(c.q.s("GUID")));
		if (s == null)
			return ar(c, "58", "deviceUnknown");
		Card k = s.byLast4(Crypto.open(c.q.s("fourDigit")));
		if (k == null || !Crypto.open(c.q.s("pin")).equals(k.pin))
			return ar(c, "54", "cardPinWrong");
		if (!set)
			return ok(c);
		String pin = Crypto.open(c.q.s("newmpin"));
		if (weakPin(pin))
			return ar(c, "176", "newPinWrong");
		s.pin = pin;
		s.badPin = 0;
		s.blocked = false;
		return ar(c, "0", "pinChanged");
	}

	private El deleteCard(Ctx c, boolean credit) {
		int id = c.q.i("CardId", -1);
		Card k = c.sub.byId(id);
		if (k == null || k.wallet() || credit && !k.kind.equals("credit"))
			return ar(c, "1", "cardNotFound");
		c.sub.cards.remove(k);
		if (c.sub.lastPayCard.equals(String.valueOf(id)))
			c.sub.lastPayCard = "";
		return ar(c, "0", "cardDeleted");
	}

	private El qrKey(Ctx c, String company, String version) {
		for (String[] k : st.qrKeys)
			if (k[1].equals(company) && (k[2].equals(version) || company.equals("POS")))
				return ok(c).add("K", Crypto.enc(k[3])).add("KAT", version).add("MSISDN", "");
		return ar(c, "1", "qrInvalid");
	}

	/** The three QR payments (CheckQRValue's QRType): 1 static (amount typed by the user), 2 dynamic and 3 token machine (amount from the code). */
	private El qrPay(Ctx c, String type) {
		String[] q = qr(c.q.s("QRValue"));
		if (q == null || !q[2].equals(type))
			return ar(c, "1", "qrInvalid");
		El bad = checkPin(c, c.q.s("Mpin"), c.q.b("IsEyeVerify"));
		if (bad != null)
			return bad;
		long amount = type.equals("1") ? Store.money(c.q.s("Amount")) : Store.money(q[5]);
		if (amount <= 0)
			return ar(c, "62", "amountInvalid");
		long discount = Math.round(amount * Double.parseDouble(q[6]) / 100.0);
		String cvv = c.q.s("EcryptedCVV").isEmpty() ? c.q.s("EncryptedCVV") : c.q.s("EcryptedCVV");
		Object paid = charge(c, c.q.s("CardUUId"), c.q.b("IsCepNakitCard"), cvv, amount - discount);
		if (paid instanceof El)
			return (El) paid;
		int ht = type.equals("1") ? Store.H_STATIC : type.equals("2") ? Store.H_DYNAMIC : Store.H_JETON;
		Hist h = st.hist(c.sub, ht, (Card) paid, amount - discount, -discount, "", q[3]);
		int psId = Integer.parseInt(q[7]);
		Place p = st.place(psId);
		if (p != null && !p.coupons.isEmpty()) {
			String[] k = p.coupons.get(0);
			c.sub.earned.add(new String[] { k[0], Crypto.token(8).toUpperCase(), Store.now("dd.MM.yyyy") });
		}
		be.log("QR payment " + Store.fmt(amount - discount) + " at " + q[3] + " by " + c.sub.msisdn);
		String text = st.msg("qrPaid", c.en, Store.fmt(amount - discount), q[3]);
		El r = ar(c, "0", "qrPaid", Store.fmt(amount - discount), q[3]);
		if (type.equals("1"))
			r.add("RefNo", h.ref).add("paymentSuccessMessage", text);
		else if (type.equals("2"))
			r.add("FPosRefno", h.ref).add("SuccessMessage", text);
		return r;
	}

	private El topUp(Ctx c, boolean threeD) {
		El bad = checkPin(c, c.q.s("MPin"), c.q.b("IsEyeVerify"));
		if (bad != null)
			return bad.add("Result", "1");
		Card to = walletCard(c.sub, Crypto.open(c.q.s("Last4Digit")));
		if (to == null || !to.active)
			return ar(c, "135", to == null ? "cardNotFound" : "cardInactive").add("Result", "1");
		Card from = c.sub.byId(c.q.i("CardId", -1));
		if (from == null || !from.kind.equals("credit") || !from.activated)
			return ar(c, "136", "cardNotActivated").add("Result", "1");
		if (!Crypto.open(c.q.s("EncrytepCVV")).equals(from.cvv))
			return ar(c, "136", "cvvWrong").add("Result", "1");
		long amount = Store.money(c.q.s("Amount"));
		String lim = st.checkLimit("TopUp", amount);
		if (lim != null)
			return ar(c, "62", lim, limitText("TopUp")).add("Result", "1");
		if (from.bal < amount)
			return ar(c, "136", "creditLimit").add("Result", "1");
		if (threeD) {
			String oid = Crypto.token(12);
			c.s.threeD = new String[] { "topup", String.valueOf(from.id), String.valueOf(to.id), String.valueOf(amount), oid };
			return ok(c).add("UrlOf3D", c.base + "/ThreeD.aspx?oid=" + oid).add("Result", "2");
		}
		from.bal -= amount;
		to.bal += amount;
		st.hist(c.sub, Store.H_TOPUP, from, amount, 0, "", to.masked()).extra = String.valueOf(to.id);
		st.hist(c.sub, Store.H_TOPUP, to, amount, 0, "", from.masked()).extra = String.valueOf(to.id);
		return ar(c, "0", "toppedUp", Store.fmt(amount));
	}
}
