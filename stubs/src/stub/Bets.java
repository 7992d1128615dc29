package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sign-in and betting of the stand-in server: loginAD3.jsp, passwordAD.jsp, the bets (betAD1.jsp and
 * betADa1.jsp: strBuy "TD,item,...,@"; betAD2.jsp and /mobile/Bet.aspx: strBuy "user@phone@manager,item,...,")
 * and the long-term bets (longtermAD.jsp).
 *
 * Bet items, after '@' or '-' back to '#' and '~' back to '+': "D[#MMDD...]" draw dates (the '#' may be left out;
 * plain "D" = the first open draw date), "#digits" or "+digits" companies (1 M, 2 P, 3 T, 4 S, 5 I, 6 E, 7 W, 8 C, 9 N, 0 A),
 * "number#big#small#a#c#d" (3 digits: "number#a#c"; '*' in an amount is the decimal point).
 * Line numbers count the items of strBuy from 1 (after the user@phone@manager head).
 */
class Bets {

	static final String COMPANIES = "AMPTSIEWCN";		// by digit
	static final String[] AMOUNT = { "B", "S", "A", "C", "D" };

	static void register() {
		StubServer.on("loginAD3.jsp", Bets::login);
		StubServer.on("passwordAD.jsp", Bets::password);
		StubServer.on("betAD1.jsp", Bets::bet);
		StubServer.on("betADa1.jsp", Bets::bet);
		StubServer.on("betAD2.jsp", Bets::betAgain);
		StubServer.on("Bet.aspx", Bets::betAspx);
		StubServer.on("longtermAD.jsp", Bets::longTerm);
	}

	/** the bet account (ID) of a request signed in through SESSIONID and PWD, or null */
	static Data.Account auth(StubServer.Request r) {
		Data.Account l = Data.bySession(r.get("SESSIONID"));
		return l == null ? null : Data.authorize(r.get("ID"), l.id, r.get("PWD"), r.get("SESSIONID"));
	}

	/** the 19 '.'-fields LoginThread reads, or "FAIL" (fewer than 16 fields, not "Error": val_error_login) */
	static String login(StubServer.Request r) {
		Data.Account a = Data.account(r.get("UID"));
		if (a == null || !a.password.equals(r.get("PWD"))) {
			return "FAIL";
		}
		StringBuilder d = new StringBuilder();
		for (String id : a.downlines) {
			Data.Account o = Data.account(id);
			if (o != null) {
				d.append(d.length() > 0 ? "^" : "").append(o.id).append('-').append(o.phone).append('-').append(o.status);
			}
		}
		String[] f = new String[19];
		java.util.Arrays.fill(f, "");
		f[0] = "OK";
		f[1] = String.valueOf(a.status);
		f[2] = String.valueOf(a.memberType);
		f[3] = a.news;
		f[4] = d.toString();
		f[5] = String.valueOf(a.allowCompany);
		f[6] = a.session;
		f[7] = a.currency;
		f[8] = a.betFormat;
		f[9] = String.valueOf(a.role);
		f[10] = String.join("^", Data.drawDates());
		f[11] = String.valueOf(a.subId);
		f[17] = a.printEnable;
		f[18] = a.message;
		return String.join(".", f);
	}

	/** "0" changed; "1" refused (val_error_save_fail) */
	static String password(StubServer.Request r) {
		Data.Account l = Data.account(r.get("UID"));
		if (l == null || Data.authorize(r.get("ID"), l.id, r.get("PWD"), r.get("SESSIONID")) == null) {
			return "1";
		}
		l.password = r.get("new_pass");
		return "0";
	}

	/** betAD1.jsp, betADa1.jsp: strBuy=TD,item,...,@ for the account ID */
	static String bet(StubServer.Request r) {
		Data.Account a = auth(r);
		if (a == null || a.status != 1) {
			return "AccClose";
		}
		String s = r.get("strBuy");
		if (s.endsWith("@")) {
			s = s.substring(0, s.length() - 1);
		}
		return place(a, r.get("PHONE"), currency(a, r.get("CURRENCY")), s, r.secondary);
	}

