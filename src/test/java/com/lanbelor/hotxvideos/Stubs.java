package com.lanbelor.hotxvideos;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Talks to the stand-in server's control host: its settings and a reset of all its state. */
public class Stubs {
    /**
     * Sends one request and returns the whole response body as UTF-8. A null body sends nothing.
     * An empty body still opens the output stream. Any failure fails the test as an
     * AssertionError, including an HTTP error status, because getInputStream throws for 4xx and
     * 5xx.
     */
    public static String call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://stubs.local" + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                // InputStream.transferTo needs Java 9 or later.
                in.transferTo(all);
                return all.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError("stand-in server not reachable: " + e, e);
        }
    }

    /** Back to settings.json and empty tables. */
    public static void reset() {
        call("POST", "/reset", "");
    }

    public static void settings(String json) {
        call("POST", "/settings", json);
    }

    /** The lines of a file the stand-ins write under stubs/run (mailbox, registrations...). */
    public static List<String> lines(String file) throws Exception {
        // A relative path, resolved against the directory the tests run in.
        return Files.readAllLines(Paths.get("stubs/run", file));
    }

    /** A confirmed user pool account, as a finished sign-up leaves it. */
    public static void poolUser(String email, String password) {
        // Values are spliced into the JSON unescaped, so email and password must hold no quote or
        // backslash.
        call("POST", "/cognito-idp/users", "{\"username\":\"" + email + "\",\"password\":\"" + password
                + "\",\"attributes\":{\"email\":\"" + email + "\"},\"confirmed\":true}");
    }

    /** A confirmed user pool account and the user's Users row, as a finished sign-up leaves them. */
    public static Users signedUp(String email, String password, String userId) {
        poolUser(email, password);
        Users user = new Users();
        user.setUserId(userId);
        user.setUser_email(email);
        // Uses the app's DynamoDB client, so MyApp.clientManager must be set up before this is
        // called.
        new DynamoDBMapper(MyApp.clientManager.ddb()).save(user);
        return user;
    }
}
