package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Results and reports of the stand-in server: resultAD4.jsp (draw results from the data file's
 * {@code result} records), strikeReportAD.jsp and winlossAD2.jsp (computed from the tickets stored on the
 * server asked, primary or 330, against those shared results) and /mobile/Means.aspx (number meanings
 * from the {@code means} records).
 *
 * Data file records read here:
 * {@code result date=yyyy/MM/dd company=M prize=1st,2nd,3rd special=10_numbers consol=10_numbers [d5=6_numbers] [d6=9_numbers]}
 * (lists comma-separated; without d5/d6 the group is "___"),
 * {@code means number=1234 d=digit_meaning g=group_meaning [lang=en|cn]} ('_' = space, lang defaults to en).
 */
class Reports {

	// payout per 1.00 staked on the bet amounts B, S (4 digits), A, C (3 digits: last 3 digits of a top prize)
	// for the prizes 1st, 2nd, 3rd, special, consolation
	static final double[][] PAY = { { 2500, 1000, 500, 180, 60 }, { 3500, 2000, 1000, 0, 0 }, { 660, 0, 0, 0, 0 },
			{ 220, 220, 220, 0, 0 } };
	static final String[] AMOUNT = { "Big", "Small", "A", "C" };
	static final String[] PRIZE = { "1st", "2nd", "3rd", "Special", "Consolation" };

	static void register() {
		StubServer.on("resultAD4.jsp", Reports::result);
		StubServer.on("strikeReportAD.jsp", Reports::strike);
		StubServer.on("winlossAD2.jsp", Reports::winloss);
		StubServer.on("Means.aspx", Reports::means);
	}

	/** the bet account (ID) of a request signed in through SESSIONID and PWD, or null */
	static Data.Account auth(StubServer.Request r) {
		Data.Account l = Data.bySession(r.get("SESSIONID"));
		return l == null ? null : Data.authorize(r.get("ID"), l.id, r.get("PWD"), r.get("SESSIONID"));
	}

