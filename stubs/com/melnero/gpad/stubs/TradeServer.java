package com.melnero.gpad.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.HashSet;
import java.util.zip.CRC32;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in trade server (the broker side of the app's trade client). HTTP on 127.0.0.1, POST
 * /&lt;channel&gt; as the app's RequestWorker sends it: /0 a quote frame with block 1000 (broker
 * front: server list), /1904 phone verification, /20000 and /21000 trade packets. Accounts,
 * holdings, orders, deals, bank and capital transfers live in memory and every answer is built
 * from them, so an order shows up in the holdings and records asked for afterwards. Phone
 * verification is sign-in only: the code it "sends" is printed and put in the reply text, and it
 * accepts that code. Start: java com.melnero.gpad.stubs.TradeServer [port] (default 12347).
 *
 * Wire format (little-endian, the same as the app's trade.data classes):
 * packet = i32 CRC32 of the rest, i8 compressed (0), i8 command, i32 sequence, i32 serial,
 * i32 length, i32 payload length, payload. Command 13 = key exchange, 15 = plain text,
 * 12 = AES/ECB/NoPadding with the session key over: 16-byte MD5 of what follows, i32 sequence,
 * i8 0, i32 length, i32 length, data, zeros to a multiple of 16.
 * Key exchange: request text(name), i32 0, text(phone), 16 random bytes, i32 seed (text = i32
 * length + UTF-8); reply i8 ok, 16 bytes k, 16 bytes iv, i32 id; session key = MD5(k ‖ code ‖
 * random), iv = AES-decrypt(k) so that AES-encrypt(iv) = k.
 * Message text (UTF-8): "\u0001tag=value" fields ending in \u0001; 21004 function id, 21008 error
 * text (failure); an empty field starts a row. The reply function id is the request's plus one.
 */
public final class TradeServer {

    private static final String[][] STOCKS = { { "600000", "浦发银行", "3", "10.26" },
            { "600036", "招商银行", "3", "33.98" }, { "601318", "中国平安", "3", "43.75" },
            { "000001", "平安银行", "2", "10.61" }, { "000002", "万科Ａ", "2", "6.93" } };
    private static final String[][] HOLDERS = { { "3", "A000000001" }, { "2", "0000000001" } };
    private static final String[] CURRENCIES = { "人民币", "美元", "港币" };
    private static final String[][] BANKS = { { "01", "示例银行", "0", "1", "2", "1" },
            { "02", "示例银行美元", "1", "1", "2", "1" } };
    private static final String[][] AREAS = { { "上海", "021" }, { "深圳", "0755" } };
    private static final String DEMO_PHONE = "13800138000";
    private static int port = 12347;

    private static final Random random = new Random();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<byte[]> keys = new ArrayList<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> authCodes = new HashMap<>();
    private static final Set<String> disclaimed = new HashSet<>();
    private static final double[] cash = { 100000, 10000, 50000 };
    private static final double[] frozen = new double[3];
    private static final double[] bankMoney = { 500000, 20000 };
    private static final Map<String, Double> subAccounts = new LinkedHashMap<>();
    /** code -> {quantity, frozen quantity, cost price} */
    private static final Map<String, double[]> holdings = new LinkedHashMap<>();
    private static final List<Map<String, String>> orders = new ArrayList<>();
    private static final List<Map<String, String>> deals = new ArrayList<>();
    private static final List<Map<String, String>> flows = new ArrayList<>();
    private static final List<Map<String, String>> moves = new ArrayList<>();

    static {
        holdings.put("600036", new double[] { 1000, 0, 32.50 });
        subAccounts.put("1000002", 20000.0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 12347;
        start(port);
        System.out.println("TradeServer waiting on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        TradeServer.port = port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] reply = answer(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)),
                    exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    /** The reply body to a POST on channel 0 (quote frame), 1904, 20000 or 21000. */
    public static synchronized byte[] answer(int channel, byte[] body) {
        try {
            if (channel == 0) {
                return frontList();
            }
            ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
            if (channel == 1904) {
                String phone = text(in);
                String code = newCode(phone);
                return concat(new byte[] { 1 }, encodeText(code));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (in.hasRemaining()) {
                int crc = in.getInt();
                int start = in.position();
                in.get();
                int command = in.get();
                in.position(in.position() + 12);
                byte[] payload = new byte[in.getInt()];
                in.get(payload);
                if (crc != crc(Arrays.copyOfRange(body, start, in.position()))) {
                    return new byte[0];
                }
                if (command == 13) {
                    out.write(packet(13, handshake(ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN)), null));
                } else if (command == 12) {
                    for (int i = keys.size() - 1; i >= 0; i--) {
                        byte[] plain = aes(Cipher.DECRYPT_MODE, payload, keys.get(i));
                        if (Arrays.equals(Arrays.copyOf(plain, 16), md5(Arrays.copyOfRange(plain, 16, plain.length)))) {
                            ByteBuffer b = ByteBuffer.wrap(plain, 25, plain.length - 25).order(ByteOrder.LITTLE_ENDIAN);
                            byte[] data = new byte[b.getInt()];
                            b.get(data);
                            out.write(packet(12, handle(data), keys.get(i)));
                            break;
                        }
                    }
                } else {
                    out.write(packet(command, handle(payload), null));
                }
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    // ---- frames, packets, crypto ----

    private static byte[] frontList() {
        ByteBuffer out = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 1);
        quoteString(out, "127.0.0.1:" + port);
        out.putShort((short) 0);
        quoteString(out, "");
        quoteString(out, "");
        quoteString(out, "");
        out.put((byte) 0).put((byte) 0);
        ByteBuffer frame = ByteBuffer.allocate(out.position() + 11).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) '{').put((byte) ':').putShort((short) 1000).put((byte) 0).put((byte) 0).putInt(out.position());
        frame.put(out.array(), 0, out.position()).put((byte) '}');
        return frame.array();
    }

    private static void quoteString(ByteBuffer out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.putShort((short) b.length).put(b);
    }

    private static byte[] handshake(ByteBuffer in) {
        text(in);
        in.getInt();
        String code = codes.get(text(in));
        byte[] randomKey = new byte[16];
        in.get(randomKey);
        ByteBuffer out = ByteBuffer.allocate(37).order(ByteOrder.LITTLE_ENDIAN);
        if (code != null) {
            byte[] k = new byte[16];
            random.nextBytes(k);
            byte[] key = md5(concat(concat(k, code.getBytes(StandardCharsets.UTF_8)), randomKey));
            keys.add(key);
            out.put((byte) 1).put(k).put(aes(Cipher.DECRYPT_MODE, k, key)).putInt(random.nextInt(1000));
        }
        return out.array();
    }

    private static byte[] packet(int command, byte[] data, byte[] key) {
        byte[] payload = data;
        if (key != null) {
            int size = (16 + 13 + data.length + 15) / 16 * 16;
            ByteBuffer plain = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
            plain.position(16);
            plain.putInt(0).put((byte) 0).putInt(data.length).putInt(data.length).put(data);
            System.arraycopy(md5(Arrays.copyOfRange(plain.array(), 16, size)), 0, plain.array(), 0, 16);
            payload = aes(Cipher.ENCRYPT_MODE, plain.array(), key);
        }
        ByteBuffer out = ByteBuffer.allocate(22 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0).put((byte) 0).put((byte) command).putInt(0).putInt(0).putInt(payload.length)
                .putInt(payload.length).put(payload);
        out.putInt(0, crc(Arrays.copyOfRange(out.array(), 4, out.capacity())));
        return out.array();
    }

    private static String text(ByteBuffer in) {
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] encodeText(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(4 + b.length).order(ByteOrder.LITTLE_ENDIAN).putInt(b.length).put(b).array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- messages ----

    private static String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("TradeServer: code for " + phone + " is " + code);
        return code;
    }

    /** The code XOR the phone's digits, two hex digits each (read back by TradeHelper.xorDecode). */
    private static String xorHex(String code, String phone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            sb.append(String.format("%02x", (code.charAt(i) - '0') ^ (phone.charAt(i % phone.length()) - '0')));
        }
        return sb.toString();
    }

    private static Map<String, String> row(String... tagValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < tagValues.length; i += 2) {
            row.put(tagValues[i], tagValues[i + 1]);
        }
        return row;
    }

    private static byte[] message(String function, String error, Map<String, String> header,
            List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("\u0001").append("21004=").append(function).append('\u0001');
        if (error != null) {
            sb.append("21008=").append(error).append('\u0001');
        }
        header.forEach((tag, value) -> sb.append(tag).append('=').append(value).append('\u0001'));
        for (Map<String, String> row : rows) {
            sb.append('\u0001');
            row.forEach((tag, value) -> sb.append(tag).append('=').append(value).append('\u0001'));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(byte[] data) {
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(data, StandardCharsets.UTF_8).split("\u0001")) {
            int index = part.indexOf('=');
            if (index > 0) {
                fields.putIfAbsent(part.substring(0, index), part.substring(index + 1));
            }
        }
        return fields;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String[] stock(String code) {
        for (String[] s : STOCKS) {
            if (s[0].equals(code)) {
                return s;
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static byte[] handle(byte[] data) {
        Map<String, String> q = parse(data);
        String fn = q.get("21004");
        if (fn == null) {
            return data;
        }
        String reply = String.valueOf(Integer.parseInt(fn) + 1);
        Map<String, String> header = new LinkedHashMap<>();
        List<Map<String, String>> rows = new ArrayList<>();
        String error = null;
        try {
            error = business(fn, q, header, rows);
        } catch (RuntimeException e) {
            error = "请求参数错误";
        }
        int start = Math.max(0, (int) number(q.getOrDefault("1206", "0")));
        int count = q.containsKey("1277") ? (int) number(q.get("1277")) : rows.size();
        if (q.containsKey("1206") && error == null) {
            header.put("1289", String.valueOf(rows.size()));
            rows = rows.subList(Math.min(start, rows.size()), Math.min(start + Math.max(count, 0), rows.size()));
        }
        return message(reply, error, header, rows);
    }

    /** Fills the reply's header and rows; returns the error text, or null. */
    private static String business(String fn, Map<String, String> q, Map<String, String> header,
            List<Map<String, String>> rows) {
        String today = now("yyyyMMdd");
        switch (fn) {
        case "13028":
            header.put("1208", "验证码已发送到 " + q.get("2002") + "：" + newCode(q.get("2002")));
            return null;
        case "13054":
            header.put("2007", xorHex(newCode(q.get("2002")), q.get("2002")));
            return null;
        case "13056":
            header.put("2007", "移动用户,10690000,联通用户,10655000");
            header.put("1208", "KT");
            return null;
        case "13064":
            header.put("2002", DEMO_PHONE);
            header.put("2007", xorHex(newCode(DEMO_PHONE), DEMO_PHONE));
            return null;
        case "13008":
            if (!q.get("2007").equals(codes.get(q.get("2002")))) {
                return "激活码错误";
            }
            rows.add(row("32003", "0"));
            return null;
        case "12058":
            for (String[] a : AREAS) {
                rows.add(row("1296", a[0], "1295", a[1]));
            }
            return null;
        case "12056":
            for (String[] a : AREAS) {
                if (a[1].equals(q.get("1295"))) {
                    rows.add(row("1006", a[0] + "示例路营业部", "1005", a[1] + "01"));
                    rows.add(row("1006", a[0] + "示范大道营业部", "1005", a[1] + "02"));
                }
            }
            return null;
        case "12010":
            rows.add(row("1021", "0"));
            rows.add(row("1021", "1"));
            return null;
        case "11100": {
            String account = q.get("1016");
            String password = q.get("1030");
            if (account.isEmpty() || password.isEmpty()) {
                return "账号或密码为空";
            }
            if (!password.equals(passwords.computeIfAbsent(account, a -> password))) {
                return "交易密码错误";
            }
            // the captcha/dynamic-password mode (1332) asks for the risk disclaimer (12120) first
            if (q.containsKey("1332") && !disclaimed.contains(account)) {
                header.put("1459", "1");
                return "请先阅读并签署风险揭示书";
            }
            // an extra auth value (1324) is checked against the registered auth password (13068);
            // with none registered yet, token 1460 asks the client to register one
            String auth = q.get("1324");
            if (auth != null && authCodes.containsKey(account) && !auth.equals(authCodes.get(account))) {
                return "认证口令错误";
            }
            rows.add(row("21010", Long.toHexString(random.nextLong()), "1207", "0", "1005", q.getOrDefault("1005", ""),
                    "1016", account, "1215", today, "1216", now("HH:mm:ss"), "1329", "1", "1460", auth != null && !authCodes.containsKey(account) ? "1" : "0",
                    "1403", "1", "1562", "0", "21000", String.valueOf(HOLDERS.length), "1331", "10"));
            holderRows(rows);
            return null;
        }
        case "11154":
            holderRows(rows);
            return null;
        case "12064":
            return null;
        case "12120":
            disclaimed.add(q.get("1016"));
            rows.add(row("1208", "风险揭示书已签署，绑定成功"));
            return null;
        case "13068":
            authCodes.put(q.get("1016"), q.get("1324"));
            rows.add(row("1208", "认证口令设置成功"));
            return null;
        case "11104":
            for (int c = 0; c < 3; c++) {
                double value = c == 0 ? marketValue() : 0;
                rows.add(row("1028", String.valueOf(c), "1077", money(cash[c]), "1078", money(cash[c] - frozen[c]),
                        "1065", money(value), "1087", money(cash[c] + value)));
            }
            return null;
        case "11102": {
            String[] s = stock(q.get("1036"));
            if (s == null) {
                return "证券代码不存在";
            }
            double p = Double.parseDouble(s[3]);
            String[] tags = { "1171", "1166", "1170", "1165", "1169", "1164", "1168", "1163", "1167", "1162",
                    "1156", "1151", "1157", "1152", "1158", "1153", "1160", "1154", "1161", "1155" };
            Map<String, String> r = row("1021", s[2], "1037", s[1], "3801", "2", "1172", money(p * 1.1),
                    "1173", money(p * 0.9), "1178", money(p), "1181", money(p));
            for (int i = 0; i < 10; i++) {
                r.put(tags[i * 2], money(p + (i < 5 ? 5 - i : 4 - i) * 0.01));
                r.put(tags[i * 2 + 1], String.valueOf((i % 5 + 1) * 100));
            }
            rows.add(r);
            return null;
        }
        case "11110": {
            double price = number(q.get("1041"));
            long max = price > 0 ? (long) ((cash[0] - frozen[0]) / price / 100) * 100 : 0;
            rows.add(row("1061", String.valueOf(max)));
            return null;
        }
        case "11146":
            for (Map.Entry<String, double[]> h : holdings.entrySet()) {
                String code = q.getOrDefault("1036", "");
                if (h.getValue()[0] > 0 && (code.isEmpty() || code.equals(h.getKey()))) {
                    String[] s = stock(h.getKey());
                    double[] v = h.getValue();
                    double p = Double.parseDouble(s[3]);
                    String free = String.valueOf((long) (v[0] - v[1]));
                    rows.add(row("1037", s[1], "1060", String.valueOf((long) v[0]), "1061", free, "1181", free,
                            "1062", money(v[2]), "1064", money((p - v[2]) * v[0]), "1065", money(p * v[0]),
                            "1036", h.getKey()));
                }
            }
            return null;
        case "11116":
            return placeOrder(q, rows, today);
        case "11114":
            for (Map<String, String> o : orders) {
                if (o.get("1042").equals(q.get("1042")) && o.get("1043").equals("已报")) {
                    o.put("1043", "已撤");
                    double amount = number(o.get("1041")) * number(o.get("1040"));
                    if (o.get("1026").equals("0")) {
                        frozen[0] -= amount;
                    } else {
                        holdings.get(o.get("1036"))[1] -= number(o.get("1040"));
                    }
                    rows.add(row("1208", "撤单成功，委托号 " + o.get("1042")));
                    return null;
                }
            }
            return "该委托不可撤";
        case "11132":
            for (Map<String, String> o : orders) {
                if (o.get("1043").equals("已报")) {
                    rows.add(o);
                }
            }
            return null;
        case "11134":
        case "11136":
            between(orders, q, rows, fn.equals("11134"));
            return null;
        case "11140":
        case "11142":
            between(deals, q, rows, fn.equals("11140"));
            return null;
        case "11148":
            return null;
        case "11150":
            between(flows, q, rows, false);
            return null;
        case "11130":
            for (String[] b : BANKS) {
                rows.add(row("1186", b[0], "1187", b[1], "1028", b[2], "1188", b[3], "1190", b[4], "1197", b[5]));
            }
            return null;
        case "11126":
            rows.add(row("1194", money(bankMoney[bank(q.get("1186"))])));
            return null;
        case "11122":
            return transfer(q, rows, today);
        case "11124":
            for (Map<String, String> f : flows) {
                if (f.containsKey("1191") && f.get("1186").equals(q.get("1186"))) {
                    rows.add(f);
                }
            }
            return null;
        case "12092":
            rows.add(row("1186", "01", "1187", "示例银行", "1028", "0", "1017", "1000001", "1077", money(cash[0]),
                    "1078", money(cash[0] - frozen[0]), "1079", money(cash[0] - frozen[0]), "1415", "1"));
            subAccounts.forEach((a, m) -> rows.add(row("1186", "01", "1187", "示例银行", "1028", "0", "1017", a,
                    "1077", money(m), "1078", money(m), "1079", money(m), "1415", "0")));
            return null;
        case "12094":
        case "12100":
            return moveCapital(fn, q, rows, today);
        case "12096":
        case "12098":
            between(moves, q, rows, fn.equals("12098"));
            return null;
        default:
            return "不支持的功能号 " + fn;
        }
    }

    private static void holderRows(List<Map<String, String>> rows) {
        for (String[] h : HOLDERS) {
            rows.add(row("1021", h[0], "1019", h[1]));
        }
    }

    private static double marketValue() {
        double value = 0;
        for (Map.Entry<String, double[]> h : holdings.entrySet()) {
            value += Double.parseDouble(stock(h.getKey())[3]) * h.getValue()[0];
        }
        return value;
    }

    private static int bank(String code) {
        return code.equals(BANKS[1][0]) ? 1 : 0;
    }

    /** Records of today (daily) or of the asked date range 1022..1023. */
    private static void between(List<Map<String, String>> list, Map<String, String> q,
            List<Map<String, String>> rows, boolean todayOnly) {
        String from = todayOnly ? now("yyyyMMdd") : q.getOrDefault("1022", "0");
        String to = todayOnly ? from : q.getOrDefault("1023", "99999999");
        for (Map<String, String> r : list) {
            if (r.get("1045").compareTo(from) >= 0 && r.get("1045").compareTo(to) <= 0) {
                rows.add(r);
            }
        }
    }

    private static String placeOrder(Map<String, String> q, List<Map<String, String>> rows, String today) {
        String[] s = stock(q.get("1036"));
        double price = number(q.get("1041"));
        double quantity = number(q.get("1040"));
        boolean buy = q.get("1026").equals("0");
        if (s == null) {
            return "证券代码不存在";
        }
        if (price <= 0 || quantity <= 0 || quantity % 100 != 0) {
            return "委托价格或数量无效";
        }
        double amount = price * quantity;
        double[] holding = holdings.computeIfAbsent(s[0], c -> new double[3]);
        if (buy ? cash[0] - frozen[0] < amount : holding[0] - holding[1] < quantity) {
            return buy ? "可用资金不足" : "可用股份不足";
        }
        double market = Double.parseDouble(s[3]);
        boolean dealt = buy ? price >= market : price <= market;
        String id = String.valueOf(1001 + orders.size());
        String time = now("HH:mm:ss");
        orders.add(row("1042", id, "1045", today, "1038", today, "1039", time, "1036", s[0], "1037", s[1], "1026",
                q.get("1026"), "1027", buy ? "证券买入" : "证券卖出", "1019", q.get("1019"), "1003", s[2],
                "1021", s[2], "1041", money(price), "1040", String.valueOf((long) quantity), "1047",
                String.valueOf(dealt ? (long) quantity : 0), "1048", dealt ? money(price) : "0.00", "1054",
                money(dealt ? amount : 0), "1043", dealt ? "已成" : "已报"));
        if (!dealt) {
            if (buy) {
                frozen[0] += amount;
            } else {
                holding[1] += quantity;
            }
        } else {
            if (buy) {
                holding[2] = (holding[2] * holding[0] + amount) / (holding[0] + quantity);
                holding[0] += quantity;
                cash[0] -= amount;
            } else {
                holding[0] -= quantity;
                cash[0] += amount;
            }
            deals.add(row("1042", id, "1045", today, "1046", time, "1036", s[0], "1037", s[1], "1026",
                    q.get("1026"), "1047", String.valueOf((long) quantity), "1048", money(price)));
            flows.add(row("1045", today, "1047", buy ? "证券买入" : "证券卖出", "1083", time, "1080",
                    money(buy ? -amount : amount), "1081", money(cash[0])));
        }
        rows.add(row("1042", id));
        return null;
    }

    private static String transfer(Map<String, String> q, List<Map<String, String>> rows, String today) {
        int bank = bank(q.get("1186"));
        int currency = Integer.parseInt(BANKS[bank][2]);
        double amount = number(q.get("1192"));
        boolean in = q.get("1193").equals("0");
        if (amount <= 0) {
            return "转账金额无效";
        }
        if (in ? bankMoney[bank] < amount : cash[currency] - frozen[currency] < amount) {
            return in ? "银行余额不足" : "可取资金不足";
        }
        bankMoney[bank] += in ? -amount : amount;
        cash[currency] += in ? amount : -amount;
        flows.add(row("1045", today, "1083", now("HH:mm:ss"), "1191", in ? "银行转证券" : "证券转银行", "1186",
                BANKS[bank][0], "1187", BANKS[bank][1], "1192", money(amount), "1195", CURRENCIES[currency], "1196",
                "成功", "1047", in ? "银行转证券" : "证券转银行", "1080", money(in ? amount : -amount), "1081",
                money(cash[currency])));
        rows.add(row("1208", (in ? "银行转证券" : "证券转银行") + " " + money(amount) + " 成功"));
        return null;
    }

    private static String moveCapital(String fn, Map<String, String> q, List<Map<String, String>> rows,
            String today) {
        boolean merge = fn.equals("12100");
        // a merge (12100) gathers every sub-account's money into the main account named by 1406
        double subTotal = subAccounts.values().stream().mapToDouble(Double::doubleValue).sum();
        String from = merge ? (subTotal > 0 ? subAccounts.keySet().iterator().next() : "") : q.get("1405");
        String to = q.get("1406");
        double available = merge ? subTotal : from.equals("1000001") ? cash[0] - frozen[0] : subAccounts.getOrDefault(from, -1.0);
        double amount = merge ? available : number(q.get("1192"));
        if (merge && to.equals("1000001") && amount > 0) {
            subAccounts.replaceAll((a, m) -> 0.0);
            subAccounts.put(from, amount);
        }
        if (available < 0 || !(to.equals("1000001") || subAccounts.containsKey(to)) || from.equals(to)) {
            return "资金账号无效";
        }
        if (amount <= 0 || amount > available) {
            return "可用资金不足";
        }
        if (from.equals("1000001")) {
            cash[0] -= amount;
        } else {
            subAccounts.put(from, subAccounts.get(from) - amount);
        }
        if (to.equals("1000001")) {
            cash[0] += amount;
        } else {
            subAccounts.put(to, subAccounts.get(to) + amount);
        }
        moves.add(row("1045", today, "1046", now("HH:mm:ss"), "1028", "0", "1221", merge ? "资金归集" : "资金调拨",
                "1080", money(amount), "1405", from, "1406", to, "1409", "成功", "1410", ""));
        rows.add(row("1208", (merge ? "资金归集" : "资金调拨") + " " + money(amount) + " 成功"));
        return null;
    }
}
