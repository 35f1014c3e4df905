/*
 * Plain holder of a tweet author's profile fields, read directly through its public fields. Counts
 * and flags are mostly kept as strings; only listed_count, favourites_count and verified have
 * other types.
 */
package evvarix;

class TwitUser
{
	public int listed_count; 
	public String profile_background_image_url;
	public String url;
	public String statuses_count;
	public String profile_text_color;
	public String show_all_inline_media;
	public String lang;
	public String profile_background_tile;
	public String contributors_enabled;
	public String following;
	public String profile_link_color;
	public String followers_count;
	public String description;
	public String notifications;
	public String profile_use_background_image;
	public String friends_count;
	public String profile_sidebar_fill_color;
	public boolean verified;
	public String profile_image_url;
	public String follow_request_sent;
	public int favourites_count;
	public String profile_sidebar_border_color;
	public String location;
	public String geo_enabled;
	public String screen_name;
	/**
	 * Returned by ParsedTweet.getFrom_user.
	 */
	public String name;
	public String time_zone;
	/**
	 * Kept as a string and returned unchanged by ParsedTweet.getFrom_user_id.
	 */
	public String id;
	public String utc_offset;
	public String created_at;
	public String profile_background_color;
}
