/*
 * A Runnable that calls the manager's initIfNeeded, so the first-time app scan can run on
 * whichever thread executes it.
 */
package com.drasara.model;

public final class AppListInitTask
  implements Runnable
{
  final AppListManager manager;

  public AppListInitTask(AppListManager appListManager)
  {
    this.manager = appListManager;
  }

  @Override
  public final void run()
  {
    manager.initIfNeeded();
  }
}
