/*
 * Closes the panel's confirmation dialog without deleting anything, as the Cancel button, so the
 * panel must have set popup first.
 */
package com.drasara.common.browse;

import android.view.View;

public final class DismissClickListener
  implements View.OnClickListener
{
  final ActionPanel actionPanel;

  public DismissClickListener(ActionPanel actionPanel)
  {
    this.actionPanel = actionPanel;
  }

  @Override
  public final void onClick(View view)
  {
    actionPanel.popup.dismiss();
  }
}
