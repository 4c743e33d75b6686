// Stand-in for the bank's server (not the real one): the in-memory bank behind BankServer. It is
// read from bank.txt beside it, and every reply is computed from its state for each command the
// app's request classes send. A refusal is thrown as Fail with one of the statuses the app handles.
package bank;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.util.encoders.Hex;

final class Bank {

    static final class Fail extends RuntimeException {
        Fail(String status) { super(status, null, false, false); }
    }

    /** What the bank keeps per mobile number: keys (2.5 of the protocol), counter, codes, session. */
    static final class Device {
        byte[] keyReq, keyResp;
        Integer counter;
        String code;
        long codeAt, seen;
        int tries;
        Customer user;
        final Set<String> nfc = new HashSet<>();
        void reset() { keyReq = keyResp = null; counter = null; code = null; user = null; nfc.clear(); }
    }

    record Txn(LocalDateTime at, long amount, String type, long after, String desc) {}
    record Book(Deposit deposit, String no, List<Cheque> leaves) {}
    record CityCard(String mobile, String no, String expiry, String token) {}

    static final class Customer { String user, pass, nc, mobile, first, last, clientInfo; String name() { return first + " " + last; } }
    static final class Deposit { String no, type, ownerType, right, active, branch, opened, status, ownership; Customer owner; long balance; final List<Txn> txns = new ArrayList<>(); }
    static final class Card { String no, pin2, cvv2, expiry; Customer owner; Deposit deposit; boolean blocked; }
    static final class Cheque { String no, status = "Usable", amount, date, desc, changed; }
    static final class Installment { long amount, unpaid; String due; }
    static final class Loan {
        String no, name, discount, autoPay, autoPayStatus, currency; long penalty; Customer owner; Deposit deposit;
        final List<Installment> parts = new ArrayList<>();
        long remaining() { return parts.stream().mapToLong(p -> p.unpaid).sum(); }
    }
    static final class Paya { Deposit deposit; String owner, sheba, ref, date, status = "Ready"; long amount; final LocalDateTime at = LocalDateTime.now(); }
    static final class Order {
        Deposit src, dst; long amount; String start, type, ref; int term, count, ok, failed; final LocalDateTime at = LocalDateTime.now();
        String date(int i) { return addTerm(start, type, i * term); }
    }
    static final class Bill { String id, payment, service, ref, channel; Card card; LocalDateTime paidAt; }

    /** Commands that need no login: the before-login services, the NFC ones and LOGIN itself. */
    private static final Set<String> PUBLIC = Set.of("94", "51", "44", "61", "16", "18", "86", "87", "88", "97");
    private static final long CODE_LIFE = 15 * 60 * 1000L, SESSION_LIFE = 10 * 60 * 1000L;
    private static final int CODE_TRIES = 3;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final List<Customer> customers = new ArrayList<>();
    private final Map<String, Deposit> deposits = new LinkedHashMap<>();
    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final List<Book> books = new ArrayList<>();
    private final List<String[]> deposited = new ArrayList<>();
    private final Map<String, Loan> loans = new LinkedHashMap<>();
    private final List<Bill> bills = new ArrayList<>();
    private final Map<String, List<String[]>> topups = new LinkedHashMap<>();
    private final List<String[]> charities = new ArrayList<>(), branches = new ArrayList<>(), kinds = new ArrayList<>();
    private final List<CityCard> cityCards = new ArrayList<>();
    private final List<Paya> payas = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> nfcCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long[] payaLimits = {0, 0, 0};
    private long refs = 100000;

