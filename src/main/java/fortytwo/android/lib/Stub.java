/*
 * Empty, package-private final class with no members.
 */
package fortytwo.android.lib;

final class Stub
{
}
