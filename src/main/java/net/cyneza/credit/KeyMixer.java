package net.cyneza.credit;

/**
 * Stand-in: would combine the two hidden parts of a signing key that SignatureKeys reads from
 * images/mnotifyicon.png. That resource hides the keys and stays absent, so no decoder is
 * written here and no key can be made; SignatureKeys never gets this far without it.
 */
final class KeyMixer {

	KeyMixer(String firstPart) {
	}

	String mix(String secondPart) {
		// Always throws, so any signing path that reaches it fails.
		throw new UnsupportedOperationException("signing keys are not available");
	}
}
