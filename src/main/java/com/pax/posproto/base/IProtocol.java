package com.pax.posproto.base;

import com.pax.posproto.callback.ProtoCallback;
import com.pax.posproto.config.ProtoCfg;
import com.pax.posproto.entity.ProtoResult;

import java.util.List;

/**
 * A protocol session on one link. processCmd sends the packets in order and returns the last
 * reply; it blocks, so it is refused on the main thread.
 */
public interface IProtocol {
    void init(ProtoCfg protoCfg, ProtoCallback callback);

    ProtoResult processCmd(List<String> sendList, int transTimeOut);

    void cancel();
}
