/*
 * Flattens an activity's request code, result code and returned Intent into a Parcel through
 * ParcelWriter's numbered fields, while CREATOR supplies the reverse path.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ActivityResult extends AbstractSafeParcelable {

   public static final Parcelable.Creator<ActivityResult> CREATOR = new ResultCreator(16);

   public final int requestCode;
   public final int resultCode;
   public final Intent data;
   @Override
   public final void writeToParcel(Parcel dest, int flags)
   {
      // The start position returned here must be handed to finishObjectHeader after all three
      // fields are written.
      int start = ParcelWriter.beginObjectHeader(dest, 20293);

      ParcelWriter.writeHeader(dest, 1, 4);
      dest.writeInt(requestCode);
      ParcelWriter.writeHeader(dest, 2, 4);
      dest.writeInt(resultCode);
      // The Intent goes in as field 3, and the caller's flags are passed through.
      ParcelWriter.writeParcelable(dest, 3, data, flags);

      ParcelWriter.finishObjectHeader(dest, start);
   }

   public ActivityResult(int requestCode, int resultCode, Intent data)
   {
      this.requestCode = requestCode;
      this.resultCode = resultCode;
      this.data = data;
   }
}
