/*
 * Exercises TwitImage against the stub server's image route: a user image is stored under the temp
 * folder and reused, a missing one gives the default image, and a path-escaping id is refused.
 */
package file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tweetserver.StubPlace;

public class TwitImageTest
{
	private StubPlace place;
	
	@Before
	public void start() throws Exception
	{
		// Empty tweet data, since only the /images/ route is used.
		place = new StubPlace("[]");
	}
	
	@After
	public void stop()
	{
		place.server.stop();
	}
	
	@Test
	public void keepsALocalCopyOfTheFullSizeImage() throws Exception
	{
		String url = place.url() + "images/anaruiz_normal.jpg";
		File image = new TwitImage(url, "123").getImage();
		// Id 123 becomes the nested folders 1/2/3 holding 123.jpg.
		assertEquals(new File(place.folder, "userimages/1/2/3/123.jpg"), image);
		// Although fetched from the _normal URL, the copy must equal anaruiz.jpg, the full-size
		// file.
		byte[] served = Files.readAllBytes(Paths.get("stubs/images/anaruiz.jpg"));
		assertArrayEquals(served, Files.readAllBytes(image.toPath()));
		// With the stub gone, a second fetch would fall back to the default image.
		place.server.stop();
		assertArrayEquals(served, Files.readAllBytes(new TwitImage(url, "123").getImage().toPath()));
	}
	
	@Test
	public void usesTheDefaultImageWhenTheUsersIsMissing() throws Exception
	{
		File image = new TwitImage(place.url() + "images/nobody_normal.jpg", "77").getImage();
		assertArrayEquals(StubPlace.DEFAULT_IMAGE, Files.readAllBytes(image.toPath()));
	}
	
	@Test
	public void refusesAnIdOutsideUserimages()
	{
		try
		{
			new TwitImage(place.url() + "images/anaruiz_normal.jpg", "../../x").getImage();
			fail();
		}
		catch(IllegalArgumentException e)
		{
			// The refusal happens before anything is written.
			assertFalse(new File(place.folder, "userimages/x").exists());
		}
	}
}
