package com.pax.posproto.callback;

import java.util.ArrayList;

/**
 * Told of terminal progress reports; the app answers a blocking report with hook commands.
 */
public interface ProtoCallback {
    void onProgress(String progress);

    void setHookCmd(String cmd);

    ArrayList<String> getHookCmds();

    void setHookCmds(ArrayList<String> cmds);
}
