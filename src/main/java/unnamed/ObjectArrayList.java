/*
 * Array-backed list that keeps its elements in the first size slots of a backing array, which can
 * be longer. Every mutating call first runs ensureIsMutable, then bumps modCount. Element access
 * goes through checkIndex, which rejects indexes outside 0 to size-1.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ObjectArrayList extends MutableListBase implements RandomAccess {
    /**
     * Shared zero-length array, reused by EMPTY_LIST and by zero-capacity copies so that they
     * allocate no storage.
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final ObjectArrayList EMPTY_LIST =
            new ObjectArrayList(EMPTY_ARRAY, 0, false);

    public Object[] array;
    /**
     * Number of live elements, which is always at most array.length; slots from size onward are
     * not part of the list.
     */
    public int size;

    public ObjectArrayList(Object[] array, int size, boolean mutable) {
        super(mutable);
        this.array = array;
        this.size = size;
    }

    @Override
    public final void add(int index, Object element) {
        ensureIsMutable();
        // An index equal to size is accepted and appends at the end, so add(size, x) behaves like
        // add(x).
        if (index >= 0 && index <= size) {
            int nextIndex = index + 1;
            Object[] array = this.array;
            int length = array.length;
            // With spare room the tail shifts right in place. For example, inserting at index 1
            // into size 3 with length 5 moves slots 1 and 2 to slots 2 and 3, then writes slot 1.
            if (size < length) {
                System.arraycopy(array, index, array, nextIndex, size - index);
            } else {
                // When the array is full, a larger array is allocated and the elements are copied
                // around the insertion point, leaving slot index empty for the new element.
                Object[] grown = new Object[ArrayCapacity.computeCapacity(length, 3, 2, 1, 10)];
                System.arraycopy(this.array, 0, grown, 0, index);
                System.arraycopy(this.array, index, grown, nextIndex, this.size - index);
                this.array = grown;
            }
            this.array[index] = element;
            this.size++;
            this.modCount++;
        } else {
            ExceptionUtils.throwIndexOutOfBounds(StringUtils.concat(index, this.size, "Index:", ", Size:"));
        }
    }

    public final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            ExceptionUtils.throwIndexOutOfBounds(StringUtils.concat(index, this.size, "Index:", ", Size:"));
        }
    }

    @Override
    public final CopyableList mutableCopyWithCapacity(int capacity) {
        // A capacity smaller than size would drop elements, so it is sent to Checks.fail instead.
        if (capacity < this.size) {
            Checks.fail();
            return null;
        }
        // The copy is always mutable regardless of this list's own mutability, and it keeps the
        // current size.
        Object[] copy = (capacity == 0) ? EMPTY_ARRAY : Arrays.copyOf(this.array, capacity);
        return new ObjectArrayList(copy, this.size, true);
    }

    @Override
    public final Object get(int index) {
        checkIndex(index);
        return this.array[index];
    }

    @Override
    public final Object remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        Object[] array = this.array;
        Object removed = array[index];
        int size = this.size;
        // Removing the last element needs no shift; otherwise the elements after index move one
        // slot left.
        if (index < size - 1) {
            System.arraycopy(array, index + 1, array, index, size - index - 1);
        }
        this.size--;
        this.modCount++;
        return removed;
    }

    @Override
    public final Object set(int index, Object element) {
        ensureIsMutable();
        checkIndex(index);
        Object[] array = this.array;
        Object previous = array[index];
        array[index] = element;
        this.modCount++;
        return previous;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final boolean add(Object element) {
        ensureIsMutable();
        int size = this.size;
        Object[] array = this.array;
        int length = array.length;
        // A full array is first copied into a larger one, so the write below always has a free
        // slot.
        if (size == length) {
            int newCapacity = ArrayCapacity.computeCapacity(length, 3, 2, 1, 10);
            array = Arrays.copyOf(this.array, newCapacity);
            this.array = array;
        }
        array[this.size++] = element;
        this.modCount++;
        return true;
    }
}
