package com.fw.basemodules.config;

/** Which of the library's servers a request goes to. */
public enum ApiType {
	BASE_IF
}
