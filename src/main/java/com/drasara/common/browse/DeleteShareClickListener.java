/*
 * Starts the background delete of one share link, using the panel's activity, and then closes the
 * panel's confirmation dialog.
 */
package com.drasara.common.browse;

import android.view.View;

import com.drasara.bean.FileItem;

public final class DeleteShareClickListener
  implements View.OnClickListener
{
  final ActionPanel actionPanel;
  final FileItem fileItem;
  final ActionPanel.Listener listener;

  public DeleteShareClickListener(ActionPanel actionPanel, FileItem fileItem, ActionPanel.Listener listener)
  {
    this.actionPanel = actionPanel;
    this.fileItem = fileItem;
    this.listener = listener;
  }

  @Override
  public final void onClick(View view)
  {
    DeleteShareTask task = new DeleteShareTask(actionPanel.activity, fileItem, listener);
    Void[] params = new Void[0];
    task.execute(params);
    // The task runs asynchronously, so the dialog closes without waiting for the delete, and the
    // panel's popup must already be set.
    actionPanel.popup.dismiss();
  }
}
