package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the backend stand-in, kept in memory. Money is held in fen (1/100 yuan) as long.
 */
final class State {

	private State() {
	}

	static final class Member {
		String id, mobile, pwd, pwdTrade, name, typename = "普通会员", photo, code;
		LocalDateTime created;
		boolean realName;
		String realNameText = "", certNo = "";
		Member inviter;
		/** true after the first purchase with money; the inviter's reward is paid then */
		boolean invested;
		long inviteHas;
		Card card;
		long balance, frozen;
		final List<Member> invitees = new ArrayList<>();
		final List<Holding> holdings = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();
		final List<Record> records = new ArrayList<>();
		final List<Msg> msgs = new ArrayList<>();
		final List<Gold> golds = new ArrayList<>();

		long available() {
			return balance - frozen;
		}

		String mobileBind() {
			return card == null ? mobile : card.mobile;
		}
	}

	static final class Card {
		String id, bankCode, number, holder, mobile, province, city;
	}

	/** a card binding waiting for its SMS code */
	static final class Binding {
		String ticket;
		Member member;
		Card card;
	}

	static final class Code {
		String value;
		LocalDateTime at;
		boolean used;
	}

	/** kind: deposit, purchase (binding_pay), withdraw; state "0" pending, "1" done */
	static final class Order {
		String id, kind, ticket, state = "0";
		long money;
		LocalDateTime time;
		Product product;
	}

	static final class Product {
		String id, type, name, acceptance, introduction, risk, repay;
		double rate;
		int day;
		long low, size, sold;
		/** last subscription day; null for the special product (always today) */
		LocalDate end;

		boolean special() {
			return end == null;
		}

		LocalDate enddate(LocalDate today) {
			return special() ? today : end;
		}

		LocalDate duedate(LocalDate today) {
			return enddate(today).plusDays(day);
		}

		long purchasable() {
			return size - sold;
		}

		boolean open(LocalDate today) {
			return !today.isAfter(enddate(today)) && purchasable() >= low;
		}
	}

	/** source: balance, card or gold */
	static final class Holding {
		String orderId, source;
		Product product;
		long money, paid;
		LocalDateTime bought;
		LocalDate end, due;
		boolean redeemed;

		double daily() {
			return money * product.rate / 365;
		}

		/** "3" subscribing, "4" holding, "5" redeemed */
		String state(LocalDate today) {
			if (redeemed) {
				return "5";
			}
			return today.isAfter(end) ? "4" : "3";
		}

		/** interest days from the value date (end + 1) up to yesterday, at most day */
		long days(LocalDate today) {
			long d = ChronoUnit.DAYS.between(end.plusDays(1), today);
			return Math.max(0, Math.min(product.day, d));
		}

		long accrued(LocalDate today) {
			return redeemed ? paid : Math.round(daily() * days(today));
		}

		boolean earningOn(LocalDate day) {
			return !day.isBefore(end.plusDays(1)) && !day.isAfter(due);
		}
	}

	static final class Gold {
		String id, remark;
		long money, used;
		LocalDate end;
		LocalDateTime created;

		long left(LocalDate today) {
			return today.isAfter(end) ? 0 : money - used;
		}
	}

	static final class Msg {
		String id, title, content;
		LocalDateTime at;
	}

	/** a trade record: comment "购入…" or "赎回…" */
	static final class Record {
		String orderId, comment;
		long money;
		LocalDateTime time;
	}

	static final class Suggestion {
		String memberId, content;
		LocalDateTime time;
	}

	static final class Upload {
		byte[] bytes;
		String type;
	}
}
