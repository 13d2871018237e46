// Backend stand-in: a small recharge backend (JDK only) that answers the app's *.aspx calls on 127.0.0.1 from
// data held in memory, keeping changes while it runs. Run: java stubs/server/backend/RechargeServer.java [port]
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RechargeServer {
    static final String[] FIELDS = {"UserName", "Password", "Pin", "Name", "Email", "Usertype", "Balance", "Balance2", "whatsapp"};
    static final String[][] USERS = {
            {"9876543210", "pass123", "1234", "Asha Verma", "asha@example.com", "User", "1500.00", "250.00", "919800000001"},
            {"9123456780", "pass456", "4321", "Ravi Kumar", "ravi@example.com", "User2", "320.50", "0.00", "919800000001"}};
    static final String[][] CIRCLES = {{"1", "Delhi NCR"}, {"2", "Mumbai"}, {"3", "Kerala"}};
    // operator, circle id, category, amount, validity, description
    static final String[][] PLANS = {{"Airtel", "1", "Unlimited", "299", "28 days", "1.5 GB/day"},
            {"Airtel", "1", "Data", "58", "Existing plan", "3 GB"}, {"Jio", "2", "Popular", "239", "22 days", "1.5 GB/day"}};
    static final String[][] NOTIFICATIONS = {{"1", "Welcome", "Your account is ready.", "2026-12-01"}, {"2", "Offer", "2% cashback.", "2026-12-08"}};
    final Map<String, Map<String, String>> users = new HashMap<>();

    public static HttpServer start(int port) throws IOException {
        RechargeServer backend = new RechargeServer();
        for (String[] values : USERS) {
            backend.users.put(values[0], new HashMap<>());
            for (int i = 0; i < FIELDS.length; i++) {
                backend.users.get(values[0]).put(FIELDS[i], values[i]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] parts = (pair + "=").split("=", 3);
                query.put(URLDecoder.decode(parts[0], UTF_8), URLDecoder.decode(parts[1], UTF_8));
            }
            String body = backend.answer(exchange.getRequestURI().getPath(), query);
            byte[] bytes = (body == null ? "Not found" : body).getBytes(UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in running");
    }

    synchronized String answer(String path, Map<String, String> query) {
        StringBuilder text = new StringBuilder();
        if (path.equals("/getstatelist.aspx")) {
            for (String[] circle : CIRCLES) {
                text.append("<Recharge><Id>").append(circle[0]).append("</Id><State>").append(circle[1]).append("</State></Recharge>");
            }
            return "<NewDataSet>" + text + "</NewDataSet>";
        }
        Map<String, String> user = users.get(query.getOrDefault("UserName", ""));
        if (user == null || !user.get("Password").equals(query.get("Password"))) {
            return status("FAILURE", "Invalid user name or password", "");
        }
        StringJoiner list = new StringJoiner(",", "[", "]");
        switch (path) {
            case "/login.aspx":
                for (int i = 3; i < FIELDS.length; i++) {
                    text.append(',').append(string(FIELDS[i])).append(':').append(string(user.get(FIELDS[i])));
                }
                return status("SUCCESS", "Login successful", text.toString());
            case "/getplan.aspx":
                Map<String, StringJoiner> categories = new LinkedHashMap<>();
                for (String[] plan : PLANS) {
                    if (plan[0].equalsIgnoreCase(query.get("operator")) && plan[1].equals(query.get("Circle"))) {
                        categories.computeIfAbsent(plan[2], name -> new StringJoiner(",", "[", "]"))
                                .add(String.format("{\"amount\":\"%s\",\"validity\":\"%s\",\"description\":\"%s\"}", plan[3], plan[4], plan[5]));
                    }
                }
                categories.forEach((name, subplans) -> list.add("{\"name\":" + string(name) + ",\"subplan\":" + subplans + "}"));
                return categories.isEmpty() ? status("FAILURE", "No plans for this operator and circle", "")
                        : status("SUCCESS", "Plans found", ",\"plans\":" + list);
            case "/getnotification.aspx":
                for (String[] item : NOTIFICATIONS) {
                    list.add(String.format("{\"Id\":\"%s\",\"Title\":\"%s\",\"Message\":\"%s\",\"adddate\":\"%s\"}", (Object[]) item));
                }
                return status("SUCCESS", "Notifications", ",\"notifications\":" + list);
            case "/updateprofile.aspx":
                return update(user, "Profile updated", query, "Name", "Name", "Email", "Email");
            case "/changepassword.aspx":
                return update(user, "Password changed", query, "Password", "NewPassword");
            case "/changepin.aspx":
                return update(user, "PIN changed", query, "Pin", "Pin");
            default:
                return null;
        }
    }

    // fields: field, parameter, field, parameter ...
    static String update(Map<String, String> user, String message, Map<String, String> query, String... fields) {
        for (int i = 1; i < fields.length; i += 2) {
            user.put(fields[i - 1], query.getOrDefault(fields[i], ""));
        }
        return status("SUCCESS", message, "");
    }

    static String status(String status, String message, String more) {
        return "{\"Status\":" + string(status) + ",\"Message\":" + string(message) + more + "}";
    }

    static String string(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
