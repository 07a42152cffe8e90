// Stand-in for the app's server (quanozo-server REST API and the avatar upload server): a small working replacement on this machine's loopback that keeps members, passwords, devices, bindings and avatars in memory and answers from them.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves three paths on 127.0.0.1:
 * POST quanozo-server/rest/api/service with service=NAME&... (replies {"status","message","data"}),
 * POST quanozo-server/member/modifyPassword.do with memberName, password, resource (replies {"code","desc"}),
 * both with their parameters in the query or in a form-encoded body,
 * POST app-server/children/setAvatar_android.do with a multipart body (replies {"code","desc"}).
 * Anything else is 404.
 */
public final class AppServer {
    static final String SERVICE = "/quanozo-server/rest/api/service";
    static final String MODIFY_PASSWORD = "/quanozo-server/member/modifyPassword.do";
    static final String SET_AVATAR = "/app-server/children/setAvatar_android.do";

    /** One account: a phone account (phone and password) or a platform account of its own. */
    private static final class Member {
        final int memberId;
        final String memberName;
        final String phone;
        String password;
        final Set<String> devices = new HashSet<>();
        final Map<String, String> platforms = new TreeMap<>();
        boolean loggedIn;

        Member(int memberId, String memberName, String phone, String password) {
            this.memberId = memberId;
            this.memberName = memberName;
            this.phone = phone;
            this.password = password;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private int nextId = 1;
    private HttpServer http;

    private AppServer() {
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) and returns it running. */
    public static AppServer start(int port) {
        AppServer server = new AppServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18086;
        AppServer server = start(port);
        System.out.println("AppServer listening on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
    }

    /** The picture last uploaded for that child, or null. */
    public synchronized byte[] avatar(String childId) {
        byte[] picture = avatars.get(childId);
        return picture == null ? null : picture.clone();
    }

    /** Whether that member has logged in and not gone offline since. */
    public synchronized boolean loggedIn(int memberId) {
        Member m = members.get(memberId);
        return m != null && m.loggedIn;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Object reply = null;
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    q.putAll(query(new String(body, StandardCharsets.UTF_8)));
                }
                if (SERVICE.equals(path)) {
                    reply = service(q);
                } else if (MODIFY_PASSWORD.equals(path)) {
                    reply = modifyPassword(q.get("memberName"), q.get("password"));
                } else if (SET_AVATAR.equals(path)) {
                    Map<String, byte[]> parts = Multipart.parse(type, body);
                    reply = setAvatar(parts.get("childrenId"), parts.get("pictureStream"));
                }
            }
            byte[] out = reply == null ? "{}".getBytes(StandardCharsets.UTF_8)
                    : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private synchronized Object service(Map<String, String> q) {
        String service = q.getOrDefault("service", "");
        switch (service) {
            case "phoneLogin":
                return phoneLogin(q.get("memberName"), q.get("password"), str(q.get("deviceKey")), "1".equals(q.get("verified")));
            case "thirdLogin":
                return thirdLogin(str(q.get("uid")), str(q.get("platform")));
            case "getPIN":
                return getPIN(str(q.get("phone")), str(q.get("type")));
            case "bind":
                return bind(q);
            case "unbind":
                return unbind(id(q.get("memberId")), str(q.get("platform")));
            case "offline":
                return offline(id(q.get("memberId")));
            case "register":
                return register(str(q.get("phone")), str(q.get("password")), str(q.get("deviceKey")));
            case "registerGive":
                return registerGive(id(q.get("memberId")));
            default:
                return null;
        }
    }

    private Object phoneLogin(String phone, String password, String deviceKey, boolean verified) {
        Member m = byPhone(phone);
        if (m == null || m.password == null || !m.password.equals(password)) {
            return reply(0, "账号或密码错误", null);
        }
        if (verified) {
            m.devices.add(deviceKey);
        }
        if (!m.devices.contains(deviceKey)) {
            return reply(3, "新设备登录，请验证手机号", null);
        }
        m.loggedIn = true;
        return reply(1, "登录成功", view(m));
    }

    private Object thirdLogin(String uid, String platform) {
        Member m = byUid(platform, uid);
        if (m == null) {
            return reply(3, "该账号未绑定手机号", null);
        }
        m.loggedIn = true;
        return reply(1, "登录成功", view(m));
    }

    private Object getPIN(String phone, String type) {
        boolean registered = byPhone(phone) != null;
        if ("register".equals(type) && registered) {
            return reply(0, "该手机号已注册", null);
        }
        if (("changpassword".equals(type) || "Authentcation".equals(type)) && !registered) {
            return reply(0, "该手机号未注册", null);
        }
        String num = String.format("%06d", random.nextInt(1000000));
        return reply(1, "验证码已发送", map("num", num));
    }

    private Object register(String phone, String password, String deviceKey) {
        if (byPhone(phone) != null) {
            return reply(0, "该手机号已注册", null);
        }
        Member m = add(phone, phone, password, deviceKey);
        return reply(1, "注册成功", map("member", view(m)));
    }

    private Object registerGive(int memberId) {
        if (!members.containsKey(memberId)) {
            return reply(0, "用户不存在", null);
        }
        String covers = "http://127.0.0.1:" + http.getAddress().getPort() + "/covers/";
        List<Object> books = new ArrayList<>();
        books.add(map("bookCoverUrl", covers + "1.png"));
        books.add(map("bookCoverUrl", covers + "2.png"));
        Map<String, Object> data = map("couponNum", "10");
        data.put("giveBook", books);
        return reply(1, "成功", data);
    }

    private synchronized Object modifyPassword(String phone, String password) {
        Member m = byPhone(phone);
        if (m == null) {
            Map<String, Object> r = map("code", 1);
            r.put("desc", "该手机号未注册");
            return r;
        }
        m.password = str(password);
        return map("code", 0);
    }

    private Object offline(int memberId) {
        Member m = members.get(memberId);
        if (m == null) {
            return reply(0, "用户不存在", null);
        }
        m.loggedIn = false;
        return reply(1, "已退出", null);
    }

    private Object bind(Map<String, String> q) {
        String phone = str(q.get("phone"));
        String password = str(q.get("password"));
        String name = str(q.get("name"));
        String uid = str(q.get("uid"));
        String platform = str(q.get("platform"));
        String deviceKey = str(q.get("deviceKey"));
        Member owner = uid.isEmpty() ? null : byUid(platform, uid);
        if (phone.isEmpty()) {
            // The skip link: the platform account is a member of its own.
            Member m = owner != null ? owner : add(name.isEmpty() ? uid : name, null, null, deviceKey);
            return bound(m, platform, uid, deviceKey, 1);
        }
        Member m = byPhone(phone);
        if (owner != null && owner != m) {
            return reply(0, "该账号已绑定其他用户", null);
        }
        if (m != null) {
            return bound(m, platform, uid, deviceKey, 1);
        }
        if ("0".equals(q.get("flag"))) {
            return reply(0, "该手机号未注册", null);
        }
        if (password.isEmpty()) {
            return reply(4, "请设置密码", null);
        }
        return bound(add(phone, phone, password, deviceKey), platform, uid, deviceKey, 2);
    }

    /** Binds uid for platform to m, which is now logged in on that device. */
    private Object bound(Member m, String platform, String uid, String deviceKey, int status) {
        m.platforms.put(platform, uid);
        m.devices.add(deviceKey);
        m.loggedIn = true;
        return reply(status, "绑定成功", view(m));
    }

    private Object unbind(int memberId, String platform) {
        Member m = members.get(memberId);
        if (m == null) {
            return reply(0, "用户不存在", map("memberId", memberId));
        }
        m.platforms.remove(platform);
        return reply(1, "解绑成功", view(m));
    }

    private synchronized Object setAvatar(byte[] childId, byte[] picture) {
        String child = childId == null ? "" : new String(childId, StandardCharsets.UTF_8).trim();
        if (child.isEmpty() || picture == null || picture.length == 0) {
            Map<String, Object> r = map("code", 1);
            r.put("desc", "缺少头像图片或孩子编号");
            return r;
        }
        avatars.put(child, picture);
        return map("code", 0);
    }

    private Member add(String memberName, String phone, String password, String deviceKey) {
        Member m = new Member(nextId++, memberName, phone, password);
        m.devices.add(deviceKey);
        members.put(m.memberId, m);
        return m;
    }

    private Member byPhone(String phone) {
        for (Member m : members.values()) {
            if (m.phone != null && m.phone.equals(phone)) {
                return m;
            }
        }
        return null;
    }

    private Member byUid(String platform, String uid) {
        for (Member m : members.values()) {
            if (uid.equals(m.platforms.get(platform))) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> view(Member m) {
        Map<String, Object> v = map("memberId", m.memberId);
        v.put("memberName", m.memberName);
        v.put("platforms", new TreeMap<>(m.platforms));
        return v;
    }

    private static Map<String, Object> reply(int status, String message, Object data) {
        Map<String, Object> r = map("status", status);
        r.put("message", message);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(str(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** multipart/form-data bodies, parsed by hand: part name to its exact bytes. */
    static final class Multipart {
        static Map<String, byte[]> parse(String contentType, byte[] body) {
            Map<String, byte[]> parts = new HashMap<>();
            String boundary = boundary(contentType);
            if (boundary == null) {
                return parts;
            }
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            // A leading CRLF lets the first boundary be found like the others.
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int pos = indexOf(data, delimiter, 0);
            while (pos >= 0) {
                int after = pos + delimiter.length;
                if (after + 1 < data.length && data[after] == '-' && data[after + 1] == '-') {
                    break;
                }
                int lineEnd = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), after);
                int headersEnd = lineEnd < 0 ? -1 : indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), lineEnd);
                int next = headersEnd < 0 ? -1 : indexOf(data, delimiter, headersEnd + 4);
                if (next < 0) {
                    break;
                }
                String headers = new String(data, lineEnd + 2, Math.max(0, headersEnd - lineEnd - 2), StandardCharsets.UTF_8);
                String name = partName(headers);
                if (name != null) {
                    parts.put(name, Arrays.copyOfRange(data, headersEnd + 4, next));
                }
                pos = next;
            }
            return parts;
        }

        private static String boundary(String contentType) {
            if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
                return null;
            }
            return param(contentType, "boundary");
        }

        /** The name="..." of the part's Content-Disposition header. */
        private static String partName(String headers) {
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    return param(line.substring(line.indexOf(':') + 1), "name");
                }
            }
            return null;
        }

        /** The value of key=value (quotes taken off) among a header value's ";" parameters, or null. */
        private static String param(String value, String key) {
            for (String param : value.split(";")) {
                String p = param.trim();
                if (p.toLowerCase().startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] data, byte[] target, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
                for (int j = 0; j < target.length; j++) {
                    if (data[i + j] != target[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
