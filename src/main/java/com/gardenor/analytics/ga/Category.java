/*
 * Fixed set of event categories, each holding the exact string sent as the category name; fromName
 * maps a string back to its constant.
 */
package com.gardenor.analytics.ga;

public enum Category {
  UX("UX"),
  CRM("CRM"),
  FAVS("Favs"),
  SEARCH("Search"),
  VIDEO_PLAYER("video-player"),
  VIDEO_PREROLL("video-preroll"),
  VIDEO_CONTENT("video-content"),
  VIDEO_POSTROLL("video-postroll"),
  AD("Ad"),
  SLIDESHOW("Slideshow"),
  OPEN("Open"),
  SETTINGS("Settings"),
  SPOTIFY_CONNECT("SpotifyConnect"),
  MUSIC_PLAYER("music-player"),
  E_COMMERCE("E-Commerce"),
  ADDING("Adding");

  public final String categoryName;

  Category(String id) {
    categoryName = id;
  }

  /**
   * Matches categoryName ignoring case, so "favs" returns FAVS; a null or unknown name falls
   * through the loop and returns null.
   */
  public static Category fromName(String name) {
    for (Category category : Category.values()) {
      if (category.categoryName.equalsIgnoreCase(name)) {
        return category;
      }
    }
    return null;
  }
  
}
