/*
 * Provider whose get always returns the object given at construction, including null.
 */
package unnamed;

public final class ValueSupplier implements ValueProvider
{
    public final Object value;

    public ValueSupplier(Object obj)
    {
        this.value = obj;
    }

    @Override
    public Object get()
    {
        return this.value;
    }
}
