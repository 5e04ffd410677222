package com.pax.poscomm.aidl;

import com.pax.poscomm.aidl.renvanix.AIDL_renvanix;
import com.pax.poscomm.base.proxy.BaseProxy;
import com.pax.poscomm.config.CommCfg;

/**
 * Proxy of the AIDL link type: the payment app's ECR service.
 */
public class AIDLProxy extends BaseProxy<AidlComm> {

    public AIDLProxy(CommCfg commCfg) {
        super(commCfg);
    }

    @Override
    public AidlComm createProxyImpl() {
        return new AIDL_renvanix(commCfg);
    }
}
