// Plain stand-in for Facebook login (com.facebook, not rebuilt): takes the results of the login screens.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
