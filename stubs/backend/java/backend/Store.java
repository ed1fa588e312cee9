// Back-end stand-in: the in-memory store (subscribers, cards, requests, places, bills, packages, words...) seeded from the plain data files.
package backend;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Store {

	static final class Sub {
		String msisdn, pin = "", guid = "", name = "", surname = "", tckn = "", userId = "", gcm = "", eyeToken = "";
		boolean individual = true, contract = true, eye, blocked;
		int badPin, reminder;
		long moneybox;
		String lastPayCard = "";
		final List<Card> cards = new ArrayList<>();
		final List<Hist> hist = new ArrayList<>();
		final List<RegBill> regBills = new ArrayList<>();
		final List<String[]> earned = new ArrayList<>(); // coupon id, key, expire date
		final Map<Integer, Integer> scores = new HashMap<>();

		List<Card> wallet() {
			List<Card> l = new ArrayList<>();
			for (Card c : cards)
				if (c.wallet())
					l.add(c);
			return l;
		}

		Card defaultCard() {
			Card first = null;
			for (Card c : wallet())
				if (c.active) {
					if (c.def)
						return c;
					if (first == null)
						first = c;
				}
			return first;
		}

		Card byLast4(String last4) {
			for (Card c : wallet())
				if (c.no.endsWith(last4.trim()) && !last4.trim().isEmpty())
					return c;
			return null;
		}

		Card byId(int id) {
			for (Card c : cards)
				if (c.id == id)
					return c;
			return null;
		}

		long total() {
			long t = 0;
			for (Card c : wallet())
				t += c.bal;
			return t;
		}
	}

	static final class Card {
		int id;
		String kind = "wallet", no = "", name = "", owner = "", exp = "", cvv = "", pin = "", front = "", back = "";
		long bal;
		boolean active, def, activated;

		boolean wallet() {
			return kind.equals("wallet") || kind.equals("virtual");
		}

		String last4() {
			return no.length() >= 4 ? no.substring(no.length() - 4) : no;
		}

		String masked() {
			return no.length() >= 10 ? no.substring(0, 6) + "******" + last4() : no;
		}

		int imageType() {
			switch (kind) {
			case "credit": return 0;
			case "store": return 1;
			case "loyalty": return 2;
			case "identity": return 3;
			default: return -1;
			}
		}

		/** CardType of the payment-card lists: 1 wallet card, 3 virtual wallet card, 2 credit card. */
		int payType() {
			return kind.equals("credit") ? 2 : kind.equals("virtual") ? 3 : 1;
		}
	}

	static final class Req {
		int id, status; // 0 waiting, 1 paid, 2 cancelled
		String requester, payer, date, ref;
		long amount;
	}

	/** A history line. Types 0-8 follow the card-history TransactionType; 10+ are wallet moves. */
	static final class Hist {
		int id, type, cardId, status;
		long amount, fee;
		String other = "", date = "", iso = "", ref = "", merchant = "", extra = "", extra2 = "";
	}

	static final int H_CARD_ADD = 0, H_DYNAMIC = 1, H_STATIC = 2, H_TOPUP = 3, H_BILL = 8, H_PACKAGE = 5, H_JETON = 6, H_HGS = 7,
			H_SEND = 10, H_RECEIVE = 11, H_BOX_IN = 12, H_BOX_OUT = 13, H_AIRTIME = 14;

	static final class RegBill {
		int id, inst;
		String name, first, second;
	}

	static final class Place {
		int id, cat, ratings;
		String name, tel, address, city, district, desc, logo;
		double lat, lon, score;
		final List<String[]> discounts = new ArrayList<>(); // id, name, description
		final List<String[]> coupons = new ArrayList<>(); // id, name, description, image
		final List<String[]> friends = new ArrayList<>(); // Facebook id, name, picture, score, comment
	}

	static final class Bill {
		int id, inst, billType;
		String subscriberNo, billNo, nameSurname, lastDate, second = "";
		long amount;
		boolean paid;
	}

	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, String[]> words = new LinkedHashMap<>();
	final Map<String, String[]> messages = new HashMap<>();
	final Map<String, Sub> subs = new LinkedHashMap<>();
	final List<Req> requests = new ArrayList<>();
	final List<String[]> currencies = new ArrayList<>(), limits = new ArrayList<>(), reminders = new ArrayList<>(),
			pkgCats = new ArrayList<>(), pkgs = new ArrayList<>(), instTypes = new ArrayList<>(), insts = new ArrayList<>(),
			qrs = new ArrayList<>(), qrKeys = new ArrayList<>(), pois = new ArrayList<>(), categories = new ArrayList<>(),
			trace = new ArrayList<>();
	final List<Place> places = new ArrayList<>();
	final List<Bill> bills = new ArrayList<>();
	/** KAT of a generated person-to-person QR key: {K, MSISDN}. */
	final Map<String, String[]> p2pKeys = new HashMap<>();
	private int nextId = 5000;

	Store() {
		File dir = dataDir();
		for (String[] r : rows(dir, "params.txt")) {
			String line = String.join("|", r);
			int eq = line.indexOf('=');
			if (eq > 0)
				params.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		for (String[] r : rows(dir, "words.txt"))
			if (r.length >= 3)
				words.put(r[0], new String[] { r[1], r[2] });
		for (String[] r : rows(dir, "messages.txt"))
			if (r.length >= 3)
				messages.put(r[0], new String[] { r[1], r[2] });
		for (String[] r : rows(dir, "catalog.txt"))
			catalog(r);
		for (String[] r : rows(dir, "places.txt"))
			place(r);
		for (String[] r : rows(dir, "subscribers.txt"))
			subscriber(r);
		trace.addAll(rows(dir, "trace.txt"));
	}

	private void catalog(String[] r) {
		switch (r[0]) {
		case "currency": currencies.add(r); break;
		case "limit": limits.add(r); break;
		case "reminder": reminders.add(r); break;
		case "pkgcat": pkgCats.add(r); break;
		case "pkg": pkgs.add(r); break;
		case "insttype": instTypes.add(r); break;
		case "inst": insts.add(r); break;
		case "qr": qrs.add(r); break;
		case "qrkey": qrKeys.add(r); break;
		case "poi": pois.add(r); break;
		case "bill": {
			Bill b = new Bill();
			b.id = id();
			b.inst = Integer.parseInt(r[1]);
			b.subscriberNo = r[2];
			b.billNo = r[3];
			b.nameSurname = r[4];
			b.lastDate = r[5];
			b.amount = money(r[6]);
			b.billType = Integer.parseInt(r[7]);
			bills.add(b);
			break;
		}
		default:
		}
	}

	private void place(String[] r) {
		switch (r[0]) {
		case "category":
			categories.add(r);
			break;
		case "place": {
			Place p = new Place();
			p.id = Integer.parseInt(r[1]);
			p.cat = Integer.parseInt(r[2]);
			p.name = r[3];
			p.lat = Double.parseDouble(r[4]);
			p.lon = Double.parseDouble(r[5]);
			p.tel = r[6];
			p.address = r[7];
			p.city = r[8];
			p.district = r[9];
			p.score = Double.parseDouble(r[10]);
			p.ratings = 1;
			p.desc = r[11];
			p.logo = r[12];
			places.add(p);
			break;
		}
		case "discount":
			place(Integer.parseInt(r[1])).discounts.add(new String[] { r[2], r[3], r[4] });
			break;
		case "coupon":
			place(Integer.parseInt(r[1])).coupons.add(new String[] { r[2], r[3], r[4], r[5] });
			break;
		case "friend":
			place(Integer.parseInt(r[1])).friends.add(new String[] { r[2], r[3], r[4], r[5], r[6] });
			break;
		default:
		}
	}

	private void subscriber(String[] r) {
		switch (r[0]) {
		case "sub": {
			Sub s = new Sub();
			s.msisdn = msisdn(r[1]);
			s.pin = r[2];
			s.guid = r[3];
			s.name = r[4];
			s.surname = r[5];
			s.tckn = r[6];
			s.individual = Boolean.parseBoolean(r[7]);
			s.contract = Boolean.parseBoolean(r[8]);
			s.moneybox = money(r[9]);
			s.userId = r[10];
			subs.put(s.msisdn, s);
			break;
		}
		case "card": {
			Card c = new Card();
			c.id = Integer.parseInt(r[2]);
			c.kind = r[3];
			c.no = r[4].replace(" ", "");
			c.name = r[5];
			c.bal = money(r[6]);
			c.active = Boolean.parseBoolean(r[7]);
			c.def = Boolean.parseBoolean(r[8]);
			c.exp = r[9];
			c.cvv = r[10];
			c.pin = r[11];
			c.owner = r.length > 12 ? r[12] : "";
			c.activated = c.active;
			if (c.imageType() >= 0) {
				c.front = java.util.Base64.getEncoder().encodeToString(Png.picture(c.name + "-front", 96, 60));
				c.back = java.util.Base64.getEncoder().encodeToString(Png.picture(c.name + "-back", 96, 60));
			}
			subs.get(msisdn(r[1])).cards.add(c);
			break;
		}
		case "request": {
			Req q = new Req();
			q.id = id();
			q.requester = msisdn(r[1]);
			q.payer = msisdn(r[2]);
			q.amount = money(r[3]);
			q.date = r[4];
			q.ref = "R" + q.id;
			requests.add(q);
			break;
		}
		case "earned":
			subs.get(msisdn(r[1])).earned.add(new String[] { r[2], r[3], r[4] });
			break;
		case "hist": {
			Sub s = subs.get(msisdn(r[1]));
			for (int i = 0, n = Integer.parseInt(r[7]); i < n; i++) {
				Hist h = new Hist();
				h.id = id();
				h.type = Integer.parseInt(r[2]);
				h.cardId = Integer.parseInt(r[3]);
				h.amount = money(r[4]);
				h.other = h.type >= 10 ? r[5] : "";
				h.merchant = h.type >= 10 ? "" : r[5];
				h.date = r[6];
				h.iso = r[6].substring(6, 10) + "-" + r[6].substring(3, 5) + "-" + r[6].substring(0, 2) + "T" + r[6].substring(11) + ":00";
				h.ref = String.valueOf(100000000L + h.id);
				s.hist.add(h);
			}
			break;
		}
		case "regbill": {
			RegBill b = new RegBill();
			b.id = id();
			b.inst = Integer.parseInt(r[2]);
			b.name = r[3];
			b.first = r[4];
			b.second = r.length > 5 ? r[5] : "";
			subs.get(msisdn(r[1])).regBills.add(b);
			break;
		}
		case "paidbill": {
			Sub s = subs.get(msisdn(r[1]));
			String inst = "";
			for (String[] in : insts)
				if (in[1].equals(r[3]))
					inst = in[3];
			Hist h = hist(s, H_BILL, s.byId(Integer.parseInt(r[2])), money(r[5]), 0, r[4], inst);
			h.extra = r[3];
			h.extra2 = r[6];
			h.iso = r[7];
			h.date = r[7].substring(8, 10) + "." + r[7].substring(5, 7) + "." + r[7].substring(0, 4) + " " + r[7].substring(11, 16);
			break;
		}
		default:
		}
	}

	Place place(int id) {
		for (Place p : places)
			if (p.id == id)
				return p;
		return null;
	}

	synchronized int id() {
		return ++nextId;
	}

	Sub sub(String msisdn) {
		return subs.get(msisdn(msisdn));
	}

	Sub byGuid(String guid) {
		for (Sub s : subs.values())
			if (!s.guid.isEmpty() && s.guid.equalsIgnoreCase(guid.trim()))
				return s;
		return null;
	}

	String param(String key, String def) {
		String v = params.get(key);
		return v == null || v.isEmpty() ? def : v;
	}

	long fee(String kind) {
		return money(param("fee." + kind, "0"));
	}

	/** The limit row (limit|type|key|min|max) of a payment kind, e.g. SendMoney. */
	String[] limit(String key) {
		for (String[] l : limits)
			if (l[2].equals(key))
				return l;
		return null;
	}

	/** Null when the amount is inside the data's limits, else the message key. */
	String checkLimit(String key, long amount) {
		if (amount <= 0)
			return "amountInvalid";
		String[] l = limit(key);
		if (l == null)
			return null;
		if (amount < money(l[3]))
			return "limitMin";
		if (amount > money(l[4]))
			return "limitMax";
		return null;
	}

	String word(String key, boolean en) {
		String[] w = words.get(key);
		return w == null ? key : w[en ? 1 : 0];
	}

	String msg(String key, boolean en, Object... args) {
		String[] m = messages.get(key);
		String s = m == null ? key : m[en ? 1 : 0];
		for (int i = 0; i < args.length; i++)
			s = s.replace("{" + i + "}", String.valueOf(args[i]));
		return s;
	}

	Hist hist(Sub s, int type, Card c, long amount, long fee, String other, String merchant) {
		Hist h = new Hist();
		h.id = id();
		h.type = type;
		h.cardId = c == null ? 0 : c.id;
		h.amount = amount;
		h.fee = fee;
		h.other = other == null ? "" : other;
		h.merchant = merchant == null ? "" : merchant;
		h.date = now("dd.MM.yyyy HH:mm");
		h.iso = now("yyyy-MM-dd'T'HH:mm:ss");
		h.ref = String.valueOf(100000000L + h.id);
		s.hist.add(0, h);
		return h;
	}

	// ---- plain helpers ----

	/** Ten-digit national form: drops everything but digits, a leading 90 (12 digits) or 0 (11 digits). */
	static String msisdn(String s) {
		if (s == null)
			return "";
		String d = s.replaceAll("\\D", "");
		if (d.length() == 12 && d.startsWith("90"))
			d = d.substring(2);
		if (d.length() == 11 && d.startsWith("0"))
			d = d.substring(1);
		return d;
	}

	/** Amount text to cents; -1 when it is not an amount. */
	static long money(String s) {
		try {
			return Math.round(Double.parseDouble(s.trim().replace(',', '.')) * 100);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String fmt(long cents) {
		return String.format(Locale.ROOT, "%d.%02d", cents / 100, Math.abs(cents % 100));
	}

	static String now(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("Europe/Istanbul"));
		return f.format(new Date());
	}

	static String newGuid() {
		return UUID.randomUUID().toString();
	}

	// ---- data files ----

	/** The data folder: system property backend.data, else stubs/backend/data found from the working folder or this class's location. */
	static File dataDir() {
		String prop = System.getProperty("backend.data");
		if (prop != null && new File(prop, "params.txt").isFile())
			return new File(prop);
		List<File> starts = new ArrayList<>();
		starts.add(new File(System.getProperty("user.dir", ".")).getAbsoluteFile());
		try {
			starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile());
		} catch (Exception ignored) {
			// no code source: the working folder must do
		}
		for (File f : starts)
			for (; f != null; f = f.getParentFile()) {
				File d = new File(f, "stubs/backend/data");
				if (new File(d, "params.txt").isFile())
					return d;
				if (new File(f, "data/params.txt").isFile() && f.getName().equals("backend"))
					return new File(f, "data");
			}
		return null; // read from the class path (backend/data/...)
	}

	static List<String[]> rows(File dir, String name) {
		List<String[]> out = new ArrayList<>();
		try (InputStream in = dir != null ? Files.newInputStream(new File(dir, name).toPath())
				: Store.class.getResourceAsStream("/backend/data/" + name)) {
			if (in == null)
				throw new IOException("backend data file not found: " + name + " (run from the project folder or set -Dbackend.data=<folder>)");
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line; (line = r.readLine()) != null;) {
				if (line.trim().isEmpty() || line.trim().startsWith("#"))
					continue;
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++)
					f[i] = f[i].trim();
				out.add(f);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}
}
