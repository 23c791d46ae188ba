/* Stand-in of the host installer framework, not the real one: a service's failure. */
package com.installshield.wizard.service;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
