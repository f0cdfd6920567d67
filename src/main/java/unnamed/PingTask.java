/*
 * Sends one request to url on the AsyncTask worker thread; url must be set before execute.
 */
package unnamed;

import android.os.AsyncTask;

import java.net.URL;
import java.net.URLConnection;

/**
 * Fire-and-forget GET. The response is opened and closed unread; errors are only logged.
 */
public final class PingTask extends AsyncTask
{
    public String url;

    @Override
    protected final Object doInBackground(final Object[] array)
    {
        return this.pingUrl();
    }

    private Void pingUrl()
    {
        try
        {
            final URLConnection openConnection = new URL(this.url).openConnection();
            openConnection.setDefaultUseCaches(false);
            // A timeout of zero means the connect waits with no time limit.
            openConnection.setConnectTimeout(0);
            // getInputStream is what actually sends the request and waits for the response
            // headers.
            openConnection.getInputStream().close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
}
