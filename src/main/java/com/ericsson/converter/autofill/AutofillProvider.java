package com.ericsson.converter.autofill;

/**
 * An autofill provider: the name it is shown under and the class that implements it.
 */
public class AutofillProvider {

	public String displayName;
	public String javaClass;
}
