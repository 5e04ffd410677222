/*
 * Pairs a link configuration with a protocol type and gives them value equality, so two instances
 * built from equal parts act as one key, for example in a hash map.
 */
package com.pax.posproto.config;

import com.pax.poscomm.config.CommCfg;
import com.pax.renvanix.device.ProtocolType;

import java.util.Objects;

/**
 * A protocol session: its link and message format. Equal configs share one protocol.
 */
public class ProtoCfg {
    private final CommCfg commCfg;
    private final ProtocolType protocolType;

    public ProtoCfg(CommCfg commCfg, ProtocolType protocolType) {
        this.commCfg = commCfg;
        this.protocolType = protocolType;
    }

    public CommCfg getCommCfg() {
        return commCfg;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProtoCfg)) return false;
        ProtoCfg that = (ProtoCfg) o;
        // CommCfg is compared with Objects.equals, so two null links also match.
        return Objects.equals(commCfg, that.commCfg) && protocolType == that.protocolType;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal configs land in the same bucket.
        return Objects.hash(commCfg, protocolType);
    }
}
