import control.TweetFeed;
import evvarix.ParsedTweet;

/**
 * Does the display front end's part: polls the tweet server named by the first argument, prints
 * each category's keyword and followed tweets, then stops.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		TweetFeed feed = new TweetFeed();
		// Needs the server URL as the first argument; with none, args[0] throws
		// ArrayIndexOutOfBoundsException before polling starts.
		feed.startPolling(args[0], 30, 5, 10);
		// The first tick runs 5 ms after start.
		Thread.sleep(3000);
		// Each category prints its keyword tweets, then its followed ones.
		for(String category : new String[] { "music", "food", "wine", "eco", "outsidelands" })
		{
			print(feed.getTweets(category, 10));
			print(feed.getFollowedTweets(category, 10));
		}
		feed.stopPolling();
	}
	
	private static void print(ParsedTweet[] tweets)
	{
		for(ParsedTweet tweet : tweets)
		{
			System.out.println(tweet.getCategory() + " " + tweet.getCaptureType() + " " + tweet.getFrom_user() + ": " + tweet.getText() + " [" + tweet.getUserimage() + "]");
		}
	}
}
