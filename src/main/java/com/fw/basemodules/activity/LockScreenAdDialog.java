/*
 * Reuses the no-padding native ad dialog activity as is, adding nothing.
 */
package com.fw.basemodules.activity;

public class LockScreenAdDialog extends NotifyFBAdDialogNoPadding {
}
