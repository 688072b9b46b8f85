package com.drasara.model;

public final class AppListManager$1
  implements Runnable
{
  final AppListManager manager;

  public AppListManager$1(AppListManager appListManager)
  {
    this.manager = appListManager;
  }

  @Override
  public final void run()
  {
    // Lets initIfNeeded be handed to a thread or executor. The method is synchronized, so
    // concurrent runs wait for each other.
    manager.initIfNeeded();
  }
}
