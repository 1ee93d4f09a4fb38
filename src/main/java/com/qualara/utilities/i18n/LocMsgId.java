package com.qualara.utilities.i18n;

/**
 * Identifies a localized message: its code is the key of its text in the resource bundle
 * that getBundleName names.
 */
public interface LocMsgId {

	public String getCode();

	public String getSubCode();

	public String getBundleName();
}
