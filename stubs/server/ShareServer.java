// Replacement server for the app's remote endpoints, whose hosts (api.example, api.filehub.example, ...) are
// placeholders that cannot be reached. Written from the app's requests and parsers, not from the makers' servers.
// One process answers for every host, by path; the app reaches it through the setting in
// com.drasara.android.ServerSetting. README names the command and the data folder's layout.
package server;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts with the tokens it issues, share links with their uploaded files, the recommendation list, video
 * details, the image hub feed with likes, the newest app version, push messages, stats and the ad config.
 * State (accounts, tokens, links, likes) is kept in data/state.json, uploads in data/uploads/,
 * every stat as a line of data/stats.log; the lists it serves are read from the data folder's JSON files.
 */
public final class ShareServer extends NanoHTTPD {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int LINKS_PER_PAGE = 20, ROWS_PER_PAGE = 5, IMAGES_PER_PAGE = 10;

    private final File data;
    private final Map<String, Object> state;

    public ShareServer(int port, File data) throws IOException {
        super("127.0.0.1", port);
        this.data = data;
        data.mkdirs();
        File saved = new File(data, "state.json");
        state = saved.exists() ? map(Json.parse(read(saved))) : new LinkedHashMap<String, Object>();
    }

    /** Usage: ShareServer PORT DATA_FOLDER */
    public static void main(String[] args) throws Exception {
        ShareServer server = new ShareServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start(SOCKET_READ_TIMEOUT, true);
        System.out.println("Serving " + new File(args[1]).getAbsolutePath() + " on http://127.0.0.1:" + server.getListeningPort());
        Thread.sleep(Long.MAX_VALUE);
    }

