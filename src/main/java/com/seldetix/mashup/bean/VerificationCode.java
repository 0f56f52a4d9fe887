package com.seldetix.mashup.bean;

/**
 * Read-only bean; mobile and verify_code have no setter, so only reflection fills them.
 */
public class VerificationCode {

	private String mobile;
	private String verify_code;

	public String getMobile() {
		return mobile;
	}

	public String getVerify_code() {
		return verify_code;
	}
}
