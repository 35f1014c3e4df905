/*
 * Carries one tweet's fields plus read tracking for that tweet. The user-related getters read
 * through to the attached user object, so they throw NullPointerException when no user is set.
 */
package evvarix;

import java.io.File;

public class ParsedTweet
{
	private long id;
	private String created_at;
	private String iso_language_code;
	private String text;
	private String source;
	private File userimage;
	/**
	 * Counts how many reads have returned this tweet; TwitCache hands out the lowest counts first
	 * and raises this on each read.
	 */
	public int readcount = 0;
	private String capture;
	private String category;
	private TwitUser user;
	
	public long getId(){ return id; };
	public String getProfile_image_url(){ return user.profile_image_url; };
	public String getCreated_at(){ return created_at; };
	public String getFrom_user(){ return user.name; };
	public String getFrom_user_id(){ return user.id; };
	public String getIso_language_code(){ return iso_language_code; };
	public String getText(){ return text; };
	public String getSource(){ return source; };
	public String getCategory(){ return category; };
	public File getUserimage() { return userimage; }
	public void setUserImage(File image){ userimage = image; };
	public String getCaptureType(){ return capture; };
	public String json;
}
