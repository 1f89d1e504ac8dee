/*
 * Writes the same bytes into the cache and the files directories and reads them through the app's
 * FileProvider authority: the cache file comes back byte for byte, while a path that climbs out of
 * the cache yields no descriptor.
 */
package jp.co.alridor.PocketMIRAI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

	@Test
	public void servesCacheFilesOnly() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ContentResolver resolver = context.getContentResolver();
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(new File(context.getCacheDir(), "shot.png").toPath(), png);
		Files.write(new File(context.getFilesDir(), "secret.png").toPath(), png);

		try (InputStream in = resolver.openInputStream(Uri.parse("content://" + FileProvider.AUTHORITY + "/shot.png"))) {
			assertArrayEquals(png, in.readAllBytes());
		}
		// Uri.encode turns the slashes into %2F, so "../files/secret.png" reaches the provider as
		// a single path segment.
		assertNull(resolver.openFileDescriptor(
				Uri.parse("content://" + FileProvider.AUTHORITY + "/" + Uri.encode("../files/secret.png")), "r"));
	}
}
