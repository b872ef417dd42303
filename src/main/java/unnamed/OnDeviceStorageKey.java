/*
 * Immutable value that pairs a storage id with an event type; two keys are equal exactly when both
 * fields match.
 */
package unnamed;

public final class OnDeviceStorageKey {

   public final long storageId;
   public final int eventType;

   public final boolean equals(Object obj)
   {
      if (obj == this) {
         return true;
      } else {
         if (obj instanceof OnDeviceStorageKey) {
            OnDeviceStorageKey other = (OnDeviceStorageKey) obj;
            if (this.storageId == other.storageId && this.eventType == other.eventType) {
               return true;
            }
         }

         return false;
      }
   }

   public final int hashCode()
   {
      // The 64-bit id is folded to an int by XORing its two halves, mixed with 1000003, and
      // combined with eventType by XOR, so equal keys hash alike.
      return this.eventType ^ ((int) (this.storageId >>> 32 ^ this.storageId) ^ 1000003) * 1000003;
   }

   public final String toString()
   {
      return "OnDeviceStorageKey{id=" + this.storageId + ", eventType=" + this.eventType + '}';
   }

   /**
    * The argument order is eventType first and storageId second.
    */
   public OnDeviceStorageKey(int eventType, long storageId)
   {
      this.storageId = storageId;
      this.eventType = eventType;
   }
}
