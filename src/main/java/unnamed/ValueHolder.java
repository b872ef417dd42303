/*
 * Wraps a value with dirty and pending flags and a listener list; equality and hashing use only
 * the wrapped value.
 */
package unnamed;

public final class ValueHolder {
    public boolean dirty;
    public boolean pending;
    public EntryList listeners;
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
        this.listeners = new EntryList(9);
    }

    public final boolean equals(Object obj) {
        Class<?> cls;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            cls = null;
        } else {
            cls = obj.getClass();
        }
        // A null argument gives a null class and so false. The wrapped value itself must be
        // non-null because it is dereferenced here and in hashCode.
        if (cls == ValueHolder.class) {
            return this.value.equals(((ValueHolder) obj).value);
        }
        return false;
    }

    public final int hashCode() {
        return this.value.hashCode();
    }
}
