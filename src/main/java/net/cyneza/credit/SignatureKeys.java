/*
 * Lazily created singleton holding seven signing keys named m1 to m7, each stored as a first and
 * second part. The constructor reads a string list via MyImageLocator.loadImageList and splits
 * consecutive entries into those parts. Each getter combines its name's two parts through
 * KeyMixer.mix. If loading yields nothing, both maps stay null and every getter throws, which
 * RequestSigner's catch turns into a null signature.
 */
package net.cyneza.credit;

import java.util.ArrayList;
import java.util.HashMap;

public final class SignatureKeys {

	private static SignatureKeys instance = null;

	/**
	 * Entry i maps to keyNames[i / 2]: entries 0 and 1 form m1, and entries 12 and 13 form m7. A
	 * fifteenth entry would index past the array and abort the loop inside the catch.
	 */
	private String[] keyNames = { "m1", "m2", "m3", "m4", "m5", "m6", "m7" };

	private HashMap firstKeys = null;
	private HashMap secondKeys = null;

	private SignatureKeys() {
		try {
			ArrayList keys = MyImageLocator.loadImageList("mnotifyicon.png");
			if (keys != null && keys.size() != 0) {
				firstKeys = new HashMap();
				secondKeys = new HashMap();
				String fkey = null;
				// entries come in pairs: first and second part of each key
				for (int i = 0; i < keys.size(); i++) {
					// A null fkey means the next entry is a first part. An odd count leaves the
					// last name with only its first part, and its getter returns null.
					if (fkey == null) {
						fkey = (String) keys.get(i);
						firstKeys.put(keyNames[i / 2], fkey);
					} else {
						String skey = (String) keys.get(i);
						secondKeys.put(keyNames[i / 2], skey);
						fkey = null;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public static SignatureKeys getInstance() {
		// Built on first call and then kept, so a failed load is not retried for the rest of the
		// process.
		if (instance == null)
			instance = new SignatureKeys();
		return instance;
	}

	public final String getKey1() {
		String k1 = (String) firstKeys.get("m1");
		String k2 = (String) secondKeys.get("m1");
		// Returns null when either part is missing; otherwise the first part seeds the KeyMixer
		// that combines it with the second.
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

	public final String getKey2() {
		String k1 = (String) firstKeys.get("m2");
		String k2 = (String) secondKeys.get("m2");
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

	public final String getKey3() {
		String k1 = (String) firstKeys.get("m3");
		String k2 = (String) secondKeys.get("m3");
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

	public final String getKey4() {
		String k1 = (String) firstKeys.get("m4");
		String k2 = (String) secondKeys.get("m4");
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

	public final String getKey5() {
		String k1 = (String) firstKeys.get("m5");
		String k2 = (String) secondKeys.get("m5");
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

	public final String getKey6() {
		String k1 = (String) firstKeys.get("m6");
		String k2 = (String) secondKeys.get("m6");
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

	public final String getKey7() {
		String k1 = (String) firstKeys.get("m7");
		String k2 = (String) secondKeys.get("m7");
		return k1 == null || k2 == null ? null : new KeyMixer(k1).mix(k2);
	}

}
