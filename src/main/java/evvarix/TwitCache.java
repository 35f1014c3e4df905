package evvarix;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Bounded tweet list in arrival order; the oldest entries are dropped once it grows past size.
 */
class TwitCache
{
	private List<ParsedTweet> cache = new LinkedList<ParsedTweet>();
	/**
	 * -1 until the first tweet arrives; it is sent as AfterId on the next fetch.
	 */
	long highesttwitid = -1;
	private String name;
	private int size;
	private int unreadcount = 0;
	TwitCache(String name, int size)
	{
		this.name = name;
		this.size = size;
	}
	public String getName() 
	{
		return name;
	}
	
	public long getHighestTweetId()
	{
		return highesttwitid;
	}
	
	public synchronized int getUnReadCount()
	{
		return unreadcount;
	}
	
	public synchronized void addNew(ParsedTweet[] tweets)
	{
		for(int i = 0; i < tweets.length; i++)
		{
			cache.add(tweets[i]);
			unreadcount++;
			if(tweets[i].getId() > highesttwitid)
				highesttwitid = tweets[i].getId();
		}
		// Trims from the front, so the oldest arrivals go first.
		while(cache.size() > size)
		{
			if(cache.remove(0).readcount == 0)
				unreadcount--;
		}
	}
	
	public synchronized ParsedTweet[] readNewTweets(int count)
	{
		// A count of 0 makes the loop fill result[0] and throw; a negative count throws at once.
		ParsedTweet[] result = new ParsedTweet[count];
		int coppiedcount = 0;
		int nextcount = 0;
		boolean hasmore = true;
		// Click through the data looking for unread items starting with the oldest and keep increasing our 
		// read tick mark as long as all twitter items have read a level or more than that tick.
		// Basically we are walking through the data getting all the read==0 items first then read==1 items
		// until we hit our max or run out of items.
		while(hasmore)
		{
			hasmore = false;
			for(int i = 0; i < cache.size(); i++)
			{
				ParsedTweet tweet = cache.get(i);
				// A tweet already taken in this call has just reached the next level; it is not taken again.
				if(tweet.readcount == nextcount && !Arrays.asList(result).contains(tweet))
				{
					result[coppiedcount] = tweet;
					coppiedcount++;
					if(tweet.readcount == 0)
						unreadcount--;
					tweet.readcount++;
					if(coppiedcount == count)
						return result;
				}
				else if(tweet.readcount > nextcount)
				{
					hasmore = true;
				}
			}
			nextcount++;
		}
		// Compress out null entries if a smaller amount of tweets than requested could be found.
		ParsedTweet[] shorter = new ParsedTweet[coppiedcount];
		for(int i = 0; i < shorter.length; i++)
		{
			shorter[i] = result[i];
		}
		return shorter;
	}
}
