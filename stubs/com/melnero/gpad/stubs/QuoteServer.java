package com.melnero.gpad.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the quote server the app talks to (notes 2-protocol 6a), TCP on 127.0.0.1. It is
 * not the real server: every answer is computed from its data file, stubs/data/quotes.txt
 * (securities with quotes, minute and daily bars, boards, users, notices), and it grants no paid
 * right (a login is a free user: no VIP, rights mask 0).
 * Frames: a request is '{' block (':' block)* '}', block = u16 command, u8 attr, u8 0, u16 length,
 * payload; the reply is '{' (':' block)* '}' with an i32 length, and its flag byte 1 marks a
 * payload whose part after the fixed header is zlib-compressed (2956, 2975). Payload integers are
 * little-endian, a string is an u16 byte length and UTF-8 bytes, a string or int array an i16
 * count and its items. An HTTP POST on the same port is the app's HTTP channel: /0 carries a
 * request frame, the trade channels are passed on to the trade server named in the data file.
 * Usage: QuoteServer [port, default 12345] [data file].
 */
public final class QuoteServer implements Runnable {

    /** A security, board or futures contract of the data file. q: prevClose, open, high, low, price. */
    static final class Sec {
        String code, name = "", alias = "";
        char type;
        int dec, boardId;
        int[] q = new int[5], fin = new int[51];
        long vol, amt;
        List<Integer> lists = new ArrayList<Integer>();
        int[][] min = new int[0][], day = new int[0][];
        String[] members = new String[0];

        int pct() {
            return q[0] == 0 ? 0 : (int) ((q[4] - q[0]) * 10000L / q[0]);
        }
    }

    /** Little-endian writer of one reply payload. */
    static final class Out extends ByteArrayOutputStream {
        int flag;

        Out b(int v) { write(v); return this; }
        Out s(int v) { write(v); write(v >> 8); return this; }
        Out i(int v) { return s(v).s(v >> 16); }
        Out l(long v) { return i((int) v).i((int) (v >> 32)); }
        Out str(String v) {
            byte[] b = v.getBytes(StandardCharsets.UTF_8);
            s(b.length).write(b, 0, b.length);
            return this;
        }
        Out strs(List<String> v) {
            s(v.size());
            for (String x : v) str(x);
            return this;
        }
    }

    /** Reader of one request payload. */
    static final class In {
        final byte[] d;
        int p;

        In(byte[] d) { this.d = d; }
        int b() { return p < d.length ? d[p++] : 0; }
        int s() { return (short) (b() & 0xff | b() << 8); }
        int i() { return s() & 0xffff | s() << 16; }
        String str() {
            int n = s() & 0xffff;
            p += n;
            return new String(d, p - n, n, StandardCharsets.UTF_8);
        }
        String[] strs() {
            String[] a = new String[Math.max(0, s())];
            for (int k = 0; k < a.length; k++) a[k] = str();
            return a;
        }
    }

    /** State of one client connection. */
    static final class Session {
        String user;
        List<String> free;
    }

    final int port;
    final List<Sec> secs = new ArrayList<Sec>();
    final Map<String, Sec> byCode = new HashMap<String, Sec>();
    final Map<String, List<String>> lines = new HashMap<String, List<String>>();
    ServerSocket server;

