/*
 * Defines integer error codes: the 0x1000 group covers parser results, with OK_PARSER_DEFAULT as
 * the success value, and the 0x2000 group gives one distinct code per exception kind.
 */
package com.youku.laifeng.baselib.constant;

/*
 * 错误码
 */
public class ErrorCode {
	public static final int OK_PARSER_DEFAULT = 0x1000;

	public static final int ERR_PARSER_CLS_TYPE = 0x1001;
	public static final int ERR_PARSER_CLS_NONE = 0x1002;

	public static final int ERR_CLIENT_PROTOCOL_EXCEPTION = 0x2000;

	public static final int ERR_IO_EXCEPTION = 0x2001;
	public static final int ERR_REMOTE_EXCEPTION = 0x2002;
	public static final int ERR_PARSE_EXCEPTION = 0x2003;
	public static final int ERR_UNSUPPORTED_ENCODING_EXCEPTION = 0x2004;
	public static final int ERR_JSON_EXCEPTION = 0x2005;
	public static final int ERR_IMAGE_EXCEPTION = 0x2006;
	public static final int ERR_SERVER_CUSTOM_EXCEPTION = 0x2007;
}