	/** betAD2.jsp: strBuy=user@phone@manager,item,... for the account ID */
	static String betAgain(StubServer.Request r) {
		Data.Account a = auth(r);
		if (a == null || a.status != 1) {
			return "AccClose";
		}
		String[] h = head(r.get("strBuy"));
		return place(a, h[1], currency(a, r.get("currency")), h[3], r.secondary);
	}

	/** /mobile/Bet.aspx: strBuy=user@phone@manager,item,... (no password: the manager must be the user or its upline) */
	static String betAspx(StubServer.Request r) {
		String[] h = head(r.get("strBuy"));
		Data.Account a = Data.account(h[0]);
		Data.Account m = Data.account(h[2]);
		if (a == null || m == null || a.status != 1 || !(a == m || m.downlines.contains(a.id) || a.manager.equalsIgnoreCase(m.id))) {
			return "AccClose";
		}
		return place(a, h[1], currency(a, ""), h[3], false);
	}

	/** user, phone, manager, items of "user@phone@manager,items" */
	static String[] head(String s) {
		int c = s.indexOf(',');
		String[] h = (c < 0 ? s : s.substring(0, c)).split("@", -1);
		return new String[] { h[0], h.length > 1 ? h[1] : "", h.length > 2 ? h[2] : "", c < 0 ? "" : s.substring(c + 1) };
	}

	static String currency(Data.Account a, String asked) {
		String c = asked.length() > 0 && !asked.equals("ALL") ? asked : a.currency;
		return c.equals("MYRSGD") ? "MYR" : c;
	}

