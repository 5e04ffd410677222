/*
 * Declares no members; ManageResultResponse unpacks the manage reply's result code and text for
 * it.
 */
package com.pax.poslink.formManage;

public class ShowMessageResponse extends ManageResultResponse {
}
