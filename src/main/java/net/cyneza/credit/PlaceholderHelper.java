/*
 * Empty class with no members; each RequestSigner method creates and discards an instance of it.
 */
package net.cyneza.credit;

public final class PlaceholderHelper {

}
