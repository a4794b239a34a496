/*
 * Gson target for one group; apps stays null when the JSON has no apps key.
 */
package com.jalrito.utilscommon.kts.model;

import java.util.List;

/**
 * One group of the remote-config list "relate_app_json", read with Gson: the package ids of apps
 * that are related to each other.
 */
public class RelateApp {

  private List<String> apps;

  public List<String> getApps() {
    return apps;
  }
}
