/*
 * Each instance fixes one random UUID as 32 hex digits without dashes.
 */
package com.ralmetia.common.utils;

import java.util.UUID;

/**
 * 32位十六进制 GUID.
 */
public class RandomGUID {

	private final String uuid32 = UUID.randomUUID().toString().replace("-", "");

	public String getUUID32() {
		return uuid32;
	}
}