    public QuoteServer(int port, String dataFile) throws IOException {
        this.port = port;
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] t = line.split(" ");
            lines.computeIfAbsent(t[0], k -> new ArrayList<String>()).add(line.substring(2));
            Sec s = byCode.get(t[1]);
            if (t[0].equals("S") || t[0].equals("B")) {
                s = new Sec();
                secs.add(s);
            }
            if (t[0].equals("S")) {
                s.code = t[1];
                s.name = t[2];
                s.type = t[3].charAt(0);
                s.dec = Integer.parseInt(t[4]);
                for (int k = 0; k < 5; k++) s.q[k] = Integer.parseInt(t[5 + k]);
                s.vol = Long.parseLong(t[10]);
                s.amt = Long.parseLong(t[11]);
                for (String x : t[12].split(",")) s.lists.add(Integer.valueOf(x));
                s.alias = t[13];
                byCode.put(s.code, s);
            } else if (t[0].equals("B")) {
                s.boardId = Integer.parseInt(t[1]);
                s.name = t[2];
                s.code = t[3];
                s.type = 'K';
                s.dec = 2;
                s.members = t[4].split(",");
                s.lists.add(105);
                byCode.put(s.code, s);
            } else if (t[0].equals("M") || t[0].equals("D")) {
                int[][] bars = new int[t.length - 2][];
                for (int k = 0; k < bars.length; k++) {
                    String[] f = t[k + 2].split(":");
                    bars[k] = new int[f.length];
                    for (int j = 0; j < f.length; j++) bars[k][j] = (int) Math.min(Long.parseLong(f[j]), Integer.MAX_VALUE);
                }
                if (t[0].equals("M")) s.min = minutes(bars); else s.day = bars;
            } else if (t[0].equals("X")) {
                for (int k = 2; k < t.length; k++) s.fin[k - 2] = Integer.parseInt(t[k]);
            }
        }
        for (Sec b : secs) {
            if (b.type != 'K') continue;
            // a board's quote is 1000.00 moved by the average move of its members
            for (int k = 0; k < 5; k++) {
                long sum = 0;
                for (String m : b.members) {
                    Sec s = byCode.get(m);
                    sum += (s.q[k] - s.q[0]) * 10000L / s.q[0];
                    if (k == 0) {
                        b.vol += s.vol;
                        b.amt += s.amt;
                    }
                }
                b.q[k] = (int) (100000 + sum * 10 / b.members.length);
            }
        }
    }

    List<String> text(String tag) {
        return lines.getOrDefault(tag, new ArrayList<String>());
    }

    public void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "QuoteServer");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    void serve(Socket socket) {
        Session session = new Session();
        session.free = new ArrayList<String>(Arrays.asList(text("F").get(0).split(" ")));
        try (Socket sk = socket) {
            DataInputStream in = new DataInputStream(sk.getInputStream());
            int first = in.read();
            if (first == 'P') {
                http(in, sk.getOutputStream(), session);
            }
            for (; first == '{'; first = in.read()) {
                sk.getOutputStream().write(frame(in, session));
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    /** Reads the rest of one request frame and returns the reply frame. */
    byte[] frame(DataInputStream in, Session session) throws IOException {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write('{');
        int c;
        do {
            int cmd = in.readUnsignedByte() | in.readUnsignedByte() << 8;
            in.readUnsignedShort();
            byte[] payload = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
            in.readFully(payload);
            c = in.read();
            Out o = cmd == 2925 ? null : answer(cmd, new In(payload), session);
            if (o != null) {
                reply.write(':');
                new Out().s(cmd).b(o.flag).b(0).i(o.size()).writeTo(reply);
                o.writeTo(reply);
            }
        } while (c == ':');
        reply.write('}');
        return reply.toByteArray();
    }

    /**
     * The app's HTTP channel (RequestWorker): POST /0 carries a request frame, answered here; the
     * trade channels (/1904, /20000, /21000) are passed on to the trade server of the data file.
     */
    void http(DataInputStream in, OutputStream out, Session session) throws IOException {
        String head = "P";
        for (int ch = 0; !head.endsWith("\r\n\r\n") && (ch = in.read()) >= 0;) head += (char) ch;
        String path = head.split(" ")[1];
        int at = head.toLowerCase().indexOf("content-length:");
        byte[] body = new byte[at < 0 ? 0 : Integer.parseInt(head.substring(at + 15, head.indexOf('\r', at)).trim())];
        in.readFully(body);
        byte[] answer;
        if (path.equals("/0")) {
            answer = frame(new DataInputStream(new ByteArrayInputStream(body, 1, body.length - 1)), session);
        } else {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + text("R").get(0).split(" ")[2] + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(body);
            answer = c.getInputStream().readAllBytes();
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(answer);
    }

    /**
     * Packs a non-negative value as the app unpacks it (FormatUtil.unpackLong/unpackScaled): the
     * top two bits give a shift of 4 × form, bit 29 is unpackScaled's minus sign, so the shifted
     * value keeps below it.
     */
    static int pack(long v) {
        for (int f = 0; f < 4; f++) {
            if (v >> 4 * f < 1 << 29) return f << 30 | (int) (v >> 4 * f);
        }
        return -1;
    }

    /** The members of a list type: a board's id, the board list 105 or a category of the data file. */
    List<Sec> members(int type) {
        List<Sec> r = new ArrayList<Sec>();
        for (Sec s : secs) {
            if (s.boardId == type && type != 0) {
                for (String m : s.members) r.add(byCode.get(m));
                return r;
            }
            if (s.lists.contains(type)) r.add(s);
        }
        return r;
    }

    /** Sorts by a column code of the app's column table (0: data order); dir 0 descending. */
    static void sort(List<Sec> list, int col, int dir) {
        if (col == 0) return;
        Comparator<Sec> c = Comparator.comparingLong(s -> col == 2 ? s.vol : col == 3 ? s.amt : col == 4 ? s.q[4]
                : col == 22 ? (s.q[2] - s.q[3]) * 10000L / Math.max(1, s.q[0]) : col == 25 ? s.q[4] - s.q[0] : s.pct());
        if (col == 9) c = Comparator.comparing(s -> s.code);
        list.sort(dir == 0 ? c.reversed() : c);
    }

    static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.min(Math.max(0, start), list.size());
        return list.subList(from, count <= 0 ? list.size() : Math.min(list.size(), from + count));
    }

    /** One row of a 2955 list: the fixed fields, a board's id, then the groups of the mask's bits. */
    static void row(Out o, Sec s, int mask) {
        int pct = s.pct(), turnover = s.fin[2] == 0 ? 0 : (int) (s.vol * 10000 / (s.fin[2] * 100L));
        // prevClose, open, price...; the level-2 monitor list (mask bit 14) reads the latest price second
        o.str(s.code).str(s.name).b(s.dec).b(0).i(s.q[0]).i((mask & 16384) != 0 ? s.q[4] : s.q[1]).i(s.q[4]).i(s.q[2]).i(s.q[3]).i(pack(s.amt / 10000));
        if (s.type == 'K') o.s(s.boardId);
        if ((mask & 1) != 0) o.s(0).i(pack(s.vol));
        if ((mask & 8) != 0) o.s(100 + pct / 10);
        if ((mask & 16) != 0) o.s(turnover);
        if ((mask & 32) != 0) o.s(pct / 2);
        if ((mask & 64) != 0) o.s(pct / 10);
        if ((mask & 128) != 0) o.b(0);
        if ((mask & 256) != 0) o.i(s.fin[3] == 0 ? 0 : s.q[4] * 100 / s.fin[3]).i(s.fin[4] == 0 ? 0 : s.q[4] * 100 / s.fin[4]);
        if ((mask & 1024) != 0) o.i(pct).i(pct / 2).i(pct / 3).i(pct / 4);
        if ((mask & 2048) != 0) o.i(pct * 10).i(pct * 7).i(pct * 5).i(turnover * 10).i(pct * 3).b(pct > 0 ? 1 : 0).b(pct < 0 ? 1 : 0);
        if ((mask & 4096) != 0) {
            for (int k = 8; k > 0; k--) o.i(pack(s.amt * k / 36));
        }
        if ((mask & 16384) != 0) o.i(s.q[1]).i(s.q[0]).i((int) (s.vol / 1000)).i((int) (s.vol / 1100)).i((int) (s.amt / 10000)).i((int) (s.amt / 11000));
    }

    /** Five sell levels (highest first) then five buy levels, one tick apart, from level 1 + from. */
    static void levels(Out o, Sec s, int from) {
        o.s(10);
        for (int k = 5 + from; k > from; k--) o.i(s.q[4] + k).i((int) (s.vol % 997 + 50 * k));
        for (int k = 1 + from; k <= 5 + from; k++) o.i(s.q[4] - k).i((int) (s.vol % 991 + 60 * k));
    }

    /**
     * One bar a minute over the trading day, as the app's minute chart spaces its 241 points
     * (9:30 to 11:30, 13:01 to 15:00), from the data's points: price and cumulative volume run
     * straight from one point to the next.
     */
    static int[][] minutes(int[][] points) {
        int[][] bars = new int[241][];
        for (int i = 0, b = 0; i < bars.length; i++) {
            while (b < points.length - 1 && slot(points[b][0]) < i) b++;
            int[] p = points[b], a = b == 0 ? p : points[b - 1];
            int ta = slot(a[0]), tb = slot(p[0]), m = i <= 120 ? 570 + i : 660 + i;
            bars[i] = new int[] { m / 60 * 100 + m % 60, p[1], p[2] };
            if (ta < i && i < tb) {
                for (int k = 1; k < 3; k++) bars[i][k] = (int) (a[k] + (long) (p[k] - a[k]) * (i - ta) / (tb - ta));
            }
        }
        return bars;
    }

    /** The trading minute of a HHMM time: 0 at 9:30, 120 at 11:30 and at 13:00, 240 at 15:00. */
    static int slot(int hhmm) {
        int m = hhmm / 100 * 60 + hhmm % 100;
        return m < 780 ? m - 570 : m - 660;
    }

    /** Running average price of the minute bars up to bar n. */
    static int avg(Sec s, int n) {
        long v = 0, a = 0;
        for (int k = 0; k <= n; k++) {
            long dv = s.min[k][2] - (k == 0 ? 0 : s.min[k - 1][2]);
            v += dv;
            a += dv * s.min[k][1];
        }
        return v == 0 ? s.min[n][1] : (int) (a / v);
    }

    /** The daily bars joined into week (period 8) or month (9) bars; other periods keep the days. */
    static int[][] bars(int[][] d, int period) {
        if (period != 8 && period != 9) return d;
        List<int[]> r = new ArrayList<int[]>();
        for (int[] b : d) {
            int[] last = r.isEmpty() ? null : r.get(r.size() - 1);
            if (last == null || key(last[0], period) != key(b[0], period)) {
                r.add(b.clone());
                continue;
            }
            last[0] = b[0];
            last[2] = Math.max(last[2], b[2]);
            last[3] = Math.min(last[3], b[3]);
            last[4] = b[4];
            last[5] = (int) Math.min((long) last[5] + b[5], Integer.MAX_VALUE);
            last[6] = (int) Math.min((long) last[6] + b[6], Integer.MAX_VALUE);
        }
        return r.toArray(new int[0][]);
    }

    /** The month (period 9) or the Monday-based week of a yyyymmdd date. */
    static long key(int date, int period) {
        return period == 9 ? date / 100 : (LocalDate.of(date / 10000, date / 100 % 100, date % 100).toEpochDay() + 3) / 7;
    }

    /** The daily bars with today's quote as the last one. */
    static int[][] days(Sec s) {
        int[][] d = Arrays.copyOf(s.day, s.day.length + 1);
        int last = s.day.length == 0 ? 20240829 : s.day[s.day.length - 1][0] + 1;
        d[s.day.length] = new int[] { last, s.q[1], s.q[2], s.q[3], s.q[4], (int) Math.min(s.vol, Integer.MAX_VALUE), (int) Math.min(s.amt, Integer.MAX_VALUE) };
        return d;
    }

    Out answer(int cmd, In r, Session ss) throws IOException {
        Out o = new Out();
        Sec s = null;
        String code = "";
        if (cmd >= 2204 && cmd <= 2206 || cmd >= 2310 && cmd <= 2315 && cmd != 2312 || cmd >= 2915 && cmd <= 2933 && cmd != 2929
                || cmd >= 2939 && cmd <= 2944 || cmd == 2957 || cmd == 2958 || cmd == 2969 || cmd == 2974 || cmd == 2976) {
            code = r.str();
            s = byCode.get(code);
            if (s == null) {
                for (Sec x : secs) if (x.code.endsWith(code) && !code.isEmpty()) s = x;
            }
            // an unknown code: empty answers (2939 tells the app), no boards
            if (s == null && cmd != 2932) return cmd == 2969 ? o.s(0) : o;
        }
        List<Sec> list = new ArrayList<Sec>();
        switch (cmd) {
        case 1000: {
            String[] v = text("V").get(0).split(" ");
            o.strs(List.of("127.0.0.1:" + port)).strs(List.of()).str(text("W").get(0)).str(v[0]).str(v[2]).b(Integer.parseInt(v[1])).b(0);
            break;
        }
        case 1001:
        case 2949:
            break;
        case 1003: {
            int crc = (short) text("R").hashCode() | 1;
            r.s();
            o.i(r.s() == crc ? 0 : crc).i(text("R").size());
            for (String t : text("R")) {
                String[] f = t.split(" ");
                String[] hp = f[2].split(":");
                o.str(f[0]).b(f[1].charAt(0)).i(f.length - 3);
                for (int k = 3; k < f.length; k++) o.b(Integer.parseInt(f[k].split("=")[0])).b(Integer.parseInt(f[k].split("=")[1]));
                o.i(1).str(hp[0]).i(Integer.parseInt(hp[1])).b(1).b(1);
            }
            break;
        }
        case 2204:
            o.i(s.q[0]);
            levels(o, s, 0);
            break;
        case 2206: {
            int up = 0, down = 0, flat = 0;
            for (Sec m : s.type == 'I' ? secs : List.of(s)) {
                if (m.type != 'S' || m.code.charAt(1) != s.code.charAt(1)) continue;
                if (m.pct() > 0) up++; else if (m.pct() < 0) down++; else flat++;
            }
            // rising, unchanged and falling counts, then the limit prices and the inner and outer volume
            o.s(up).s(flat).s(down).i(s.q[0] * 11 / 10).i(s.q[0] * 9 / 10).i((int) (s.vol * 11 / 20)).i((int) (s.vol * 9 / 20));
            break;
        }
        case 2207: {
            // the first index of list 101 in SH and in SZ, named by its market (K line: 1 沪, 2 深),
            // which the app's title bar looks for
            String[] k = text("K").get(0).split(" ");
            for (String market : new String[] { "SH", "SZ" }) {
                for (Sec m : members(101)) if (m.code.startsWith(market)) { list.add(m); break; }
            }
            o.s(list.size());
            for (int j = 0; j < list.size(); j++) {
                Sec m = list.get(j);
                o.str(k[2 * j + 1]).b(m.dec).i(m.q[4]).i(m.q[0]).i(pack(m.amt / 10000));
            }
            break;
        }
        case 2300:
        case 2301: {
            r.b();
            r.b();
            int start = r.i(), count = r.i();
            for (Sec m : secs) if (m.type == (cmd == 2300 ? 'F' : 'M')) list.add(m);
            sort(list, 1, 0);
            List<Sec> rows = page(list, start, count);
            o.i(rows.size());
            for (int k = 0; k < rows.size(); k++) {
                Sec m = rows.get(k);
                o.str(m.code).str(m.name).b(m.dec).s(m.q[4]).s(m.q[0]).s(cmd == 2300 ? m.q[4] - m.q[0] : m.q[4]);
                o.s(cmd == 2300 ? start + k + 1 : m.q[0]);
                if (cmd == 2301) o.s(start + k + 1);
            }
            o.i(list.size());
            break;
        }
        case 2310:
            o.str(s.code).str(s.name).b(0).b(s.dec);
            break;
        case 2311: {
            int[][] d = days(s);
            o.s(d.length);
            for (int[] b : d) o.i(b[0]).i(b[4]).i(b[4] + (int) Math.pow(10, s.dec));
            break;
        }
        case 2312:
            for (Sec m : secs) if (m.type == 'F' || m.type == 'M') list.add(m);
            o.s(list.size());
            for (Sec m : list) {
                o.str(m.code).str(m.name).i((int) (m.amt / 20000)).i((int) (m.amt / 18000)).i(m.pct()).i(m.q[4]);
            }
            break;
        case 2315:
            o.str(s.name + "(" + s.code + ") " + String.format("%." + s.dec + "f", s.q[4] / Math.pow(10, s.dec)) + " "
                    + String.format("%+.2f%%", s.pct() / 100.0));
            break;
        case 2600: {
            r.str();
            r.b();
            int k = r.i();
            List<String> info = text("I");
            if (k <= 0 || k > info.size()) k = info.size();
            o.i(k - 1).str(info.get(k - 1));
            break;
        }
        case 2902:
            o.i(0);
            break;
        case 2908:
            o.b(0);
            break;
        case 2910: {
            String[] u = ss.user == null ? new String[] { "", "", "0", "0" } : user(ss.user, null);
            o.i(Integer.parseInt(u[2])).i(Integer.parseInt(u[3]));
            break;
        }
        case 2912: {
            // flag 0 asks for the kept list, 1 uploads the list after month and day
            int flag = r.b();
            r.b();
            r.b();
            o.b(0);
            if (flag == 0) o.strs(ss.free);
            else ss.free = new ArrayList<String>(Arrays.asList(r.strs()));
            break;
        }
        case 2915:
            o.i((int) (s.vol / 3)).i((int) (s.vol / 4)).i(s.q[4] - 3).i(s.q[4] + 3);
            levels(o, s, 5);
            break;
        case 2917:
            o.i(s.q[4]).b(2);
            for (int side = 0; side < 2; side++) {
                o.b(side).i(s.q[4] + (side == 0 ? -1 : 1)).i((int) (s.vol % 89 + 10)).s(5);
                for (int k = 1; k <= 5; k++) o.i((int) (s.vol % (97 * k) + 100 * k));
            }
            break;
        case 2918:
        case 2919:
        case 2920:
        case 2928:
        case 2933: {
            r.i();
            int[][] d = days(s);
            int n = Math.min(Math.max(0, r.s()), d.length);
            o.s(n);
            for (int k = d.length - n; k < d.length; k++) {
                int[] b = d[k];
                int prev = k == 0 ? b[1] : d[k - 1][4];
                int chg = (int) ((b[4] - prev) * 10000L / Math.max(1, prev));
                if (cmd == 2933) o.b((b[4] > b[1] ? 1 : 0) | (k > 0 && b[5] > d[k - 1][5] ? 2 : 0)).i(b[1]).i(b[2]).i(b[3]).i(b[4]).i(b[5]);
                else if (cmd == 2920) o.i(b[0]).s(chg).b(chg > 0 ? 1 : 0);
                else o.i(b[0]).i(cmd == 2918 ? b[4] - b[1] : cmd == 2919 ? chg : b[5] / 1000);
            }
            break;
        }
        case 2922:
        case 2923:
        case 2924: {
            int from = Math.min(Math.max(0, r.i()), s.min.length);
            o.s(s.min.length - from);
            for (int k = from; k < s.min.length; k++) {
                int dv = s.min[k][2] - (k == 0 ? 0 : s.min[k - 1][2]);
                boolean up = k == 0 || s.min[k][1] >= s.min[k - 1][1];
                if (cmd == 2923) o.i(s.min[k][1] - avg(s, k));
                else if (cmd == 2922) o.i(up ? dv : -dv);
                else o.i(pack(up ? dv * 3 / 5 : dv * 2 / 5)).i(pack(up ? dv * 2 / 5 : dv * 3 / 5));
            }
            break;
        }
        case 2929: {
            String market = "" + (char) r.b() + (char) r.b();
            r.b();
            int start = r.s();
            for (Sec m : secs) if (m.type == 'S' && m.code.startsWith(market)) list.add(m);
            sort(list, 1, 0);
            List<Sec> rows = page(list, start, r.s());
            // each one's contribution to the market's first index in 0.01 points: the index's
            // previous close times the stock's move, weighted by its share of the amount traded
            Sec index = null;
            long amount = 0;
            for (Sec m : secs) if (index == null && m.type == 'I' && m.code.startsWith(market)) index = m;
            for (Sec m : list) amount += m.amt;
            o.s(rows.size());
            for (Sec m : rows) {
                double points = index == null || amount == 0 ? 0 : index.q[0] * (m.pct() / 10000.0) * m.amt / amount;
                o.str(m.code).str(m.name).i((int) Math.round(points)).s(m.pct());
            }
            break;
        }
        case 2930:
            o.i((int) (s.vol / 2)).i(s.q[2]).i((int) (s.vol / 2)).i(s.q[3]).s(s.fin[2] == 0 ? 0 : (int) (s.vol * 1000 / s.fin[2]));
            for (int k = 1; k <= 9; k++) o.i((int) (s.amt / 10000 * k / 45));
            break;
        case 2932: {
            String market = code;
            for (String t : text("N")) if (t.startsWith(market)) list.add(null);
            o.s(0).s(list.size());
            int k = 0;
            for (String t : text("N")) {
                String[] f = t.split(" ", 3);
                if (!t.startsWith(market)) continue;
                o.str("N" + k++).str(f[2]).b(0).s(Integer.parseInt(f[1])).i(days(byCode.get("SH000001"))[byCode.get("SH000001").day.length][0]);
            }
            break;
        }
        case 2936: {
            r.i();
            r.str();
            String name = r.str();
            String[] u = user(name, r.str());
            ss.user = u == null ? null : u[0];
            // 10: logged in without a key; 8: a wrong name or password; 6: guest with a session
            // key; none is VIP. Then no rights, and the texts of the data's L lines.
            if (u != null) o.b(10);
            else if (!name.isEmpty()) o.b(8);
            else o.b(6).l(System.nanoTime() & 0xffffffffL | 1);
            o.l(0).s(0).s(text("L").size());
            for (String t : text("L")) o.b(Integer.parseInt(t.split(" ", 2)[0])).str(t.split(" ", 2)[1]);
            break;
        }
        case 2937: {
            List<String> tree = text("C");
            o.s(1).str("").b(0).b(0).b(0).s(tree.size());
            for (String t : tree) {
                String[] f = t.split(" ");
                o.str(f[1]).b(6).b(0).b(0).s(Integer.parseInt(f[0]));
            }
            break;
        }
        case 2938: {
            list = members(r.s());
            // the app writes the direction before its own sort type (0: none)
            int dir = r.b(), col = r.b(), start = r.s();
            sort(list, col == 0 ? 0 : 1, dir);
            List<Sec> rows = page(list, start, r.s());
            o.s(list.size()).s(rows.size());
            for (Sec m : rows) {
                // price, prevClose, packed amount in 10^4, high, low, open, 0, 0, reference price,
                // open interest, previous open interest
                o.str(m.code).str(m.name).b(m.dec).s(0).i(m.q[4]).i(m.q[0]).i(pack(m.amt / 10000)).i(m.q[2]).i(m.q[3]);
                o.i(m.q[1]).i(0).i(0).i(m.q[0]).i((int) (m.vol / 3)).i((int) (m.vol / 3 - m.vol / 50));
            }
            break;
        }
        case 2939:
            o.str(s.code).str(s.name).b(s.type == 'I' || s.type == 'K' ? 0 : s.type == 'Q' ? 7 : s.type == 'S' ? 1 : 3).b(s.dec);
            o.s(s.type == 'S' && !s.code.startsWith("HK") ? 100 : 1).i(s.q[0]).i(s.q[0] * 11 / 10).i(s.q[0] * 9 / 10).i(s.fin[2]).i(s.type == 'Q' ? s.q[0] : 0);
            break;
        case 2940:
            // the amount in 10^4 yuan, as in the list rows (the quote box scales it by 10^4)
            o.b(s.type == 'Q' ? 1 : 0).i(s.q[4]).i(s.q[1]).i(s.q[2]).i(s.q[3]).i(pack(s.vol)).i(pack(s.amt / 10000));
            o.i((int) (s.vol * 9 / 20)).i(s.min.length < 2 ? 0 : s.min[s.min.length - 1][2] - s.min[s.min.length - 2][2]).i(0);
            if (s.type == 'Q') o.i((int) (s.vol / 3)).i(s.q[0]).i((int) (s.vol / 3 - s.vol / 50));
            o.s(100);
            levels(o, s, 0);
            break;
        case 2941: {
            int start = r.i(), count = r.s();
            int from = start <= 0 ? Math.max(0, s.min.length - count) : Math.min(start, s.min.length);
            int n = Math.min(count, s.min.length - from);
            o.b(s.type == 'Q' ? 1 : 0).i(from).s(n);
            for (int k = from; k < from + n; k++) {
                boolean down = k > 0 && s.min[k][1] < s.min[k - 1][1];
                o.i(s.min[k][0]).i(s.min[k][1] | (down ? 1 << 31 : 0)).i(s.min[k][2] - (k == 0 ? 0 : s.min[k - 1][2]));
                if (s.type == 'Q') o.i(s.min[k][2] / 3);
            }
            break;
        }
        case 2942: {
            int from = Math.min(Math.max(0, r.s()), s.min.length);
            o.b(s.type == 'Q' ? 1 : 0).b(0).b(0).s(s.min.length).s(s.min.length - from);
            for (int k = from; k < s.min.length; k++) {
                o.i(s.min[k][0]).i(s.min[k][1]).i(s.min[k][2]).i(avg(s, k));
                if (s.type == 'Q') o.i(s.min[k][2] / 3);
            }
            break;
        }
        case 2944: {
            int period = r.b();
            int before = r.i(), count = r.s();
            int[][] d = bars(days(s), period);
            int end = d.length;
            while (before > 0 && end > 0 && d[end - 1][0] >= before) end--;
            int n = Math.min(Math.max(0, count), end);
            o.b(0).s(n);
            for (int k = end - n; k < end; k++) o.i(d[k][0]).i(d[k][1]).i(d[k][2]).i(d[k][3]).i(d[k][4]).i(pack(d[k][5])).i(pack(d[k][6]));
            break;
        }
        case 2946: {
            String[] a = text("A").get(0).split(" ", 2);
            if (Integer.parseInt(a[0]) > r.i()) o.i(Integer.parseInt(a[0])).str(a[1]);
            break;
        }
        case 2947: {
            String[] k = text("K").get(0).split(" ");
            o.s(k.length / 2);
            for (int j = 0; j < k.length; j += 2) o.b(Integer.parseInt(k[j])).str(k[j + 1]);
            break;
        }
        case 2954:
            o.s(0).str(text("T").get(0).replace('|', '\n'));
            break;
        case 2955: {
            int type = r.s(), mask = r.s();
            int total;
            if (r.d.length - r.p == 6) {
                int col = r.b(), dir = r.b(), start = r.s();
                List<Sec> all = members(type);
                sort(all, col, dir);
                list = page(all, start, r.s());
                total = all.size();
            } else {
                for (String c : r.strs()) {
                    Sec m = byCode.get(c);
                    if (m == null) {
                        m = new Sec();
                        m.code = c;
                    }
                    list.add(m);
                }
                total = list.size();
            }
            o.s(type).s(mask).s(total).s(list.size());
            for (Sec m : list) row(o, m, mask);
            break;
        }
        case 2956:
        case 2975: {
            int market = r.s();
            int version = r.i();
            String prefix = "" + (char) (market & 0xff) + (char) (market >> 8);
            int mine = days(byCode.get("SH000001"))[byCode.get("SH000001").day.length][0];
            Out body = new Out();
            int n = 0;
            for (Sec m : secs) {
                if (!m.code.startsWith(prefix) || m.type == 'K' || cmd == 2975 && m.fin[0] == 0 || version == mine) continue;
                n++;
                if (cmd == 2956) body.str(m.code.substring(2)).str(m.name).str(m.alias);
                else {
                    body.str(m.code);
                    for (int v : m.fin) body.i(v);
                }
            }
            if (cmd == 2956) o.i(market);
            o.i(mine).s(n);
            if (n > 0) {
                o.flag = 1;
                DeflaterOutputStream z = new DeflaterOutputStream(o);
                body.writeTo(z);
                z.finish();
            }
            break;
        }
        case 2957:
            o.i(days(s)[s.day.length][0]);
            break;
        case 2958: {
            // the ex-rights lines of the code; backward (1) takes the inverse factor
            int back = r.b();
            for (String t : text("E")) if (t.startsWith(s.code + " ")) list.add(s);
            o.s(list.size());
            for (String t : text("E")) {
                String[] f = t.split(" ");
                if (!f[0].equals(s.code)) continue;
                int ratio = Integer.parseInt(f[2]), offset = Integer.parseInt(f[3]);
                o.i(Integer.parseInt(f[1])).i(back == 1 ? 100000000 / ratio : ratio).i(back == 1 ? -offset * 10000 / ratio : offset);
            }
            break;
        }
        case 2963:
            o.s(0).b(0).b(0);
            break;
        case 2969:
            for (Sec b : secs) if (Arrays.asList(b.members).contains(s.code)) list.add(b);
            o.s(list.size());
            for (Sec b : list) o.str(b.code).str(b.name).b(b.dec).i(b.q[4]).i(b.pct()).s(b.boardId);
            break;
        case 2974:
            // the chart reads (unused, report date, listing date, ...): the data's first and
            // third values change places
            o.i(s.fin[2]).i(s.fin[1]).i(s.fin[0]);
            for (int k = 3; k < s.fin.length; k++) o.i(s.fin[k]);
            break;
        case 2976: {
            int up = 0, down = 0;
            for (int k = 1; k < s.min.length; k++) {
                if (s.min[k][1] > s.min[k - 1][1]) up++;
                else if (s.min[k][1] < s.min[k - 1][1]) down++;
            }
            o.s(up).s(down).s(Math.max(0, s.min.length - 1 - up - down));
            for (int k = 3; k < 14; k++) o.s(0);
            o.s(0).s(s.min.length);
            for (int k = s.min.length - 1; k >= 0; k--) {
                o.b(k > 0 && s.min[k][1] < s.min[k - 1][1] ? 1 : 0).s(s.min[k][0]).i(s.min[k][2] - (k == 0 ? 0 : s.min[k - 1][2]));
            }
            break;
        }
        default:
            return null;
        }
        return o;
    }

    /** The user line of a name (and password, when given), or null. */
    String[] user(String name, String password) {
        for (String t : text("U")) {
            String[] f = t.split(" ");
            if (f[0].equals(name) && (password == null || f[1].equals(password))) return f;
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        QuoteServer server = new QuoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 12345,
                args.length > 1 ? args[1] : "stubs/data/quotes.txt");
        server.start();
        System.out.println("QuoteServer on 127.0.0.1:" + server.port);
        Thread.currentThread().join();
    }
}
