/*
 * Keeps a set of internet-capable networks while a system network callback is registered, and
 * treats the device as connected whenever that set is non-empty. Each change re-evaluates the
 * state and reports only a real flip to the weakly held callback. start registers the callback and
 * seeds the set, pause unregisters it but keeps the last state, and reset also forgets the state.
 */
package com.melvalor.android.internal;

import android.content.Context;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;

import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.SafetyUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches for internet-capable networks while started, and tells the callback, on the main
 * thread, when the device goes on or off line. The first state seen after start is not reported.
 */
class ConnectivityManager {
  interface ConnectivityCallback {
    void onConnectivityChanged(boolean connected);
  }

  volatile WeakReference<ConnectivityCallback> callback;

  /**
   * Every network seen with the internet capability; one reported twice is counted once.
   */
  private final Set<Network> networks = new HashSet<>();
  /**
   * Null means no state yet, so the first evaluation after start or reset is recorded without a
   * report.
   */
  private Boolean connected;
  private android.net.ConnectivityManager.NetworkCallback networkCallback;

  /**
   * Starts watching; nothing happens when already watching.
   */
  void start() {
    SafetyUtil.checkMainThread();
    if (networkCallback != null) {
      return;
    }
    Context context = DependencyManager.getContext();
    if (context == null) {
      return;
    }
    android.net.ConnectivityManager system =
        (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    networkCallback = new android.net.ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(@NonNull final Network network) {
        // The system calls this on its own thread; the change is posted instead, so the set and
        // state are changed on one thread only.
        SafetyUtil.post(new SafetyUtil.SafeRunnable() {
          @Override
          public void run() {
            networks.add(network);
            update();
          }
        });
      }

      @Override
      public void onLost(@NonNull final Network network) {
        SafetyUtil.post(new SafetyUtil.SafeRunnable() {
          @Override
          public void run() {
            networks.remove(network);
            update();
          }
        });
      }
    };
    try {
      system.registerNetworkCallback(new NetworkRequest.Builder()
          .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
      // Seeding after registering also counts networks that were up before the callback existed.
      networks.clear();
      for (Network network : system.getAllNetworks()) {
        NetworkCapabilities capabilities = system.getNetworkCapabilities(network);
        if (capabilities != null
            && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
          networks.add(network);
        }
      }
      // Sets the first state; it reports only when an earlier state survives from a pause.
      update();
    } catch (RuntimeException e) {
      // e.g. ACCESS_NETWORK_STATE missing from the host manifest
      Logger.log(2000, "Connectivity", e, "Cannot watch connectivity");
      // Clearing the callback lets a later start try again.
      networkCallback = null;
    }
  }

  private void update() {
    boolean now = !networks.isEmpty();
    Boolean before = connected;
    connected = now;
    // Posted changes that arrive after pause still update the state, but silently. E.g. connected
    // true, network A lost, set empty: before true, now false, so false is reported.
    if (before == null || before == now || networkCallback == null) {
      return;
    }
    Logger.log(3000, "Connectivity", null, now ? "Connected" : "Disconnected");
    WeakReference<ConnectivityCallback> ref = callback;
    ConnectivityCallback target = ref == null ? null : ref.get();
    if (target != null) {
      target.onConnectivityChanged(now);
    }
  }

  /**
   * Stops watching; the state seen so far is kept.
   */
  void pause() {
    SafetyUtil.checkMainThread();
    if (networkCallback == null) {
      return;
    }
    Context context = DependencyManager.getContext();
    if (context != null) {
      ((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
          .unregisterNetworkCallback(networkCallback);
    }
    // connected is kept, so a change that happened while paused is reported by the next start.
    networkCallback = null;
  }

  /**
   * Stops watching and forgets the state.
   */
  void reset() {
    pause();
    networks.clear();
    // With no state, the next start records its first state silently again.
    connected = null;
  }
}
