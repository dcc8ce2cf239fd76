/*
 * Stand-in server, on this machine only. It stands in for
 *  - the SDK's backend (a sign-in and billing service): about-us (from aboutus.json beside this
 *    file), SMS codes (printed on this console: that is how the SMS is delivered), register,
 *    login, third-party login, forgotten and changed passwords, feedback, and pay orders for
 *    WeChat, WeChat-or-SwiftPass, SwiftPass and Alipay (nothing is paid);
 *  - the Bugout crash-report server: it prints each report's payload types and first line and
 *    answers {"en":0} ({"en":1} while refuseReports is set).
 * Accounts, codes and reports live in memory. Answers use the SDK's "status"/"msg" form.
 *
 * Run:   java stubs/server/stub/StubServer.java [port]      (port 8080 by default)
 * Tests: StubServer.start(0) starts one in-process on a free port.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request, whatever its path, goes through handle, which is synchronized on the server
 * object just as the smsCode and received accessors are, so the in-memory maps and the shared id
 * counter are touched by one request at a time. handle records the raw body under its path, parses
 * it as JSON when it starts with a brace and as a URL-encoded form otherwise, and passes the
 * fields to answer, which picks a reply by exact path. An exception thrown there becomes a
 * status-0 reply sent with HTTP 200, while the empty reply given to any unknown path becomes a 404
 * with no body, and a reply starting with "<" is sent as HTML. Ordinary accounts are keyed by
 * their account name and third-party ones by type and id joined with a colon, and nextId hands out
 * both account ids and the numbers in trade numbers, so the two interleave.
 */
public class StubServer {
    public static final String ABOUT_US_FILE = "stubs/server/aboutus.json";
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:\\\\.|[^\"\\\\])*)\"|[-\\w.]+)");

    /** Answer the crash reporter with {"en":1}, as a server that does not take the report. */
    public volatile boolean refuseReports = false;
    /** What the WeChat-or-SwiftPass order answers: "wft" for SwiftPass, anything else for WeChat. */
    public volatile String wxType = "wft";

