package control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import evvarix.ParsedTweet;
import tweetserver.StubPlace;

public class TweetFeedTest
{
	private StubPlace place;
	private TweetFeed feed = new TweetFeed();
	
	@Before
	public void start() throws Exception
	{
		place = new StubPlace(Files.readString(Paths.get("stubs/tweets.json")));
		// A minimum above every cache's size makes each cache query the server on every tick.
		feed.startPolling(place.url(), 1, 100, 2);
		// The second tick's first query comes once the first tick is done.
		StubPlace.waitFor(() -> place.server.queries > 10);
	}
	
	@After
	public void stop()
	{
		// Polling stops before the server, so no later tick queries a closed port.
		feed.stopPolling();
		place.server.stop();
	}
	
	private static void assertTweets(ParsedTweet[] tweets, String category, String capture)
	{
		for(ParsedTweet tweet : tweets)
		{
			assertEquals(category, tweet.getCategory());
			assertEquals(capture, tweet.getCaptureType());
			// Each tweet must carry the raw JSON it was parsed from.
			assertTrue(tweet.json.contains(tweet.getText()));
			// The user image must already be a local file.
			assertTrue(tweet.getUserimage().isFile());
		}
	}
	
	@Test
	public void handsOutKeywordTweetsUnreadFirstAndNewOnesOnce() throws Exception
	{
		ParsedTweet[] first = feed.getMusicTweets(1);
		assertEquals(1, first.length);
		assertEquals("Ana Ruiz", first[0].getFrom_user());
		// Both kept tweets come back, the one not yet handed out first.
		ParsedTweet[] all = feed.getMusicTweets(5);
		assertEquals(2, all.length);
		assertEquals(2, all[0].getId());
		assertEquals(1, all[1].getId());
		assertTweets(all, "music", "keyword");
		
		place.add(StubPlace.tweet(100, "music", "keyword"));
		// Tweet 100 shows up first once a tick has fetched it and it is unread.
		StubPlace.waitFor(() -> feed.getMusicTweets(1)[0].getId() == 100);
		int queries = place.server.queries;
		// More than ten further queries cover at least one whole tick after tweet 100 arrived, so
		// a second fetch of it would show here.
		StubPlace.waitFor(() -> place.server.queries > queries + 10);
		// At most two are kept: tweet 1, the oldest, is dropped, and tweet 100 is not fetched twice.
		ParsedTweet[] kept = feed.getMusicTweets(10);
		assertEquals(2, kept.length);
		long[] ids = { kept[0].getId(), kept[1].getId() };
		Arrays.sort(ids);
		assertArrayEquals(new long[] { 2, 100 }, ids);
	}
	
	@Test
	public void handsOutFollowedTweetsAndStopsPolling() throws Exception
	{
		// Followed tweets come from their own capture type, apart from the keyword ones.
		ParsedTweet[] music = feed.getFollowedTweets("music", 10);
		ParsedTweet[] wine = feed.getFollowedWineTweets(10);
		assertEquals(2, music.length);
		assertEquals(2, wine.length);
		assertTweets(music, "music", "follow");
		assertTweets(wine, "wine", "follow");
		
		feed.stopPolling();
		// A tick under way when polling stops still ends its ten queries.
		StubPlace.waitFor(() -> place.server.queries % 10 == 0);
		int queries = place.server.queries;
		Thread.sleep(2500);
		// No query in 2.5 s shows that no new tick started after stopPolling.
		assertEquals(queries, place.server.queries);
	}
}
