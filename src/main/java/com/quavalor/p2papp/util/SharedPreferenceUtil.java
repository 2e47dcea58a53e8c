/*
 * Stores objects through Java serialization. saveObject serializes the object, encodes the bytes
 * as Base64 and commits them under key, and readObject reverses these steps. Objects must be
 * Serializable, and the stored classes must stay readable for later reads to succeed.
 */
package com.quavalor.p2papp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Serializable objects stored as Base64 text in the "objects" preferences. */
public class SharedPreferenceUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("objects", Context.MODE_PRIVATE);
	}

	public static void saveObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// commit writes synchronously, so the value is saved when saveObject returns.
			prefs(context).edit()
					.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			// On a serialization failure nothing is written, and any earlier value under key
			// stays.
			e.printStackTrace();
		}
	}

	/** The saved object, null when none. */
	public static Object readObject(Context context, String key) {
		String text = prefs(context).getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))
					.readObject();
		} catch (Exception e) {
			// Decode or deserialization failures are logged and treated as no saved object.
			e.printStackTrace();
			return null;
		}
	}
}
