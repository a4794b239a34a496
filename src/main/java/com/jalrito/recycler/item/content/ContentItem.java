/*
 * Content entry with title, text and image resource; equality and hash use only title and content,
 * so two items that differ only in image count as equal.
 */
package com.jalrito.recycler.item.content;

import com.jalrito.recycler.item.CategoryItem;

public class ContentItem implements CategoryItem {
  private final String title;
  private final String content;
  private final int imageRes;

  /**
   * Key ContentRenderer looks for in a Bundle payload.
   */
  public static String PAYLOAD_KEY = "key";

  public ContentItem(String title, String content, int imageRes) {
    this.title = title;
    this.content = content;
    this.imageRes = imageRes;
  }

  @Override
  public int getViewType() {
    // Every ContentItem reports view type 1, so its renderer must be registered under 1.
    return 1;
  }

  @Override
  public String getTitle() {
    return title;
  }

  public String getContent() {
    return content;
  }

  public int getImageRes() {
    return imageRes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ContentItem that = (ContentItem) o;

    if (title == null ? that.title != null : !title.equals(that.title)) return false;
    return content.equals(that.content);
  }

  @Override
  public int hashCode() {
    return (title != null ? title.hashCode() : 0) + content.hashCode();
  }
}
