/*
 * Defines the parser's error messages as enum constants, each pairing a message code with the
 * sub-code "400". Every constant registers itself under its code in a lookup map as it is
 * constructed, so fromCode can map a code string back to its constant.
 */
package com.qualara.ae.combparser;

import com.qualara.utilities.i18n.LocMsgId;

import java.util.HashMap;

/**
 * Message bundle
 * */
public enum CombinatorParserMessages implements LocMsgId {
	
	/**
	 * Codes must be unique, because a second constant with the same code would replace the first
	 * in the lookup map.
	 */
	EXPECTED_EOF("AEQAE2111E", "400"),
	EOF_FOUND("AEQAE2112E", "400"),
	EXPECTED_BUT_FOUND("AEQAE2113E", "400"),
	ACCEPT_IF("AEQAE2114E", "400"),
	EXPECTED_VALID_OPERAND("AEQAE2115E", "400"),
	EXPECTED_WORD_CHAR("AEQAE2116E", "400"),
	EXPECTED_LETTER_BUT_FOUND("AEQAE2117E", "400"),
	EXPECTED_BUT_EOF_FOUND("AEQAE2118E", "400"),
	EXPECTED_CHAR_BUT_EOF_FOUND("AEQAE2119E", "400"),
	EXPECTED_DIGIT_BUT_FOUND("AEQAE2120E", "400"),
	EXPECTED_DIGIT_BUT_FOUND_EOF("AEQAE2122E", "400"),
	EXPECTED_WHITESPACE_BUT_FOUND("AEQAE2123E", "400"),
	EXPECTED_WHITESPACE_BUT_FOUND_EOF("AEQAE2124E", "400"),
	;

	private String code;
	private String subCode;
	
	public static final String COPYRIGHT = "Acme Confidential OCO Source Materials Acme Products: Analytic Server (C) Copyright Acme Corp. 2012 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	/**
	 * Leaves the sub-code null; every constant declared here uses the two-argument form instead.
	 */
	private CombinatorParserMessages(String code) {
		this(code,null);
	}
	
	/**
	 * Registration goes through the nested holder class because an enum constructor may not read
	 * the enum's own static fields, which are initialized only after all constants. The holder's
	 * map is created the first time it is touched, during the first constant's construction.
	 */
	private CombinatorParserMessages(String code, String subCode){
		this.code = code;
		this.subCode = subCode;
		
		// Register message
		CodesCache.code2Enum.put(code, this);
	}

	public String getCode() {
		return this.code;
	}

	public String getSubCode() {
		return this.subCode;
	}
	
	/**
	 * Returns the fully qualified name of this enum class as the bundle name.
	 */
	public String getBundleName(){
		return this.getClass().getName();
	}
	
	private static final class CodesCache {
		static HashMap<String, CombinatorParserMessages> code2Enum = new HashMap<String, CombinatorParserMessages>();
	}
	
	
	/**
	 * Returns null for a code that no constant registered.
	 */
	public static CombinatorParserMessages fromCode(String code){
		return CodesCache.code2Enum.get(code);
	}
}
