/*
 * Builds, stores, writes to file and posts an exception report held as one XML string. The text
 * comes from generateMessage, which prints the throwable's stack trace and wraps it with device
 * and application data through ExceptionMessage, or from parseMessage, which keeps stored text as
 * given. printToFile appends that text to a file, and sendToServer puts the GUID from the held
 * application info into the message server URL and posts the text, waiting for a background task
 * to answer. The info field must be set by a constructor or by generateMessage before
 * sendToServer, or the send fails and returns false.
 */
package nl.fenrilix.mpki.gui.report;

import android.os.AsyncTask;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;

import nl.fenrilix.mpki.AndroidLogger;
import nl.fenrilix.mpki.ServerConfiguration;
import nl.fenrilix.mpki.backendclient.DefaultBackendClient;
import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.report.ApplicationInfo;
import nl.fenrilix.mpki.report.ExceptionReport;

public class ExceptionReportImpl implements ExceptionReport {
    private ApplicationInfo info;

    /**
     * Stays null until generateMessage or parseMessage runs, so getMessage returns null and
     * printToFile writes the text "null".
     */
    private String messageXML = null;

    public ExceptionReportImpl(){

    }

    /**
     * For a stored report given through parseMessage: sendToServer takes the GUID from the
     * application info.
     */
    public ExceptionReportImpl(ApplicationInfo applicationInfo) {
        this.info = applicationInfo;
    }
    /**
     * Posts a message to the server and waits for the server's response
     * @param configuration server to post the message to
     * @param message message to post
     * @return the server's response, or null if waiting was interrupted or failed
     */
    @SuppressWarnings("unchecked")
    private static String syncPostMessageToServer(final ServerConfiguration configuration, String message) {
        try {
            // The configuration and message travel as untyped varargs in that order and are cast
            // back in doInBackground.
            class PostMessageToServer extends AsyncTask<Object, Void, String> {

                @Override
                protected String doInBackground(Object... objects) {
                    ServerConfiguration config = (ServerConfiguration) objects[0];
                    String message = (String) objects[1];
                    try {
                        InputStream result = new DefaultBackendClient(config, null, new AndroidLogger(), null).sendData(message);

                        // The "\A" delimiter matches only the start of input, so next() returns
                        // the whole response as one token; an empty response gives "".
                        Scanner scanner = new Scanner(result).useDelimiter("\\A");
                        return scanner.hasNext() ? scanner.next() : "";
                    } catch (Exception e) {
                        // Failures come back as text with this prefix instead of as exceptions;
                        // sendToServer checks for the prefix.
                        return "Error:" + e.getMessage();
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.e("ExceptionReportImpl", "Posted to Server");
                }
            }
            // get() blocks the calling thread until doInBackground returns, which makes the post
            // synchronous.
            return new PostMessageToServer().execute(configuration, message).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Reached only when waiting was interrupted or the task itself threw.
        return null;
    }

    public ExceptionReportImpl(ApplicationInfo applicationInfo, Throwable exc) {
        this();
        generateMessage(applicationInfo, exc);
    }


    @Override
    public void generateMessage(ApplicationInfo applicationInfo, Throwable exc) {

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // The trace is captured into a string so ExceptionMessage can carry it as plain text.
        exc.printStackTrace(printWriter);
        printWriter.flush();
        String stacktrace = result.getBuffer().toString();
        printWriter.close();

        this.info = applicationInfo;
        messageXML = new ExceptionMessage(applicationInfo, stacktrace).toXMLString();

    }

    @Override
    public void parseMessage(String message) {
        messageXML = message;
    }

    @Override
    public String getMessage() {
        return messageXML;
    }

    @Override
    public boolean printToFile(String filename) {
        try {
            // The true flag opens the file in append mode, so repeated calls add reports one after
            // another in the same file.
            PrintStream printWriter = new PrintStream(
                    new FileOutputStream(filename, true));
            printWriter.print(getMessage());
            printWriter.flush();
            printWriter.close();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("ExceptionReportImpl", "Could not save report to File." + e.getMessage());
            return false;
        }

    }

    @Override
    public boolean sendToServer() {
        try {
            ServerConfiguration configuration = FlowUtil.getMessageServer();
            String clientUrl = configuration.getUrl().toString();
            // Every "@guid@" is replaced, so ".../report/@guid@" becomes ".../report/" followed by
            // this install's GUID.
            clientUrl = clientUrl.replace("@guid@", info.getGuid());
            // The rebuilt configuration carries only the new URL.
            configuration = new ServerConfiguration(new URL(clientUrl));
            String response = syncPostMessageToServer(configuration, getMessage());
            // True means the post was answered. The answer's content is not inspected.
            return response != null && !response.startsWith("Error:");
        } catch (Exception e) {
            Log.e("ExceptionReportImpl", "could not send data to server");
            return false;
        }
    }
}
