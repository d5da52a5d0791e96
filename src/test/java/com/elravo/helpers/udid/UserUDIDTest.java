/*
 * Checks under Robolectric that UserUDID writes its custom id to an app file as JSON and gives it
 * back.
 */
package com.elravo.helpers.udid;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserUDIDTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aSavedIdStandsInTheFileAsJsonAndIsReadBack() throws Exception {
		UserUDID.setUserUDID("id-42");
		UserUDID.saveCustomUdid(context);
		// The id is stored in the file d2d_udids under the key d2d_custom_udid.
		try (FileInputStream in = context.openFileInput("d2d_udids")) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertEquals("id-42", new JSONObject(text).getString("d2d_custom_udid"));
		}

		// Clearing the held id means the id-42 returned next is the one that was saved.
		UserUDID.setUserUDID(null);
		assertEquals("id-42", UserUDID.getUserUDID(context));
	}

	@Test
	public void noFileGivesAnEmptyId() {
		UserUDID.setUserUDID(null);
		// This test writes no file first, so with nothing held the id comes back as an empty
		// string.
		assertEquals("", UserUDID.getUserUDID(context));
	}
}
