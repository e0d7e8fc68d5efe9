/*
 * Stand-in for the game portal, a game's server that can't be had here: a small HTTP server on
 * 127.0.0.1 that serves the story array for the request's code from stubs/data/stories.json (the
 * entry "" when no code is sent), and 404 for a code it doesn't hold. Compiled with the tests and
 * the example only.
 */
package com.aldatia.niceplayfb.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class GamePortalStandIn {

	private static String address;

	/** Starts the portal once, and returns the address of its stories. */
	public static synchronized String start() throws IOException {
		if (address == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/api/story", exchange -> {
				String query = exchange.getRequestURI().getRawQuery();
				String code = query != null && query.startsWith("code=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
				byte[] body;
				try {
					JSONObject stories = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/stories.json")), UTF_8));
					body = stories.has(code) ? stories.getJSONArray(code).toString().getBytes(UTF_8) : null;
				} catch (Exception e) {
					body = null;
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					if (body != null) {
						out.write(body);
					}
				}
			});
			server.start();
			address = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/story";
		}
		return address;
	}
}
