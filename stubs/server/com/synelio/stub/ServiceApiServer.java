// A working replacement of the internet provider's REST API (".../synnefo/serviceapi/v1/") that the app talks to,
// for the tests and the start command. It keeps its own state, seeded from /serviceapi-data.json, and does the real
// work on it (login with OTP, api keys, plans, renewals, payments, complaints, chat, usage). The payment gateway part
// (paymentprocess) is a billing stand-in: it answers "unpaid" unless a test calls setGatewayPaid(true).
package com.synelio.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * All mutable state below is touched only under this object's monitor: handle() dispatches inside
 * synchronized(this), and the test hooks are synchronized methods.
 */
public final class ServiceApiServer {

    private static final String PATH = "/synnefo/serviceapi/v1/";
    private static final String SESSION_EXPIRED = "Session expired. Please login again.";
    private static final DateTimeFormatter PLAN_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /**
     * Accepts one- or two-digit day and month, so "5-3-2024" and "05-03-2024" both parse.
     * PLAN_DATE needs two digits and is used for stored and shown dates.
     */
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * One or two hour digits, 24-hour clock: "9:30" and "21:05" both parse.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("H:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
    private static final List<String> USAGE_HEADER = List.of("Date", "Download (MB)", "Upload (MB)", "Duration");

    /** The seed file's shape; after loading it is this server's live state. */
    static final class Seed {
        Map<String, String> company, onlineoffer;
        List<Map<String, String>> customers, plancategories, planvalidities, plans, gateways, usage, alerts,
                payments, complainttypes, complaintpriorities;
        /**
         * Gson fills these by field name, so the seed file's keys must match the field names
         * exactly. A missing payments or complaints list leaves null and the constructor fails.
         */
        List<Complaint> complaints;
        Map<String, Map<String, String>> policies;
    }

    static final class Complaint {
        String number, userid, type, priority, status;
        List<Map<String, String>> rows; // each {date, remarks}
    }

    /** A wrong or missing input: answered with returncode "1" and this message. */
    private static final class Invalid extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Invalid(String message) {
            // No cause and no stack trace: this is ordinary control flow for bad input, not an
            // error to debug.
            super(message, null, false, false);
        }
    }

    private static final class Reply {
        final int status;
        final String contentType, body, location;

