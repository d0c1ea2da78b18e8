package com.valsatro.newsletter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for the newsletter server. It takes the subscribe form that NewsletterUtils posts,
 * keeps each accepted address on its list and answers with the confirmation page (holding
 * WEB:CONFIRMATION_PAGE) only for an address it accepted; any other request gets an error page.
 * Run: java -cp target/classes com.valsatro.newsletter.NewsletterServer [port]
 */
public class NewsletterServer {
    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");

    private final HttpServer mServer;
    private final Set<String> mSubscribers = Collections.synchronizedSet(new LinkedHashSet<String>());

    public NewsletterServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public Set<String> getSubscribers() {
        return mSubscribers;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String email = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            for (String pair : readBody(exchange.getRequestBody()).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && "email".equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                    email = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim();
                }
            }
        }
        String page;
        if (email != null && ADDRESS.matcher(email).matches()) {
            mSubscribers.add(email);
            page = "<html><body><!-- WEB:CONFIRMATION_PAGE -->Thank you: a confirmation email has been sent to " + email + ".</body></html>";
        } else {
            page = "<html><body>Error: please enter a valid email address.</body></html>";
        }
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        NewsletterServer server = new NewsletterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("Newsletter stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
