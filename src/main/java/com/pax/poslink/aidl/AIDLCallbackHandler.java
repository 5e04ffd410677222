/*
 * Receives messages from a remote AIDL side on a given looper and routes each one, by its what
 * code, to a weakly held callback connection, passing along the JSON string stored under MSG_JSON.
 * Codes 6, 8 and 7 go straight to the callback. Code 3 also hands the callback a MessageSender
 * built from the connection's messenger and current version. Code 4 stores the connect reply and
 * opens connectCondition. Code 5 parses settings that update the shared supportArea flag and the
 * connection's version.
 */
package com.pax.poslink.aidl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pax.renvanix.util.LogStaticWrapper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class AIDLCallbackHandler extends Handler
{
    /**
     * Must be assigned before the first message arrives, because handleMessage dereferences it
     * without a null check; being weak, it does not keep the connection alive, and a collected
     * connection makes every later message be dropped.
     */
    public WeakReference<AIDLCallbackConnection> connectionRef;

    public AIDLCallbackHandler(Looper looper)
    {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        AIDLCallbackConnection connection = connectionRef.get();
        if (connection == null)
            return;

        switch (msg.what)
        {
            case 4:
                connection.connectResponse = msg.getData().getString("MSG_JSON");
                connection.connectCondition.open();
                break;
            case 6:
                connection.callback.onForward(msg.getData().getString("MSG_JSON"));
                break;
            case 8:
                connection.callback.onNotify(msg.getData().getString("MSG_JSON"));
                break;
            case 7:
                connection.callback.onFail(msg.getData().getString("MSG_JSON"));
                break;
            case 3:
            {
                connection.callback.onEvent(msg.getData().getString("MSG_JSON"),
                        new AIDLCallbackConnection.MessageSender(connection.messenger, connection.dravaTecVersion));
            }
            break;
            case 5:
            {
                final String settings = msg.getData().getString("MSG_JSON");
                // Reset first, so a missing or empty support_area, or a JSON parse failure, leaves
                // this static flag false for all connections.
                AIDLCallbackConnection.supportArea = false;
                try
                {
                    JSONObject jsonSetting = new JSONObject(settings);
                    if (jsonSetting.has("support_area")
                            && !TextUtils.isEmpty(jsonSetting.optString("support_area")))
                    {
                        AIDLCallbackConnection.supportArea = jsonSetting
                                .optBoolean("support_area");
                    }
                    if (jsonSetting.has("version_name"))
                    {
                        connection.dravaTecVersion = jsonSetting
                                .optInt("version_name");
                    }
                    LogStaticWrapper.getLog().v("DravaTecVersion: " + connection.dravaTecVersion);

                } catch (JSONException e)
                {
                }
            }
            break;
            default:
                super.handleMessage(msg);
                break;
        }

    }

}
