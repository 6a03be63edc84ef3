package com.gardenor.core.share.models;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Informations about a share candidate.
 */
public class ShareCandidateInfo {
  private String mPackageName;
  private String mAppName;
  private String mLabel;

  /**
   * The package name of the share application.
   *
   * @return The package name of the share application.
   */
  public String getPackageName() {
    return mPackageName;
  }

  /**
   * The application name shown on screen.
   *
   * @return The application name shown on screen.
   */
  public String getAppName() {
    return mAppName;
  }

  /**
   * The information shown on the list of available choices.
   *
   * @return The information shown on the list of available choices.
   */
  public String getLabel() {
    return mLabel;
  }

  public ShareCandidateInfo(String packageName, String appName, String label) {
    this.mPackageName = packageName;
    this.mAppName = appName;
    this.mLabel = label;
  }

  /**
   * Returns null when the resolve info has no activity, service or provider component, so callers
   * must check the result.
   */
  @Nullable
  public static ShareCandidateInfo from(@NonNull Context ctx, @NonNull ResolveInfo intentInfo) {
    PackageManager pkgManager = ctx.getPackageManager();
    ComponentInfo componentInfo;
    // Components are tried in order activity, service, then provider; the first non-null one
    // supplies the package name and app name.
    componentInfo = intentInfo.activityInfo;
    if (componentInfo == null) {
      componentInfo = intentInfo.serviceInfo;
    }
    if (componentInfo == null) {
      componentInfo = getProviderInfo(intentInfo);
    }
    return (componentInfo != null ?
            new ShareCandidateInfo(
                    componentInfo.packageName,
                    componentInfo.loadLabel(pkgManager).toString(),
                    intentInfo.loadLabel(pkgManager).toString()) :
            null);
  }

  @Nullable
  public static ProviderInfo getProviderInfo(@Nullable ResolveInfo resolveInfo) {
    // The providerInfo field is only read from KitKat onward; on older releases this always
    // returns null.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && resolveInfo != null) ?
            resolveInfo.providerInfo :
            null;
  }
}
