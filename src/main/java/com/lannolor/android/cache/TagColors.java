/*
 * Maps a tag string to a color resource id through two parallel lists, matched by index.
 */
package com.lannolor.android.cache;

import com.lannolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag colors
 */
public final class TagColors {

  public static final List<String> tags = new ArrayList<>();

  static {
    tags.add("in");
    tags.add("out");
    tags.add("other");
  }

  public static final List<Integer> tagColors = new ArrayList<>();
  static {
    tagColors.add(R.color.red);
    tagColors.add(R.color.green);
    tagColors.add(R.color.word_black);
  }

  /**
   * Scans tags for an equal string and returns the color at the same index, e.g. "out" gives
   * R.color.green; an unknown or null tag returns 0.
   */
  public static int getColor(String tag) {
      int color = 0;
      for (int i = 0; i < tags.size(); i++) {
          if (tags.get(i).equals(tag)) {
              color = tagColors.get(i);
              break;
          }
      }
      return color;
  }

}
