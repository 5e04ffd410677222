/*
 * Inherits ManageResultResponse unchanged; unpacking keeps just the result code and text of the
 * manage reply.
 */
package com.pax.poslink.formManage;

public class ShowItemResponse extends ManageResultResponse {
}
