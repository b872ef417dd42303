/*
 * Function shape taking three untyped arguments and returning an untyped result.
 */
package unnamed;

public interface TriFunction extends FunctionMarker
{
    Object apply(Object arg1, Object arg2, Object arg3);
}
