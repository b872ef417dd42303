/*
 * Walks one of four byte collection types by position. kind records which constructor ran, so
 * next() can cast collection back to that type. The size is read once at construction, so index
 * runs from 0 up to that stored value and later changes in the collection's length are not seen.
 */
package unnamed;

import java.util.Iterator;

public final class ArrayIterator implements Iterator {

   /**
    * Holds 0 for ByteList, 1 for ByteSequence, 2 for ByteRange and 3 for ByteSpan, and only the
    * constructors set it.
    */
   public final int kind;
   public final Object collection;
   public int index;
   public final int size;

   /**
    * Every kind uses the same bound test against the stored size.
    */
   public boolean hasNext()
   {
      switch (this.kind) {
         case 0:
            return this.index < this.size;
         case 1:
            return this.index < this.size;
         case 2:
            return this.index < this.size;
         default:
            return this.index < this.size;
      }
   }

   /**
    * Advances index and then reads the item at the old position; the branches differ only in their
    * cast. Past the end it calls ExceptionUtils.fail(), and if that returns, the result is null
    * and index does not move.
    */
   public Object next()
   {
      Byte value = null;
      Object collection = this.collection;
      int size = this.size;
      switch (this.kind) {
         case 0: {
            int index = this.index;
            if (index < size) {
               this.index = index + 1;
               value = ((ByteList) collection).get(index);
            } else {
               ExceptionUtils.fail();
            }

            return value;
         }
         case 1: {
            int index = this.index;
            if (index < size) {
               this.index = index + 1;
               value = ((ByteSequence) collection).get(index);
            } else {
               ExceptionUtils.fail();
            }

            return value;
         }
         case 2: {
            int index = this.index;
            if (index < size) {
               this.index = index + 1;
               value = ((ByteRange) collection).get(index);
            } else {
               ExceptionUtils.fail();
            }

            return value;
         }
         default: {
            int index = this.index;
            if (index < size) {
               this.index = index + 1;
               value = ((ByteSpan) collection).get(index);
            } else {
               ExceptionUtils.fail();
            }

            return value;
         }
      }
   }

   /**
    * Removal is unsupported for every kind.
    */
   public void remove()
   {
      switch (this.kind) {
         case 0:
            throw new UnsupportedOperationException();
         case 1:
            throw new UnsupportedOperationException();
         case 2:
            throw new UnsupportedOperationException();
         default:
            throw new UnsupportedOperationException();
      }
   }

   public ArrayIterator(ByteList array) {
      this.kind = 0;
      this.collection = array;
      this.index = 0;
      // A collection of size 0 makes hasNext false from the start.
      this.size = array.size();
   }

   public ArrayIterator(ByteSequence array) {
      this.kind = 1;
      this.collection = array;
      this.index = 0;
      this.size = array.size();
   }

   public ArrayIterator(ByteRange array) {
      this.kind = 2;
      this.collection = array;
      this.index = 0;
      this.size = array.size();
   }

   public ArrayIterator(ByteSpan array) {
      this.kind = 3;
      this.collection = array;
      this.index = 0;
      this.size = array.size();
   }
}
