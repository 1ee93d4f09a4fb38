package com.qualara.utilities.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A localized message: a message id and the arguments of its text.
 */
public class LocMsg {

	private LocMsgId id;
	private Object[] args;

	public LocMsg(LocMsgId id) {
		this(id, new Object[]{});
	}

	public LocMsg(LocMsgId id, Object[] args) {
		this.id = id;
		this.args = args;
	}

	/**
	 * Loads the text under the id's code from the id's bundle and fills in the arguments.
	 */
	public String getMessage() {
		String pattern = ResourceBundle.getBundle(id.getBundleName()).getString(id.getCode());
		return MessageFormat.format(pattern, args);
	}
}
