/*
 * Answers app actions from in-memory state: the synchronized call first redeems holdings past due,
 * then dispatches on the action string, and turns a Fault into its result code with a {mes} body
 * and any other runtime or JSON error into "1000". Amounts are held as long fen, parsed by money
 * and printed by yuan, and dates come from now(), which advanceDays shifts for every later
 * request. Codes from verify, card binding and payments are kept by "V:"+mobile or by ticket,
 * expire after CODE_MINUTES and are spent by a correct checkCode. The product catalogue is read
 * from a TSV file at construction and must include a special product.
 */
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.State.Binding;
import standin.State.Card;
import standin.State.Code;
import standin.State.Gold;
import standin.State.Holding;
import standin.State.Member;
import standin.State.Msg;
import standin.State.Order;
import standin.State.Product;
import standin.State.Record;
import standin.State.Suggestion;
import standin.State.Upload;

/**
 * The actions of the backend stand-in (see BACKEND.md): state in memory, one method per action,
 * every reply computed from the state at server time.
 */
final class Backend {

	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final List<String> BANKS = Arrays.asList("ABC", "GNXS", "BCCB", "GZCB", "BJRCB", "HCCB", "BOC",
			"HKBCHINA", "BOS", "HSBANK", "CBHB", "HXB", "CCB", "ICBC", "CCQTGB", "NBCB", "CEB", "NJCB", "CIB",
			"PSBC", "CITIC", "SHRCB", "CMB", "SNXS", "CMBC", "SPDB", "COMM", "SXJS", "CSCB", "SZPAB", "CZB",
			"UPOP", "CZCB", "WZCB", "GDB");
	static final String DEFAULT_PHOTO = "/img/avatar/default.png";
	static final int CODE_MINUTES = 10;
	static final long REGISTER_GOLD = 100000, INVITE_GOLD = 50000, WITHDRAW_AUTO_LIMIT = 5000000;

	/** thrown by a handler: result ("1000" or "1001") with data {mes} */
	static final class Fault extends RuntimeException {
		final String result;

		Fault(String result, String mes) {
			super(mes);
			this.result = result;
		}
	}

	private final String base;
	private final SecureRandom random = new SecureRandom();
	private final LocalDate startDay = LocalDate.now();
	private long offsetDays;
	private int seq = 1000;

	private final Map<String, Member> byId = new LinkedHashMap<>(), byMobile = new HashMap<>(),
			byInviteCode = new HashMap<>(), byCert = new HashMap<>();
	private final Map<String, Product> products = new LinkedHashMap<>();
	private Product special;
	private final Map<String, Binding> bindings = new HashMap<>();
	/** verify codes by "V:"+mobile, payment/binding codes by ticket */
	private final Map<String, Code> codes = new HashMap<>();
	/** last code sent, by mobile and by ticket (for tests) */
	private final Map<String, String> lastSent = new HashMap<>();
	private final List<Suggestion> suggestions = new ArrayList<>();
	private final Map<String, Upload> uploads = new HashMap<>();

	// 服务端设置
	private String latestVersion = "v1.0";
	private String releaseNote = "修复已知问题，提升稳定性。";
	private long inviteReward = 2000;

	Backend(String base) {
		this.base = base;
		loadCatalogue();
	}

	// ------------------------------------------------------------------ entry

	/** Answers one decoded request {"data", "action", "timestamp"} with the reply JSON. */
	synchronized JSONObject call(JSONObject req, Upload file) {
		String result = "1";
		Object data;
		try {
			settle();
			JSONObject d = req.optJSONObject("data");
			data = dispatch(req.optString("action", ""), d == null ? new JSONObject() : d, file);
		} catch (Fault f) {
			result = f.result;
			data = mes(f.getMessage());
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			result = "1000";
			data = mes("服务器繁忙，请稍后再试");
		}
		return reply(result, data);
	}

	JSONObject reply(String result, Object data) {
		return o("result", result, "data", data, "timestamp", now().format(STAMP));
	}