    @Override
    public Response serve(IHTTPSession session) {
        List<String> path = new ArrayList<String>();
        for (String segment : session.getUri().split("/")) {
            if (!segment.isEmpty()) path.add(segment);
        }
        try {
            if (path.size() >= 2 && path.get(0).equals("d")) return download(path.get(1));
            if (path.size() == 2 && path.get(0).equals("public")) return file(new File(data, "public/" + path.get(1)));
            String route = path.size() >= 2 ? path.get(path.size() - 2) + "/" + path.get(path.size() - 1)
                    : path.isEmpty() ? "" : path.get(0);
            String base = "http://" + session.getHeaders().get("host");
            Map<String, String> params = new HashMap<String, String>();
            Object reply;
            if (route.equals("file/upload")) {
                reply = upload(session);
            } else {
                if (session.getMethod() == Method.POST) session.parseBody(new HashMap<String, String>());
                for (Map.Entry<String, List<String>> p : session.getParameters().entrySet()) {
                    params.put(p.getKey(), p.getValue().get(0));
                }
                reply = answer(route, params, session.getHeaders(), base);
            }
            if (reply == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such request");
            return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                    Json.write(reply).replace("{server}", base));
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private synchronized Object answer(String route, Map<String, String> p, Map<String, String> headers, String base)
            throws IOException {
        if (route.startsWith("stat/") || route.startsWith("log/")) return record(route, p, headers);
        if (route.equals("user/register")) return register(p.get("username"), p.get("password"));
        if (route.equals("user/login")) return login(p.get("username"), p.get("password"));
        if (route.equals("gp_ads_config.php")) return object("expired", 86400, "config", new ArrayList<Object>());
        if (route.equals("ads/recommend")) return page(list(readData("recommend.json")), number(p.get("page"), 1), ROWS_PER_PAGE);
        if (route.equals("ads/videoDetails")) return videoDetails(p.get("id"));
        if (route.equals("hub/list")) return hubList(p, device(headers));
        if (route.equals("hub/like")) return like(p.get("id"), number(p.get("like"), 0) == 1, device(headers));
        if (route.equals("app/update")) return newestVersion();
        if (route.equals("push/list")) return pushMessages(number(p.get("since"), 0));
        String userId = user(p.get("userid"), p.get("token"));
        boolean account = route.equals("user/logout") || route.startsWith("file/");
        if (account && userId == null) return object("code", 401);
        if (route.equals("user/logout")) {
            table("tokens").remove(p.get("token"));
            return save(object("code", 0));
        }
        if (route.equals("file/create")) return createLink(userId, p, base);
        if (route.equals("file/lists")) return listLinks(userId, number(p.get("page"), 1), base);
        if (route.equals("file/delete")) return deleteLink(userId, number(p.get("shareId"), 0));
        return null;
    }

    // Accounts: codes as the app maps them (AccountHelper.getErrorMessage); the login and registration screens
    // check the email and password before they send them.

    private Object register(String name, String password) throws IOException {
        if (table("users").containsKey(name)) return object("code", 302);
        table("users").put(name, object("userid", String.valueOf(nextId()), "password", sha(password.getBytes(UTF8)),
                "usernick", name.substring(0, name.indexOf('@'))));
        return signIn(name);
    }

    private Object login(String name, String password) throws IOException {
        Map<String, Object> user = map(table("users").get(name));
        if (user == null) return object("code", 202);
        if (!sha(password.getBytes(UTF8)).equals(user.get("password"))) return object("code", 211);
        return signIn(name);
    }

    private Object signIn(String name) throws IOException {
        Map<String, Object> user = map(table("users").get(name));
        String token = UUID.randomUUID().toString().replace("-", "");
        table("tokens").put(token, user.get("userid"));
        return save(object("code", 0, "data", object("userid", user.get("userid"), "token", token,
                "usernick", user.get("usernick"))));
    }

    private String user(String userId, String token) {
        Object owner = token == null ? null : table("tokens").get(token);
        return owner != null && owner.equals(userId) ? userId : null;
    }

    // Share links: made before the upload (file/create), listed once the upload holds their file.

    private Object createLink(String userId, Map<String, String> p, String base) throws IOException {
        String sha1 = p.get("sha1");
        if (empty(p.get("fileName")) || empty(sha1)) return object("code", 400);
        Map<String, Object> link = object("shareId", nextId(), "userid", userId, "fileName", p.get("fileName"),
                "fileSize", number(p.get("fileSize"), 0), "sha1", sha1, "timestamp", System.currentTimeMillis() / 1000);
        links().add(0, link);
        return save(object("code", 0, "data", object("shareId", link.get("shareId"), "downloadUrl", url(link, base),
                "uploaded", stored(sha1).exists())));
    }

    /** Stores the file of the multipart body under its sha1. */
    private Object upload(IHTTPSession session) throws IOException, NoSuchAlgorithmException {
        Map<String, String> info = decode(session.getHeaders().get("basic-info"));
        String contentType = String.valueOf(session.getHeaders().get("content-type"));
        byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
        new DataInputStream(session.getInputStream()).readFully(body);
        synchronized (this) {
            String userId = info == null ? null : user(info.get("userid"), info.get("token"));
            if (userId == null) return object("code", 401);
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, "ISO-8859-1");
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            if (start < 4 || end < 0) return object("code", 400);
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(body, start, end - start);
            String sha1 = hex(digest.digest());
            File file = stored(sha1);
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            out.write(body, start, end - start);
            out.close();
            return object("code", 0);
        }
    }

    private Object listLinks(String userId, long page, String base) {
        List<Object> held = new ArrayList<Object>();
        for (Map<String, Object> link : userLinks(userId)) {
            if (stored((String) link.get("sha1")).exists()) {
                held.add(object("shareId", link.get("shareId"), "fileName", link.get("fileName"),
                        "fileSize", link.get("fileSize"), "timestamp", link.get("timestamp"), "downloadUrl", url(link, base)));
            }
        }
        return page(held, page, LINKS_PER_PAGE);
    }

    private Object deleteLink(String userId, long shareId) throws IOException {
        for (Map<String, Object> link : userLinks(userId)) {
            if (((Number) link.get("shareId")).longValue() != shareId) continue;
            links().remove(link);
            boolean shared = false;
            for (Object other : links()) shared |= link.get("sha1").equals(map(other).get("sha1"));
            if (!shared) stored((String) link.get("sha1")).delete();
            return save(object("code", 0));
        }
        return object("code", 404);
    }

    private synchronized Response download(String shareId) throws IOException {
        for (Object o : links()) {
            Map<String, Object> link = map(o);
            if (link.get("shareId").toString().equals(shareId) && stored((String) link.get("sha1")).exists()) {
                Response response = file(stored((String) link.get("sha1")));
                response.setMimeType(getMimeTypeForFile((String) link.get("fileName")));
                return response;
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such link");
    }

    private String url(Map<String, Object> link, String base) {
        try {
            return base + "/d/" + link.get("shareId") + "/" + URLEncoder.encode((String) link.get("fileName"), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // Content served from the data folder.

    private Object videoDetails(String id) throws IOException {
        for (Object video : list(readData("videos.json"))) {
            if (String.valueOf(map(video).get("id")).equals(id)) return object("code", 0, "data", video);
        }
        return object("code", 404);
    }

    /** Feed type 0 lists the newest images first, 1 the most liked; each with its likes and whether this device liked it. */
    private Object hubList(Map<String, String> p, final String device) throws IOException {
        List<Object> images = new ArrayList<Object>();
        for (Object o : list(readData("hub.json"))) {
            Map<String, Object> image = new LinkedHashMap<String, Object>(map(o));
            List<Object> likers = likers(String.valueOf(image.get("id")));
            image.put("likes", number(String.valueOf(image.get("likes")), 0) + likers.size());
            image.put("liked", likers.contains(device) ? 1 : 0);
            images.add(image);
        }
        final String key = number(p.get("type"), 0) == 1 ? "likes" : "time";
        Collections.sort(images, new Comparator<Object>() {
            @Override
            public int compare(Object a, Object b) {
                return Long.compare(number(String.valueOf(map(b).get(key)), 0), number(String.valueOf(map(a).get(key)), 0));
            }
        });
        return page(images, number(p.get("page"), 1), IMAGES_PER_PAGE);
    }

    private Object like(String id, boolean like, String device) throws IOException {
        List<Object> likers = likers(id);
        likers.remove(device);
        if (like) likers.add(device);
        return save(object("code", 0));
    }

    private List<Object> likers(String id) {
        Object likers = table("likes").get(id);
        if (likers == null) table("likes").put(id, likers = new ArrayList<Object>());
        return list(likers);
    }

    private Object newestVersion() throws IOException {
        Map<String, Object> newest = null;
        for (Object o : list(readData("versions.json"))) {
            Map<String, Object> version = map(o);
            if (newest == null || number(String.valueOf(version.get("versionCode")), 0)
                    > number(String.valueOf(newest.get("versionCode")), 0)) newest = version;
        }
        if (newest == null) return object("code", 0);
        Map<String, Object> reply = new LinkedHashMap<String, Object>(newest);
        reply.put("downloadUrl", newest.get("file") == null ? "" : "{server}/public/" + newest.get("file"));
        reply.remove("file");
        return object("code", 0, "data", reply);
    }

    private Object pushMessages(long since) throws IOException {
        Map<String, Object> push = map(readData("push.json"));
        List<Object> messages = new ArrayList<Object>();
        for (Object message : list(push.get("messages"))) {
            if (number(String.valueOf(map(message).get("msgid")), 0) > since) messages.add(message);
        }
        return object("code", 0, "data", object("frequency", push.get("frequency"), "list", messages));
    }

    private Object record(String route, Map<String, String> p, Map<String, String> headers) throws IOException {
        Map<String, Object> line = object("time", System.currentTimeMillis(), "path", route, "params", p,
                "device", decode(headers.get("token")));
        OutputStream out = new FileOutputStream(new File(data, "stats.log"), true);
        out.write((Json.write(line) + "\n").getBytes(UTF8));
        out.close();
        return object("code", 0);
    }

    // Helpers.

    private static Map<String, Object> page(List<Object> all, long page, int size) {
        int from = (int) Math.max(0, Math.min(all.size(), (page - 1) * size));
        return object("code", 0, "data", object("pageCnt", (all.size() + size - 1) / size,
                "list", new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size)))));
    }

    private Object readData(String name) throws IOException {
        File file = new File(data, name);
        return file.exists() ? Json.parse(read(file)) : new ArrayList<Object>();
    }

    private Response file(File file) throws IOException {
        if (!file.isFile()) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such file");
        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
    }

    private File stored(String sha1) {
        return new File(data, "uploads/" + sha1.replaceAll("[^0-9a-f]", ""));
    }

    /** The device or account fields of a header: Base64 of a JSON object. */
    private static Map<String, String> decode(String header) {
        try {
            Map<String, String> fields = new HashMap<String, String>();
            byte[] json = java.util.Base64.getMimeDecoder().decode(header);
            for (Map.Entry<String, Object> e : map(Json.parse(new String(json, UTF8))).entrySet()) {
                fields.put(e.getKey(), String.valueOf(e.getValue()));
            }
            return fields;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String device(Map<String, String> headers) {
        Map<String, String> fields = decode(headers.get("token"));
        return fields == null ? "" : String.valueOf(fields.get("uid"));
    }

    private List<Map<String, Object>> userLinks(String userId) {
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        for (Object link : links()) {
            if (userId.equals(map(link).get("userid"))) mine.add(map(link));
        }
        return mine;
    }

    private List<Object> links() {
        Object links = state.get("links");
        if (links == null) state.put("links", links = new ArrayList<Object>());
        return list(links);
    }

    private Map<String, Object> table(String name) {
        Object table = state.get(name);
        if (table == null) state.put(name, table = new LinkedHashMap<String, Object>());
        return map(table);
    }

    private long nextId() {
        long id = number(String.valueOf(state.get("nextId")), 0) + 1;
        state.put("nextId", id);
        return id;
    }

    private <T> T save(T reply) throws IOException {
        OutputStream out = new FileOutputStream(new File(data, "state.json"));
        out.write(Json.write(state).getBytes(UTF8));
        out.close();
        return reply;
    }

    private static Map<String, Object> object(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    private static long number(String text, long otherwise) {
        try {
            return (long) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String sha(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return new String(out.toByteArray(), UTF8);
    }
}
