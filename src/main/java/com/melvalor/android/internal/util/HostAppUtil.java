/*
 * Reads the host app's package facts through the Context from DependencyManager, and switches the
 * SDK's manifest components on or back to their manifest default. Each version and time getter
 * goes through getPackageInfo, which gives null when there is no Context or the package is not
 * found, so that getter then returns null too. The component methods share getManifestComponents,
 * which keeps only class names starting with com.melvalor.android., so the host's own components
 * are never changed.
 */
package com.melvalor.android.internal.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvalor.android.internal.DependencyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the host app, from its PackageInfo.
 */
public final class HostAppUtil {
  private HostAppUtil() {
  }

  @Nullable
  public static String getPackageName() {
    Context context = DependencyManager.getContext();
    return context == null ? null : context.getPackageName();
  }

  @Nullable
  private static PackageInfo getPackageInfo(int flags) {
    Context context = DependencyManager.getContext();
    if (context == null) {
      return null;
    }
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package is logged as a warning (level 2000) and reported as null, not thrown.
      Logger.log(2000, "HostApp", e, "No package info");
      return null;
    }
  }

  @Nullable
  public static String getVersionName() {
    PackageInfo info = getPackageInfo(0);
    return info == null ? null : info.versionName;
  }

  @Nullable
  public static Integer getVersionCode() {
    PackageInfo info = getPackageInfo(0);
    // getLongVersionCode puts versionCodeMajor in the upper 32 bits and versionCode in the lower;
    // the int cast keeps only the lower 32 bits.
    return info == null ? null : (int) info.getLongVersionCode();
  }

  @Nullable
  public static Long getFirstInstallTime() {
    PackageInfo info = getPackageInfo(0);
    return info == null ? null : info.firstInstallTime;
  }

  @Nullable
  public static Long getLastUpdateTime() {
    PackageInfo info = getPackageInfo(0);
    return info == null ? null : info.lastUpdateTime;
  }

  /**
   * @return The SDK's activities, services and receivers declared in the host manifest
   */
  @NonNull
  private static List<ComponentName> getManifestComponents() {
    List<ComponentName> result = new ArrayList<>();
    // MATCH_DISABLED_COMPONENTS keeps currently disabled components in the list; without it they
    // would be skipped and could not be enabled again here.
    PackageInfo info = getPackageInfo(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
        | PackageManager.GET_RECEIVERS | PackageManager.MATCH_DISABLED_COMPONENTS);
    if (info == null) {
      return result;
    }
    List<ComponentInfo> components = new ArrayList<>();
    if (info.activities != null) components.addAll(java.util.Arrays.asList(info.activities));
    if (info.services != null) components.addAll(java.util.Arrays.asList(info.services));
    if (info.receivers != null) components.addAll(java.util.Arrays.asList(info.receivers));
    for (ComponentInfo component : components) {
      if (component.name.startsWith("com.melvalor.android.")) {
        result.add(new ComponentName(info.packageName, component.name));
      }
    }
    return result;
  }

  /**
   * Enables the SDK's manifest components, or returns them to their manifest setting.
   */
  public static void setManifestComponentsEnabled(boolean enabled) {
    Context context = DependencyManager.getContext();
    if (context == null) {
      return;
    }
    PackageManager packageManager = context.getPackageManager();
    int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
    for (ComponentName component : getManifestComponents()) {
      // Writing only on a change avoids needless calls; with enabled false, DEFAULT hands control
      // back to each component's android:enabled value in the manifest.
      if (packageManager.getComponentEnabledSetting(component) != state) {
        // DONT_KILL_APP keeps the running host process alive while the component state changes.
        packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
      }
    }
  }

  /**
   * @return true when the SDK declares manifest components and all of them are enabled
   */
  public static boolean areManifestComponentsEnabled() {
    Context context = DependencyManager.getContext();
    List<ComponentName> components = getManifestComponents();
    // With no Context or no matching component the result is false, so an app declaring none of
    // the SDK's components never reads as enabled.
    if (context == null || components.isEmpty()) {
      return false;
    }
    for (ComponentName component : components) {
      if (context.getPackageManager().getComponentEnabledSetting(component) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
        return false;
      }
    }
    return true;
  }
}