	private Object dispatch(String action, JSONObject d, Upload file) throws JSONException {
		switch (action) {
		case "App/verify": return verify(d);
		case "User/register": return register(d);
		case "User/login": return login(d);
		case "User/forget": return forget(d);
		case "User/que": return m(member(d));
		case "User/chanMob": return chanMob(d);
		case "User/change": return change(d);
		case "User/upPhoto": return upPhoto(d, file);
		case "User/realName": return realName(d);
		case "User/income": return income(d);
		case "User/queryBalance": return queryBalance(d);
		case "User/msg": return msg(d);
		case "Card/bind": return cardBind(d);
		case "Card/advance": return cardAdvance(d);
		case "Card/query": return cardQuery(d);
		case "Card/unbind": return cardUnbind(d);
		case "Trade/deposit": return deposit(d);
		case "Trade/collect": return collect(d);
		case "Trade/advance": return tradeAdvance(d);
		case "Trade/withdraw": return withdraw(d);
		case "Trade/deposit_query": return orderQuery(d, "deposit");
		case "Trade/withdraw_query": return orderQuery(d, "withdraw");
		case "Trade/trade_query": return tradeQuery(d);
		case "Product/index": return productIndex(d);
		case "Product/detail": return productDetail(d);
		case "Product/myProduct": return myProduct(d);
		case "Product/spePro": return spePro(d);
		case "Product/pot": return o("path", base + "/img/pot.png");
		case "Home/index": return home(d);
		case "My/gold": return gold(d);
		case "My/invitation": return invitation(d);
		case "Public/suggest": return suggest(d);
		case "Public/update": return update();
		default: throw fail("未知的接口：" + action);
		}
	}

	// ------------------------------------------------------------------ App / User

	private Object verify(JSONObject d) {
		String mobile = s(d, "mobile");
		checkMobile(mobile);
		String code = digits(4);
		issue("V:" + mobile, code);
		sms(mobile, code, byMobile.get(mobile));
		return mes("验证码已发送");
	}

	private Object register(JSONObject d) {
		String mobile = s(d, "mobile"), pwd = s(d, "pwd"), pwdTrade = s(d, "pwd_trade");
		String invite = s(d, "invitationcode").trim();
		checkMobile(mobile);
		if (byMobile.containsKey(mobile)) {
			throw fail("该手机号已注册");
		}
		if (pwd.isEmpty() || pwdTrade.isEmpty()) {
			throw fail("密码不能为空");
		}
		Member inviter = null;
		if (!invite.isEmpty()) {
			inviter = byInviteCode.get(invite.toUpperCase(Locale.ROOT));
			if (inviter == null) {
				throw fail("邀请码不存在");
			}
		}
		checkCode("V:" + mobile, s(d, "code"));

		Member m = new Member();
		m.id = String.valueOf(10001 + byId.size());
		m.mobile = mobile;
		m.pwd = pwd;
		m.pwdTrade = pwdTrade;
		String name = s(d, "name").trim();
		m.name = name.isEmpty() ? mobile.substring(0, 3) + "****" + mobile.substring(7) : name;
		m.photo = DEFAULT_PHOTO;
		m.created = now();
		do {
			m.code = letters(6);
		} while (byInviteCode.containsKey(m.code));
		byId.put(m.id, m);
		byMobile.put(mobile, m);
		byInviteCode.put(m.code, m);
		message(m, "注册成功", "欢迎加入！您的邀请码是" + m.code + "。");
		grant(m, REGISTER_GOLD, "注册奖励");
		if (inviter != null) {
			m.inviter = inviter;
			inviter.invitees.add(m);
			message(inviter, "好友注册", "您邀请的好友" + mask(mobile) + "已注册，好友首次投资后您将获得"
					+ yuan(inviteReward) + "元奖励。");
			grant(inviter, INVITE_GOLD, "邀请奖励");
		}
		return m(m);
	}

	private Object login(JSONObject d) {
		Member m = byMobile.get(s(d, "mobile"));
		if (m == null || !m.pwd.equals(s(d, "pwd"))) {
			throw fail("手机号或密码错误");
		}
		return m(m);
	}

	private Object forget(JSONObject d) {
		String mobile = s(d, "mobile");
		Member m = byMobile.get(mobile);
		if (m == null) {
			throw fail("该手机号未注册");
		}
		boolean login = d.has("pwd");
		String pwd = login ? s(d, "pwd") : s(d, "pwd_trade");
		if (!login && !d.has("pwd_trade") || pwd.isEmpty()) {
			throw fail("新密码不能为空");
		}
		checkCode("V:" + mobile, s(d, "code"));
		if (login) {
			m.pwd = pwd;
			message(m, "登录密码已重置", "您的登录密码已重置。");
		} else {
			m.pwdTrade = pwd;
			message(m, "交易密码已重置", "您的交易密码已重置。");
		}
		return m(m);
	}

	private Object chanMob(JSONObject d) {
		Member m = member(d);
		String mobile = s(d, "new_mobile");
		checkMobile(mobile);
		Member other = byMobile.get(mobile);
		if (other != null && other != m) {
			throw fail("该手机号已被使用");
		}
		checkCode("V:" + mobile, s(d, "code"));
		byMobile.remove(m.mobile);
		m.mobile = mobile;
		byMobile.put(mobile, m);
		message(m, "手机号已更换", "您的登录手机号已更换为" + mask(mobile) + "。");
		return m(m);
	}