        Reply(int status, String contentType, String body, String location) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.location = location;
        }
    }

    // Default Gson escapes '=' as \u003d, so no JSON this server writes contains a raw '=' (see paymentprocess).
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Seed db;
    private final Map<String, BiFunction<Map<String, String>, Map<String, String>, Map<String, Object>>> authed =
            new HashMap<>();

    private final Map<String, String> apiKeys = new HashMap<>();          // api key -> userid
    private final Set<String> verifiedDevices = new HashSet<>();          // userid|imei
    private final Map<String, String> pendingOtps = new HashMap<>();      // userid|imei -> otp
    private final Map<String, String> lastOtpByMobile = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();     // userid -> google device token
    private final List<Map<String, String>> pickups = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> chats = new HashMap<>(); // userid|session -> messages
    private boolean gatewayPaid;
    /**
     * Receipt and complaint numbers continue from the seed in the constructor. Bills and orders
     * always start at the fixed values here.
     */
    private int nextReceipt, nextComplaint, nextBill = 5001, nextOrder = 1, nextPickup = 1;

    private ServiceApiServer() throws IOException {
        try (InputStream in = ServiceApiServer.class.getResourceAsStream("/serviceapi-data.json")) {
            if (in == null) throw new IllegalStateException("/serviceapi-data.json is not on the classpath");
            db = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        // Continues after the highest seeded number. For example, receipts "RCP1002" and "RCP1005"
        // give 1006, and no payments give 1001.
        nextReceipt = 1 + db.payments.stream().mapToInt(p -> number(p.get("receiptno"))).max().orElse(1000);
        nextComplaint = 1 + db.complaints.stream().mapToInt(c -> number(c.number)).max().orElse(1000);
        // Every endpoint registered here needs an api key that belongs to the userid parameter
        // (see dispatch). login, otpverified and the payment pages are not in this map.
        authed.put("getuserdetails", (c, p) -> ok("User details.", "user", List.of(userView(c))));
        authed.put("companyprofile", (c, p) -> ok("Company profile.", "data", db.company));
        authed.put("getgoogledevicetoken", this::deviceToken);
        authed.put("getplantype", (c, p) -> ok("Plan types.",
                "plancategory", idNames(db.plancategories), "planvalidity", idNames(db.planvalidities)));
        authed.put("getplanlist", this::planList);
        authed.put("onlineoffer", (c, p) -> ok("Online offer.", "data", db.onlineoffer));
        authed.put("requestpayment", this::requestPayment);
        authed.put("paymentpickuprequest", this::pickupRequest);
        authed.put("paymenthistry", this::paymentHistory);
        authed.put("getusages", this::usages);
        authed.put("getcomplainttype", this::complaintTypes);
        authed.put("complaintregister", this::registerComplaint);
        authed.put("getcomplaint", this::complaints);
        authed.put("chatrequest", this::chat);
        authed.put("getnotificationalert", this::alerts);
        authed.put("changepassword", this::changePassword);
        authed.put("updateprofile", this::updateProfile);
        authed.put("gettermpolicyandrefundpolicy", this::policy);
        // Port 0 lets the system pick a free port on loopback only. baseUrl() reads the port that
        // was actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 0), 0);
        server.createContext(PATH, this::handle);
        server.setExecutor(null); // the server's own dispatcher thread; it ends with stop()
    }

    // ---------------------------------------------------------------- lifecycle and test hooks

    /** Starts a server with fresh state on a free port of 127.0.0.1. */
    public static ServiceApiServer start() {
        try {
            ServiceApiServer s = new ServiceApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the service API stand-in", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        // Zero delay: exchanges still in progress are not waited for.
        server.stop(0);
    }

    /** The SMS side: the last OTP "sent" to this mobile number, or null. */
    public synchronized String lastOtp(String mobilenumber) {
        // Entries are never removed, so this still answers after the OTP has been used.
        return lastOtpByMobile.get(mobilenumber);
    }

    /** Billing stand-in: whether the gateway accepts payments (false, i.e. declined, by default). */
    public synchronized void setGatewayPaid(boolean paid) {
        gatewayPaid = paid;
    }

    /** Forgets every issued api key: the next authorised call answers returncode "2". */
    public synchronized void expireSessions() {
        // Verified devices are kept, so a later login from the same userid and imei gets a new key
        // without a new OTP.
        apiKeys.clear();
    }

    public synchronized String deviceToken(String userid) {
        return deviceTokens.get(userid);
    }

    public synchronized List<Map<String, String>> pickupRequests(String userid) {
        List<Map<String, String>> out = new ArrayList<>();
        // Copies, so a caller cannot change the stored requests.
        for (Map<String, String> r : pickups) if (r.get("userid").equals(userid)) out.add(new LinkedHashMap<>(r));
        return out;
    }

    public static void main(String[] args) {
        ServiceApiServer s = start();
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // The context is registered on PATH, so the raw path always starts with it. Anything
            // after the endpoint name, such as a trailing "/", stays in the name and gives 404.
            String endpoint = ex.getRequestURI().getRawPath().substring(PATH.length());
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            // The body is parsed after the query, so a key in both takes the body's value.
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Reading the request stays outside the lock, so a slow client does not hold up state
            // changes.
            synchronized (this) {
                reply = dispatch(endpoint, params, auth);
            }
        } catch (RuntimeException | IOException e) {
            // Any unexpected failure, including a NullPointerException from malformed seed data,
            // becomes HTTP 500 with returncode "1" and the exception text.
            reply = new Reply(500, "application/json; charset=UTF-8", gson.toJson(fail("1", "Server error: " + e)), null);
        }
        try (HttpExchange x = ex) {
            if (reply.location != null) x.getResponseHeaders().set("Location", reply.location);
            if (reply.body == null) {
                // A length of -1 sends no body. This is used for the 302 redirect, whose body and
                // content type are null.
                x.sendResponseHeaders(reply.status, -1);
                return;
            }
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().set("Content-Type", reply.contentType);
            x.sendResponseHeaders(reply.status, bytes.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Reply dispatch(String endpoint, Map<String, String> p, String auth) {
        // The two payment pages need no api key. paymentprocess identifies the customer by its
        // userid parameter alone.
        if (endpoint.equals("paymentprocess")) return paymentProcess(p);
        if (endpoint.equals("paymentonlineres"))
            return new Reply(200, "text/html; charset=UTF-8", "<html><body><p>Payment processed</p></body></html>", null);
        Map<String, Object> answer;
        try {
            if (endpoint.equals("login")) answer = login(p);
            else if (endpoint.equals("otpverified")) answer = otpVerified(p);
            else if (!authed.containsKey(endpoint)) return json(404, fail("1", "Unknown service: " + endpoint));
            else {
                // A missing header, an unknown key, a key issued to another userid, or a userid
                // not in the customer list all give returncode "2". A missing key is checked
                // before a missing userid.
                String keyUser = auth == null ? null : apiKeys.get(auth.trim());
                if (keyUser == null) return json(200, fail("2", SESSION_EXPIRED));
                String userid = required(p, "userid", "User id");
                Map<String, String> customer = customer(userid);
                if (!keyUser.equals(userid) || customer == null) return json(200, fail("2", SESSION_EXPIRED));
                answer = authed.get(endpoint).apply(customer, p);
            }
        } catch (Invalid e) {
            answer = fail("1", e.getMessage());
        }
        return json(200, answer);
    }

    private Reply json(int status, Map<String, Object> answer) {
        return new Reply(status, "application/json; charset=UTF-8", gson.toJson(answer), null);
    }

    /** application/x-www-form-urlencoded (Volley's POST body, ends with '&') or a query string. */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- answers

    private static Map<String, Object> ok(String message, Object... fields) {
        Map<String, Object> data = map("error", "false", "errorcode", "0");
        for (int i = 0; i < fields.length; i += 2) data.put((String) fields[i], fields[i + 1]);
        return map("returncode", "0", "returnmessage", message, "returndata", data);
    }

    /**
     * errorcode repeats the returncode, so "2" here still means the session has expired.
     */
    private static Map<String, Object> fail(String code, String message) {
        return map("returncode", code, "returnmessage", message, "returndata", map("error", "true", "errorcode", code));
    }

    /**
     * LinkedHashMap keeps the argument order, so the JSON fields come out in the order given.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> keyValue(String key, String value) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("value", value);
        return m;
    }

    // ---------------------------------------------------------------- login

    private Map<String, Object> login(Map<String, String> p) {
        // A device that has already passed an OTP gets a key at once. Otherwise a new OTP replaces
        // any earlier pending one for that userid and imei.
        Map<String, String> c = loginCustomer(p);
        String device = c.get("userid") + "|" + required(p, "imeinumber", "Device id");
        if (verifiedDevices.contains(device)) {
            return ok("Login successful.", "otpverified", "0", "message", "Login successful.",
                    "username", c.get("username"), "apikey", issueKey(c), "userid", c.get("userid"));
        }
        // Always six digits, 100000 to 999999.
        String otp = String.valueOf(100000 + random.nextInt(900000));
        pendingOtps.put(device, otp);
        lastOtpByMobile.put(c.get("mobile"), otp);
        System.out.println("[SMS to " + c.get("mobile") + "] Your Synelio verification code is " + otp + ".");
        return ok("OTP sent.", "otpverified", "1", "message", "OTP sent to your mobile number.");
    }

    private Map<String, Object> otpVerified(Map<String, String> p) {
        Map<String, String> c = loginCustomer(p);
        String device = c.get("userid") + "|" + required(p, "imeinumber", "Device id");
        String otp = required(p, "otpcode", "OTP");
        // The OTP is bound to userid|imei and can be used once. A wrong code leaves the pending
        // one in place, so the user can try again.
        if (!otp.equals(pendingOtps.get(device))) throw new Invalid("Invalid OTP.");
        pendingOtps.remove(device);
        verifiedDevices.add(device);
        // Each login issues another key. Earlier keys stay valid until expireSessions().
        return ok("OTP verified.", "otpverified", "1", "message", "OTP verified.",
                "username", c.get("username"), "apikey", issueKey(c), "userid", c.get("userid"));
    }

    private Map<String, String> loginCustomer(Map<String, String> p) {
        String username = required(p, "username", "Username"), mobile = required(p, "mobilenumber", "Mobile number");
        for (Map<String, String> c : db.customers)
            if (c.get("username").equalsIgnoreCase(username) && c.get("mobile").equals(mobile)) return c;
        throw new Invalid("Invalid username or mobile number.");
    }

    private String issueKey(Map<String, String> c) {
        // 32 hex characters.
        String key = UUID.randomUUID().toString().replace("-", "");
        apiKeys.put(key, c.get("userid"));
        return key;
    }

    // ---------------------------------------------------------------- customer, plans

    private Map<String, String> customer(String userid) {
        for (Map<String, String> c : db.customers) if (c.get("userid").equals(userid)) return c;
        return null;
    }

    private Map<String, Object> userView(Map<String, String> c) {
        Map<String, String> plan = find(db.plans, "id", c.get("plan_id"));
        return map("userid", c.get("userid"), "username", c.get("username"), "full_name", c.get("full_name"),
                "mobile_no", c.get("mobile"), "email_id", c.get("email"), "address", c.get("address"),
                "dob", c.get("dob"), "plan_id", c.get("plan_id"), "planname", plan == null ? "" : plan.get("name"),
                "plan_status", c.get("plan_status"), "planrenewdate", c.get("planrenewdate"),
                "planexpirydate", c.get("planexpirydate"), "pending_amount", c.get("pending_amount"));
    }

    private Map<String, Object> deviceToken(Map<String, String> c, Map<String, String> p) {
        deviceTokens.put(c.get("userid"), required(p, "googledevicetoken", "Device token"));
        return ok("Device token updated.", "data", map("updatecode", "1"));
    }

    private Map<String, Object> planList(Map<String, String> c, Map<String, String> p) {
        String category = required(p, "plancategory", "Plan category"), validity = required(p, "planvalidity", "Plan validity");
        if (find(db.plancategories, "id", category) == null) throw new Invalid("Invalid plan category.");
        if (find(db.planvalidities, "id", validity) == null) throw new Invalid("Invalid plan validity.");
        List<Object> plans = new ArrayList<>();
        for (Map<String, String> plan : db.plans) {
            if (plan.get("category").equals(category) && plan.get("validity").equals(validity))
                plans.add(map("plan_id", plan.get("id"), "plan_name", plan.get("name"),
                        "plan_price", String.valueOf(onlinePrice(plan)), "main_plan_price", plan.get("price")));
        }
        return ok("Plan list.", "plancount", String.valueOf(plans.size()), "plandata", plans);
    }

    /** What a plan costs when paid online: the list price less the online offer, if one applies. */
    private long onlinePrice(Map<String, String> plan) {
        long price = Long.parseLong(plan.get("price"));
        // The discount applies only when discountapply is exactly "1".
        if (!"1".equals(db.onlineoffer.get("discountapply"))) return price;
        long percent = Long.parseLong(db.onlineoffer.get("discountpercentage"));
        return (price * (100 - percent) + 50) / 100;
    }

    private static List<Object> idNames(List<Map<String, String>> rows) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : rows) out.add(map("id", r.get("id"), "name", r.get("name")));
        return out;
    }

    // ---------------------------------------------------------------- payments

    private Map<String, Object> requestPayment(Map<String, String> c, Map<String, String> p) {
        List<Object> apis = new ArrayList<>();
        for (Map<String, String> g : db.gateways)
            apis.add(map("apiid", g.get("apiid"), "apiname", g.get("apiname"),
                    "billingtype", g.get("billingtype"), "logopath", g.get("logopath")));
        return ok("Payment options.", "apidata", apis);
    }

    private Map<String, Object> pickupRequest(Map<String, String> c, Map<String, String> p) {
        String date = required(p, "pickupdate", "Pickup date");
        String from = required(p, "pickupfromhour", "Pickup from time"), to = required(p, "pickuptohour", "Pickup to time");
        String remarks = required(p, "remarks", "Remarks");
        // The date is parsed only to check it and to format the message. The stored pickupdate is
        // the text as sent.
        LocalDate day = date(date, APP_DATE, "Invalid pickup date.");
        LocalTime start = time(from), end = time(to);
        // Equal times are rejected: the window must have a positive length.
        if (!start.isBefore(end)) throw new Invalid("Pickup from time must be before the to time.");
        Map<String, String> r = new LinkedHashMap<>();
        // The first request is PK1001.
        r.put("requestno", "PK" + (1000 + nextPickup++));
        r.put("userid", c.get("userid"));
        r.put("pickupdate", date);
        r.put("pickupfromhour", from);
        r.put("pickuptohour", to);
        r.put("remarks", remarks);
        pickups.add(r);
        String message = "Pickup request " + r.get("requestno") + " registered for " + day.format(PLAN_DATE)
                + " between " + from + " and " + to + ".";
        return ok(message, "message", message, "requestno", r.get("requestno"));
    }

    /** The gateway (opened in a WebView, no api key): answers with a redirect to paymentonlineres carrying the result. */
    private Reply paymentProcess(Map<String, String> p) {
        String userid = p.getOrDefault("userid", "");
        Map<String, Object> result;
        try {
            result = pay(p);
        } catch (Invalid e) {
            result = fail("1", e.getMessage());
        }
        String location = baseUrl() + "paymentonlineres?userid=" + URLEncoder.encode(userid, StandardCharsets.UTF_8)
                + "&response=" + URLEncoder.encode(gson.toJson(result), StandardCharsets.UTF_8);
        return new Reply(302, null, null, location);
    }

    private Map<String, Object> pay(Map<String, String> p) {
        // Checks run in this order: user, amount, gateway, payment type, applynow, then plan. The
        // first failure decides the message.
        Map<String, String> c = customer(p.get("userid"));
        if (c == null) throw new Invalid("Invalid user.");
        long amount = amount(p.get("amount"));
        Map<String, String> gateway = find(db.gateways, "apiid", p.get("apiid"));
        if (gateway == null) throw new Invalid("Invalid payment gateway.");
        String flag = p.getOrDefault("paymenttypeflag", ""), applyNow = p.getOrDefault("applynow", "0");
        // paymenttypeflag "1" renews a plan; "2" pays toward the pending amount.
        if (!flag.equals("1") && !flag.equals("2")) throw new Invalid("Invalid payment type.");
        if (!applyNow.equals("0") && !applyNow.equals("1")) throw new Invalid("Invalid applynow.");
        Map<String, String> plan = null;
        if (flag.equals("1")) {
            plan = find(db.plans, "id", p.get("planid"));
            if (plan == null) throw new Invalid("Invalid plan.");
            // The amount must equal the discounted online price exactly, not the list price.
            if (amount != onlinePrice(plan)) throw new Invalid("Amount does not match the plan price.");
        }
        // The order number is used up even when the payment is then declined. The first order
        // gives REF700001, TXN900001 and ORD10001.
        int order = nextOrder++;
        Map<String, Object> online = map("onlinereferenceno", "REF" + (700000 + order),
                "onlinetransactionno", "TXN" + (900000 + order), "onlineresponcecode", "1",
                "onlinetranamount", String.valueOf(amount), "onlineorderno", "ORD" + (10000 + order), "onlinereceiptno", "");
        // A decline changes no customer data, yet it still answers returncode "0". The outcome is
        // in onlineresponcecode ("1") and the empty receipt number.
        if (!gatewayPaid) {
            return ok("Payment declined.", "online", online,
                    "returnmsg", map("returnstr", "Payment failed: the transaction was declined."), "user", userView(c));
        }
        String receipt = "RCP" + nextReceipt++;
        online.put("onlineresponcecode", "0");
        online.put("onlinereceiptno", receipt);
        LocalDate today = LocalDate.now();
        // For example, pending -200 and a renewal paid at 449 give -200 + 449 - 449 = -200. Paying
        // 200 with flag "2" instead gives 0.
        long balance = Long.parseLong(c.get("pending_amount")) + amount; // negative balance = money owed
        Map<String, Object> bill;
        String description, message;
        if (plan != null) {
            LocalDate renew = today;
            // An unparseable expiry counts as none, so the new period starts today.
            LocalDate expiry = parseOrNull(c.get("planexpirydate"));
            // With applynow "0" and an active, unexpired plan, the new period is added after the
            // current one. For example, an expiry of 10-06-2024 with a 1-month validity renews
            // 10-06-2024 and runs until 10-07-2024.
            if (applyNow.equals("0") && "1".equals(c.get("plan_status")) && expiry != null && expiry.isAfter(today))
                renew = expiry;
            Map<String, String> validity = find(db.planvalidities, "id", plan.get("validity"));
            // The plan's validity id must exist in planvalidities with a "months" value. Otherwise
            // the payment fails with HTTP 500.
            LocalDate newExpiry = renew.plusMonths(Long.parseLong(validity.get("months")));
            long price = onlinePrice(plan);
            balance -= price; // the renewal bill
            c.put("plan_id", plan.get("id"));
            c.put("plan_status", "1");
            c.put("planrenewdate", renew.format(PLAN_DATE));
            c.put("planexpirydate", newExpiry.format(PLAN_DATE));
            bill = map("billnumber", "BL" + nextBill++, "billamount", String.valueOf(price), "billplanname", plan.get("name"),
                    "renewdate", c.get("planrenewdate"), "expirydate", c.get("planexpirydate"), "billusername", c.get("username"));
            description = "Plan renewal: " + plan.get("name");
            message = "Payment successful. Your plan " + plan.get("name") + " is valid till " + c.get("planexpirydate") + ".";
        } else {
            Map<String, String> current = find(db.plans, "id", c.get("plan_id"));
            // A pending-amount payment creates no bill, so billnumber is "-" and the plan dates
            // are unchanged.
            bill = map("billnumber", "-", "billamount", String.valueOf(amount), "billplanname", current == null ? "" : current.get("name"),
                    "renewdate", c.get("planrenewdate"), "expirydate", c.get("planexpirydate"), "billusername", c.get("username"));
            description = "Payment toward pending amount";
            message = "Payment successful. Rs " + amount + " received toward your pending amount.";
        }
        c.put("pending_amount", String.valueOf(balance));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("userid", c.get("userid"));
        row.put("receiptno", receipt);
        row.put("date", today.format(PLAN_DATE));
        row.put("amount", String.valueOf(amount));
        row.put("mode", "Online - " + gateway.get("apiname"));
        row.put("description", description);
        // History is read back newest first by list position, so rows must only be appended.
        db.payments.add(row);
        return ok("Payment successful.", "online", online, "bill", bill,
                "payment", map("receiptnumber", receipt, "receiptamount", String.valueOf(amount)),
                "returnmsg", map("returnstr", message), "user", userView(c));
    }

    private Map<String, Object> paymentHistory(Map<String, String> c, Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        // Put first so the key comes first in the JSON. Overwriting it below keeps that position
        // in the LinkedHashMap.
        data.put("nodecount", "0");
        int n = 0;
        for (int i = db.payments.size() - 1; i >= 0; i--) { // newest first
            Map<String, String> r = db.payments.get(i);
            if (!r.get("userid").equals(c.get("userid"))) continue;
            // The entries are keyed "0", "1", ... in the order they are produced, newest first.
            data.put(String.valueOf(n++), List.of(keyValue("Receipt No", r.get("receiptno")), keyValue("Date", r.get("date")),
                    keyValue("Amount", r.get("amount")), keyValue("Mode", r.get("mode")), keyValue("Description", r.get("description"))));
        }
        data.put("nodecount", String.valueOf(n));
        return ok("Payment history.", "data", data);
    }

    // ---------------------------------------------------------------- usage, complaints, chat, alerts

    private Map<String, Object> usages(Map<String, String> c, Map<String, String> p) {
        LocalDate start = date(required(p, "startdate", "Start date"), APP_DATE, "Invalid start date.");
        String endText = p.get("enddate");
        if (endText == null || endText.trim().isEmpty()) throw new Invalid("End date is required.");
        LocalDate end = date(endText.trim(), APP_DATE, "Invalid end date.");
        if (start.isAfter(end)) throw new Invalid("Start date must not be after the end date.");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> u : db.usage) {
            // Seed usage dates must be in PLAN_DATE form; a row in any other form fails the whole
            // request with HTTP 500.
            LocalDate d = LocalDate.parse(u.get("date"), PLAN_DATE);
            if (u.get("userid").equals(c.get("userid")) && !d.isBefore(start) && !d.isAfter(end)) rows.add(u);
        }
        // Oldest first, whatever order the seed has.
        rows.sort((a, b) -> LocalDate.parse(a.get("date"), PLAN_DATE).compareTo(LocalDate.parse(b.get("date"), PLAN_DATE)));
        List<Object> body = new ArrayList<>();
        for (Map<String, String> u : rows)
            body.add(List.of(u.get("date"), u.get("download"), u.get("upload"), u.get("duration")));
        return ok("Usage details.", "data", map("numberofcolumn", String.valueOf(USAGE_HEADER.size()),
                "numberofrow", String.valueOf(body.size()), "header", USAGE_HEADER, "body", body));
    }

    private Map<String, Object> complaintTypes(Map<String, String> c, Map<String, String> p) {
        String type = required(p, "type", "Type");
        // type "0" lists complaint types; "1" lists priorities.
        if (type.equals("0")) return ok("Complaint types.", "data", idNames(db.complainttypes));
        if (type.equals("1")) return ok("Complaint priorities.", "data", idNames(db.complaintpriorities));
        throw new Invalid("Invalid type.");
    }

    private Map<String, Object> registerComplaint(Map<String, String> c, Map<String, String> p) {
        String type = required(p, "complainttype", "Complaint type"), priority = required(p, "complaintprority", "Priority");
        String remarks = required(p, "remarks", "Remarks");
        if (find(db.complainttypes, "id", type) == null) throw new Invalid("Invalid complaint type.");
        if (find(db.complaintpriorities, "id", priority) == null) throw new Invalid("Invalid priority.");
        Complaint k = new Complaint();
        k.number = "CMP" + nextComplaint++;
        k.userid = c.get("userid");
        k.type = type;
        k.priority = priority;
        k.status = "Open";
        Map<String, String> row = new LinkedHashMap<>();
        row.put("date", LocalDateTime.now().format(STAMP));
        row.put("remarks", remarks);
        k.rows = new ArrayList<>(List.of(row));
        db.complaints.add(k);
        return ok("Complaint registered.", "data", map("complaintnumber", k.number));
    }

    /** Shape read by ComplaintFragment.GetComp: numbered complaints, each with numbered header pairs and COMP rows. */
    private Map<String, Object> complaints(Map<String, String> c, Map<String, String> p) {
        // numberofcomplainsubnode counts the header pairs "0" to "3" of each complaint.
        // numberofcomplain is overwritten in place below, as in paymentHistory.
        Map<String, Object> data = map("numberofcomplain", "0", "numberofcomplainsubnode", "4");
        int n = 0;
        for (int i = db.complaints.size() - 1; i >= 0; i--) { // newest first
            Complaint k = db.complaints.get(i);
            if (!k.userid.equals(c.get("userid"))) continue;
            List<Object> comp = new ArrayList<>();
            for (Map<String, String> r : k.rows)
                comp.add(List.of(keyValue("Date", r.get("date")), keyValue("Remarks", r.get("remarks"))));
            // The complaint's type and priority ids must still exist in the seed lists, or this
            // throws and the request gets HTTP 500.
            data.put(String.valueOf(n++), map("0", keyValue("Complaint No", k.number),
                    "1", keyValue("Type", find(db.complainttypes, "id", k.type).get("name")),
                    "2", keyValue("Priority", find(db.complaintpriorities, "id", k.priority).get("name")),
                    "3", keyValue("Status", k.status), "COMP", comp));
        }
        data.put("numberofcomplain", String.valueOf(n));
        return ok("Complaint list.", "data", data);
    }

    private Map<String, Object> chat(Map<String, String> c, Map<String, String> p) {
        String message = required(p, "requestmsg", "Message"), session = required(p, "timestamp", "Chat session");
        // The conversation is kept per userid and timestamp session. Every request answers with
        // the whole conversation so far, which grows by two lines each time.
        List<Map<String, String>> talk = chats.computeIfAbsent(c.get("userid") + "|" + session, k -> new ArrayList<>());
        // msgtype "0" marks the customer's line; "1" marks support's line.
        talk.add(chatLine(c.get("username"), session, "0", message));
        talk.add(chatLine("Support", session, "1", supportReply(c, message)));
        return ok("Message sent.", "data", map("body", talk));
    }

    private static Map<String, String> chatLine(String username, String session, String type, String message) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("requesttime", LocalDateTime.now().format(STAMP));
        m.put("username", username);
        m.put("timestamps", session);
        m.put("msgtype", type);
        m.put("msg", message);
        return m;
    }

    /** Support's answer: a plain keyword rule, addressed to the customer by name. */
    private static String supportReply(Map<String, String> c, String message) {
        String text = message.toLowerCase(Locale.ROOT), name = c.get("full_name");
        // The keywords match anywhere in the text, so "repay" matches "pay" and "download" matches
        // "down". Billing is checked first, so a message with both kinds of keyword gets the
        // billing answer.
        if (text.matches(".*(bill|pay|due|amount|balance).*")) {
            long balance = Long.parseLong(c.get("pending_amount"));
            // A negative balance is money owed and is shown as a positive amount, so -350 reads
            // "Rs 350". Zero or more means nothing is owed.
            return balance < 0
                    ? "Hi " + name + ", your pending amount is Rs " + (-balance) + ". You can pay it online from the Payment section."
                    : "Hi " + name + ", you have no pending amount on your account.";
        }
        if (text.matches(".*(slow|speed|internet|down|connect|disconnect).*"))
            return "Hi " + name + ", sorry for the trouble with your connection. Please register a complaint from the "
                    + "Complaint section so our engineer can check your line.";
        return "Hi " + name + ", thanks for your message. Our support team has noted it and will get back to you shortly.";
    }

    private Map<String, Object> alerts(Map<String, String> c, Map<String, String> p) {
        List<Object> body = new ArrayList<>();
        for (Map<String, String> a : db.alerts)
            if (a.get("userid").equals(c.get("userid")))
                body.add(map("requesttime", a.get("requesttime"), "username", c.get("username"),
                        "messagetitle", a.get("messagetitle"), "messagebody", a.get("messagebody")));
        return ok("Notifications.", "data", map("numberofalert", String.valueOf(body.size()), "numberofalertsubnode", "4",
                "userid", c.get("userid"), "body", body));
    }

    // ---------------------------------------------------------------- profile, policies

    private Map<String, Object> changePassword(Map<String, String> c, Map<String, String> p) {
        String current = required(p, "currentpassword", "Current password"), next = required(p, "changepassword", "New password");
        if (!current.equals(c.get("password"))) throw new Invalid("Current password is wrong.");
        // Both values are trimmed by required(), so the stored password has no surrounding spaces.
        if (next.length() < 4) throw new Invalid("New password must have at least 4 characters.");
        c.put("password", next);
        return ok("Password changed.", "message", "Password changed successfully.");
    }

    private Map<String, Object> updateProfile(Map<String, String> c, Map<String, String> p) {
        String username = required(p, "username", "Username"), mobile = required(p, "mobilenumber", "Mobile number");
        String email = required(p, "emailid", "Email id"), address = required(p, "address", "Address");
        String dob = required(p, "dob", "Date of birth");
        // Login matches on username and mobile, so a change here changes the login credentials.
        // Verified devices are keyed by userid and stay verified.
        if (!mobile.matches("\\d{10}")) throw new Invalid("Invalid mobile number.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Invalid("Invalid email id.");
        // Today is accepted; only a later date is rejected.
        if (date(dob, DOB, "Invalid date of birth.").isAfter(LocalDate.now())) throw new Invalid("Invalid date of birth.");
        for (Map<String, String> other : db.customers)
            if (other != c && other.get("username").equalsIgnoreCase(username)) throw new Invalid("Username is already taken.");
        c.put("username", username);
        c.put("mobile", mobile);
        c.put("email", email);
        c.put("address", address);
        c.put("dob", dob);
        return ok("User updated successfully.", "message", "User updated successfully.");
    }

    private Map<String, Object> policy(Map<String, String> c, Map<String, String> p) {
        String type = required(p, "type", "Type");
        Map<String, String> text = db.policies.get(type);
        if (text == null) throw new Invalid("Invalid type.");
        return ok(text.get("title"), "data", map("type", type, "title", text.get("title"), "content", text.get("content")));
    }

    // ---------------------------------------------------------------- small helpers

    private static String required(Map<String, String> p, String key, String label) {
        String v = p.get(key);
        // Whitespace-only counts as missing. The value returned is trimmed.
        if (v == null || v.trim().isEmpty()) throw new Invalid(label + " is required.");
        return v.trim();
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        // The first match wins. Every row must have the key, or this throws. A null value matches
        // nothing.
        for (Map<String, String> r : rows) if (r.get(key).equals(value)) return r;
        return null;
    }

    private static LocalDate date(String text, DateTimeFormatter format, String error) {
        try {
            return LocalDate.parse(text.trim(), format);
        } catch (RuntimeException e) {
            throw new Invalid(error);
        }
    }

    private static LocalDate parseOrNull(String planDate) {
        try {
            return LocalDate.parse(planDate, PLAN_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static LocalTime time(String text) {
        try {
            return LocalTime.parse(text, TIME);
        } catch (RuntimeException e) {
            throw new Invalid("Invalid pickup time.");
        }
    }

    private static long amount(String text) {
        try {
            // Whole, positive rupees only: "0", "-5" and "12.50" are all rejected.
            long amount = Long.parseLong(text == null ? "" : text.trim());
            if (amount > 0) return amount;
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Invalid("Invalid amount.");
    }

    /** The number at the end of an id such as "RCP1002" (0 when there is none). */
    private static int number(String id) {
        // For example, "RCP1002" gives 1002. An id not ending in digits, or null, gives 0.
        String digits = id == null ? "" : id.replaceAll("^.*?(\\d+)$", "$1");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : 0;
    }
}
