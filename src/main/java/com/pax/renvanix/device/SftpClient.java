/*
 * Opens an SFTP channel with JSch using password authentication, uploads a stream as a timestamped
 * zip file, and tears the connection down. connect stores the channel in the public field, and
 * upload works on whatever channel it is given. disconnect closes the stored channel together with
 * its session, so it needs a prior successful connect.
 */
package com.pax.renvanix.device;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.pax.renvanix.util.LogStaticWrapper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

public class SftpClient {
    public ChannelSftp channel = null;

    public SftpClient() {

    }

    /**
     * The session connect and the channel connect each wait up to 15 seconds. On failure the
     * message is logged, the session is disconnected, and the channel field is returned unchanged:
     * null if no earlier connect succeeded.
     */
    public ChannelSftp connect(String ip, int port, String username, String password) {

        Session session = null;
        try {
            JSch jsch = new JSch();
            session = jsch.getSession(username, ip, port);
            session.setPassword(password);
            Properties config = new Properties();
            // disable the host key checking.
            config.put("StrictHostKeyChecking", "no");
            session.setConfig("PreferredAuthentications", "password");
            session.setConfig(config);
            // 15 * 1000 is the timeout in milliseconds.
            session.connect(15 * 1000);

            Channel channelToServer = session.openChannel("sftp");
            //channel connect
            channelToServer.connect(15 * 1000);
            channel = (ChannelSftp) channelToServer;

        } catch (Exception e) {
            LogStaticWrapper.getLog().e(e.getLocalizedMessage());
            if (session != null) {
                session.disconnect();
            }
        }

        return channel;

    }

    //upload zip file
    public void upload(String saveDir, InputStream is, ChannelSftp channel) throws SftpException {
        // Changes into saveDir first so the file lands there; a missing directory throws
        // SftpException before anything is written.
        channel.cd(saveDir);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        // The name is RenvaNix, then a 14-digit local timestamp down to the second, then .zip. Two
        // uploads within the same second get the same name.
        channel.put(is, "RenvaNix" + simpleDateFormat.format(date).concat(".zip"));
    }

    //disconnect sftp
    public void disconnect() {
        Session session = null;
        try {
            // The session is fetched before the channel is disconnected. If fetching it fails, the
            // error is logged and only the channel is closed.
            session = channel.getSession();
        } catch (JSchException e) {
            LogStaticWrapper.getLog().e(e.getLocalizedMessage());
        }
        channel.disconnect();
        if (session != null) {
            session.disconnect();
        }
    }

}
