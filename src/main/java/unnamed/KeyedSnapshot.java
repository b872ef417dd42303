/*
 * Pairs a key with a boolean flag and copies both into a SnapshotState on request. Equality and
 * hashing use both fields, so key must not be null.
 */
package unnamed;

final class KeyedSnapshot extends BaseSnapshot {
   public final boolean flag;
   public final Key key;
   @Override
   public final boolean equals(Object obj)
   {
      if (this != obj) {
         KeyedSnapshot other = obj instanceof KeyedSnapshot ? (KeyedSnapshot) obj : null;
         if (other == null || !key.equals(other.key) || flag != other.flag) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final Snapshot createSnapshot()
   {
      // Each call builds a new state object, so separate snapshots never share one.
      SnapshotState snapshot = new SnapshotState();
      snapshot.key = key;
      snapshot.flag = flag;
      return snapshot;
   }

   @Override
   public final void restoreSnapshot(Snapshot data)
   {
      SnapshotState snapshot = (SnapshotState) data;
      snapshot.key = key;
      snapshot.flag = flag;
   }

   @Override
   public final int hashCode()
   {
      // Example: a key hash of 10 with flag true gives 10 * 31 + 1231 = 1541.
      int result = key.hashCode();
      return result * 31 + Boolean.hashCode(flag);
   }

   public KeyedSnapshot(Key key, boolean flag)
   {
      this.key = key;
      this.flag = flag;
   }
}
