package com.drasara.android.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shown notification holds its id back for the cooldown, and one replacing it while it is out comes silently. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCooldownTest {

    @Test
    public void cooldownPerIdAndSilentWhileTheLastIsOut() {
        Context app = RuntimeEnvironment.getApplication();
        assertFalse(NotificationCooldown.isInCooldown(app, 119));
        assertNotNull(NotificationCooldown.getAlertSetting(app, 119));

        NotificationCooldown.recordShowTime(app, 119);
        NotificationCooldown.setShown(app, 119, true);
        assertTrue(NotificationCooldown.isInCooldown(app, 119));
        assertFalse(NotificationCooldown.isInCooldown(app, 120));
        assertNull(NotificationCooldown.getAlertSetting(app, 119));
        assertNotNull(NotificationCooldown.getAlertSetting(app, 120));

        NotificationCooldown.setShown(app, 119, false);
        assertNotNull(NotificationCooldown.getAlertSetting(app, 119));
        assertTrue(NotificationCooldown.isInCooldown(app, 119));
    }
}
