package tweetserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the tweet server, which can't be had here. On loopback it answers
 * ?grouping=G&count=N&CaptureType=C&AfterId=A with the tweets of its data file (read anew on each
 * request) of category G and capture C whose id is above A, in id order, at most N; and serves
 * /images/<file> from stubs/images. Arguments: port (default 8089) and data file.
 */
public class TweetServer
{
	/**
	 * How many tweet queries it has answered.
	 */
	public volatile int queries = 0;
	private HttpServer server;
	private File data;
	private File images = new File("stubs/images").getAbsoluteFile();
	
	public TweetServer(int port, File data) throws IOException
	{
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::tweets);
		server.createContext("/images/", this::image);
		server.start();
	}
	
	public int getPort()
	{
		return server.getAddress().getPort();
	}
	
	public void stop()
	{
		server.stop(0);
	}
	
	private void tweets(HttpExchange exchange) throws IOException
	{
		queries++;
		Map<String, String> query = new HashMap<String, String>();
		for(String pair : exchange.getRequestURI().getRawQuery().split("&"))
		{
			String[] keyvalue = pair.split("=", 2);
			query.put(keyvalue[0], URLDecoder.decode(keyvalue.length > 1 ? keyvalue[1] : "", StandardCharsets.UTF_8));
		}
		long afterid = Long.parseLong(query.get("AfterId"));
		int count = Integer.parseInt(query.get("count"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for(JsonElement element : JsonParser.parseString(Files.readString(data.toPath())).getAsJsonArray())
		{
			JsonObject tweet = element.getAsJsonObject();
			if(tweet.get("category").getAsString().equals(query.get("grouping")) && tweet.get("capture").getAsString().equals(query.get("CaptureType")) && tweet.get("id").getAsLong() > afterid)
				found.add(tweet);
		}
		found.sort(Comparator.comparingLong(tweet -> tweet.get("id").getAsLong()));
		JsonArray result = new JsonArray();
		for(int i = 0; i < found.size() && i < count; i++)
		{
			result.add(found.get(i));
		}
		// The data names images on the default port; they follow the port this one listens on.
		send(exchange, 200, result.toString().replace("localhost:8089", "localhost:" + getPort()).getBytes(StandardCharsets.UTF_8));
	}
	
	private void image(HttpExchange exchange) throws IOException
	{
		File image = new File(images, new File(exchange.getRequestURI().getPath()).getName());
		if(image.isFile())
			send(exchange, 200, Files.readAllBytes(image.toPath()));
		else
			send(exchange, 404, new byte[0]);
	}
	
	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
	
	public static void main(String[] args) throws IOException
	{
		TweetServer server = new TweetServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "stubs/tweets.json"));
		System.out.println("Tweet server stand-in listening on http://localhost:" + server.getPort() + "/");
	}
}
