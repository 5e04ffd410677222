/*
 * Adds nothing to ManageResultResponse, so only the manage reply's result code and text are kept.
 */
package com.pax.poslink.formManage;

public class DoSignatureResponse extends ManageResultResponse {
}
