/*
 * Enumerates the recognised gesture kinds: none, shake and flick.
 */
package unnamed;

public enum GestureType {
   NONE,
   SHAKE,
   FLICK;
}
