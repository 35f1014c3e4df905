/*
 * Keeps ten tweet caches refreshed on a background timer and answers reads from them by category.
 * startPolling fills the caches map and then schedules this object, so run calls updateCache on
 * every cache each interval while the get methods read the same map from caller threads.
 * startPolling must come first: before it, any read finds no cache and throws
 * NullPointerException, and stopPolling finds no timer. A TimerTask can be scheduled only once, so
 * a second startPolling call throws IllegalStateException.
 */
package control;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import evvarix.ParsedTweet;
import evvarix.TwitCacheBuilder;

public class TweetFeed extends TimerTask 
{
	private String mryouthserver;
	private Timer clock;
	/**
	 * Keyword captures are keyed by category, and follow captures by category plus "artist";
	 * getFollowedTweets relies on that suffix.
	 */
	private Hashtable<String, TwitCacheBuilder> caches = new Hashtable<String, TwitCacheBuilder>();
	
	public void startPolling(String twithost, int cachecheckinterval, int mincachesize, int maxcachesize)
	{
		mryouthserver = twithost;
		clock = new Timer();
		caches.put("music", new TwitCacheBuilder("music", mryouthserver, mincachesize, maxcachesize, "keyword"));
		caches.put("food", new TwitCacheBuilder("food", mryouthserver, mincachesize, maxcachesize, "keyword"));
		caches.put("wine", new TwitCacheBuilder("wine", mryouthserver, mincachesize, maxcachesize, "keyword"));
		caches.put("eco", new TwitCacheBuilder("eco", mryouthserver, mincachesize, maxcachesize, "keyword"));
		caches.put("outsidelands", new TwitCacheBuilder("outsidelands", mryouthserver, mincachesize, maxcachesize, "keyword"));
		// Uses the same grouping as the "music" entry and differs only in capture type.
		caches.put("musicartist", new TwitCacheBuilder("music", mryouthserver, mincachesize, maxcachesize, "follow"));
		caches.put("foodartist", new TwitCacheBuilder("food", mryouthserver, mincachesize, maxcachesize, "follow"));
		caches.put("wineartist", new TwitCacheBuilder("wine", mryouthserver, mincachesize, maxcachesize, "follow"));
		caches.put("ecoartist", new TwitCacheBuilder("eco", mryouthserver, mincachesize, maxcachesize, "follow"));
		caches.put("outsidelandsartist", new TwitCacheBuilder("outsidelands", mryouthserver, mincachesize, maxcachesize, "follow"));
		// The first run comes after 5 ms and then repeats every cachecheckinterval seconds, so 30
		// gives a 30000 ms period; Timer rejects a period of zero or less.
		clock.schedule(this, 5, cachecheckinterval * 1000);
	}
	
	@Override
	public void run() 
	{
		try
		{
			Enumeration<String> keys = caches.keys();
			while(keys.hasMoreElements())
			{
				caches.get(keys.nextElement()).updateCache();
			}
		}
		catch(Exception ex)
		{
			// Catching here keeps the timer thread alive, since an exception escaping run would
			// end it; caches not yet visited in this pass wait for the next one.
			System.out.println("High level error while updating caches: ");
			ex.printStackTrace();
		}
	}
	
	public void stopPolling()
	{
		clock.cancel();
	}
	
	public ParsedTweet[] getTweets(String category, int count)
	{
		// An unknown category finds no cache and throws NullPointerException.
		return caches.get(category).readNewTweets(count);
	}

	public ParsedTweet[] getMusicTweets(int count)
	{
		return getTweets("music", count);
	}
	
	public ParsedTweet[] getFoodTweets(int count)
	{
		return getTweets("food", count);
	}
	
	public ParsedTweet[] getWineTweets(int count)
	{
		return getTweets("wine", count);
	}
	
	public ParsedTweet[] getEcoTweets(int count)
	{
		return getTweets("eco", count);
	}
	
	public ParsedTweet[] getOutsideLandsTweets(int count)
	{
		return getTweets("outsidelands", count);
	}
	
	public ParsedTweet[] getFollowedTweets(String category, int count)
	{
		return caches.get(category+"artist").readNewTweets(count);
	}
	
	public ParsedTweet[] getFollowedMusicTweets(int count)
	{
		return getFollowedTweets("music", count);
	}
	
	public ParsedTweet[] getFollowedFoodTweets(int count)
	{
		return getFollowedTweets("food", count);
	}
	
	public ParsedTweet[] getFollowedWineTweets(int count)
	{
		return getFollowedTweets("wine", count);
	}
	
	public ParsedTweet[] getFollowedEcoTweets(int count)
	{
		return getFollowedTweets("eco", count);
	}
	
	public ParsedTweet[] getFollowedOutsideLandsTweets(int count)
	{
		return getFollowedTweets("outsidelands", count);
	}
}
