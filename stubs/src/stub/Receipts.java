package stub;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt endpoints of the stand-in server: reprint of a day's tickets as receipt pages (MultipageAD3a.jsp,
 * MultipageAD3.jsp, resitAD3a.jsp, and commandAD.jsp / profileAD.jsp for Command) or as a list (resitListAD3a.jsp),
 * voids (voidResitAD1.jsp, voidResitAD.jsp, /mobile/VoidResit.aspx) and save-as of a ticket's bet as a long-term
 * bet (/mobile/LongTerm.aspx). They read and change the tickets and long-term bets held in Data.
 */
class Receipts {

	/** the reply the client shows as an error (and the list does not open on) */
	static final String EXCEPTIONAL = "Exceptional";

	static void register() {
		StubServer.on("MultipageAD3a.jsp", Receipts::pages);
		StubServer.on("MultipageAD3.jsp", Receipts::pages);
		StubServer.on("commandAD.jsp", Receipts::pages);
		StubServer.on("profileAD.jsp", Receipts::pages);
		StubServer.on("resitListAD3a.jsp", Receipts::list);
		StubServer.on("resitAD3a.jsp", Receipts::reprint);
		StubServer.on("voidResitAD1.jsp", Receipts::voidJsp);
		StubServer.on("voidResitAD.jsp", Receipts::voidJsp);
		StubServer.on("VoidResit.aspx", Receipts::voidAspx);
		StubServer.on("LongTerm.aspx", Receipts::saveAs);
	}

	/**
	 * The account's tickets placed on this server on log_date (yyyyMMdd): its entry date, or one of its draw dates
	 * when dateType is 1. A non-empty find keeps the tickets with a line of that number, a non-empty page those
	 * of that sub id.
	 */
	static List<Data.Ticket> find(Data.Account a, StubServer.Request r) {
		String day = r.get("log_date");
		String number = r.get("find");
		String page = r.get("page");
		List<Data.Ticket> found = new ArrayList<Data.Ticket>();
		for (Data.Ticket t : Data.tickets(a.id)) {
			boolean on = false;
			if (r.get("dateType").equals("1")) {
				for (String d : t.drawDates) {
					on |= d.replace("/", "").equals(day);
				}
			} else {
				on = t.txday.equals(day);
			}
			boolean has = number.length() == 0;
			for (Data.Line l : t.lines) {
				has |= l.number.equals(number);
			}
			if (on && has && t.secondary == r.secondary && (page.length() == 0 || page.equals(String.valueOf(t.subId)))) {
				found.add(t);
			}
		}
		return found;
	}

	/** the receipt text; a void ticket's text ends with a void line */
	static String text(Data.Ticket t) {
		return t.status == 1 ? t.receipt + "@** VOID **" : t.receipt;
	}

	/**
	 * One receipt page as droResit.LoadReprint reads it: text,phone,status,id,entry date,items,strike,currency,seq.
	 * The items field is split on '^' and its first piece dropped, so it starts with '^'.
	 */
	static String page(Data.Ticket t) {
		StringBuilder items = new StringBuilder();
		for (String i : t.items) {
			items.append('^').append(i);
		}
		return text(t) + "," + t.phone + "," + t.status + "," + t.id + "," + t.txday + "," + items + "," + t.strike
				+ "," + t.currency + "," + t.seq;
	}

	/** MultipageAD3a.jsp, MultipageAD3.jsp, commandAD.jsp, profileAD.jsp: the pages, '`' between them; "0" for none */
	static String pages(StubServer.Request r) {
		Data.Account a = Bets.auth(r);
		if (a == null) {
			return EXCEPTIONAL;
		}
		StringBuilder out = new StringBuilder();
		for (Data.Ticket t : find(a, r)) {
			out.append(out.length() == 0 ? "" : "`").append(page(t));
		}
		return out.length() == 0 ? "0" : out.toString();
	}

	/**
	 * resitListAD3a.jsp: one record a ticket, '^' between them, as droResit.Collection.Load reads it:
	 * id-phone-status-entry date-bet string-strike-currency-seq, the bet string's items between commas; "0" for none.
	 */
	static String list(StubServer.Request r) {
		Data.Account a = Bets.auth(r);
		if (a == null) {
			return EXCEPTIONAL;
		}
		StringBuilder out = new StringBuilder();
		for (Data.Ticket t : find(a, r)) {
			out.append(out.length() == 0 ? "" : "^").append(t.id).append('-').append(t.phone).append('-').append(t.status)
					.append('-').append(t.txday).append('-').append(',').append(String.join(",", t.items)).append(',')
					.append('-').append(t.strike).append('-').append(t.currency).append('-').append(t.seq);
		}
		return out.length() == 0 ? "0" : out.toString();
	}

	/** the account's ticket with this id or seq, or null */
	static Data.Ticket ticket(Data.Account a, String id) {
		Data.Ticket t = Data.ticket(id);
		return t != null && t.account.equalsIgnoreCase(a.id) ? t : null;
	}

	/** resitAD3a.jsp: the page of the list row's ticket (resit_id = its seq); "0" if there is none */
	static String reprint(StubServer.Request r) {
		Data.Account a = Bets.auth(r);
		if (a == null) {
			return EXCEPTIONAL;
		}
		Data.Ticket t = ticket(a, r.get("resit_id"));
		return t == null ? "0" : page(t);
	}

	/** voids the ticket: "1,<its text>"; "2" when locked or won, "3" when blocked */
	static String voidTicket(Data.Ticket t) {
		if (t == null) {
			return "Receipt not found";
		}
		if (t.status == 2 || t.status == 9) {
			return "2";
		}
		if (t.status == 3 || t.status == 4) {
			return "3";
		}
		t.status = 1;
		return "1," + text(t);
	}

	/** voidResitAD1.jsp (resit_id = the ticket id) and voidResitAD.jsp (resit_id = its seq) */
	static String voidJsp(StubServer.Request r) {
		Data.Account a = Bets.auth(r);
		if (a == null) {
			return EXCEPTIONAL;
		}
		return voidTicket(ticket(a, r.get("resit_id")));
	}

	/** /mobile/VoidResit.aspx: user_id, resit_id (the ticket id), manager, language_option */
	static String voidAspx(StubServer.Request r) {
		Data.Account a = Data.account(r.get("user_id"));
		if (a == null) {
			return EXCEPTIONAL;
		}
		return voidTicket(ticket(a, r.get("resit_id")));
	}

	/**
	 * /mobile/LongTerm.aspx, mode 4 (insert): stores bet_string (items between commas, '#' inside, kept as
	 * longtermAD.jsp gets it: '-' inside) as a long-term bet named name of user_id. "1" saved, "0" no bet, "-1" else.
	 */
	static String saveAs(StubServer.Request r) {
		Data.Account a = Data.account(r.get("user_id"));
		if (a == null || !r.get("mode").equals("4")) {
			return "-1";
		}
		String bet = r.get("bet_string").replace('#', '-');
		if (bet.replace(",", "").length() == 0) {
			return "0";
		}
		Data.addLongTerm(a.id, r.get("name"), bet);
		return "1";
	}
}
