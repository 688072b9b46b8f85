// Plain stand-in for the fw module's ad-log body encoder (com.fw.basemodules.ad, not rebuilt): sends the
// parameters as a form, as lib.net's default encoder does.
package com.fw.basemodules.ad.request;

import lib.net.http.client.DefaultEncoder;

public final class ParamsEncoder extends DefaultEncoder {
}
