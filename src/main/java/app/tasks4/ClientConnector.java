/*
 * Wraps two untyped references, clazz and client, that each method casts to the type it needs, so
 * the constructor used decides which methods can run without a ClassCastException. e and i lock on
 * clazz as an ig1. connectClient calls connect reflectively, with clazz as the Class and client as
 * the receiver. zza_2 reads client as an a1_2 and clazz as a Bundle.
 */
package app.tasks4;

import android.os.Bundle;

import androidx.room.RoomDatabase;

import apiclient.ConnectableApiClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.ads.aq1;
import com.google.android.gms.internal.ads.h82;
import com.google.android.gms.internal.ads.hg1;
import com.google.android.gms.internal.ads.ig1;
import com.google.android.gms.internal.ads.rm0;
import com.google.android.gms.internal.ads.zzbr;
import com.google.android.play.core.assetpacks.a1_2;
import com.google.android.play.core.assetpacks.x0_2;
import com.google.android.play.core.assetpacks.z0_2;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;

public final class ClientConnector implements aq1, rm0, z0_2 {
    public final Object clazz;
    public final Object client;

    public ClientConnector(Object clazz, Object client) {
        this.clazz = clazz;
        this.client = client;
    }

    public ClientConnector(Object client, Object clazz, int variant) {
        this.client = client;
        this.clazz = clazz;
    }

    /**
     * The class literal goes into clazz so that connectClient can look up connect on
     * ConnectableApiClient.
     */
    public ClientConnector(ConnectableApiClient client) {
        this.client = client;
        clazz = ConnectableApiClient.class;
    }

    public ClientConnector(RoomDatabase database) {
        client = Collections.newSetFromMap(new IdentityHashMap<>());
        this.clazz = database;
    }

    public final GoogleApiClient getClient() {
        return (GoogleApiClient) client;
    }

    @Override
    public final void e(Object response) {
        // e and i lock the same clazz object, so clearing d cannot interleave between them; client
        // is pushed to the front of c, and a() runs only when e is 1, still inside the lock.
        synchronized ((ig1) this.clazz) {
            ig1 queue = (ig1) this.clazz;
            queue.d = null;
            ((ig1) this.clazz).c.addFirst((hg1) this.client);
            ig1 current = (ig1) this.clazz;
            if (current.e == 1) {
                current.a();
                return;
            }
        }
    }

    @Override
    public final void i(Throwable throwable) {
        synchronized ((ig1) this.clazz) {
            ((ig1) this.clazz).d = null;
        }
    }

    public final void connectClient() {
        try {
            // Calls connect() reflectively on the held client
            Class<?> clientClass = (Class<?>) this.clazz;
            // getMethod finds only a public no-argument connect; a lookup failure, a failed cast
            // or an exception thrown by connect is printed by the catch and never rethrown.
            Method connect = clientClass.getMethod("connect");
            connect.invoke((GoogleApiClient) this.client);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void zza_4(Object listener) {
        ((h82) listener).v((zzbr) this.clazz);
    }

    @Override
    public final Object zza_2() {
        a1_2 registry = (a1_2) this.client;
        Bundle bundle = (Bundle) this.clazz;
        registry.getClass();
        int i = bundle.getInt("session_id");
        // A session_id of 0, which getInt also returns for a missing key, or an id absent from
        // registry.e, gives TRUE without reading any status.
        if (i == 0) {
            return (Boolean) Boolean.TRUE;
        }
        HashMap hashMap = registry.e;
        Integer num = i;
        if (!hashMap.containsKey(num)) {
            return (Boolean) Boolean.TRUE;
        }
        if (((x0_2) registry.e.get(num)).c.d == 6) {
            return (Boolean) Boolean.FALSE;
        }
        return (Boolean.valueOf(!com.google.android.play.core.appupdate.d_2.q(((x0_2) registry.e.get(num)).c.d, bundle.getInt(androidx.navigation.s_2.i("status", a1_2.d(bundle))))));
    }
}
