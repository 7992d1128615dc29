package stub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the stand-in betting server, loaded from stubs/data.txt (one record a line:
 * {@code kind key=value key=value ...}, '#' starts a comment, '_' in a value of a text field stands for a space).
 * Everything lives in memory and is changed by the endpoints; all access goes through this class's lock
 * (the server runs one request at a time).
 */
public class Data {

	public static class Account {
		public String id = "";
		public String password = "";
		public int status = 1;				// 1 = may bet; other = restricted
		public String currency = "MYR";		// MYR, SGD, MYRSGD, IDR
		public int role = 1;				// mAccessRole: 6 = only itself, else its downlines
		public int memberType = 0;
		public String betFormat = "0";		// "1" = alternative bet entry format
		public int allowCompany = 1;		// 1 = the account itself is a bet account
		public int subId = 0;
		public String manager = "";			// upline (BetUser.mManager), "" for a top account
		public String phone = "";
		public String session = "";			// sent back as SESSIONID
		public String news = "";			// marquee (login field 3)
		public String message = "";		// login popup message (login field 18)
		public String printEnable = "Y";
		public List<String> downlines = new ArrayList<String>();
	}

	/** One bet line of a ticket: number and amounts (big, small, ... as typed), under its companies. */
	public static class Line {
		public int no;						// line number in strBuy (1 = first line after the header)
		public String number = "";
		public List<Double> amounts = new ArrayList<Double>();	// always 5: Big, Small, A, C, D (a 3-digit number's two amounts are A and C)
		public String companies = "";		// company codes in force for this line, e.g. "MPT"
		public String item = "";			// the item as the client stores it, e.g. "1234#1#1"
		public double total;				// sum of amounts x number of companies x number of draw dates
	}

	public static class Ticket {
		public String id = "";				// e.g. 20240316000200(1)
		public int seq;						// running number, shown as (seq)
		public int subId;
		public String account = "";			// bet user id
		public String txday = "";			// entry date yyyyMMdd
		public List<String> drawDates = new ArrayList<String>();	// yyyy/MM/dd
		public String phone = "";
		public String currency = "MYR";
		public List<Line> lines = new ArrayList<Line>();
		public List<String> items = new ArrayList<String>();	// all items as the client stores them ("D", "#1", "1234#1#1")
		public double total;
		public int status;					// 0 available, 1 void, 2 lock, 3/4 block, 9 win
		public String strike = "0";
		public String receipt = "";			// receipt text, '@' = line break
		public boolean secondary;			// placed on the secondary server
	}

	public static class LongTerm {
		public String id = "";
		public String account = "";
		public String name = "";
		public String bet = "";				// as the client sends it: items separated by ',' (or '@'/'%'), '-' inside
	}

	static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	static final List<Ticket> tickets = new ArrayList<Ticket>();
	static final List<LongTerm> longTerms = new ArrayList<LongTerm>();
	static final List<String> drawDates = new ArrayList<String>();		// yyyy/MM/dd, first = next draw
	static final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	static int nextSeq = 1;
	static int nextLongTerm = 1;

