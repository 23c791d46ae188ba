/*
 * Stand-in of the host installer framework, not the real one: the base of a wizard action. The
 * host hands it the Wizard it runs in; everything else asks that Wizard.
 */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class WizardAction {
	private Wizard wizard;
	private final State state = new State();

	/** The wizard's state; here only its status line, which is printed. */
	public static class State {
		public void setStatusDescription(String description) {
			System.out.println("Status: " + description);
		}
	}

	public void setWizard(Wizard wizard) {
		this.wizard = wizard;
	}

	public State getState() {
		return state;
	}

	public Object getService(String name) throws ServiceException {
		return wizard.getService(name);
	}

	public String resolveString(String text) {
		return wizard.resolveString(text);
	}

	public void logEvent(Object source, String type, String message) {
		System.out.println(source.getClass().getName() + " [" + type + "] " + message);
	}

	/** What build packed under that name, or null. */
	public InputStream getResource(String name) {
		byte[] packed = wizard.resources.get(name);
		return packed == null ? null : new ByteArrayInputStream(packed);
	}

	public void build(WizardBuilderSupport support) {
	}

	public void execute(WizardBeanEvent event) {
	}
}
