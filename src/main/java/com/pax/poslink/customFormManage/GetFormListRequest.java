/*
 * Builds the CustomFormRequest for the form-list transaction, with the transaction type fixed and
 * the form type set by the caller.
 */
package com.pax.poslink.customFormManage;

import com.pax.renvanix.CustomFormRequest;
import com.pax.poslink.base.BaseRequest;

public class GetFormListRequest extends BaseRequest<CustomFormRequest> {
    /**
     * Sent as "1" unless setFormType replaces it.
     */
    public String formType = "1";

    @Override
    public CustomFormRequest pack() {
        CustomFormRequest request = new CustomFormRequest();
        request.TransType = "GET FORM LIST";
        request.FormType = formType;

        return request;
    }

    /**
     * type of form
     * @param formType type of form to list
     */
    public void setFormType(String formType) {
        this.formType = formType;
    }
}
