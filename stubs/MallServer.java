// Stand-in for the mall's server, which cannot be had here. It answers the MIDlet's requests (a POST
// on /mobile/index.php whose body is one request, fields joined by :-:) from its content file,
// stubs/mallserver.txt: events, promotions, coupons and the latest app version. A mall's personal
// messages (PM) and settings update (SU) go once to each user, added to the first reply that user
// gets. Redeemed coupons are kept in memory while it runs; feedback is printed and kept in memory too.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MallServer {
    private static final String FIELD = ":-:";
    private static final String MESSAGE = ":--:";

    private final List<String[]> content = new ArrayList<String[]>();
    private final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());
    /** The users, with their mall, who have had the mall's messages and settings. */
    private final Set<String> pushed = Collections.synchronizedSet(new HashSet<String>());
    /** Each feedback received, as { user, title|description }. */
    public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<String[]>());

    public MallServer(String contentFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(contentFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                content.add(fields(line));
            }
        }
    }

    /** Serves on a free port of the loopback address and returns that port. */
    public int start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/mobile/index.php", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String request = body.toString(StandardCharsets.UTF_8);
            System.out.println("SERVER GOT: " + request);
            reply = answer(request).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The reply to one request, followed the first time by what the mall pushes to the user. */
    String answer(String request) {
        String reply = reply(request);
        String[] f = fields(request);
        if (f.length >= 4 && hasMall(f[1]) && pushed.add(f[2] + FIELD + f[1])) {
            for (String[] row : rows("message", f[1])) {
                reply += MESSAGE + join("PM", row[2], row[3]);
            }
            for (String[] row : rows("settings", f[1])) {
                reply += MESSAGE + join("SU", row[2], row[3], row[4], row[5], row[6], row[7]);
            }
        }
        return reply;
    }

    private String reply(String request) {
        String[] f = fields(request);
        if (f.length < 4) {
            return "ERROR" + FIELD + "Unknown request.";
        }
        String tag = f[0];
        String mall = f[1];
        String user = f[2];
        if (!hasMall(mall)) {
            return "ERROR" + FIELD + "Unknown mall " + mall + ".";
        }
        List<String> messages = new ArrayList<String>();
        if (tag.equals("EU")) {
            for (String[] row : rows("event", mall)) {
                messages.add(join("EU", row[2], row[3], row[4], row[5]));
            }
        } else if (tag.equals("P2U")) {
            for (String[] row : rows("promotion", mall)) {
                messages.add(join("P2U", row[4], row[2], row[3]));
            }
        } else if (tag.equals("E2C")) {
            for (String[] row : rows("coupon", mall)) {
                messages.add(join("E2C", row[4], row[2], row[3]));
            }
        } else if ((tag.equals("PDU") || tag.equals("EDC") || tag.equals("ERC")) && f.length >= 6) {
            String[] row = item(tag.equals("PDU") ? "promotion" : "coupon", mall, f[4], f[5]);
            if (row == null) {
                return "ERROR" + FIELD + "This item is no longer available.";
            }
            if (!tag.equals("ERC")) {
                messages.add(join(tag, row[4], row[5], row[6], row[7]));
            } else if (redeemed.add(user + FIELD + f[4] + FIELD + f[5])) {
                messages.add(join("ERC", "1"));
            } else {
                messages.add(join("ERC", "0", "You have already redeemed this coupon."));
            }
        } else if (tag.equals("UM") && f.length >= 5) {
            String[] latest = rows("version", null).get(0);
            if (compareVersions(latest[1], f[4]) > 0) {
                messages.add(join("UM", "1", latest[2]));
            } else {
                messages.add(join("NU", "You have the latest version, " + f[4] + "."));
            }
        } else if (tag.equals("FB") && f.length >= 5) {
            System.out.println("FEEDBACK from " + user + ": " + f[4]);
            feedback.add(new String[] {user, f[4]});
            messages.add("FB");
        } else {
            return "ERROR" + FIELD + "Unknown request " + tag + ".";
        }
        return String.join(MESSAGE, messages);
    }

    private boolean hasMall(String mall) {
        for (String[] row : content) {
            if (row.length > 1 && row[1].equals(mall) && !row[0].equals("version")) {
                return true;
            }
        }
        return false;
    }

    /** Content rows of a kind, for one mall (or for any when mall is null). */
    private List<String[]> rows(String kind, String mall) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] row : content) {
            if (row[0].equals(kind) && (mall == null || row[1].equals(mall))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The promotion or coupon with this id (or code) and reference. */
    private String[] item(String kind, String mall, String id, String ref) {
        for (String[] row : rows(kind, mall)) {
            if (row[2].equals(id) && row[3].equals(ref)) {
                return row;
            }
        }
        return null;
    }

    /** Compares dotted version numbers part by part: 1.0.10 is newer than 1.0.9. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static String[] fields(String text) {
        return text.split(Pattern.quote(FIELD), -1);
    }

    private static String join(String... fields) {
        return String.join(FIELD, fields);
    }
}
