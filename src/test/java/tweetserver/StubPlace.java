/*
 * Test fixture: the constructor prepares a temp folder and starts a server over its data file, add
 * appends a tweet to that file, tweet builds one record in the data's format, and waitFor rechecks
 * a condition every 50 ms, failing after 20 seconds.
 */
package tweetserver;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Starts the tweet server's stand-in on a free loopback port over a data file of the test's own,
 * with user.dir in a new folder that already holds the default user image.
 */
public class StubPlace
{
	public static final byte[] DEFAULT_IMAGE = "default image".getBytes(StandardCharsets.UTF_8);
	public File folder;
	public File data;
	public TweetServer server;
	
	public StubPlace(String datatext) throws IOException
	{
		folder = Files.createTempDirectory("backend").toFile();
		// TwitImageTest expects user images under this folder, and each new StubPlace replaces the
		// previous value.
		System.setProperty("user.dir", folder.getPath());
		File defaultimage = new File(folder, "userimages/default/img.jpg");
		defaultimage.getParentFile().mkdirs();
		Files.write(defaultimage.toPath(), DEFAULT_IMAGE);
		data = new File(folder, "tweets.json");
		Files.writeString(data.toPath(), datatext);
		// Port 0 lets the system choose a free port, and url reads back the one that was bound.
		server = new TweetServer(0, data);
	}
	
	public String url()
	{
		return "http://localhost:" + server.getPort() + "/";
	}
	
	public void add(String tweet) throws IOException
	{
		String text = Files.readString(data.toPath());
		// For example, [{a}] becomes [{a},{t}], and the server rereads the file on its next query.
		Files.writeString(data.toPath(), text.substring(0, text.lastIndexOf(']')) + "," + tweet + "]");
	}
	
	public static String tweet(long id, String category, String capture)
	{
		return "{\"id\":" + id + ",\"text\":\"tweet " + id + "\",\"capture\":\"" + capture + "\",\"category\":\"" + category
			+ "\",\"user\":{\"id\":\"101\",\"name\":\"Ana Ruiz\",\"screen_name\":\"anaruiz\",\"profile_image_url\":\"http://localhost:8089/images/anaruiz_normal.jpg\"}}";
	}
	
	public static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
