// Plain stand-in for Facebook login (com.facebook, not rebuilt): the error a failed login attempt reports.
package com.facebook;

public class FacebookException extends RuntimeException {
}
