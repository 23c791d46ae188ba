/* Stand-in of the host installer framework, not the real one: the event that starts a bean. */
package com.installshield.wizard;

public class WizardBeanEvent {
}
