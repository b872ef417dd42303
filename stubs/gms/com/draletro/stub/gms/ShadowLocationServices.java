/*
 * Stand-in for the device's Play services geofencing (not part of the app, test side only): the
 * Robolectric shadow of LocationServices (robolectric.properties names it) hands the app a
 * GeofencingClient that keeps each fence it is given with its PendingIntent, as the device's
 * location service does. arrive(position) is the device entering fences: each kept PendingIntent
 * with a fence holding the position is sent once, with the extras Play services adds (the ENTER
 * transition, those fences, the position), which GeofencingEvent.fromIntent reads. reset() drops
 * every fence, as a reboot does; Robolectric calls it after each test.
 */
package com.draletro.stub.gms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(LocationServices.class)
public class ShadowLocationServices {
  private record Kept(Geofence fence, PendingIntent intent) {}

  /** The fences by request id: a fence added again under its id replaces the kept one. */
  private static final Map<String, Kept> kept = new LinkedHashMap<>();

  private static final GeofencingClient client = new GeofencingClient() {
    @Override
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
      for (Geofence f : request.getGeofences()) kept.put(f.getRequestId(), new Kept(f, intent));
      return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(PendingIntent intent) {
      kept.values().removeIf(k -> k.intent().equals(intent));
      return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeGeofences(List<String> ids) {
      kept.keySet().removeAll(ids);
      return Tasks.forResult(null);
    }

    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
      return null;
    }
  };

  @Implementation
  protected static GeofencingClient getGeofencingClient(Context context) {
    return client;
  }

  /** The device arrives at [at]: the fences holding it that watch for entry are entered. */
  public static void arrive(Location at) throws PendingIntent.CanceledException {
    Map<PendingIntent, ArrayList<byte[]>> entered = new LinkedHashMap<>();
    for (Kept k : kept.values()) {
      float[] metres = new float[1];
      Location.distanceBetween(at.getLatitude(), at.getLongitude(),
          k.fence().getLatitude(), k.fence().getLongitude(), metres);
      if (metres[0] > k.fence().getRadius()
          || (k.fence().getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_ENTER) == 0) continue;
      Parcel p = Parcel.obtain();
      ((Parcelable) k.fence()).writeToParcel(p, 0);
      entered.computeIfAbsent(k.intent(), i -> new ArrayList<>()).add(p.marshall());
      p.recycle();
    }
    for (Map.Entry<PendingIntent, ArrayList<byte[]>> e : entered.entrySet()) {
      e.getKey().send(RuntimeEnvironment.getApplication(), 0, new Intent()
          .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
          .putExtra("com.google.android.location.intent.extra.geofence_list", e.getValue())
          .putExtra("com.google.android.location.intent.extra.triggering_location", at));
    }
  }

  @Resetter
  public static void reset() {
    kept.clear();
  }
}
