/*
 * Plain Gson target with no setters or annotations. Fields are filled by matching JSON keys to the
 * field names, so renaming a field breaks the mapping.
 */
package com.jalrito.utilscommon.kts.model;

/**
 * One entry of the remote-config list "recommend_app_json", read with Gson: the app's package id,
 * the texts and image URLs shown in house ads, and the flags AppRecommender picks by.
 */
public class RecommendApp {

  private String id;
  private String title;
  private String description;
  private String urlIcon;
  private String urlBanner;
  /**
   * Boxed types stay null when the JSON lacks the key, so callers must check for null before
   * unboxing to boolean or int.
   */
  private Boolean bannedApp;
  private Integer appPriority;
  private Boolean newApp;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getUrlIcon() {
    return urlIcon;
  }

  public String getUrlBanner() {
    return urlBanner;
  }

  public Boolean getBannedApp() {
    return bannedApp;
  }

  public Integer getAppPriority() {
    return appPriority;
  }

  public Boolean getNewApp() {
    return newApp;
  }
}
