/*
 * Pairs one cache with a fetcher whose request address is fixed at construction; updateCache tops
 * the cache up only when it runs low.
 */
package evvarix;

public class TwitCacheBuilder 
{
	TwitCache cache;
	private int minsize;
	private GetTwits getter = new GetTwits();
	private String urlbase;
	
	public TwitCacheBuilder(String name, String url, int minsize, int maxsize, String capturetype)
	{
		this.minsize = minsize;
		this.cache = new TwitCache(name, maxsize);
		this.urlbase = url + "?grouping="+name+"&count="+maxsize+"&CaptureType="+capturetype+"&AfterId=";
	}
	
	public ParsedTweet[] readNewTweets(int count)
	{
		return cache.readNewTweets(count);
	}
	
	public void updateCache()
	{
		// With minsize 10 and 12 unread tweets, nothing is fetched.
		if(cache.getUnReadCount() < minsize)
		{
			try
			{
				// Asks only for tweets after the highest id held, which is -1 while the cache is
				// still empty.
				ParsedTweet[] tweets = getter.get(urlbase+cache.getHighestTweetId());
				if(tweets != null)
					cache.addNew(tweets);
			}
			catch(Exception e)
			{
				System.out.println("Error adding new tweets in TwitCacheBuilder with url "+urlbase);
				e.printStackTrace();
			}
		}
	}
}
