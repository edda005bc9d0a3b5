/*
 * Checks the path GameSelectActivity hands to RegionSelectorActivity under KEY_IMAGE_PATH, both
 * for an image picked through a content provider and for a camera thumbnail. Two read-only
 * providers, registered under the authorities media and documents, answer the activity's queries
 * for the picked URI. One returns a _data column and the other only a display name. Results reach
 * the activity through Robolectric's receiveResult.
 */
package com.norvivel.gestation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.norvivel.gestation.R;
import com.norvivel.gestation.game.GameTestSupport;
import com.norvivel.gestation.game.RegionSelectorActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSelectActivityTest {

	/** Stand-in for the device's media store: one image row whose _data is the photo's path. */
	public static class AlbumProvider extends GameTestSupport.ReadOnlyProvider {
		/**
		 * Static, so each test sets it before the activity queries; null leaves the cursor empty.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The single column is returned whatever the projection or selection asks for.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			if (path != null) cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** A provider outside the media store: its row has a name and no _data column. */
	public static class DocumentProvider extends GameTestSupport.ReadOnlyProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// This row has no _data column, so no file path can be read from it.
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {"photo.jpg"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/**
	 * Clicks the album entry, then answers the request it started with RESULT_OK and the given
	 * URI; each call takes the next request, so the click must come first.
	 */
	private void pick(GameSelectActivity activity, String uri) {
		activity.findViewById(R.id.relative_select_image_mode_system).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	private String regionImagePath(GameSelectActivity activity) {
		// getNextStartedActivity takes the launch off the queue, so each call checks the next one.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegionSelectorActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra(GameSelectActivity.KEY_IMAGE_PATH);
	}

	@Test
	public void photoPickedFromTheAlbumGoesToTheRegionScreen() throws Exception {
		File photo = GameTestSupport.makePhoto("album.jpg");
		AlbumProvider.path = photo.getAbsolutePath();
		Robolectric.setupContentProvider(AlbumProvider.class, "media");
		GameSelectActivity activity = GameTestSupport.start(GameSelectActivity.class, null);

		activity.findViewById(R.id.relative_select_image_mode_system).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		assertEquals("image/*", request.getType());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		// The path comes from the provider's _data row, not from the URI.
		assertEquals(photo.getAbsolutePath(), regionImagePath(activity));
	}

	@Test
	public void pickWithoutAPathInTheProviderGoesOnWithTheUriPath() throws Exception {
		Robolectric.setupContentProvider(DocumentProvider.class, "documents");
		Robolectric.setupContentProvider(AlbumProvider.class, "media");
		// The static path may still hold an earlier test's value; null makes the media provider
		// return no rows.
		AlbumProvider.path = null;
		GameSelectActivity activity = GameTestSupport.start(GameSelectActivity.class, null);

		pick(activity, "content://documents/image/8");
		assertEquals("/image/8", regionImagePath(activity));
		pick(activity, "content://media/external/images/media/9");
		// An empty media cursor falls back to the URI path in the same way.
		assertEquals("/external/images/media/9", regionImagePath(activity));
	}

	@Test
	public void cameraThumbnailIsSavedAndGoesToTheRegionScreen() throws Exception {
		GameTestSupport.makePhoto("card.jpg");
		// the device's camera folder
		Field dir = GameSelectActivity.class.getDeclaredField("PHOTO_DIR");
		// The field is read by reflection, whatever its access, and its directory is created
		// before the activity starts.
		dir.setAccessible(true);
		((File) dir.get(null)).mkdirs();
		GameSelectActivity activity = GameTestSupport.start(GameSelectActivity.class, null);

		activity.findViewById(R.id.relative_select_image_mode_camera).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		// A 120 by 160 opaque bitmap is returned under the data extra as the capture result.
		Bitmap thumbnail = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(0xFFF0C8A0);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));

		File saved = new File(regionImagePath(activity));
		// The saved name is IMG_, eight digits, an underscore, six digits and .jpg; a nonzero
		// length shows that the bitmap was written.
		assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(saved.length() > 0);
	}
}