	private Object change(JSONObject d) {
		Member m = member(d);
		String name = s(d, "name").trim();
		if (name.isEmpty()) {
			throw fail("用户名不能为空");
		}
		m.name = name;
		return m(m);
	}

	private Object upPhoto(JSONObject d, Upload file) {
		Member m = member(d);
		if (file == null || file.bytes.length == 0) {
			throw fail("请选择头像图片");
		}
		String ext = imageType(file.bytes);
		if (ext == null) {
			throw fail("仅支持PNG或JPEG图片");
		}
		String name = "avatar_" + m.id + "_" + (++seq) + "." + ext;
		file.type = ext.equals("png") ? "image/png" : "image/jpeg";
		uploads.put(name, file);
		m.photo = "/upload/" + name;
		message(m, "头像已更新", "您的头像已更新。");
		return m(m);
	}

	private Object realName(JSONObject d) {
		Member m = member(d);
		if (m.realName) {
			throw new Fault("1001", "您已完成实名认证");
		}
		String name = s(d, "real_name").trim(), cert = s(d, "cert_no").trim().toUpperCase(Locale.ROOT);
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
			throw fail("姓名格式不正确");
		}
		if (!validCert(cert)) {
			throw fail("身份证号码不正确");
		}
		if (byCert.containsKey(cert)) {
			throw new Fault("1001", "该身份证已被其他账户认证");
		}
		m.realName = true;
		m.realNameText = name;
		m.certNo = cert;
		byCert.put(cert, m);
		message(m, "实名认证成功", "您已通过实名认证：" + name + "。");
		return mes("实名认证成功");
	}

	private Object income(JSONObject d) {
		Member m = member(d);
		LocalDate today = today();
		long invest = 0, total = 0;
		for (Holding h : m.holdings) {
			if (!h.redeemed) {
				invest += h.money;
			}
			total += h.accrued(today);
		}
		return o("total_invest", yuan(invest), "total_income", yuan(total), "today_income", yuan(dayIncome(m, today)));
	}

	private Object queryBalance(JSONObject d) {
		Member m = member(d);
		String type = s(d, "account_type");
		if (!type.isEmpty() && !type.equals("SAVING_POT")) {
			throw fail("账户类型不存在");
		}
		LocalDate today = today();
		long total = 0;
		for (Holding h : m.holdings) {
			total += h.accrued(today);
		}
		String bonus = yuan(dayIncome(m, today.minusDays(1))) + "^" + yuan(dayIncome(m, today)) + "^" + yuan(total);
		return o("balance", yuan(m.balance), "available_balance", yuan(m.available()), "bonus", bonus);
	}

	private Object msg(JSONObject d) {
		Member m = member(d);
		JSONArray a = new JSONArray();
		for (int i = m.msgs.size() - 1; i >= 0; i--) {
			Msg x = m.msgs.get(i);
			a.put(o("id", x.id, "title", x.title, "content", x.content, "createtime", x.at.format(TIME)));
		}
		return a;
	}

	// ------------------------------------------------------------------ Card

	private Object cardBind(JSONObject d) {
		Member m = member(d);
		if (!m.realName) {
			throw fail("请先完成实名认证");
		}
		if (m.card != null) {
			throw fail("您已绑定银行卡");
		}
		String bank = s(d, "bank_code"), no = s(d, "bank_account_no").replace(" ", ""), mobile = s(d, "mobile");
		String attr = s(d, "card_attribute");
		if (!BANKS.contains(bank)) {
			throw fail("暂不支持该银行");
		}
		if (!no.matches("\\d{4,}")) {
			throw fail("银行卡号格式不正确");
		}
		if (!attr.isEmpty() && !attr.equals("C")) {
			throw fail("仅支持储蓄卡");
		}
		if (!mobile.matches("1\\d{10}")) {
			throw fail("预留手机号格式不正确");
		}
		Card c = new Card();
		c.id = String.valueOf(++seq);
		c.bankCode = bank;
		c.number = no;
		c.holder = m.realNameText;
		c.mobile = mobile;
		c.province = s(d, "province");
		c.city = s(d, "city");
		Binding b = new Binding();
		b.ticket = "BT" + (++seq) + digits(4);
		b.member = m;
		b.card = c;
		bindings.put(b.ticket, b);
		String code = digits(6);
		issue(b.ticket, code);
		lastSent.put(b.ticket, code);
		sms(mobile, code, m);
		return o("ticket", b.ticket, "card_id", c.id, "is_verified", "0");
	}

	private Object cardAdvance(JSONObject d) {
		Member m = member(d);
		String ticket = s(d, "ticket");
		Binding b = bindings.get(ticket);
		if (b == null || b.member != m) {
			throw fail("绑卡申请不存在，请重新获取验证码");
		}
		if (m.card != null) {
			throw fail("您已绑定银行卡");
		}
		checkCode(ticket, s(d, "valid_code"));
		bindings.remove(ticket);
		m.card = b.card;
		message(m, "银行卡绑定成功", "您已绑定尾号" + tail(b.card.number) + "的银行卡。");
		return o("card_id", b.card.id, "is_verified", "1");
	}

	private Object cardQuery(JSONObject d) {
		Card c = member(d).card;
		return c == null ? "" : c.id + "^" + c.bankCode + "^" + c.number + "^" + c.holder;
	}

	private Object cardUnbind(JSONObject d) {
		Member m = member(d);
		if (m.card == null || !m.card.id.equals(s(d, "card_id"))) {
			throw fail("银行卡不存在");
		}
		message(m, "银行卡已解绑", "尾号" + tail(m.card.number) + "的银行卡已解绑。");
		m.card = null;
		return new JSONObject();
	}

	// ------------------------------------------------------------------ Trade

	private Object deposit(JSONObject d) {
		Member m = member(d);
		needCard(m);
		long money = money(s(d, "money"));
		if (money <= 0) {
			throw fail("充值金额不正确");
		}
		Order o = order(m, "deposit", "D", money, null);
		o.ticket = "TK" + (++seq) + digits(4);
		payCode(m, o.ticket);
		return o("order_id", o.id, "ticket", o.ticket);
	}

	private Object collect(JSONObject d) {
		Member m = member(d);
		Product p = products.get(s(d, "product_id"));
		if (p == null) {
			throw fail("产品不存在");
		}
		if (!m.pwdTrade.equals(s(d, "pwd_trade"))) {
			throw fail("交易密码错误");
		}
		LocalDate today = today();
		if (!p.open(today)) {
			throw fail("该产品已停止认购");
		}
		long money = money(s(d, "money"));
		if (money <= 0) {
			throw fail("购买金额不正确");
		}
		if (money < p.low) {
			throw fail("购买金额不能低于起购金额" + yuan(p.low) + "元");
		}
		if (money > p.purchasable()) {
			throw fail("购买金额超过剩余可购金额" + yuan(p.purchasable()) + "元");
		}
		String method = s(d, "pay_method");
		if (method.equals("balance")) {
			if (p.special()) {
				useGold(m, money);
				buy(m, p, money, "gold", nextId("P"));
			} else {
				if (money > m.available()) {
					throw fail("余额不足");
				}
				m.balance -= money;
				buy(m, p, money, "balance", nextId("P"));
			}
			return mes("购买成功");
		}
		if (method.equals("binding_pay")) {
			if (p.special()) {
				throw fail("特权产品仅支持特权金购买");
			}
			needCard(m);
			Order o = order(m, "purchase", "P", money, p);
			o.ticket = "TK" + (++seq) + digits(4);
			payCode(m, o.ticket);
			return o("ticket", o.ticket, "order_id", o.id, "mes", "验证码已发送至尾号" + tail(m.mobileBind()) + "的手机");
		}
		throw fail("不支持的支付方式");
	}

	private Object tradeAdvance(JSONObject d) {
		Member m = member(d);
		Order o = null;
		for (Order x : m.orders) {
			if (x.id.equals(s(d, "order_id")) && !x.kind.equals("withdraw")) {
				o = x;
			}
		}
		if (o == null) {
			throw fail("订单不存在");
		}
		if (!o.state.equals("0")) {
			throw fail("订单已处理");
		}
		if (!o.ticket.equals(s(d, "ticket"))) {
			throw fail("订单信息不符");
		}
		checkCode(o.ticket, s(d, "validate_code"));
		if (o.kind.equals("deposit")) {
			m.balance += o.money;
			o.state = "1";
			message(m, "充值成功", "您已成功充值" + yuan(o.money) + "元。");
			return mes("充值成功");
		}
		Product p = o.product;
		if (!p.open(today()) || o.money > p.purchasable()) {
			o.state = "2";
			throw fail("该产品已停止认购");
		}
		o.state = "1";
		buy(m, p, o.money, "card", o.id);
		return mes("购买成功");
	}

	private Object withdraw(JSONObject d) {
		Member m = member(d);
		if (!m.pwdTrade.equals(s(d, "pwd_trade"))) {
			throw fail("交易密码错误");
		}
		needCard(m);
		long money = money(s(d, "money"));
		if (money <= 0) {
			throw fail("提现金额不正确");
		}
		if (money > m.available()) {
			throw fail("可提现余额不足");
		}
		Order o = order(m, "withdraw", "W", money, null);
		if (money <= WITHDRAW_AUTO_LIMIT) {
			m.balance -= money;
			o.state = "1";
			message(m, "提现成功", yuan(money) + "元已提现至尾号" + tail(m.card.number) + "的银行卡。");
			return o("withdraw_status", "SUCCESS");
		}
		m.frozen += money;
		message(m, "提现审核中", yuan(money) + "元提现申请已提交，审核通过后到账。");
		return o("withdraw_status", "PROCESSING");
	}

	private Object orderQuery(JSONObject d, String kind) {
		Member m = member(d);
		LocalDateTime from = bound(s(d, "start_time")), to = bound(s(d, "end_time"));
		JSONArray a = new JSONArray();
		for (int i = m.orders.size() - 1; i >= 0; i--) {
			Order o = m.orders.get(i);
			boolean shown = kind.equals("withdraw") ? o.state.matches("[01]") : o.state.equals("1");
			if (o.kind.equals(kind) && shown && within(o.time, from, to)) {
				a.put(o("money", yuan(o.money), "order_id", o.id, "state", o.state, "time", o.time.format(STAMP)));
			}
		}
		return a;
	}

	private Object tradeQuery(JSONObject d) {
		Member m = member(d);
		LocalDateTime from = bound(s(d, "start_time")), to = bound(s(d, "end_time"));
		JSONArray a = new JSONArray();
		for (int i = m.records.size() - 1; i >= 0; i--) {
			Record r = m.records.get(i);
			if (within(r.time, from, to)) {
				a.put(o("money", yuan(r.money), "order_id", r.orderId, "state", "1", "time", r.time.format(STAMP),
						"comment", r.comment));
			}
		}
		return a;
	}

	// ------------------------------------------------------------------ Product / Home / My / Public

	private Object productIndex(JSONObject d) {
		LocalDate today = today();
		List<Product> list = new ArrayList<>();
		for (Product p : products.values()) {
			if (p.type.equals(s(d, "type_id"))) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparing((Product p) -> !p.open(today)));
		JSONArray a = new JSONArray();
		for (Product p : page(list, s(d, "page"), s(d, "size"))) {
			a.put(p(p));
		}
		return a;
	}

	private Object productDetail(JSONObject d) {
		Product p = products.get(s(d, "product_id"));
		if (p == null) {
			throw fail("产品不存在");
		}
		return p(p);
	}

	private Object myProduct(JSONObject d) {
		Member m = member(d);
		String state = s(d, "state");
		LocalDate today = today();
		List<Holding> list = new ArrayList<>();
		for (int i = m.holdings.size() - 1; i >= 0; i--) {
			if (m.holdings.get(i).state(today).equals(state)) {
				list.add(m.holdings.get(i));
			}
		}
		JSONArray a = new JSONArray();
		for (Holding h : page(list, s(d, "page"), "10")) {
			a.put(o("member_id", m.id, "product_id", h.product.id, "money", yuan(h.money), "name", h.product.name,
					"returnrate", rate(h.product.rate), "day_income", yuan(Math.round(h.daily())), "enddate",
					h.end.format(DAY), "day", String.valueOf(h.product.day)));
		}
		return a;
	}

	private Object spePro(JSONObject d) {
		Member m = member(d);
		LocalDate today = today();
		long paid = 0, wait = 0;
		for (Holding h : m.holdings) {
			if (h.product == special) {
				if (h.redeemed) {
					paid += h.paid;
				} else {
					wait += h.accrued(today);
				}
			}
		}
		return o("gold", yuan(goldLeft(m)), "id", special.id, "name", special.name, "day",
				String.valueOf(special.day), "totalincome", yuan(paid), "waitincome", yuan(wait), "returnrate",
				rate(special.rate));
	}

	private Object home(JSONObject d) {
		Member m = byId.get(s(d, "member_id"));
		LocalDate today = today();
		long income = 0;
		if (m != null) {
			for (Holding h : m.holdings) {
				income += h.accrued(today);
			}
		}
		JSONArray ad = new JSONArray(), top = new JSONArray();
		for (Product p : products.values()) {
			if (!p.special() && p.open(today)) {
				JSONObject x = o("product_id", p.id, "title", p.name, "picurl", base + "/img/banner/" + p.id + ".png");
				ad.put(x);
				if (top.length() < 3) {
					top.put(x);
				}
			}
		}
		return o("income", yuan(income), "photourl", base + (m == null ? DEFAULT_PHOTO : m.photo), "ad", ad,
				"topad", top);
	}

	private Object gold(JSONObject d) {
		Member m = member(d);
		LocalDate today = today();
		JSONArray lists = new JSONArray();
		for (int i = m.golds.size() - 1; i >= 0; i--) {
			Gold g = m.golds.get(i);
			lists.put(o("id", g.id, "money", yuan(g.money), "enddate", g.end.format(DAY), "remark", g.remark,
					"createtime", g.created.format(TIME)));
		}
		long income = 0;
		for (Holding h : m.holdings) {
			if (h.source.equals("gold")) {
				income += h.accrued(today);
			}
		}
		return o("available", yuan(goldLeft(m)), "lists", lists, "income", yuan(income));
	}

	private Object invitation(JSONObject d) {
		Member m = member(d);
		long future = 0;
		for (Member x : m.invitees) {
			if (!x.invested) {
				future += inviteReward;
			}
		}
		return o("invitation_has", yuan(m.inviteHas), "invitation_future", yuan(future));
	}

	private Object suggest(JSONObject d) {
		Suggestion x = new Suggestion();
		x.memberId = s(d, "member_id");
		x.content = s(d, "content");
		x.time = now();
		suggestions.add(x);
		return mes("提交成功，感谢您的反馈");
	}

	private Object update() {
		return o("version", latestVersion, "description", releaseNote, "releasetime", startDay.format(DAY), "url",
				base + "/download/app-" + latestVersion + ".apk");
	}

	// ------------------------------------------------------------------ state rules

	/** Redeems every holding past its due date: principal (not for gold) plus interest to the balance. */
	private void settle() {
		LocalDate today = today();
		for (Member m : byId.values()) {
			for (Holding h : m.holdings) {
				if (!h.redeemed && today.isAfter(h.due)) {
					long interest = Math.round(h.daily() * h.product.day);
					long back = h.source.equals("gold") ? interest : h.money + interest;
					h.redeemed = true;
					h.paid = interest;
					m.balance += back;
					record(m, "R" + h.orderId, back, "赎回" + h.product.name);
					message(m, "产品到期赎回", h.product.name + "已到期，" + yuan(back) + "元已转入存钱罐。");
				}
			}
		}
	}

	private void buy(Member m, Product p, long money, String source, String orderId) {
		LocalDate today = today();
		Holding h = new Holding();
		h.orderId = orderId;
		h.product = p;
		h.money = money;
		h.source = source;
		h.bought = now();
		h.end = p.enddate(today);
		h.due = p.duedate(today);
		m.holdings.add(h);
		p.sold += money;
		record(m, orderId, money, "购入" + p.name);
		message(m, "购买成功", "您已购买" + p.name + " " + yuan(money) + "元，" + h.end.plusDays(1).format(DAY) + "起息。");
		if (!source.equals("gold") && !m.invested) {
			m.invested = true;
			Member inv = m.inviter;
			if (inv != null && inviteReward > 0) {
				inv.balance += inviteReward;
				inv.inviteHas += inviteReward;
				message(inv, "邀请奖励到账", "好友" + mask(m.mobile) + "完成首次投资，" + yuan(inviteReward) + "元奖励已到账。");
			}
		}
	}

	private long dayIncome(Member m, LocalDate day) {
		double sum = 0;
		for (Holding h : m.holdings) {
			if (h.earningOn(day)) {
				sum += h.daily();
			}
		}
		return Math.round(sum);
	}

	private void grant(Member m, long money, String remark) {
		Gold g = new Gold();
		g.id = String.valueOf(++seq);
		g.money = money;
		g.remark = remark;
		g.created = now();
		g.end = today().plusDays(30);
		m.golds.add(g);
		message(m, "获得特权金", remark + "：" + yuan(money) + "元特权金，有效期至" + g.end.format(DAY) + "。");
	}

	private long goldLeft(Member m) {
		long sum = 0;
		for (Gold g : m.golds) {
			sum += g.left(today());
		}
		return sum;
	}

	private void useGold(Member m, long money) {
		if (money > goldLeft(m)) {
			throw fail("特权金不足");
		}
		List<Gold> list = new ArrayList<>(m.golds);
		list.sort(Comparator.comparing((Gold g) -> g.end));
		for (Gold g : list) {
			long take = Math.min(money, g.left(today()));
			g.used += take;
			money -= take;
		}
	}

	private Order order(Member m, String kind, String prefix, long money, Product p) {
		Order o = new Order();
		o.id = nextId(prefix);
		o.kind = kind;
		o.money = money;
		o.product = p;
		o.time = now();
		m.orders.add(o);
		return o;
	}

	private void record(Member m, String orderId, long money, String comment) {
		Record r = new Record();
		r.orderId = orderId;
		r.money = money;
		r.comment = comment;
		r.time = now();
		m.records.add(r);
	}

	private void message(Member m, String title, String content) {
		Msg x = new Msg();
		x.id = String.valueOf(++seq);
		x.title = title;
		x.content = content;
		x.at = now();
		m.msgs.add(x);
	}

	private void needCard(Member m) {
		if (m.card == null) {
			throw fail("请先绑定银行卡");
		}
	}

	// ------------------------------------------------------------------ codes

	private void issue(String key, String value) {
		Code c = new Code();
		c.value = value;
		c.at = now();
		codes.put(key, c);
	}

	/** No SMS exists: the code is printed and added as a member message. */
	private void sms(String mobile, String code, Member m) {
		System.out.println("[stand-in] SMS to " + mobile + ": " + code);
		lastSent.put(mobile, code);
		if (m != null) {
			message(m, "验证码", "您的验证码是" + code + "，" + CODE_MINUTES + "分钟内有效。");
		}
	}

	private void payCode(Member m, String ticket) {
		String code = digits(6);
		issue(ticket, code);
		lastSent.put(ticket, code);
		sms(m.mobileBind(), code, m);
	}

	private Code live(String key) {
		Code c = codes.get(key);
		if (c == null || c.used) {
			throw fail("请先获取验证码");
		}
		if (c.at.plusMinutes(CODE_MINUTES).isBefore(now())) {
			throw fail("验证码已过期，请重新获取");
		}
		return c;
	}

	private void checkCode(String key, String value) {
		Code c = live(key);
		if (!c.value.equals(value)) {
			throw fail("验证码错误");
		}
		c.used = true;
	}

	// ------------------------------------------------------------------ JSON views

	private JSONObject m(Member m) {
		return o("id", m.id, "mobile", m.mobile, "name", m.name, "typename", m.typename, "photourl", base + m.photo,
				"createtime", m.created.format(TIME), "is_real_name", m.realName ? "1" : "0", "card_id",
				m.card == null ? "0" : m.card.id, "invitationcode", m.code, "mobile_bind", m.mobileBind());
	}

	private JSONObject p(Product p) {
		LocalDate today = today();
		return o("id", p.id, "name", p.name, "acceptance", p.acceptance, "introduction", p.introduction, "returnrate",
				rate(p.rate), "day", String.valueOf(p.day), "lowpurchase", yuan(p.low), "buyrate",
				String.format(Locale.ROOT, "%.4f", (double) p.sold / p.size), "risk", p.risk, "repay", p.repay,
				"is_down", p.open(today) ? "0" : "1", "enddate", p.enddate(today).format(DAY), "duedate",
				p.duedate(today).format(DAY), "balance", yuan(p.size), "purchasable", yuan(p.purchasable()),
				"expirydate", p.duedate(today).plusDays(1).format(DAY));
	}

	// ------------------------------------------------------------------ for tests

	synchronized String lastCode(String mobileOrTicket) {
		return lastSent.get(mobileOrTicket);
	}

	/** A member's whole state, or null: fields, account, card, holdings, orders, records, gold, messages, invitees. */
	synchronized JSONObject memberState(String mobile) {
		settle();
		Member m = byMobile.get(mobile);
		if (m == null) {
			return null;
		}
		LocalDate today = today();
		JSONObject x = m(m);
		put(x, "pwd", m.pwd, "pwd_trade", m.pwdTrade, "real_name", m.realNameText, "cert_no", m.certNo, "inviter",
				m.inviter == null ? "" : m.inviter.mobile, "balance", yuan(m.balance), "available_balance",
				yuan(m.available()), "frozen", yuan(m.frozen), "gold", yuan(goldLeft(m)), "invitation_has",
				yuan(m.inviteHas));
		if (m.card != null) {
			put(x, "card", o("card_id", m.card.id, "bank_code", m.card.bankCode, "card_no", m.card.number, "holder",
					m.card.holder, "mobile", m.card.mobile, "province", m.card.province, "city", m.card.city));
		}
		JSONArray hs = new JSONArray(), os = new JSONArray(), rs = new JSONArray(), ms = new JSONArray(),
				gs = new JSONArray(), is = new JSONArray();
		for (Holding h : m.holdings) {
			hs.put(o("order_id", h.orderId, "product_id", h.product.id, "name", h.product.name, "money",
					yuan(h.money), "source", h.source, "state", h.state(today), "enddate", h.end.format(DAY),
					"duedate", h.due.format(DAY), "accrued", yuan(h.accrued(today))));
		}
		for (Order o : m.orders) {
			os.put(o("order_id", o.id, "kind", o.kind, "money", yuan(o.money), "state", o.state, "time",
					o.time.format(STAMP)));
		}
		for (Record r : m.records) {
			rs.put(o("order_id", r.orderId, "money", yuan(r.money), "comment", r.comment, "time", r.time.format(STAMP)));
		}
		for (Msg g : m.msgs) {
			ms.put(o("id", g.id, "title", g.title, "content", g.content, "createtime", g.at.format(TIME)));
		}
		for (Gold g : m.golds) {
			gs.put(o("id", g.id, "money", yuan(g.money), "used", yuan(g.used), "enddate", g.end.format(DAY), "remark",
					g.remark));
		}
		for (Member i : m.invitees) {
			is.put(i.mobile);
		}
		put(x, "holdings", hs, "orders", os, "records", rs, "messages", ms, "golds", gs, "invitees", is);
		return x;
	}

	synchronized JSONArray suggestions() {
		JSONArray a = new JSONArray();
		for (Suggestion x : suggestions) {
			a.put(o("member_id", x.memberId, "content", x.content, "time", x.time.format(STAMP)));
		}
		return a;
	}

	synchronized void setLatestVersion(String version, String note) {
		latestVersion = version;
		if (note != null) {
			releaseNote = note;
		}
	}

	synchronized void setInvitationReward(String money) {
		inviteReward = money(money);
	}

	synchronized void advanceDays(int days) {
		offsetDays += days;
	}

	synchronized Upload upload(String name) {
		return uploads.get(name);
	}

	// ------------------------------------------------------------------ catalogue

	/** stubs/server/catalogue.tsv (or -Dstandin.catalogue=FILE), end dates relative to server start */
	private void loadCatalogue() {
		Path file = Paths.get(System.getProperty("standin.catalogue", "stubs/server/catalogue.tsv"));
		List<String> lines;
		try {
			lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in catalogue not found: " + file.toAbsolutePath(), e);
		}
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// type name returnrate day lowpurchase balance sold end_offset acceptance risk repay introduction
			String[] f = line.split("\t");
			Product p = new Product();
			p.id = String.valueOf(products.size() + 1);
			p.type = f[0];
			p.name = f[1];
			p.rate = Double.parseDouble(f[2]);
			p.day = Integer.parseInt(f[3]);
			p.low = money(f[4]);
			p.size = money(f[5]);
			p.sold = money(f[6]);
			p.end = f[7].equals("-") ? null : startDay.plusDays(Integer.parseInt(f[7]));
			p.acceptance = f[8];
			p.risk = f[9];
			p.repay = f[10];
			p.introduction = f[11];
			products.put(p.id, p);
			if (p.special()) {
				special = p;
			}
		}
		if (special == null) {
			throw new IllegalStateException("catalogue has no special product (end_offset \"-\")");
		}
	}

	// ------------------------------------------------------------------ helpers

	LocalDateTime now() {
		return LocalDateTime.now().plusDays(offsetDays);
	}

	LocalDate today() {
		return now().toLocalDate();
	}

	private Member member(JSONObject d) {
		Member m = byId.get(s(d, "member_id"));
		if (m == null) {
			throw fail("用户不存在，请重新登录");
		}
		return m;
	}

	static Fault fail(String mes) {
		return new Fault("1000", mes);
	}

	static JSONObject mes(String mes) {
		return o("mes", mes);
	}

	static String s(JSONObject d, String key) {
		return d.isNull(key) ? "" : d.optString(key, "");
	}

	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** yuan text ("12.30") to fen, or -1 */
	static long money(String text) {
		try {
			return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).toPlainString();
	}

	static String rate(double r) {
		return BigDecimal.valueOf(r).stripTrailingZeros().toPlainString();
	}

	static String tail(String s) {
		return s.length() <= 4 ? s : s.substring(s.length() - 4);
	}

	static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	private static void checkMobile(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			throw fail("手机号格式不正确");
		}
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String letters(int n) {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(abc.charAt(random.nextInt(abc.length())));
		}
		return sb.toString();
	}

	private String nextId(String prefix) {
		return prefix + now().format(STAMP) + (++seq);
	}

	/** a query bound yyyyMMddHHmmss, or null (open) when unparsable */
	private static LocalDateTime bound(String text) {
		try {
			return LocalDateTime.parse(text, STAMP);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** from its instant on, up to the end of to's day (the app sends picked days as midnight) */
	private static boolean within(LocalDateTime t, LocalDateTime from, LocalDateTime to) {
		LocalDateTime s = t.withNano(0);
		return (from == null || !s.isBefore(from)) && (to == null || !s.toLocalDate().isAfter(to.toLocalDate()));
	}

	private static <T> List<T> page(List<T> list, String page, String size) {
		int p = 1, n = 10;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (NumberFormatException e) {
			// 默认第一页
		}
		try {
			n = Math.max(1, Integer.parseInt(size));
		} catch (NumberFormatException e) {
			// 默认10条
		}
		int from = Math.min(list.size(), (p - 1) * n);
		return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + n));
	}

	static String imageType(byte[] b) {
		if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "png";
		}
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) {
			return "jpg";
		}
		return null;
	}

	/** 18-digit resident ID: valid birth date and ISO 7064 check digit */
	static boolean validCert(String id) {
		if (!id.matches("\\d{17}[0-9X]")) {
			return false;
		}
		try {
			LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
		} catch (RuntimeException e) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}
}
