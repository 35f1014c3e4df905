/*
 * Resolves a user's profile image to a local file, downloading it once and reusing it afterwards.
 * getImage returns the existing file when localLocation finds one; otherwise downloadImage fetches
 * the full-size image into that path. On failure the shared default image is copied there instead,
 * and null is returned if even that fails. The default image is itself downloaded into
 * userimages/default the first time it is needed and reused after that. All paths sit under the
 * userimages folder of the working directory.
 */
package file;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TwitImage
{
	private String url;
	private String userid;
	private String defaulturl = "http://a1.twimg.com/profile_images/878669694/twitter_bird.jpg";
	
	public TwitImage(String url, String userid)
	{
		this.url = url;
		this.userid = userid;
	}
	
	public File getImage()
	{
		if(localCache())
			return localLocation();
		else
			return downloadImage();
	}
	
	public File downloadImage()
	{
		// Path resolution runs outside the try, so a rejected path or one without an extension
		// throws to the caller instead of falling back to the default.
		File dest = localLocation();
		// Removes every "_normal" from the address to request the larger image, e.g.
		// ".../abc_normal.jpg" becomes ".../abc.jpg".
		String downloadUrl = url.replaceAll("_normal", "");
		try
		{
			return downloadImage(downloadUrl, dest);
		}
		catch(Exception ex)
		{
			System.out.println("Could not get user image, using default. UID: " + this.userid + " Small URL " + url);
			try
			{
				return copyDefaultImage(dest);
			}
			catch (Exception e) 
			{
				System.out.println("Could not even get default image, you are boned.");
				e.printStackTrace();
			}
			return null;
		}
	}
	
	private File copyDefaultImage(File dest) throws Exception
	{
		FileInputStream in = null;
		FileOutputStream out = null;
		try
		{
			File defaultFile = getDefaultImage();
			in = new FileInputStream(defaultFile);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[2048];
			
			for (int read = in.read(buffer); read > 0; read = in.read(buffer))
			{
				out.write(buffer, 0, read);
			}
			return dest;
		}
		finally
		{
			if(out != null)
				out.close();
			if(in != null)
				in.close();
		}
	}
	
	private File downloadImage(String u, File dest) throws Exception
	{
		FileOutputStream out = null;
		BufferedInputStream reader = null;
		try
		{
			URL target = new URL(u);
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			connection.setRequestMethod("GET");
			// A read that stalls for 15 seconds throws, and the public downloadImage then falls
			// back to the default image.
			connection.setReadTimeout(15000);
			connection.connect();
			reader = new BufferedInputStream(connection.getInputStream());
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[2048];
			
			for (int read = reader.read(buffer, 0, buffer.length); read > 0; read = reader.read(buffer, 0, buffer.length))
			{
				out.write(buffer, 0, read);
			}

			return dest;
		}
		catch(Exception e)
		{
			// A download that fails midway leaves no partial file for getImage to treat as cached.
			if(out != null)
			{
				out.close();
				dest.delete();
			}
			throw e;
		}
		finally
		{
			// Closing again after the catch has already closed the stream is harmless for
			// FileOutputStream.
			if(out != null)
				out.close();
			if(reader != null)
				reader.close();
		}
	}
	
	public File getDefaultImage() throws Exception
	{
		String curDir = System.getProperty("user.dir");
		File dest = new File(curDir + "/userimages/default/img.jpg");
		if(!dest.getParentFile().exists())
			dest.getParentFile().mkdirs();
		if(dest.exists())
			return dest;
		
		return downloadImage(defaulturl, dest);
	}
	
	public boolean localCache()
	{
		return localLocation().exists();
	}
	
	public File localLocation()
	{
		String curDir = System.getProperty("user.dir");
		String dest = curDir + "/userimages/";
		for(int i = 0; i < userid.length(); i++)
		{
			// Adds one directory per character of the id, so id "123" gives
			// userimages/1/2/3/123.jpg.
			dest = dest + userid.substring(i,i+1) + "/";
		}
		// Takes the extension from the last dot, e.g. ".../abc_normal.jpg" gives ".jpg". A URL
		// without a dot makes the index -1 and throws.
		String ext = url.substring(url.lastIndexOf('.'));
		File image = new File(dest + userid + ext.toLowerCase());
		// The check comes before mkdirs, so a rejected path creates no directories.
		checkInside(new File(curDir + "/userimages/"), image);
		File dir = new File(dest);
		if(!dir.exists())
			dir.mkdirs();
		return image;
	}
	
	private void checkInside(File base, File target)
	{
		try
		{
			// Appending the separator stops a sibling folder such as "userimages2" from passing
			// the prefix test.
			String basePath = base.getCanonicalPath() + File.separator;
			if(!target.getCanonicalPath().startsWith(basePath))
				throw new IllegalArgumentException("Image path outside of userimages for UID: " + userid);
		}
		catch(IOException e)
		{
			throw new IllegalArgumentException("Could not resolve image path for UID: " + userid, e);
		}
	}
}