	/** yyyyMMdd -> yyyy/MM/dd */
	static String slashed(String d) {
		return d.length() == 8 ? d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6) : d;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static List<Map<String, String>> results(String date) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> rec : Data.records("result")) {
			if (date.equals(rec.get("date"))) {
				list.add(rec);
			}
		}
		return list;
	}

	/** resultAD4.jsp: "date@@(X)@prize@@special@@consol@@d5@@d6(Y)@..." or a message without "@@" */
	static String result(StubServer.Request r) {
		if (auth(r) == null) {
			return "Session expired";
		}
		String date = slashed(r.get("draw_date"));
		List<Map<String, String>> res = results(date);
		if (res.isEmpty()) {
			return "No result for " + date;
		}
		StringBuilder b = new StringBuilder(date + "@@");
		for (Map<String, String> rec : res) {
			b.append("(").append(rec.get("company")).append(")@").append(group(rec, "prize"));
			b.append("@@").append(group(rec, "special")).append("@@").append(group(rec, "consol"));
			b.append("@@").append(group(rec, "d5")).append("@@").append(group(rec, "d6"));
		}
		return b.toString();
	}

	static String group(Map<String, String> rec, String key) {
		return Data.get(rec, key, "___").replace(',', ' ');
	}

	/** the prize index (0..4 as in PRIZE) a number wins in one company's result, or -1 */
	static int prize(Map<String, String> rec, String number) {
		String[] top = Data.get(rec, "prize", "").split(",");
		for (int i = 0; i < top.length; i++) {
			if ((number.length() == 3 && top[i].length() >= 3 ? top[i].substring(top[i].length() - 3) : top[i]).equals(number)) {
				return i;
			}
		}
		for (String n : Data.get(rec, "special", "").split(",")) {
			if (n.equals(number)) {
				return 3;
			}
		}
		for (String n : Data.get(rec, "consol", "").split(",")) {
			if (n.equals(number)) {
				return 4;
			}
		}
		return -1;
	}

	/** available (not void) tickets of an account, bet on the server asked, for a draw date (yyyy/MM/dd) in a currency ("" or ALL = any) */
	static List<Data.Ticket> tickets(StubServer.Request r, String account, String date, String currency) {
		List<Data.Ticket> list = new ArrayList<Data.Ticket>();
		for (Data.Ticket t : Data.tickets(account)) {
			if (counts(r, t, currency) && t.drawDates.contains(date)) {
				list.add(t);
			}
		}
		return list;
	}

	static boolean counts(StubServer.Request r, Data.Ticket t, String currency) {
		return t.status != 1 && t.secondary == r.secondary && (currency.equals("") || currency.equals("ALL") || currency.equals(t.currency));
	}

	/** strike of the tickets against a date's results; each hit is added to hits as a text line when hits is not null */
	static double strike(List<Data.Ticket> tickets, List<Map<String, String>> res, List<String> hits) {
		double total = 0;
		for (Data.Ticket t : tickets) {
			for (Data.Line l : t.lines) {
				for (Map<String, String> rec : res) {
					int p = l.companies.indexOf(rec.get("company")) < 0 ? -1 : prize(rec, l.number);
					if (p < 0) {
						continue;
					}
					for (int k = 0; k < PAY.length && k < l.amounts.size(); k++) {
						if ((k >= 2) != (l.number.length() == 3)) {
							continue;
						}
						double won = l.amounts.get(k) * PAY[k][p];
						if (won > 0) {
							total += won;
							if (hits != null) {
								hits.add(t.id + " (" + rec.get("company") + ") " + l.number + " " + PRIZE[p] + " "
										+ AMOUNT[k] + " " + money(l.amounts.get(k)) + " = " + money(won));
							}
						}
					}
				}
			}
		}
		return total;
	}

	/** strikeReportAD.jsp: plain text, '@' = line break */
	static String strike(StubServer.Request r) throws Exception {
		Data.Account a = auth(r);
		if (a == null) {
			return "Session expired";
		}
		String date = slashed(r.get("draw_date"));
		List<Map<String, String>> res = results(date);
		if (res.isEmpty()) {
			return "No result for " + date;
		}
		String day = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new SimpleDateFormat("yyyy/MM/dd").parse(date));
		String currency = r.get("currency");
		List<String> hits = new ArrayList<String>();
		double total = strike(tickets(r, a.id, date, currency), res, hits);
		StringBuilder b = new StringBuilder("Strike Report " + date + " (" + day + ")@" + a.id
				+ (currency.equals("") ? "" : " " + currency));
		for (String h : hits) {
			b.append("@").append(h);
		}
		if (hits.isEmpty()) {
			b.append("@No strike");
		}
		return b.append("@Total Strike: ").append(money(total)).toString();
	}

	/**
	 * winlossAD2.jsp: one row per account (the bet account first, then its downlines) with its sales, strike
	 * and net (sales - strike) over the draw dates in from_date..to_date; collect = the downlines' net,
	 * profit = the account's own net, totalnet = both.
	 */
	static String winloss(StubServer.Request r) {
		Data.Account a = auth(r);
		if (a == null) {
			return "#code:0001#Session expired";
		}
		String from = slashed(r.get("from_date"));
		String to = slashed(r.get("to_date"));
		String currency = r.get("currency");
		List<Data.Account> rows = new ArrayList<Data.Account>();
		rows.add(a);
		for (String id : a.downlines) {
			if (Data.account(id) != null) {
				rows.add(Data.account(id));
			}
		}
		double collect = 0;
		double profit = 0;
		StringBuilder b = new StringBuilder();
		for (Data.Account u : rows) {
			double sales = 0;
			double won = 0;
			for (Data.Ticket t : Data.tickets(u.id)) {
				for (String d : t.drawDates) {
					if (counts(r, t, currency) && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
						sales += t.total / t.drawDates.size();
						won += strike(List.of(t), results(d), null);
					}
				}
			}
			double net = sales - won;
			if (u == a) {
				profit = net;
			} else {
				collect += net;
			}
			if (b.length() > 0) {
				b.append(",");
			}
			b.append(u == a ? "Agent " : "Player ").append(u.id).append("@Sales: ").append(money(sales))
					.append("@Strike: ").append(money(won)).append("@Net: ").append(money(net))
					.append("***").append(money(net)).append("***").append(u.id).append("***")
					.append(net < 0 ? "L" : "W").append("***").append(u.phone).append("***").append(money(net));
		}
		return b + "_Collect: " + money(collect) + "_Profit: " + money(profit) + "_Totalnet: " + money(collect + profit);
	}

	/** Means.aspx: "number=d|g@number=d|g" for each typed number with a meaning, or "0" */
	static String means(StubServer.Request r) {
		String lang = r.get("language_option");
		StringBuilder b = new StringBuilder();
		for (String n : r.get("input").trim().split("[\\s,]+")) {
			for (Map<String, String> rec : Data.records("means")) {
				if (n.equals(rec.get("number")) && Data.get(rec, "lang", "en").equals(lang)) {
					if (b.length() > 0) {
						b.append("@");
					}
					b.append(n).append("=").append(Data.text(Data.get(rec, "d", ""))).append("|")
							.append(Data.text(Data.get(rec, "g", "")));
				}
			}
		}
		return b.length() == 0 ? "0" : b.toString();
	}
}
