package evvarix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tweetserver.StubPlace;

public class TwitCacheBuilderTest
{
	@Test
	public void fetchesOnlyWhileUnreadTweetsAreBelowTheMinimum() throws Exception
	{
		StubPlace place = new StubPlace("[" + StubPlace.tweet(1, "music", "keyword") + "," + StubPlace.tweet(2, "music", "keyword") + "]");
		try
		{
			TwitCacheBuilder builder = new TwitCacheBuilder("music", place.url(), 2, 2, "keyword");
			builder.updateCache();
			place.add(StubPlace.tweet(3, "music", "keyword"));
			place.add(StubPlace.tweet(4, "music", "keyword"));
			// Two unread tweets are not below the minimum of two, so this update fetches nothing.
			builder.updateCache();
			assertEquals(2, builder.cache.getHighestTweetId());
			
			assertEquals(1, builder.readNewTweets(1)[0].getId());
			// Reading one leaves one unread, below the minimum, so tweets 3 and 4 are fetched.
			builder.updateCache();
			assertEquals(4, builder.cache.getHighestTweetId());
			// The trim dropped tweet 1, read, and tweet 2, unread; 3 and 4 are unread.
			assertEquals(2, builder.cache.getUnReadCount());
		}
		finally
		{
			place.server.stop();
		}
	}
	
	@Test
	public void keepsItsUnreadCountWhileTheTimerAddsDuringReads() throws Exception
	{
		// The URL is never queried; only the cache and readNewTweets run here.
		TwitCacheBuilder builder = new TwitCacheBuilder("music", "http://localhost/", 2, 5, "keyword");
		// This thread adds as TweetFeed's Timer does, while the test's own thread reads.
		long end = System.currentTimeMillis() + 2000;
		Thread timer = new Thread(() ->
		{
			while(System.currentTimeMillis() < end)
				builder.cache.addNew(new ParsedTweet[] { new ParsedTweet() });
		});
		timer.start();
		while(System.currentTimeMillis() < end)
			builder.readNewTweets(3);
		timer.join();
		// Five unread tweets remain once the writer stops, so reading five must leave exactly
		// zero.
		assertEquals(5, builder.readNewTweets(5).length);
		assertEquals(0, builder.cache.getUnReadCount());
	}
}
