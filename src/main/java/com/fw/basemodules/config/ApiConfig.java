package com.fw.basemodules.config;

public final class ApiConfig {
	/** Path between a server's base address and an endpoint such as "file/lists". */
	public static final String BASE_IF = "/";
}