    private final HttpServer server;
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, List<String>> received = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS code last sent to a phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The request bodies that reached a path, oldest first. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
        Map<String, String> in = body.trim().startsWith("{") ? parseJson(body) : parseForm(body);
        String answer;
        try {
            answer = answer(path, in, body);
        } catch (Exception e) {
            answer = fail("服务器异常：" + e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> in, String body) throws IOException {
        switch (path) {
            case "/":
            case "/agreement":
                return "<html><body><h1>MC 开发套件</h1><p>" + path + "</p></body></html>";
            case "/aboutus":
                String about = new String(Files.readAllBytes(Paths.get(ABOUT_US_FILE)), StandardCharsets.UTF_8)
                        .replace("{server}", url()).trim();
                return "{\"status\":1,\"msg\":\"成功\"," + about.substring(1);
            case "/sms":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(in.get("phone"), code);
                System.out.println("[SMS] " + in.get("phone") + " 验证码：" + code);
                return ok("验证码已发送");
            case "/register/phone":
                if (!wrongCode(in.get("account"), in.get("code"))) {
                    return register(in.get("account"), in.get("password"), 2);
                }
                return fail("验证码错误");
            case "/register/account":
                return register(in.get("account"), in.get("password"), 1);
            case "/login":
                Map<String, String> user = accounts.get(in.get("account"));
                if (user == null || !user.get("password").equals(in.get("password"))) {
                    return fail("账号或密码错误");
                }
                return user(user, "登录成功");
            case "/login/third":
                int login = "qq".equals(in.get("type")) ? 4 : 3;
                String key = in.get("type") + ":" + in.get("id");
                if (!accounts.containsKey(key)) {
                    newAccount(key, "", login).put("nickname", in.get("nickname"));
                }
                accounts.get(key).put("icon", in.get("icon"));
                return user(accounts.get(key), "登录成功");
            case "/password/forget":
                if (wrongCode(in.get("phone"), in.get("code"))) {
                    return fail("验证码错误");
                }
                if (!accounts.containsKey(in.get("phone"))) {
                    return fail("账号不存在");
                }
                accounts.get(in.get("phone")).put("password", in.get("password"));
                return ok("密码已重置");
            case "/password/update":
                for (Map<String, String> account : accounts.values()) {
                    if (account.get("id").equals(in.get("id"))) {
                        if (!account.get("password").equals(in.get("old_password"))) {
                            return fail("原密码错误");
                        }
                        account.put("password", in.get("password"));
                        return ok("密码已修改");
                    }
                }
                return fail("用户不存在");
            case "/feedback":
                System.out.println("[意见反馈] 用户 " + in.get("id") + "：" + in.get("content"));
                return ok("感谢您的反馈");
            case "/pay/wx":
            case "/pay/wx2wft":
            case "/pay/wft":
            case "/pay/alipay":
                return order(path, in);
            case "/cpi/crash":
            case "/cpi/apm":
                Matcher types = Pattern.compile("\"type\":\"(\\w+)\"").matcher(body);
                List<String> found = new ArrayList<>();
                while (types.find()) {
                    found.add(types.group(1));
                }
                Matcher message = Pattern.compile("\"(msg|et)\":\"(.*?)(\\\\n|\\\\t|\")").matcher(body);
                System.out.println("[report " + path + "] " + found + (message.find() ? " " + message.group(2) : ""));
                return refuseReports ? "{\"en\":1}" : "{\"en\":0}";
            default:
                return "";
        }
    }

    private boolean wrongCode(String phone, String code) {
        return code == null || !code.equals(smsCodes.get(phone));
    }

    private String register(String account, String password, int login) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            return fail("账号或密码为空");
        }
        if (accounts.containsKey(account)) {
            return fail("账号已存在");
        }
        newAccount(account, password, login);
        return ok("注册成功");
    }

    private Map<String, String> newAccount(String key, String password, int login) {
        Map<String, String> account = new HashMap<>();
        account.put("id", String.valueOf(nextId++));
        account.put("password", password);
        account.put("nickname", key);
        account.put("icon", "");
        account.put("login", String.valueOf(login));
        accounts.put(key, account);
        return account;
    }

    private String user(Map<String, String> user, String msg) {
        return "{\"status\":1,\"msg\":" + quote(msg) + ",\"id\":" + user.get("id") + ",\"login\":" + user.get("login")
                + ",\"nickname\":" + quote(user.get("nickname")) + ",\"icon\":" + quote(user.get("icon")) + "}";
    }

    /** An order made from the goods fields sent; nothing is paid. */
    private String order(String path, Map<String, String> goods) {
        String price = goods.get("price");
        if (price == null || !price.matches("\\d+(\\.\\d+)?") || Double.parseDouble(price) <= 0) {
            return fail("订单金额有误");
        }
        String tradeNo = "MC" + (nextId++);
        String orderInfo = "out_trade_no=" + tradeNo + "&subject=" + goods.get("title") + "&body=" + goods.get("body")
                + "&total_fee=" + price + "&user_id=" + goods.get("user_id");
        System.out.println("[订单 " + path + "] " + orderInfo);
        String head = "{\"status\":1,\"msg\":\"下单成功\",";
        switch (path) {
            case "/pay/alipay":
                return head + "\"orderInfo\":" + quote(orderInfo) + ",\"orderSign\":" + quote(sign(orderInfo))
                        + ",\"md5Sign\":" + quote(sign(tradeNo)) + ",\"outTradeNo\":" + quote(tradeNo) + "}";
            case "/pay/wft":
                return head + "\"token_id\":" + quote("token" + tradeNo) + "}";
            case "/pay/wx2wft":
                if ("wft".equals(wxType)) {
                    return head + "\"wxtype\":\"wft\",\"token_id\":" + quote("token" + tradeNo) + "}";
                }
                head += "\"wxtype\":" + quote(wxType) + ",";
            default:
                return head + "\"appid\":\"wxstub\",\"partnerid\":\"1900000109\",\"prepayid\":" + quote("prepay" + tradeNo)
                        + ",\"noncestr\":" + quote(Integer.toHexString(random.nextInt())) + ",\"timestamp\":"
                        + quote(String.valueOf(System.currentTimeMillis() / 1000)) + ",\"package\":\"Sign=WXPay\",\"sign\":"
                        + quote(sign(orderInfo)) + "}";
        }
    }

    private static String sign(String text) {
        return Integer.toHexString(text.hashCode());
    }

    private static String ok(String msg) {
        return "{\"status\":1,\"msg\":" + quote(msg) + "}";
    }

    private static String fail(String msg) {
        return "{\"status\":0,\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        return "\"" + (text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = input.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    /** The top-level string and number fields of a JSON object. */
    private static Map<String, String> parseJson(String body) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(body);
        while (m.find()) {
            fields.putIfAbsent(m.group(1), m.group(3) != null
                    ? m.group(3).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\") : m.group(2));
        }
        return fields;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
