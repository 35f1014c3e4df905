/*
 * Fetches a JSON array over HTTP GET and turns each element into a ParsedTweet, keeping the
 * element's JSON text and attaching the file TwitImage gives for the tweet's profile image URL and
 * user id. Nothing is caught here, so any network, parse or image exception reaches the caller.
 */
package evvarix;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import file.TwitImage;

/**
 * Fetches a JSON array of tweets from the tweet server and gives each its user's local image.
 */
class GetTwits
{
	// Gson cannot reflect into java.io.File on JDK 17, so ParsedTweet.userimage is read as a path.
	private Gson gson = new GsonBuilder().registerTypeAdapter(File.class, new JsonDeserializer<File>()
	{
		public File deserialize(JsonElement json, Type type, JsonDeserializationContext context)
		{
			// The JSON value is taken as a path string, so userimage must be a string in the data.
			return new File(json.getAsString());
		}
	}).create();
	
	public ParsedTweet[] get(String url) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");
		connection.setReadTimeout(15000);
		String body;
		try (InputStream in = connection.getInputStream())
		{
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// A body that is not a JSON array makes getAsJsonArray throw, and an empty array yields an
		// empty result.
		JsonArray items = JsonParser.parseString(body).getAsJsonArray();
		ParsedTweet[] tweets = new ParsedTweet[items.size()];
		for(int i = 0; i < tweets.length; i++)
		{
			tweets[i] = gson.fromJson(items.get(i), ParsedTweet.class);
			tweets[i].json = items.get(i).toString();
			tweets[i].setUserImage(new TwitImage(tweets[i].getProfile_image_url(), tweets[i].getFrom_user_id()).getImage());
		}
		return tweets;
	}
}