	static synchronized void load(String path) throws Exception {
		accounts.clear();
		tickets.clear();
		longTerms.clear();
		drawDates.clear();
		records.clear();
		nextSeq = 1;
		nextLongTerm = 1;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\s+");
				Map<String, String> rec = new LinkedHashMap<String, String>();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					if (eq > 0) {
						rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
					}
				}
				List<Map<String, String>> list = records.get(parts[0]);
				if (list == null) {
					list = new ArrayList<Map<String, String>>();
					records.put(parts[0], list);
				}
				list.add(rec);
				if (parts[0].equals("account")) {
					addAccount(rec);
				} else if (parts[0].equals("drawdate")) {
					drawDates.add(rec.get("date"));
				} else if (parts[0].equals("longterm")) {
					LongTerm l = new LongTerm();
					l.id = String.valueOf(nextLongTerm++);
					l.account = get(rec, "account", "");
					l.name = text(get(rec, "name", ""));
					l.bet = get(rec, "bet", "");
					longTerms.add(l);
				}
			}
		} finally {
			in.close();
		}
	}

	private static void addAccount(Map<String, String> r) {
		Account a = new Account();
		a.id = get(r, "id", "");
		a.password = get(r, "pwd", "");
		a.status = Integer.parseInt(get(r, "status", "1"));
		a.currency = get(r, "currency", "MYR");
		a.role = Integer.parseInt(get(r, "role", "1"));
		a.memberType = Integer.parseInt(get(r, "type", "0"));
		a.betFormat = get(r, "format", "0");
		a.allowCompany = Integer.parseInt(get(r, "company", "1"));
		a.subId = Integer.parseInt(get(r, "subid", "0"));
		a.manager = get(r, "manager", "");
		a.phone = get(r, "phone", "");
		a.session = get(r, "session", "S" + a.id);
		a.news = text(get(r, "news", ""));
		a.message = text(get(r, "message", ""));
		a.printEnable = get(r, "print", "Y");
		String d = get(r, "downlines", "");
		if (d.length() > 0) {
			for (String id : d.split(",")) {
				a.downlines.add(id);
			}
		}
		accounts.put(a.id, a);
	}

	static String get(Map<String, String> r, String key, String def) {
		String v = r.get(key);
		return v == null ? def : v;
	}

	/** a text value of the data file: '_' stands for a space */
	static String text(String v) {
		return v.replace('_', ' ');
	}

	/** the raw records of one kind, in file order (key -> value); empty list if none */
	public static synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> list = records.get(kind);
		return list == null ? new ArrayList<Map<String, String>>() : list;
	}

	/** the account with this id (case-insensitive), or null */
	public static synchronized Account account(String id) {
		if (id == null) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (a.id.equalsIgnoreCase(id)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The bet account a request acts for, checked against the signed-in account: ID (bet user) must be the
	 * signed-in account itself or one of its downlines, SESSIONID the signed-in account's session and PWD its
	 * password. login is the UID (or ID when there is no separate UID). Null when any check fails.
	 */
	public static synchronized Account authorize(String id, String login, String pwd, String session) {
		Account l = account(login);
		if (l == null || !l.password.equals(pwd) || !l.session.equals(session)) {
			return null;
		}
		Account a = account(id);
		if (a == null) {
			return null;
		}
		if (a == l || l.downlines.contains(a.id) || a.manager.equalsIgnoreCase(l.id)) {
			return a;
		}
		return null;
	}

	/** the signed-in account owning a session (the upline of a bet account), or null */
	public static synchronized Account bySession(String session) {
		for (Account a : accounts.values()) {
			if (a.session.equals(session)) {
				return a;
			}
		}
		return null;
	}

	public static synchronized List<String> drawDates() {
		return new ArrayList<String>(drawDates);
	}

	public static synchronized List<Ticket> tickets() {
		return new ArrayList<Ticket>(tickets);
	}

	/** tickets of one bet account, oldest first */
	public static synchronized List<Ticket> tickets(String account) {
		List<Ticket> list = new ArrayList<Ticket>();
		for (Ticket t : tickets) {
			if (t.account.equalsIgnoreCase(account)) {
				list.add(t);
			}
		}
		return list;
	}

	/** the ticket with this id (full id like 20240316000200(1), or its seq number), or null */
	public static synchronized Ticket ticket(String id) {
		for (Ticket t : tickets) {
			if (t.id.equals(id) || String.valueOf(t.seq).equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** gives the ticket its seq (also its sub-id), id and entry date and stores it */
	public static synchronized Ticket addTicket(Ticket t) {
		t.seq = nextSeq++;
		t.subId = t.seq;
		t.txday = new SimpleDateFormat("yyyyMMdd").format(new Date());
		t.id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "(" + t.seq + ")";
		tickets.add(t);
		return t;
	}

	public static synchronized List<LongTerm> longTerms(String account) {
		List<LongTerm> list = new ArrayList<LongTerm>();
		for (LongTerm l : longTerms) {
			if (l.account.equalsIgnoreCase(account)) {
				list.add(l);
			}
		}
		return list;
	}

	public static synchronized LongTerm longTerm(String account, String id) {
		for (LongTerm l : longTerms) {
			if (l.account.equalsIgnoreCase(account) && l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	public static synchronized LongTerm addLongTerm(String account, String name, String bet) {
		LongTerm l = new LongTerm();
		l.id = String.valueOf(nextLongTerm++);
		l.account = account;
		l.name = name;
		l.bet = bet;
		longTerms.add(l);
		return l;
	}

	public static synchronized boolean removeLongTerm(String account, String id) {
		LongTerm l = longTerm(account, id);
		return l != null && longTerms.remove(l);
	}
}