	/** parses the items, stores the ticket and answers in droBet.BetReply's grammar */
	static String place(Data.Account a, String phone, String currency, String s, boolean secondary) {
		Data.Ticket t = new Data.Ticket();
		t.account = a.id;
		t.phone = phone;
		t.currency = currency;
		t.secondary = secondary;
		List<String> body = new ArrayList<String>();
		List<String> dates = null;
		String companies = null;
		String[] items = s.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			String it = items[i].replace('@', '#').replace('-', '#').replace('~', '+');
			int no = i + 1;
			if (it.length() == 0) {
				continue;
			}
			if (it.charAt(0) == 'D') {
				dates = new ArrayList<String>();
				// four-digit MMDD groups, with or without '#' between them
				String md = it.substring(1).replace("#", "");
				for (int k = 0; k < md.length(); k += 4) {
					String d = drawDate(md.substring(k, Math.min(k + 4, md.length())));
					if (d == null) {
						return "NeverD," + no;
					}
					if (!dates.contains(d)) {
						dates.add(d);
					}
				}
				if (dates.isEmpty()) {
					if (Data.drawDates().isEmpty()) {
						return "NeverD," + no;
					}
					dates.add(Data.drawDates().get(0));
				}
				StringBuilder line = new StringBuilder();
				for (String d : dates) {
					if (!t.drawDates.contains(d)) {
						t.drawDates.add(d);
					}
					line.append(line.length() > 0 ? " " : "D").append(d.substring(5, 7)).append(d.substring(8, 10)).append('(').append(weekday(d)).append(')');
				}
				t.items.add("D");
				body.add(line.toString());
			} else if (it.charAt(0) == '#' || it.charAt(0) == '+') {
				companies = "";
				for (char c : it.replaceAll("^[#+]+", "").toCharArray()) {
					if (c < '0' || c > '9') {
						return "Error," + no;
					}
					if (companies.indexOf(COMPANIES.charAt(c - '0')) < 0) {
						companies += COMPANIES.charAt(c - '0');
					}
				}
				t.items.add(it);
				body.add("[" + companies + "]");
			} else {
				String[] p = it.split("#", -1);
				int digits = p[0].replace("*", "").length();
				if (!p[0].matches("[0-9*]+") || digits < 2 || digits > 6 || p.length < 2 || p.length > (digits == 3 ? 3 : 6)) {
					return "Error," + no;
				}
				if (dates == null) {
					return "NeverD," + no;
				}
				if (companies == null || companies.length() == 0) {
					return "NeverB," + no;
				}
				Data.Line l = new Data.Line();
				l.no = no;
				l.number = p[0];
				l.companies = companies;
				l.item = it;
				StringBuilder line = new StringBuilder(p[0]);
				double sum = 0;
				for (int k = 0; k < 5; k++) {
					l.amounts.add(0.0);
				}
				for (int k = 1; k < p.length; k++) {
					String v = p[k].replace('*', '.');
					if (v.length() == 0) {
						continue;
					}
					if (!v.matches("[0-9]+(\\.[0-9]*)?|\\.[0-9]+")) {
						return "Error," + no;
					}
					double x = Double.parseDouble(v);
					int slot = digits == 3 ? k + 1 : k - 1;
					l.amounts.set(slot, x);
					sum += x;
					if (x > 0) {
						line.append(' ').append(AMOUNT[slot]).append(amount(x));
					}
				}
				if (sum <= 0) {
					return "Error," + no;
				}
				l.total = sum * companies.length() * dates.size();
				t.total += l.total;
				t.lines.add(l);
				t.items.add(it);
				body.add(line.toString());
			}
		}
		if (t.lines.isEmpty()) {
			return "Error,No bet,0";
		}
		Data.addTicket(t);
		t.receipt = a.id + "@" + t.id + "@" + String.join("@", body) + "@==@@T=" + money(t.total) + " " + currency;
		return a.id + "," + t.receipt + "," + t.phone + "," + t.status + "," + t.id + "," + t.txday + "," + t.subId + ","
				+ String.join("^", Data.drawDates()) + "," + t.currency + "," + t.seq;
	}

	/** the open draw date yyyy/MM/dd whose MMdd this is, or null */
	static String drawDate(String mmdd) {
		for (String d : Data.drawDates()) {
			if (mmdd.equals(d.substring(5, 7) + d.substring(8, 10))) {
				return d;
			}
		}
		return null;
	}

	static String weekday(String d) {
		try {
			return new SimpleDateFormat("EEE", Locale.US).format(new SimpleDateFormat("yyyy/MM/dd").parse(d));
		} catch (Exception e) {
			return "";
		}
	}

	static String amount(double x) {
		return x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(x);
	}

	static String money(double x) {
		return String.format(Locale.US, "%.2f", x);
	}

	/** longtermAD.jsp: mode 1 LOAD ("id,name,bet^..." or "0"), 2 UPDATE, 3 DELETE, 4 INSERT ("1" done, "0" none, "-1" refused) */
	static String longTerm(StubServer.Request r) {
		Data.Account a = auth(r);
		if (a == null) {
			return "-1";
		}
		String mode = r.get("mode");
		if (mode.equals("1")) {
			StringBuilder b = new StringBuilder();
			for (Data.LongTerm l : Data.longTerms(a.id)) {
				// the list keeps ',' between its fields: the bet's items go out joined by '@'
				String bet = String.join("@", l.bet.replace('%', ',').replace('@', ',').replaceAll(",+", ",").replaceAll("^,|,$", "").split(","));
				b.append(b.length() > 0 ? "^" : "").append(l.id).append(',').append(l.name).append(',').append(bet);
			}
			return b.length() == 0 ? "0" : b.toString();
		} else if (mode.equals("2")) {
			Data.LongTerm l = Data.longTerm(a.id, r.get("lng_id"));
			if (l == null) {
				return "0";
			}
			l.name = r.get("name");
			l.bet = r.get("bet_string");
			return "1";
		} else if (mode.equals("3")) {
			return Data.removeLongTerm(a.id, r.get("lng_id")) ? "1" : "0";
		} else if (mode.equals("4")) {
			Data.addLongTerm(a.id, r.get("name"), r.get("bet_string"));
			return "1";
		}
		return "-1";
	}
}