    Bank(List<String> lines) {
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] r = line.split("\\|", -1);
            switch (r[0]) {
                case "customer" -> {
                    Customer c = new Customer();
                    c.user = r[1]; c.pass = r[2]; c.nc = r[3]; c.mobile = r[4]; c.first = r[5]; c.last = r[6];
                    customers.add(c);
                }
                case "deposit" -> {
                    Deposit d = new Deposit();
                    d.no = r[1]; d.owner = customer(r[2]); d.type = r[3]; d.ownerType = r[4]; d.right = r[5]; d.active = r[6];
                    d.balance = Long.parseLong(r[7]); d.branch = r[8]; d.opened = r[9]; d.status = r[10]; d.ownership = r[11];
                    d.txns.add(new Txn(gregorian(d.opened).atStartOfDay(), d.balance, "Deposit", d.balance, "Opening balance"));
                    deposits.put(d.no, d);
                }
                case "card" -> {
                    Card c = new Card();
                    c.no = r[1]; c.owner = customer(r[2]); c.deposit = deposits.get(r[3]); c.pin2 = r[4]; c.cvv2 = r[5]; c.expiry = r[6];
                    c.blocked = r[7].equals("yes");
                    cards.put(c.no, c);
                }
                case "chequebook" -> {
                    List<Cheque> leaves = new ArrayList<>();
                    for (long n = Long.parseLong(r[3]), i = 0; i < Integer.parseInt(r[4]); i++) {
                        Cheque c = new Cheque();
                        c.no = String.valueOf(n + i);
                        leaves.add(c);
                    }
                    books.add(new Book(deposits.get(r[1]), r[2], leaves));
                }
                case "cheque" -> {
                    Cheque c = leaf(r[1]);
                    c.status = r[2]; c.amount = r[3]; c.date = r[4]; c.desc = r[5]; c.changed = r[6];
                }
                case "deposited" -> deposited.add(r);
                case "loan" -> {
                    Loan l = new Loan();
                    l.no = r[1]; l.owner = customer(r[2]); l.deposit = deposits.get(r[3]); l.name = r[4];
                    long total = Long.parseLong(r[5]);
                    int count = Integer.parseInt(r[6]), paid = Integer.parseInt(r[8]);
                    for (int i = 0; i < count; i++) {
                        Installment p = new Installment();
                        p.amount = total / count + (i == count - 1 ? total % count : 0);
                        p.unpaid = i < paid ? 0 : p.amount;
                        p.due = addTerm(r[7], "M", i);
                        l.parts.add(p);
                    }
                    l.penalty = Long.parseLong(r[9]); l.discount = r[10]; l.autoPay = r[11]; l.autoPayStatus = r[12]; l.currency = r[13];
                    loans.put(l.no, l);
                }
                case "bill" -> {
                    Bill b = new Bill();
                    b.id = r[1]; b.payment = r[2]; b.service = r[3];
                    bills.add(b);
                }
                case "topup" -> topups.computeIfAbsent(r[1], k -> new ArrayList<>()).add(new String[]{r[2], r[3]});
                case "charity" -> charities.add(r);
                case "branch" -> branches.add(r);
                case "depositkind" -> kinds.add(r);
                case "payalimits" -> payaLimits = new long[]{Long.parseLong(r[1]), Long.parseLong(r[2]), Long.parseLong(r[3])};
                case "citycard" -> cityCards.add(new CityCard(r[1], r[2], r[3], r[4]));
                default -> throw new IllegalArgumentException("bank data: " + line);
            }
        }
    }

    Device device(String mobile) { return devices.computeIfAbsent(mobile, k -> new Device()); }

    String activationCode(String mobile) { return devices.containsKey(mobile) ? devices.get(mobile).code : null; }

    String nfcActivationCode(String nfcMobile) { return nfcCodes.get(nfcMobile); }

    long balance(String depositNo) { return deposit(depositNo).balance; }

    String chequeStatus(String chequeNo) { return leaf(chequeNo).status; }

    long remaining(String loanNo) { return loan(loanNo).remaining(); }

    boolean active(String depositNo) { return deposit(depositNo).active.equals("A"); }

    String clientInfo(String user) { return customer(user).clientInfo; }

    /** Lets time pass for a mobile's device: its activation code and its session grow older. */
    void idle(String mobile, long millis) { Device d = device(mobile); d.codeAt -= millis; d.seen -= millis; }

    /**
     * Answers one request whose plain text is already taken apart. Returns the SM payload; a
     * refusal is thrown as Fail. mode is RG, KG or CG; code is the two-digit command code (CG).
     */
    String handle(Device dev, String mobile, String mode, String code, int counter, String body, String channel) {
        String[] f = body.split("~", -1);
        if (mode.equals("RG")) return register(dev, mobile, counter, f[0]);
        if (mode.equals("KG") && f.length > 1 && f[1].matches("[0-9a-f]{32}")) dev.keyResp = Hex.decode(f[1]);
        if (dev.counter != null && counter >= dev.counter) {
            dev.reset();
            throw new Fail("RESET_COUNTER");
        }
        dev.counter = counter;
        if (mode.equals("KG")) return keyExchange(dev, f);
        runStandingOrders();
        if (System.currentTimeMillis() - dev.seen > SESSION_LIFE) dev.user = null; // an idle session ends
        dev.seen = System.currentTimeMillis();
        Customer u = dev.user;
        if (u == null && !PUBLIC.contains(code)) throw new Fail("INVALID_SESSION");
        List<String> out = new ArrayList<>();
        switch (code) {
            case "94" -> { // LOGIN: username~password~A<sdk>0
                Customer c = customers.stream().filter(x -> x.user.equals(f[0])).findFirst().orElse(null);
                if (c == null || !c.pass.equals(f[1])) throw new Fail("AUTHENTICATION_ERR");
                dev.user = c;
                out.add(c.nc);
                for (Deposit d : depositsOf(c)) Collections.addAll(out, d.no, d.type, d.ownerType, d.right, d.active, str(d.balance), str(d.balance));
            }
            case "04" -> { // CHANGE_PASSWORD: old~new
                if (!u.pass.equals(f[0])) throw new Fail("AUTHENTICATION_ERR_USER_CHANGEPASSWORD");
                if (f[1].length() < 8) throw new Fail("INVALID_DATA");
                u.pass = f[1];
                out.add("OK");
            }
            case "80" -> { // CHANGE_USERNAME: old~new
                if (!u.user.equals(f[0])) throw new Fail("AUTHENTICATION_ERR");
                if (f[1].isBlank() || customers.stream().anyMatch(x -> x.user.equals(f[1]))) throw new Fail("INVALID_DATA");
                u.user = f[1];
                out.add("OK");
            }
            case "08" -> out.add(u.clientInfo != null ? u.clientInfo // SYNC_DATA
                    : "{\"destination cards\":[],\"destination sheba\":[],\"destination accounts\":[],\"facility\":[]}");
            case "07" -> { // SAVE_CLIENT_INFO: the destinations JSON
                u.clientInfo = body;
                out.add("OK");
            }
            case "05" -> { // DEPOSIT_UPDATE: D1~D2~ (the active deposits)
                List<String> active = new ArrayList<>();
                for (String no : f) if (!no.isEmpty()) active.add(own(u, no).no);
                if (active.isEmpty() || active.size() > 3) throw new Fail("INVALID_REQUEST");
                for (Deposit d : depositsOf(u)) d.active = active.contains(d.no) ? "A" : "I";
                out.add("OK");
            }
            case "61" -> { // FETCH_BRANCHES
                for (String[] b : branches) Collections.addAll(out, b[7], b[5], b[3], b[6], b[1], b[4], b[2]);
            }
            case "97" -> { // DEPOSIT_KIND_LIST
                for (String[] k : kinds) Collections.addAll(out, k[1], k[2], k[3], k[4]);
            }
            case "86" -> { // NFC_REGISTER: the NFC mobile with its leading 0
                if (!f[0].matches("09\\d{9}")) throw new Fail("INVALID_MOBILE_NO");
                String c = digits(6);
                nfcCodes.put(f[0], c);
                dev.tries = CODE_TRIES;
                System.out.println("[bank] NFC activation code for " + f[0] + ": " + c);
                out.add("OK");
            }
            case "87" -> { // NFC_KEY_EXCHANGE: nfcMobile~code
                if (!nfcCodes.containsKey(f[0])) throw new Fail("NO_REGISTRATION_FOUND");
                if (!f[1].equals(nfcCodes.get(f[0]))) throw wrongCode(dev, () -> nfcCodes.remove(f[0]));
                nfcCodes.remove(f[0]);
                dev.nfc.add(f[0]);
                out.add("OK");
            }
            case "88" -> { // NFC_CITY_CARD_LIST: nfcMobile (one verified by NFC_KEY_EXCHANGE, or the device's own)
                if (!dev.nfc.contains(f[0]) && !f[0].equals("0" + mobile)) throw new Fail("NO_REGISTRATION_FOUND");
                for (CityCard c : cityCards) if (c.mobile().equals(f[0])) Collections.addAll(out, c.no(), c.expiry(), c.token());
            }
            case "06", "51" -> { // SHEBA (own deposit) / PUBLIC_SHEBA (any deposit)
                Deposit d = code.equals("06") ? own(u, f[0]) : deposit(f[0]);
                Collections.addAll(out, sheba(d.no), d.owner.name());
            }
            case "31" -> { // DEPOSIT_BALANCE
                Deposit d = own(u, f[0]);
                Collections.addAll(out, d.no, now(), str(d.balance), str(d.balance));
            }
            case "37" -> { // DEPOSIT_DETAILS
                Deposit d = own(u, f[0]);
                Collections.addAll(out, d.no, d.opened, today(), d.branch, d.status, d.type, d.ownership);
            }
            case "30" -> { // DEPOSIT_TRANSACTION_HISTORY: depositNo~from~to (" " = open)
                Deposit d = own(u, f[0]);
                String from = f[1].isBlank() ? "" : norm(f[1]), to = f[2].isBlank() ? "9999/99/99" : norm(f[2]);
                for (Txn t : newest(d.txns)) {
                    String day = jalali(t.at().toLocalDate());
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0)
                        Collections.addAll(out, stamp(t.at()), signed(t.amount()), t.type(), str(t.after()), t.desc());
                }
            }
            case "34" -> out.add(deposit(f[0]).owner.name()); // DEPOSIT_TRANSFER_VALIDATE: dstDepositNo
            case "33" -> { // DEPOSIT_TRANSFER: depositNo~amount~IRR~dstDepositNo
                Deposit src = own(u, f[0]), dst = other(src, f[3]);
                long amount = amount(f[1], "INVALID_AMOUNT_DEPOSIT_TRANSFER");
                String ref = ref();
                transfer(src, dst, amount, "BALANCE_ERR_DEPOSIT_TRANSFER", "Transfer", ref);
                Collections.addAll(out, src.no, str(amount), dst.no, now(), str(src.balance), "IRR", ref);
            }
            case "56" -> { // DEPOSIT_BATCH_TRANSFER: depositNo~dst1~amt1~dst2~amt2...
                Deposit src = own(u, f[0]);
                List<Deposit> dst = new ArrayList<>();
                List<Long> amounts = new ArrayList<>();
                for (int i = 1; i + 1 < f.length; i += 2) {
                    dst.add(other(src, f[i]));
                    amounts.add(amount(f[i + 1], "INVALID_AMOUNT_DEPOSIT_TRANSFER"));
                }
                if (dst.isEmpty()) throw new Fail("INVALID_REQUEST");
                if (amounts.stream().mapToLong(Long::longValue).sum() > src.balance) throw new Fail("BALANCE_ERR_DEPOSIT_TRANSFER");
                String ref = ref();
                for (int i = 0; i < dst.size(); i++) transfer(src, dst.get(i), amounts.get(i), "BALANCE_ERR_DEPOSIT_TRANSFER", "Batch transfer", ref);
                out.add(ref);
            }
            case "29" -> { // DEPOSIT_TRANSFER_CONTINUOUSLY: amount~dst~src~startDate~termLength~count~termType
                Order o = new Order();
                o.src = own(u, f[2]); o.dst = other(o.src, f[1]); o.amount = amount(f[0], "INVALID_AMOUNT_DEPOSIT_TRANSFER");
                try {
                    o.start = norm(f[3]); o.term = Integer.parseInt(f[4]); o.count = Integer.parseInt(f[5]); o.type = f[6];
                } catch (RuntimeException e) {
                    throw new Fail("INVALID_DATA");
                }
                if (o.term < 1 || o.count < 1 || !o.type.matches("[DWM]")) throw new Fail("INVALID_DATA");
                o.ref = ref();
                orders.add(o);
                runStandingOrders();
                Collections.addAll(out, str(o.amount), o.src.no, o.dst.no, o.start, o.ref);
            }
            case "89" -> { // TRANSFER_CONTINUOUSLY_STATEMENT
                for (Order o : orders) {
                    if (o.src.owner != u) continue;
                    int done = o.ok + o.failed;
                    Collections.addAll(out, o.src.no, o.ref, str(o.ok), o.start, o.date(o.count - 1), done == o.count ? "Finished" : "Active",
                            str(o.count), "false", stamp(o.at), "0", str(o.failed), str(o.count - done), str(o.amount) + " to " + o.dst.no);
                }
            }
            case "96" -> { // DETAIL_TRANSFER: the Paya limits at [25], [27], [28]; the amounts used so far at [24], [26]
                long[] used = payaUsed(u);
                for (int i = 0; i < 24; i++) out.add("-");
                Collections.addAll(out, str(used[0]), str(payaLimits[0]), str(used[1]), str(payaLimits[1]), str(payaLimits[2]));
            }
            case "35" -> { // DEPOSIT_PAYA: depositNo~ownerName~sheba~amount
                Deposit src = own(u, f[0]);
                long amount = amount(f[3], "INVALID_AMOUNT_DEPOSIT_PAYA_REQUEST");
                Paya p = paya(u, src, f[1], f[2], amount, amount, today(), ref());
                Collections.addAll(out, p.status, p.ref, "IRR", stamp(p.at));
            }
            case "58" -> { // DEPOSIT_BATCH_PAYA: depositNo~owner1~sheba1~amt1~owner2~...
                Deposit src = own(u, f[0]);
                long total = 0;
                for (int i = 1; i + 2 < f.length; i += 3) {
                    checkSheba(f[i + 1]);
                    total += amount(f[i + 2], "INVALID_AMOUNT_DEPOSIT_PAYA_REQUEST");
                }
                if (total == 0) throw new Fail("INVALID_REQUEST");
                checkPaya(u, src, 0, total);
                String ref = ref();
                for (int i = 1; i + 2 < f.length; i += 3) paya(u, src, f[i], f[i + 1], amount(f[i + 2], "INVALID_AMOUNT_DEPOSIT_PAYA_REQUEST"), 0, today(), ref);
                Collections.addAll(out, ref, "Ready");
            }
            case "28" -> { // DEPOSIT_PAYA_CONTINUOUSLY: depositNo~sheba~ownerName~amount~date1~date2...
                Deposit src = own(u, f[0]);
                long amount = amount(f[3], "INVALID_AMOUNT_DEPOSIT_PAYA_REQUEST");
                List<String> dates = new ArrayList<>();
                try {
                    for (int i = 4; i < f.length; i++) if (!f[i].isBlank()) dates.add(norm(f[i]));
                } catch (RuntimeException e) {
                    throw new Fail("INVALID_DATA");
                }
                if (dates.isEmpty()) throw new Fail("INVALID_DATA");
                checkSheba(f[1]);
                checkPaya(u, src, amount, amount * dates.size());
                String ref = ref();
                for (String date : dates) paya(u, src, f[2], f[1], amount, 0, date, ref);
                Collections.addAll(out, ref, "Ready", f[1], str(dates.size()), "IRR");
            }
            case "47" -> { // PAYA_STATEMENT: depositNo
                Deposit d = own(u, f[0]);
                for (Paya p : payas)
                    if (p.deposit == d) Collections.addAll(out, p.amount + " to " + p.owner + " (" + p.sheba + ")", p.ref, p.status, p.date, stamp(p.at));
            }
            case "48" -> { // CANCEL_PAYA: referenceNo
                boolean any = false;
                for (Paya p : payas) {
                    if (p.ref.equals(f[0]) && p.deposit.owner == u && p.status.equals("Ready")) {
                        p.status = "Cancelled";
                        move(p.deposit, p.amount, "Paya", "Cancelled Paya " + p.ref);
                        any = true;
                    }
                }
                if (!any) throw new Fail("INVALID_REQUEST");
                out.add("OK");
            }
            case "19" -> { // CARD_LIST
                for (Card c : cards.values()) if (c.owner == u) Collections.addAll(out, c.no, c.owner.first, c.owner.last);
            }
            case "11" -> { // CARD_BALANCE: C~P~V~YYMM
                Card c = card(f[0], f[1], f[2], f[3]);
                Collections.addAll(out, c.no, c.deposit.no, str(c.deposit.balance), str(c.deposit.balance), now());
            }
            case "14" -> { // CARD_STATEMENT: C~P~V~YYMM
                Card c = card(f[0], f[1], f[2], f[3]);
                for (Txn t : newest(c.deposit.txns)) Collections.addAll(out, signed(t.amount()), stamp(t.at()), t.type());
            }
            case "12", "13" -> { // CARD_INFO / CARD_TRANSFER: C~P~V~YYMM~dstCardNo~amount
                Card c = card(f[0], f[1], f[2], f[3]), dst = cards.get(f[4]);
                if (dst == null || dst == c) throw new Fail("INVALID_DATA_CARD_TRANSFER");
                long amount = amount(f[5], "INVALID_AMOUNT_CARD_TRANSFER");
                if (amount > c.deposit.balance) throw new Fail("BALANCE_ERR_CARD_TRANSFER");
                if (code.equals("12")) {
                    out.add(dst.owner.name());
                } else {
                    String ref = ref();
                    transfer(c.deposit, dst.deposit, amount, "BALANCE_ERR_CARD_TRANSFER", "Card transfer", ref);
                    Collections.addAll(out, c.no, str(amount), now(), dst.no, str(c.deposit.balance), ref);
                }
            }
            case "17" -> { // CARD_PIN: C~P~V~YYMM~newPin
                Card c = card(f[0], f[1], f[2], f[3]);
                if (!f[4].matches("\\d{5,12}")) throw new Fail("INVALID_DATA");
                c.pin2 = f[4];
                out.add("OK");
            }
            case "15" -> { // CARD_BLOCK: C~P~V~YYMM
                card(f[0], f[1], f[2], f[3]).blocked = true;
                out.add("OK");
            }
            case "16" -> out.add(payBill(card(f[0], f[1], f[2], f[3]), f[4], f[5], channel)); // CARD_PAY_BILL: C~P~V~YYMM~billId~paymentId
            case "57" -> { // CARD_PAY_BATCH_BILL: C~P~V~YYMM~billId1~paymentId1~...; per bill: billId~paymentId~true~ref or ~false~reason
                Card c = card(f[0], f[1], f[2], f[3]);
                for (int i = 4; i + 1 < f.length; i += 2) {
                    Collections.addAll(out, f[i], f[i + 1]);
                    try {
                        Collections.addAll(out, "true", payBill(c, f[i], f[i + 1], channel));
                    } catch (Fail e) {
                        Collections.addAll(out, "false", switch (e.getMessage()) {
                            case "DUPLICATE_TRANSACTION" -> "Bill already paid";
                            case "BALANCE_ERR_CARD_BILLPAYMENT" -> "Not enough balance";
                            default -> "No such bill";
                        });
                    }
                }
            }
            case "98" -> { // PAY_BILL_STATEMENT: cardNo
                Card c = cards.get(f[0]);
                if (c == null || c.owner != u) throw new Fail("ACCESS_DENIED");
                for (Bill b : bills) {
                    if (b.card != c) continue;
                    String type = b.id.substring(b.id.length() - 2, b.id.length() - 1);
                    Collections.addAll(out, stamp(b.paidAt), str(Long.parseLong(b.payment.substring(0, b.payment.length() - 5)) * 1000), b.ref,
                            type, b.id, b.payment, type, b.service, b.channel);
                }
            }
            case "44" -> { // TOPUP_LIST: operator~serviceId,amount/10000,...
                topups.forEach((op, list) -> {
                    out.add(op);
                    out.add(String.join(",", list.stream().map(s -> s[0] + "," + Long.parseLong(s[1]) / 10000).toList()));
                });
            }
            case "18" -> { // CARD_TOPUP: C~P~V~YYMM~serviceId~mobileNo
                Card c = card(f[0], f[1], f[2], f[3]);
                String[] service = topups.values().stream().flatMap(List::stream).filter(s -> s[0].equals(f[4])).findFirst().orElse(null);
                if (service == null || !f[5].matches("0?9\\d{9}")) throw new Fail("INVALID_DATA_CARD_TOPUP");
                String ref = ref();
                debit(c.deposit, Long.parseLong(service[1]), "BALANCE_ERR_CARD_TOPUP", "Top-up", "Top-up " + f[5]);
                Collections.addAll(out, ref, digits(10), digits(14));
            }
            case "46" -> { // CHARITY_LIST: cardNo
                for (String[] ch : charities) Collections.addAll(out, ch[1], ch[2], ch[3]);
            }
            case "38" -> { // CHARITY_TRANSFER: charityCode~code~amount~cardNo~cvv2~pin2~YYMM
                String[] ch = charities.stream().filter(x -> x[1].equals(f[0])).findFirst().orElseThrow(() -> new Fail("INVALID_DATA"));
                Card c = card(f[3], f[5], f[4], f[6]);
                long amount = amount(f[2], "INVALID_AMOUNT_CARD_TRANSFER");
                String ref = ref();
                debit(c.deposit, amount, "BALANCE_ERR_CARD_TRANSFER", "Charity", ch[2]);
                Collections.addAll(out, now(), str(c.deposit.balance), ref);
            }
            case "71" -> { // ACCOUNT_CHEQUE_BOOK: depositNo
                Deposit d = own(u, f[0]);
                for (Book b : books) {
                    if (b.deposit() != d) continue;
                    Collections.addAll(out, b.no(), count(b, "Usable"), count(b, "Used"), count(b, "Returned"));
                }
            }
            case "72" -> { // CHEQUE_STATUS_REPORT: depositNo~chequeBookNo
                Deposit d = own(u, f[0]);
                Book b = books.stream().filter(x -> x.deposit() == d && x.no().equals(f[1])).findFirst().orElseThrow(() -> new Fail("INVALID_DATA_CHEQUE_CHEQUEINFO"));
                for (Cheque c : b.leaves()) Collections.addAll(out, c.no, c.status, c.amount, c.desc, c.date, c.changed);
            }
            case "21" -> { // CHEQUE_RQUEST: chequeNo~depositNo~amount~dueDate~comment
                Deposit d = own(u, f[1]);
                Cheque c = books.stream().filter(b -> b.deposit() == d).flatMap(b -> b.leaves().stream())
                        .filter(x -> x.no.equals(f[0]) && x.status.equals("Usable")).findFirst().orElseThrow(() -> new Fail("INVALID_DATA_CHEQUE_CHEQUEINFO"));
                c.amount = str(amount(f[2], "INVALID_DATA_CHEQUE_CHEQUEINFO"));
                c.status = "Used"; c.date = f[3]; c.desc = f[4].trim(); c.changed = today();
                out.add("OK");
            }
            case "76" -> { // DEPOSITED_CHEQUES: depositNo
                Deposit d = own(u, f[0]);
                for (String[] r : deposited) if (r[1].equals(d.no)) Collections.addAll(out, r[6], r[5], r[4], r[2], r[3], r[1], r[7], r[8], r[9]);
            }
            case "91" -> { // FACILITIES_LIST: depositNo or "" for all
                Deposit d = f[0].isEmpty() ? null : own(u, f[0]);
                for (Loan l : loans.values())
                    if (l.owner == u && (d == null || l.deposit == d))
                        Collections.addAll(out, str(l.parts.stream().mapToLong(p -> p.amount).sum()), str(l.parts.size()), str(l.remaining()), l.no);
            }
            case "95" -> { // FACILITIES_DETAIL: facilityNo
                Loan l = loan(f[0]);
                String today = today();
                long paid = l.parts.stream().filter(p -> p.unpaid == 0).count();
                long matured = l.parts.stream().filter(p -> p.due.compareTo(today) <= 0).mapToLong(p -> p.unpaid).sum();
                Collections.addAll(out, str(paid), str(l.parts.size() - paid), str(l.parts.stream().mapToLong(p -> p.amount).sum()), str(matured),
                        l.discount, l.autoPay, l.autoPayStatus);
                for (Installment p : l.parts) {
                    boolean overdue = p.unpaid > 0 && p.due.compareTo(today) < 0;
                    Collections.addAll(out, str(p.amount - p.unpaid), str(overdue ? l.penalty : 0), str(p.unpaid), p.due,
                            p.unpaid == 0 ? "Paid" : overdue ? "Overdue" : "Not due");
                }
            }
            case "93" -> { // FACILITIES_PAY: facilityNo~amount~depositNo
                Loan l = loan(f[0]);
                Deposit d = own(u, f[2]);
                long amount = amount(f[1], "INVALID_AMOUNT_DEPOSIT_TRANSFER");
                if (amount > l.remaining()) throw new Fail("INVALID_AMOUNT_DEPOSIT_TRANSFER");
                String ref = ref();
                debit(d, amount, "BALANCE_ERR_DEPOSIT_TRANSFER", "Loan payment", l.name + " " + l.no);
                long left = amount;
                for (Installment p : l.parts) {
                    long part = Math.min(left, p.unpaid);
                    p.unpaid -= part;
                    left -= part;
                }
                Collections.addAll(out, ref, l.name, str(amount), l.currency, l.remaining() == 0 ? "Settled" : "Active");
            }
            default -> throw new Fail("INVALID_REQUEST");
        }
        return String.join("~", out.stream().map(s -> s == null || s.isEmpty() ? "null" : s).toList());
    }

    private String register(Device dev, String mobile, int counter, String mobileNo) {
        if (!mobileNo.matches("9\\d{9}") || !mobileNo.equals(mobile)) throw new Fail("INVALID_MOBILE_NO");
        dev.reset();
        dev.counter = counter;
        dev.code = digits(6);
        dev.codeAt = System.currentTimeMillis();
        dev.tries = CODE_TRIES;
        System.out.println("[bank] activation code for " + mobileNo + ": " + dev.code);
        return "OK";
    }

    /** KEY_EXCHANGE: activationCode~K~A. K is already kept as the reply key (dev.keyResp). */
    private String keyExchange(Device dev, String[] f) {
        if (dev.code == null) throw new Fail("NO_REGISTRATION_FOUND");
        if (System.currentTimeMillis() - dev.codeAt > CODE_LIFE) {
            dev.reset();
            throw new Fail("ACTIVATION_CODE_EXPIRED");
        }
        if (!dev.code.equals(f[0])) throw wrongCode(dev, () -> dev.code = null);
        if (f.length < 2 || !f[1].matches("[0-9a-f]{32}")) throw new Fail("AUTHENTICATION_ERR");
        dev.keyReq = dev.keyResp;
        dev.code = null;
        dev.user = null;
        return "OK";
    }

    /** A wrong activation or NFC code: the bank says how many tries are left, then drops the code. */
    private static Fail wrongCode(Device dev, Runnable drop) {
        if (--dev.tries == 0) drop.run();
        return new Fail("F~Wrong activation code, " + dev.tries + " tries left");
    }

    private Customer customer(String user) {
        return customers.stream().filter(c -> c.user.equals(user)).findFirst().orElseThrow();
    }

    private List<Deposit> depositsOf(Customer c) {
        return deposits.values().stream().filter(d -> d.owner == c).toList();
    }

    private Deposit deposit(String no) {
        Deposit d = deposits.get(no);
        if (d == null) throw new Fail("INVALID_DATA_DEPOSIT");
        return d;
    }

    private Deposit own(Customer u, String no) {
        Deposit d = deposit(no);
        if (d.owner != u) throw new Fail("ACCESS_DENIED");
        return d;
    }

    private Deposit other(Deposit src, String no) {
        Deposit d = deposit(no);
        if (d == src) throw new Fail("INVALID_DATA_DEPOSIT");
        return d;
    }

    private Loan loan(String no) {
        Loan l = loans.get(no);
        if (l == null) throw new Fail("INVALID_DATA");
        return l;
    }

    private Cheque leaf(String no) {
        return books.stream().flatMap(b -> b.leaves().stream()).filter(c -> c.no.equals(no)).findFirst().orElseThrow();
    }

    private static String count(Book b, String status) {
        return str(b.leaves().stream().filter(c -> c.status.equals(status)).count());
    }

    /** Checks the card block C~P~V~YYMM; the refusals the app tells apart. */
    private Card card(String no, String pin2, String cvv2, String expiry) {
        Card c = cards.get(no);
        if (c == null) throw new Fail("INVALID_DATA_CARD_INFO");
        if (!c.pin2.equals(pin2) || !c.cvv2.equals(cvv2) || !c.expiry.equals(expiry)) throw new Fail("AUTHENTICATION_ERR_CARD");
        String today = today();
        if (c.expiry.compareTo(today.substring(2, 4) + today.substring(5, 7)) < 0) throw new Fail("EXPIRED_CARD");
        if (c.blocked) throw new Fail("BLOCKED_CARD");
        return c;
    }

    /** Pays one bill from the card's deposit; returns its reference number. */
    private String payBill(Card c, String id, String payment, String channel) {
        Bill b = bills.stream().filter(x -> x.id.equals(id) && x.payment.equals(payment)).findFirst().orElseThrow(() -> new Fail("BILL_ERR_CARD_BILLPAYMENT"));
        if (b.ref != null) throw new Fail("DUPLICATE_TRANSACTION");
        long amount = Long.parseLong(b.payment.substring(0, b.payment.length() - 5)) * 1000;
        debit(c.deposit, amount, "BALANCE_ERR_CARD_BILLPAYMENT", "Bill payment", b.service + " bill " + b.id);
        b.ref = ref();
        b.card = c; b.paidAt = LocalDateTime.now(); b.channel = channel;
        return b.ref;
    }

    private void move(Deposit d, long amount, String type, String desc) {
        d.balance += amount;
        d.txns.add(new Txn(LocalDateTime.now(), amount, type, d.balance, desc));
    }

    private void debit(Deposit d, long amount, String balanceErr, String type, String desc) {
        if (amount > d.balance) throw new Fail(balanceErr);
        move(d, -amount, type, desc);
    }

    private void transfer(Deposit src, Deposit dst, long amount, String balanceErr, String type, String ref) {
        debit(src, amount, balanceErr, type, "To " + dst.no + " ref " + ref);
        move(dst, amount, type, "From " + src.no + " ref " + ref);
    }

    /** Runs every standing-order transfer whose date has come; one without the money counts as failed. */
    private void runStandingOrders() {
        String today = today();
        for (Order o : orders) {
            while (o.ok + o.failed < o.count && o.date(o.ok + o.failed).compareTo(today) <= 0) {
                if (o.amount <= o.src.balance) {
                    transfer(o.src, o.dst, o.amount, "BALANCE_ERR_DEPOSIT_TRANSFER", "Standing order", o.ref);
                    o.ok++;
                } else {
                    o.failed++;
                }
            }
        }
    }

    /** Paya used by the customer today and this month, cancelled ones left out. */
    private long[] payaUsed(Customer u) {
        String today = today();
        long[] used = {0, 0};
        for (Paya p : payas) {
            if (p.deposit.owner != u || p.status.equals("Cancelled")) continue;
            String day = jalali(p.at.toLocalDate());
            if (day.equals(today)) used[0] += p.amount;
            if (day.startsWith(today.substring(0, 8))) used[1] += p.amount;
        }
        return used;
    }

    private void checkPaya(Customer u, Deposit src, long each, long total) {
        long[] used = payaUsed(u);
        if (each > payaLimits[2] || used[0] + total > payaLimits[0] || used[1] + total > payaLimits[1]) throw new Fail("MAXIMUM_LIMIT");
        if (total > src.balance) throw new Fail("BALANCE_ERR_DEPOSIT_PAYA_REQUEST");
    }

    private static void checkSheba(String sheba) {
        if (!sheba.matches("IR\\d{24}") || new BigInteger(sheba.substring(4) + "1827" + sheba.substring(2, 4)).mod(BigInteger.valueOf(97)).intValue() != 1)
            throw new Fail("INVALID_DATA_DEPOSIT_PAYA_REQUEST");
    }

    /** Registers one Paya order and takes its amount; check > 0 runs the checks for it alone first. */
    private Paya paya(Customer u, Deposit src, String owner, String sheba, long amount, long check, String date, String ref) {
        if (check > 0) {
            checkSheba(sheba);
            checkPaya(u, src, check, check);
        }
        Paya p = new Paya();
        p.deposit = src; p.owner = owner; p.sheba = sheba; p.amount = amount; p.date = date; p.ref = ref;
        debit(src, amount, "BALANCE_ERR_DEPOSIT_PAYA_REQUEST", "Paya", "Paya " + ref + " to " + sheba);
        payas.add(p);
        return p;
    }

    /** IR + check digits + bank code 017 + the deposit number padded to 19 digits (ISO 13616). */
    static String sheba(String depositNo) {
        String bban = "017" + "0".repeat(Math.max(0, 19 - depositNo.length())) + depositNo;
        int check = 98 - new BigInteger(bban + "182700").mod(BigInteger.valueOf(97)).intValue();
        return "IR" + String.format("%02d", check) + bban;
    }

    private String ref() { return str(++refs); }

    private String digits(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) s.append(random.nextInt(10));
        return s.toString();
    }

    private static long amount(String s, String err) {
        try {
            long v = Long.parseLong(s.replace(",", "").trim());
            if (v > 0) return v;
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new Fail(err);
    }

    private static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static String str(long v) { return Long.toString(v); }

    private static String signed(long v) { return v > 0 ? "+" + v : str(v); }

    // ---- Jalali dates: the app shows and sends yyyy/MM/dd of the Persian calendar ----

    /** Day number of a Jalali date, leap years by the 2820-year arithmetic the app's calendar uses (years 474 to 3293). */
    private static long jday(int y, int m, int d) {
        return 365L * (y - 1) + Math.floorDiv(682L * y - 110, 2816) + (m <= 7 ? (m - 1) * 31 : (m - 1) * 30 + 6) + d;
    }

    private static final LocalDate NOWRUZ_1405 = LocalDate.of(2026, 3, 21);

    static String jalali(LocalDate g) {
        long n = g.toEpochDay() - NOWRUZ_1405.toEpochDay() + jday(1405, 1, 1);
        int y = g.getYear() - 622, m = 1;
        while (jday(y + 1, 1, 1) <= n) y++;
        while (m < 12 && jday(y, m + 1, 1) <= n) m++;
        return String.format("%04d/%02d/%02d", y, m, n - jday(y, m, 1) + 1);
    }

    static LocalDate gregorian(String jalali) {
        int[] p = parts(jalali);
        return NOWRUZ_1405.plusDays(jday(p[0], p[1], p[2]) - jday(1405, 1, 1));
    }

    private static int[] parts(String jalali) {
        String[] p = jalali.trim().split("/");
        return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
    }

    private static String norm(String jalali) { return jalali(gregorian(jalali)); }

    /** The date n terms after start: D days, W weeks, M Jalali months (day kept within the month). */
    static String addTerm(String start, String type, int n) {
        if (!type.equals("M")) return jalali(gregorian(start).plusDays((long) n * (type.equals("W") ? 7 : 1)));
        int[] p = parts(start);
        int m0 = p[1] - 1 + n, y = p[0] + m0 / 12, m = m0 % 12 + 1;
        long length = (m == 12 ? jday(y + 1, 1, 1) : jday(y, m + 1, 1)) - jday(y, m, 1);
        return String.format("%04d/%02d/%02d", y, m, Math.min(p[2], length));
    }

    private static String today() { return jalali(LocalDate.now()); }

    private static String stamp(LocalDateTime t) { return jalali(t.toLocalDate()) + " " + t.format(TIME); }

    private static String now() { return stamp(LocalDateTime.now()); }
}
