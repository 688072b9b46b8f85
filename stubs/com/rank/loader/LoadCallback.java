// Plain stand-in for the vendor rank preloader (com.rank.loader, not served; not rebuilt): told when the load is over.
package com.rank.loader;

public interface LoadCallback {
    void onLoaded();
}
